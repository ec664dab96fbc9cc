/*
 * Name and value pair shown as "name: value"; only the value can change, and the ListView argument
 * is not kept.
 */
package unnamed;

final class ListEntry
{
    private String name;
    private String value;

    ListEntry(ListView screen, String name, String value)
    {
        this.name = name;
        this.value = value;
    }

    final void setText(String value)
    {
        this.value = value;
    }

    final String getText()
    {
        return this.value;
    }

    public final String toString()
    {
        return this.name + ": " + this.value;
    }
}
