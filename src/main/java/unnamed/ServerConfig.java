/*
 * Holds the process-wide ConfigSource chosen from a network country code. setCountry installs a
 * ProductConfig only for 505; every other code, listed or not, leaves config null and raises an
 * exception naming the code, rethrown unchecked. Each call also appends three country codes and
 * their matching network codes to two parallel vectors, so repeated calls add duplicates.
 */
package unnamed;

import java.util.Vector;

public final class ServerConfig
{
    private static ConfigSource config;
    private static Vector countryCodes;
    private static Vector networkCodes;

    private ServerConfig()
    {
    }

    public static ConfigSource getConfig()
    {
        return ServerConfig.config;
    }

    public static void setCountry(final String mcc)
    {
        try
        {
            ServerConfig.countryCodes.addElement("AU");
            ServerConfig.networkCodes.addElement("505");
            ServerConfig.countryCodes.addElement("NZ");
            ServerConfig.networkCodes.addElement("530");
            ServerConfig.countryCodes.addElement("MY");
            ServerConfig.networkCodes.addElement("502");
            if (mcc.compareTo("505") == 0)
            {
                ServerConfig.config = new ProductConfig();
            }
            else if (mcc.compareTo("530") == 0)
            {
                ServerConfig.config = null;
            }
            else if (mcc.compareTo("502") == 0)
            {
                ServerConfig.config = null;
            }
            else
            {
                ServerConfig.config = null;
            }
            if (ServerConfig.config == null)
            {
                throw new Exception("Country is not supported: " + mcc);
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

    static
    {
        // Created here so setCountry can append to the vectors on its first call.
        ServerConfig.countryCodes = new Vector();
        ServerConfig.networkCodes = new Vector();
    }
}
