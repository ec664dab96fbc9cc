/*
 * Mutable holder pairing an int index with a string label.
 */
package unnamed;

final class IndexedString {
    int index;
    String label;

    IndexedString(int index, String label) {
        this.index = index;
        this.label = label;
    }
}
