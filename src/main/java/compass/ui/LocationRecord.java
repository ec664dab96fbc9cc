/*
 * Parses one delimited text line into the string fields of a found place, taking parts 1 to 9 in
 * order: name, address, postcode, suburb, state, phone, distance, latitude and longitude.
 */
package compass.ui;

final class LocationRecord
{
  String name;
  String address;
  String postcode;
  String suburb;
  String state;
  String phone;
  String distance;
  String latitude;
  String longitude;
  private boolean isHomeMarked;

  LocationRecord(String line, String delim)
  {
    // a leading '*' marks the entry; the name then starts after two characters
    this.isHomeMarked = (UiUtils.splitPart(1, line, delim).indexOf(42) == 0);
    if (this.isHomeMarked)
      this.name = UiUtils.splitPart(1, line, delim).substring(2);
    else {
      this.name = UiUtils.splitPart(1, line, delim);
    }
    this.address = UiUtils.splitPart(2, line, delim);
    this.postcode = UiUtils.splitPart(3, line, delim);
    this.suburb = UiUtils.splitPart(4, line, delim);
    this.state = UiUtils.splitPart(5, line, delim);
    this.phone = UiUtils.splitPart(6, line, delim);
    this.distance = UiUtils.splitPart(7, line, delim);

    // A distance such as "1.5" becomes 1500 before formatting with the app's unit; a non-numeric
    // value makes parseFloat throw out of the constructor, and an empty one stays empty.
    if (this.distance.length() > 0) {
      float distanceNumeric = Float.parseFloat(this.distance);
      int distanceInt = (int)(distanceNumeric * 1000.0F);
      this.distance = UiUtils.formatDistance(distanceInt, false, false, UiUtils.kUnit);
    }

    this.latitude = UiUtils.splitPart(8, line, delim);
    this.longitude = UiUtils.splitPart(9, line, delim);
  }
}
