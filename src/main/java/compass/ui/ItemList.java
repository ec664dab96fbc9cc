/*
 * Holds PlaceRecord entries parsed from description strings, with one record for each string in
 * input order, and reads them back by index.
 */
package compass.ui;

import java.util.Vector;

final class ItemList
{
    private Vector items;

    final int size()
    {
        return items.size();
    }

    final PlaceRecord get(int index)
    {
        // The Vector only ever receives PlaceRecord objects from the constructor, so this cast
        // holds.
        return (PlaceRecord) items.elementAt(index);
    }

    ItemList(String[] descriptions)
    {
        items = new Vector(descriptions.length);

        for (int i = 0; i < descriptions.length; ++i)
            items.addElement(new PlaceRecord(descriptions[i]));
    }
}
