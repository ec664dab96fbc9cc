/*
 * Orders Address items by name with case-sensitive String.compareTo.
 */
package compass.ui;

import unnamed.ItemComparator;

public final class NameComparator implements ItemComparator {
    public final int compare(Object first, Object second) {
        return ((Address)first).getName().compareTo(((Address)second).getName());
    }
}
