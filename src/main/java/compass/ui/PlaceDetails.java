package compass.ui;

/**
 * Place record parsed from a '|' separated data line.
 */
final class PlaceDetails
{
    static private String separator = "|";

    String name;             ///< place name.
    String address;          ///< place address (formatted).
    String latitude;         ///< latitude.
    String longitude;        ///< longitude.
    String phone;           ///< place phone number.
    String category;         ///< place category name.

    /**
     * Create place record.
     * @param line data line
     */
    PlaceDetails (String line)
    {
        // Part numbers are the positions splitPart takes; parts 1, 6 and 8 are read and dropped,
        // so the kept fields keep their places.
        UiUtils.splitPart (1, line, separator);
        name = UiUtils.splitPart (2, line, separator);
        address = UiUtils.splitPart (3, line, separator);
        latitude = UiUtils.splitPart (4, line, separator);
        longitude = UiUtils.splitPart (5, line, separator);
        UiUtils.splitPart (6, line, separator);
        phone = UiUtils.splitPart (7, line, separator);
        UiUtils.splitPart (8, line, separator);
        category = UiUtils.splitPart (9, line, separator);
    }
}
