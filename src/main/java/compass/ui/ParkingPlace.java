/*
 * Turns one comma separated parking record from the server into display strings, and later into an
 * Address for the rest of the app. The constructor picks fields out by position and builds the
 * distance, price range and full address text once. toPlaceRecord reuses the raw name, postcode
 * and coordinates to fill an Address marked as a point of interest.
 */
package compass.ui;

final class ParkingPlace
{
	String name;
	String latitude;
	String longitude;
	String distance;
	private String city;
	String minPrice;
	String maxPrice;
	String priceRange;
	String postcode;
	String state;
	String phone;
	String fullAddress;
	String openingHours;
	String category;
	boolean cheapest;

	// parses one comma separated record from the server
	ParkingPlace(String s)
	{
		name = UiUtils.splitPart(1,s,",");
		latitude = UiUtils.splitPart(2,s,",");
		longitude = UiUtils.splitPart(3,s,",");

		// Field 4 is a decimal scaled by 1000 and truncated, so "1.2345" becomes 1234 before
		// formatting; a field that is not a number makes the constructor throw
		// NumberFormatException.
		float f = Float.parseFloat(UiUtils.splitPart(4,s,","));
		int n = (int)(f*1000);
		distance = UiUtils.formatDistance(n,false,false,UiUtils.kUnit);
		city = UiUtils.splitPart(5,s,",");
		minPrice = UiUtils.splitPart(6,s,",");
		maxPrice = UiUtils.splitPart(11,s,",");
		phone = UiUtils.splitPart(15,s,",");
		postcode = UiUtils.splitPart(16,s,",");
		state = UiUtils.splitPart(17,s,",");
		openingHours = UiUtils.splitPart(18,s,",");
		category = UiUtils.splitPart(19,s,",");

		StringBuffer sb;
		sb = new StringBuffer();

		// A price of "0" means unknown: min 5 and max 10 give "$5-10", min only gives "$5-?", max
		// only gives "?-$10", and both "0" leave the range empty.
		if(!minPrice.equals("0") && !maxPrice.equals("0"))
		{
			sb.append('$').append(minPrice).append('-').append(maxPrice);
		}
		else if(!minPrice.equals("0"))
		{
			sb.append('$').append(minPrice).append('-').append('?');
		}
		else if(!maxPrice.equals("0"))
		{
			sb.append('?').append('-').append('$').append(maxPrice);
		}
		priceRange = sb.toString();

		sb = new StringBuffer(name);
		if(city.length()>0)
		{
			sb.append(' ').append(city);
		}
		// An empty postcode is found at index 0 of any name, so it is never appended, here or in
		// toPlaceRecord.
		if(name.indexOf(postcode)==-1)
		{
			sb.append(' ').append(postcode);
		}
		fullAddress = sb.toString();
	}

	final Address toPlaceRecord()
	{
		Address r;
		r = new Address(state);
		String s2;
		s2 = name;
		if(name.indexOf(postcode)<0)
		{
			s2 = new StringBuffer().append(s2)
				.append(" ").append(postcode).toString();
		}
		r.setName(s2);
		r.setLatitudeText(latitude);
		r.setLongitudeText(longitude);
		r.setPostcode(postcode);
		// Opening hours of "0" are stored as empty text.
		r.setOpeningHours(openingHours.equals("0")?"":openingHours);
		r.setCategory(category);
		r.setPhone(phone);
		if(postcode.length()>0 && category.length()>0)
		{
			r.setFlags(65);
		}
		else
		{
			r.setFlags(66);
		}
		r.setPoi(true);

		return r;
	}
}
