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
        int lon = ((int) (Float.parseFloat(TextUtils.splitPart(1, record, ",")) * 1000.0f));
        int lat = ((int) (Float.parseFloat(TextUtils.splitPart(2, record, ",")) * 1000.0f));

        TextUtils.formatDistance(lon, false, false, TextUtils.kUnit);
        longitude = TextUtils.formatDistance(lat, false, false, TextUtils.kUnit);

        name = TextUtils.splitPart(3, record, ",");
        street = TextUtils.splitPart(4, record, ",");
        postcode = TextUtils.splitPart(5, record, ",");
        phone = TextUtils.splitPart(6, record, ",");
        suburb = TextUtils.splitPart(7, record, ",");
        state = TextUtils.splitPart(8, record, ",");
        id = TextUtils.splitPart(9, record, ",");
        type = TextUtils.splitPart(10, record, ",");
        subtype = TextUtils.splitPart(11, record, ",");
        note = TextUtils.splitPart(12, record, ",");
    }

    final Address toAddress() {
        Address address = new Address(id);
        String home_label;
        if (name.indexOf(suburb) >= 0) {
            home_label = name;
        } else {
            home_label = new StringBuffer().append(name).append(" ").append(suburb).toString();
        }
        address.setLabel(home_label);
        address.setPostcode(postcode);
        address.setPhone(phone);
        address.setSuburb(suburb);
        address.setSubtype(subtype.equals("0") ? "" : subtype);
        address.setNote(note);

        if (suburb.length() > 0 && note.length() > 0) {
            address.setKind(33);
        } else {
            address.setKind(34);
        }

        address.setVerified(true);
        return address;
    }
}
