package unnamed;

public interface DeviceInfoProvider
{
    String getImsi();

    String getDeviceId();

    String getVendor();

    String getModel();

    String getBaseUrl();

    String getDriveLetter();

    String getLocationCode();

    boolean getLocationFlag();
}
