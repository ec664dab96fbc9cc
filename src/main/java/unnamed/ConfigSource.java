/*
 * Interface for country-specific settings: server hosts, country code, state names, a region label
 * and lat/long bounding box, about and license texts, and a settable environment value.
 */
package unnamed;

public interface ConfigSource
{
    int getEnvironment();

    void setEnvironment(int environment);

    String getWebHost();

    String getDataHost();

    String getCountryCode();

    String[] getStateNames();

    String getRegionLabel();

    float getMinLongitude();

    float getMaxLatitude();

    float getMaxLongitude();

    float getMinLatitude();

    String getAboutText();

    String[] getLicenseTexts();
}
