package compass.ui;

import java.util.Vector;

final class RankedItemList
{
    Vector items;

    RankedItemList(String[] descriptions)
    {
        int count = descriptions.length;
        float minDistance = 9999.f;
        items = new Vector(count);

        for (int i = 0; i < descriptions.length; ++i)
        {
            PoiRecord poi = new PoiRecord(descriptions[i]);

            if ((poi.street.length() > 0) && (Float.valueOf(poi.street) < minDistance))
                minDistance = Float.valueOf(poi.street);

            items.addElement(poi);
        }

        for (int i = 0; i < items.size(); ++i)
        {
            PoiRecord poi = (PoiRecord) items.elementAt(i);

            if (poi.street.length() > 0)
            {
                if (Float.valueOf(poi.street) == minDistance)
                    poi.enabled = true;
            }
        }
    }
}
