package compass.ui;

/**
 * Place record parsed from a '|' separated data line.
 */
final class PlaceRecord2
{
    static private String separator = "|";

    String name;             ///< place name.
    String address;          ///< place address (formatted).
    String latitude;         ///< latitude.
    String longitude;        ///< longitude.
    String rating;           ///< place rating.
    String category;         ///< place category name.

    /**
     * Create place record.
     * @param line data line
     */
    PlaceRecord2 (String line)
    {
        TextUtils.splitPart (1, line, separator);
        name = TextUtils.splitPart (2, line, separator);
        address = TextUtils.splitPart (3, line, separator);
        latitude = TextUtils.splitPart (4, line, separator);
        longitude = TextUtils.splitPart (5, line, separator);
        TextUtils.splitPart (6, line, separator);
        rating = TextUtils.splitPart (7, line, separator);
        TextUtils.splitPart (8, line, separator);
        category = TextUtils.splitPart (9, line, separator);
    }
}
