/*
 * Holds the process-wide DeviceInfoProvider chosen from a device name. setDevice installs a
 * NetworkInfo when the name contains SONYERICSSON in any letter case. Otherwise it sets the
 * provider to null and throws an exception naming the device, rethrown unchecked. getProvider
 * returns null until a call succeeds.
 */
package unnamed;

public final class DeviceId
{
    private static DeviceInfoProvider provider;

    private DeviceId()
    {
    }

    public static DeviceInfoProvider getProvider()
    {
        return DeviceId.provider;
    }

    public static void setDevice(final String s)
    {
        try
        {
            if (s.toUpperCase().indexOf("SONYERICSSON") != -1)
            {
                DeviceId.provider = new NetworkInfo();
            }
            else
            {
                DeviceId.provider = null;
            }
            if (DeviceId.provider == null)
            {
                throw new Exception("Device is not supported: " + s);
            }
        }
        catch (Throwable t)
        {
            throw rethrow(t);
        }
    }

    // Rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
    {
        throw (T) thrown;
    }
}
