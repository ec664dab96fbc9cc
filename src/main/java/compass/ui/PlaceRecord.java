/*
 * Turns one '|'-separated search result line into a place record and keeps the raw text of its
 * twelve fields. While parsing, it matches the comma-separated type list against known category
 * ids. Four of those ids set entries in the flags array, and other recognised categories append
 * their subtitle to the cuisine or feature text. Distance and price text are formatted on request,
 * and toLocation builds an Address that prefers the attached details when they are present.
 */
package compass.ui;

/**
 * Place record parsed from a '|'-separated search result line.
 */
final class PlaceRecord {

    String name;

    String address;

    String suburb;

    String state;

    private String distanceText;

    private String typeList;

    private String openFlag;

    private String featureFlag;

    private String priceLevel;

    String latitudeText;

    String longitudeText;

    String rating;

    PlaceDetails location;

    private static String separator = "|";

    /**
     * Cuisine names of the place.
     */
    StringBuffer cuisines = new StringBuffer();

    StringBuffer features = new StringBuffer();
    
    /**
     * Indices 0, 3, 4 and 5 are set when a type id matches CategoryCache's water, romantic,
     * wheelchair and outdoor ids. Index 1 comes from the open field and index 2 from the feature
     * field, each true only for the exact text "1".
     */
    boolean[] flags = { false, false, false, false, false, false };

    /**
     * Returns distance to searching location.
     *
     * @return  formatted distance string, or the empty raw text
     */
    final String getDistance() {
        if (distanceText.length() > 0) {

            // The text is parsed as a float, scaled by 1000 and truncated, so "1.25" becomes 1250;
            // non-numeric text throws NumberFormatException.
            int m = (int)(Float.parseFloat(this.distanceText) * 1000.0F);
            return UiUtils.formatDistance(m, false, false, UiUtils.kUnit);
        }

        return distanceText;
    }

    /**
     * Returns the price level.
     *
     * @return  run of '$' characters of the recorded length
     */
    final String getPriceLevel() {
        StringBuffer buf = new StringBuffer("$$$$");
        if (priceLevel.length() > 0) {
            // The parsed count cuts the four-character run to length, so "2" gives "$$", while
            // empty text gives an empty string.
            buf.setLength(Integer.parseInt(priceLevel));
        } else {
            buf.setLength(0);
        }
        return buf.toString();
    }

    /**
     * Parses a place record.
     *
     * @param  place  '|'-separated record line
     */
    PlaceRecord(String place) {
        name = UiUtils.splitPart(1, place, separator);
        address = UiUtils.splitPart(2, place, separator);
        suburb = UiUtils.splitPart(3, place, separator);
        state = UiUtils.splitPart(4, place, separator);
        distanceText = UiUtils.splitPart(5, place, separator);
        rating = UiUtils.splitPart(6, place, separator);
        typeList = UiUtils.splitPart(7, place, separator);
        openFlag = UiUtils.splitPart(8, place, separator);
        featureFlag = UiUtils.splitPart(9, place, separator);
        priceLevel = UiUtils.splitPart(10, place, separator);
        latitudeText = UiUtils.splitPart(11, place, separator);
        longitudeText = UiUtils.splitPart(12, place, separator);
        String typeName;
        // The loop runs once per comma, so it visits as many entries as the list has commas;
        // "12,40," visits 12 and 40.
        int typeCount = UiUtils.countOccurrences(typeList, ",");
        for (int i = 1; i <= typeCount; i++) {
            // Extract record value.
            typeName = UiUtils.splitPart(i, typeList, ",");

            if (typeName.equals(CategoryCache.outdoorCategoryId)) {
                this.flags[5] = true;
            } else if (typeName.equals(CategoryCache.romanticCategoryId)) {
                this.flags[3] = true;
            } else if (typeName.equals(CategoryCache.waterCategoryId)) {
                this.flags[0] = true;
            } else if (typeName.equals(CategoryCache.wheelchairCategoryId)) {
                this.flags[4] = true;
            } else {
                // Ids that findCategory does not find are skipped. Each subtitle that is found is
                // followed by a space, so both texts end with a trailing space.
                DelimitedRecord category = CategoryCache.findCategory(typeName);
                
                if (category != null) {
                    if (category.isCuisine()) {
                        // Add cuisine name.
                        this.cuisines.append(category.getSubtitle()).append(' ');
                    } else {
                        // Add feature name.
                        this.features.append(category.getSubtitle()).append(' ');
                    }
                }
            }
        }
        
        // Set open flag.
        this.flags[1] = this.openFlag.equals("1");

        // Set feature flag.
        this.flags[2] = this.featureFlag.equals("1");
    }

    /**
     * Converts place to address.
     *
     * @return  new address instance
     */
    final Address toLocation() {
        Address addr = new Address();
        addr.setStreet(address);
        addr.setSuburb(suburb);
        addr.setState(state);
        addr.setPoi(true);

        // Without details, the address keeps the record's own street, suburb and state and gets
        // flags 2. With details, the name, street, coordinates and phone come from them and the
        // flags become 1.
        if (location == null) {
            addr.setFlags(2);
        } else {
            addr.setName(location.name);
            addr.setStreet(location.address);
            addr.setLatitudeText(location.latitude);
            addr.setLongitudeText(location.longitude);
            // Set phone.
            addr.setPhone(location.phone);
            addr.setFlags(1);
        }
        return addr;
    }
}
