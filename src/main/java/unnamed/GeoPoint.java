/*
 * Plain holder for a latitude and longitude as floats.
 */
package unnamed;

final class GeoPoint
{
    float lat;
    float lng;
}
