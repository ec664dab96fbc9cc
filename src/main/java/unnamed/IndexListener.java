/*
 * Callback that is handed a single int index.
 */
package unnamed;

public interface IndexListener {
    void onIndex(int index);
}
