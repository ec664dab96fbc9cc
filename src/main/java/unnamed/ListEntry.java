package unnamed;

final class ListEntry
{
    private String name;
    private String value;

    ListEntry(NavigationScreen screen, String name, String value)
    {
        this.name = name;
        this.value = value;
    }

    final void setValue(String value)
    {
        this.value = value;
    }

    final String getValue()
    {
        return this.value;
    }

    public final String toString()
    {
        return this.name + ": " + this.value;
    }
}
