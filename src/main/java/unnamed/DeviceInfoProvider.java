/*
 * Contract for reading the handset's identity, platform, variant and current cell details.
 */
package unnamed;

public interface DeviceInfoProvider
{
    String getSubscriberNumber();

    String getImei();

    String getPlatform();

    String getJadUrl();

    String getVariant();

    String getCellId();

    boolean isWcdma();
}
