/*
 * Compares two objects for order, returning an int result.
 */
package unnamed;

public interface ItemComparator {
    int compare(Object first, Object second);

    boolean equals(Object obj);
}
