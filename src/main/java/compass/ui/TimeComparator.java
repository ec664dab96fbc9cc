/*
 * Orders Address items by timestamp, oldest first.
 */
package compass.ui;

import unnamed.ItemComparator;

public final class TimeComparator implements ItemComparator {
    public final int compare(Object first, Object second) {
        long firstTime = ((Address)first).getTimestamp();
        long secondTime = ((Address)second).getTimestamp();
        // Comparing rather than subtracting avoids overflow when narrowing the long difference to
        // an int. For example, 0 against 3,000,000,000 still gives -1.
        if (firstTime < secondTime) {
            return -1;
        } else {
            return firstTime > secondTime ? 1 : 0;
        }
    }
}
