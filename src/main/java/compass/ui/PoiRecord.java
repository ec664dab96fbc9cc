package compass.ui;

final class PoiRecord {

    String longitude;
    String name;
    String street;
    String suburb;
    String state;
    String postcode;
    String phone;
    String id;
    String type;
    String subtype;
    String note;
    boolean enabled;

    PoiRecord(String record) {
        int lon = ((int) (Float.parseFloat(UiUtils.splitPart(1, record, ",")) * 1000.0f));
        int lat = ((int) (Float.parseFloat(UiUtils.splitPart(2, record, ",")) * 1000.0f));

        UiUtils.formatDistance(lon, false, false, UiUtils.kUnit);
        longitude = UiUtils.formatDistance(lat, false, false, UiUtils.kUnit);

        name = UiUtils.splitPart(3, record, ",");
        street = UiUtils.splitPart(4, record, ",");
        postcode = UiUtils.splitPart(5, record, ",");
        phone = UiUtils.splitPart(6, record, ",");
        suburb = UiUtils.splitPart(7, record, ",");
        state = UiUtils.splitPart(8, record, ",");
        id = UiUtils.splitPart(9, record, ",");
        type = UiUtils.splitPart(10, record, ",");
        subtype = UiUtils.splitPart(11, record, ",");
        note = UiUtils.splitPart(12, record, ",");
    }

    final Address toAddress() {
        Address address = new Address(id);
        String home_label;
        if (name.indexOf(suburb) >= 0) {
            home_label = name;
        } else {
            home_label = new StringBuffer().append(name).append(" ").append(suburb).toString();
        }
        address.setName(home_label);
        address.setLongitudeText(postcode);
        address.setLatitudeText(phone);
        address.setSuburb(suburb);
        address.setStreetNumber(subtype.equals("0") ? "" : subtype);
        address.setStreet(note);

        if (suburb.length() > 0 && note.length() > 0) {
            address.setFlags(33);
        } else {
            address.setFlags(34);
        }

        address.setPoi(true);
        return address;
    }
}
