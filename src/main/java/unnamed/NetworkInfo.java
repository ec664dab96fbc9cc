/*
 * Supplies device details read from system properties and builds download URLs for the application
 * descriptor and archive. Both URLs are built by buildBaseUrl, which reads the host, environment
 * and country code from ServerConfig on every call, so a change in the config shows up in the next
 * URL.
 */
package unnamed;

final class NetworkInfo implements DeviceInfoProvider {
    private static String testPath = "test";
    private static String devPath = "dev";
    private static String basePath = "se/gen/vf-gen/";
    private static String jadName = new StringBuffer().append(basePath).append("compass.jad").toString();
    private static String jarName = new StringBuffer().append(basePath).append("compass.jar").toString();

    public final String getSubscriberNumber() {
        return System.getProperty("com.sonyericsson.sim.subscribernumber");
    }

    public final String getImei() {
        return System.getProperty("com.sonyericsson.imei");
    }

    public final String getPlatform() {
        String platform;
        int slashIndex;
        // Keeps only the text before the first slash, so "X/1.0" yields "X"; with no slash the
        // whole value is returned.
        return (slashIndex = (platform = System.getProperty("microedition.platform")).indexOf("/")) != -1?platform.substring(0, slashIndex):platform;
    }

    public final String getJadUrl() {
        return new StringBuffer().append(buildBaseUrl()).append(jadName).toString();
    }

    public final String getJarUrl() {
        return new StringBuffer().append(buildBaseUrl()).append(jarName).toString();
    }

    private static String buildBaseUrl() {
        StringBuffer buffer;
        (buffer = new StringBuffer()).append("http://").append(ServerConfig.getConfig().getDataHost()).append("/");
        switch(ServerConfig.getConfig().getEnvironment()) {
            case 0:
            default:
                buffer.append(devPath).append("/");
                break;
            case 1:
                buffer.append(testPath).append("/");
            case 2:
        }

        buffer.append(ServerConfig.getConfig().getCountryCode().toLowerCase()).append("/");
        return buffer.toString();
    }

    public final String getVariant() {
        return "e";
    }

    public final String getCellId() {
        String cellId;
        // Only the last four hex digits are kept, so "1A2B3C" becomes "2B3C", which parses to
        // 11068 and is returned as decimal text.
        if((cellId = System.getProperty("com.sonyericsson.net.cellid")).length() > 4) {
            cellId = cellId.substring(cellId.length() - 4, cellId.length());
        }

        int cellNumber = Integer.parseInt(cellId, 16);
        return (new StringBuffer()).append(cellNumber).append("").toString();
    }

    public final boolean isWcdma() {
        // True only when the radio access type is exactly "WCDMA", since the comparison is
        // case-sensitive.
        return "WCDMA".compareTo(System.getProperty("com.sonyericsson.net.rat")) == 0;
    }
}
