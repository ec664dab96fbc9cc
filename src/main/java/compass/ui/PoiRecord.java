/*
 * Parses one comma-separated result line into string fields at fixed positions 1 to 12, and
 * converts it into an Address for navigation.
 */
package compass.ui;

final class PoiRecord {

    String distance;
    String name;
    String price;
    String suburb;
    String side;
    String longitude;
    String latitude;
    String state;
    String priceAge;
    String streetNumber;
    String street;
    boolean cheapest;

    PoiRecord(String record) {
        // Fields 1 and 2 are read as floats and scaled by 1000 with truncation, so "1.2345" gives
        // 1234; a non-numeric value throws NumberFormatException.
        int lon = ((int) (Float.parseFloat(UiUtils.splitPart(1, record, ",")) * 1000.0f));
        int lat = ((int) (Float.parseFloat(UiUtils.splitPart(2, record, ",")) * 1000.0f));

        UiUtils.formatDistance(lon, false, false, UiUtils.kUnit);
        // distance is formatted from the second field's scaled value.
        distance = UiUtils.formatDistance(lat, false, false, UiUtils.kUnit);

        name = UiUtils.splitPart(3, record, ",");
        price = UiUtils.splitPart(4, record, ",");
        longitude = UiUtils.splitPart(5, record, ",");
        latitude = UiUtils.splitPart(6, record, ",");
        suburb = UiUtils.splitPart(7, record, ",");
        side = UiUtils.splitPart(8, record, ",");
        state = UiUtils.splitPart(9, record, ",");
        priceAge = UiUtils.splitPart(10, record, ",");
        streetNumber = UiUtils.splitPart(11, record, ",");
        street = UiUtils.splitPart(12, record, ",");
    }

    final Address toAddress() {
        Address address = new Address(state);
        String home_label;
        // The suburb is appended unless the name already contains it, so "Central" with suburb
        // "Kew" gives "Central Kew"; an empty suburb always matches, leaving the name alone.
        if (name.indexOf(suburb) >= 0) {
            home_label = name;
        } else {
            home_label = new StringBuffer().append(name).append(" ").append(suburb).toString();
        }
        address.setName(home_label);
        address.setLongitudeText(longitude);
        address.setLatitudeText(latitude);
        address.setSuburb(suburb);
        // A street number of "0" is stored as empty.
        address.setStreetNumber(streetNumber.equals("0") ? "" : streetNumber);
        address.setStreet(street);

        // The flags are 33 only when both suburb and street are present, and 34 otherwise.
        if (suburb.length() > 0 && street.length() > 0) {
            address.setFlags(33);
        } else {
            address.setFlags(34);
        }

        address.setPoi(true);
        return address;
    }
}
