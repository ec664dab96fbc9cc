/*
 * Parses POI records from description strings, then marks the cheapest. A first pass finds the
 * lowest price among records with a non-empty price, and a second pass flags every record at that
 * price.
 */
package compass.ui;

import java.util.Vector;

final class RankedItemList
{
    Vector items;

    RankedItemList(String[] descriptions)
    {
        int count = descriptions.length;
        float minPrice = 9999.f;
        items = new Vector(count);

        for (int i = 0; i < descriptions.length; ++i)
        {
            PoiRecord poi = new PoiRecord(descriptions[i]);

            // A non-numeric price string makes Float.valueOf throw NumberFormatException. Prices
            // of 9999 or more never become the minimum.
            if ((poi.price.length() > 0) && (Float.valueOf(poi.price) < minPrice))
                minPrice = Float.valueOf(poi.price);

            items.addElement(poi);
        }

        for (int i = 0; i < items.size(); ++i)
        {
            PoiRecord poi = (PoiRecord) items.elementAt(i);

            if (poi.price.length() > 0)
            {
                // Ties are all flagged. Prices "1.5", "", "1.5" and "2" mark entries 0 and 2. With
                // no prices at all, nothing is marked.
                if (Float.valueOf(poi.price) == minPrice)
                    poi.cheapest = true;
            }
        }
    }
}
