/*
 * Reverses another ItemComparator's ordering by negating each result it returns.
 */
package unnamed;

public final class ReverseComparator implements ItemComparator {
    private ItemComparator delegate;

    public ReverseComparator(ItemComparator delegate) {
        this.delegate = delegate;
    }

    public final int compare(Object first, Object second) {
        return -this.delegate.compare(first, second);
    }
}
