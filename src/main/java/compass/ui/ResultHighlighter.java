/*
 * Builds a ParkingPlace from each raw string and flags every entry whose minPrice equals the
 * smallest positive price.
 */
package compass.ui;

import java.util.Vector;

// Referenced classes of package compass.ui:
//			ParkingPlace

final class ResultHighlighter
{

	ResultHighlighter(String as[])
	{
		// With prices "5", "", "3", "3" and "0", i ends at 3 and both "3" entries are flagged. If
		// no price is positive, i stays at 9999. A non-numeric price makes Integer.valueOf throw.
		int i = 9999;
		entries = new Vector(as.length);
		for (int j = 0; j < as.length; j++)
		{
			ParkingPlace parkingplace = new ParkingPlace(as[j]);
			if (parkingplace.minPrice.length() > 0 && (Integer.valueOf(parkingplace.minPrice)).intValue() > 0 && (Integer.valueOf(parkingplace.minPrice)).intValue() < i)
				i = (Integer.valueOf(parkingplace.minPrice)).intValue();
			entries.addElement(parkingplace);
		}

		for (int k = 0; k < entries.size(); k++)
		{
			ParkingPlace parkingplace1 = (ParkingPlace)entries.elementAt(k);
			if (parkingplace1.minPrice.length() > 0 && (Integer.valueOf(parkingplace1.minPrice)).intValue() == i)
				parkingplace1.cheapest = true;
		}

	}

	Vector entries;
}
