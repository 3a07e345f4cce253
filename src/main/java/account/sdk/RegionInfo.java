/*
 * Resolves the device's country code, overseas flag and series once from system properties and
 * keeps them in a singleton.
 */
package account.sdk;

public final class RegionInfo {

    public static volatile RegionInfo instance;
    public String country;
    public final boolean overseas;
    public String series;

    public RegionInfo() {
        // The country falls back from the region property to the customize property and then to
        // "SG", with "N" marking an unset value. The overseas check runs last and overrides all of
        // that: a device reporting region "SG" but overseas "no" ends with "CN".
        this.country = getSystemProperty("ro.product.country.region", "N");
        if ("N".equals(this.country)) {
            this.country = getSystemProperty("ro.product.customize.bbk", "N");
        }

        if ("N".equals(this.country)) {
            this.country = "SG";
        }

        this.overseas = "yes".equals(getSystemProperty("ro.vivo.product.overseas", "no"));
        if (!this.overseas) {
            this.country = "CN";
        }

        this.series = getSystemProperty("ro.vivo.product.series", "");
    }

    /**
     * Reads a property through reflection on android.os.SystemProperties. A failed lookup is
     * logged, and a null or empty value yields defaultValue.
     */
    public static String getSystemProperty(String property, String defaultValue) {
        String value;
        try {
            Class systemProperties = Class.forName("android.os.SystemProperties");
            value = (String)systemProperties.getMethod("get", String.class).invoke(null, property);
        } catch (Exception e) {
            value = defaultValue;
            AccountLogger.logErrorWithException("AccountSystemProperties", "", e);
        }

        if (value != null && value.length() != 0) {
            return value;
        } else {
            return defaultValue;
        }
    }

    public static synchronized RegionInfo getInstance() {
        if (instance == null) {
            synchronized (RegionInfo.class) {
                if (instance == null) {
                    instance = new RegionInfo();
                }
            }
        }

        return instance;
    }
}
