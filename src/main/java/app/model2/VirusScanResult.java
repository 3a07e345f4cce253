/*
 * Holds the outcome of a virus scan for one package, or a bare timeout marker. Values are set only
 * by the constructors and read through getters.
 */
package app.model2;

public class VirusScanResult {
    private String packageName;

    private boolean hasVirus;
    private String virusType;
    private String virusDetail;
    private boolean scanTimeout = false;

    public VirusScanResult(boolean scanTimeout) {
        // Timeout results leave packageName and the virus fields null or false.
        this.scanTimeout = scanTimeout;
    }

    public VirusScanResult(String packageName, boolean hasVirus, String virusType,
            String virusDetail) {
        this.packageName = packageName;
        this.hasVirus = hasVirus;
        this.virusType = virusType;
        this.virusDetail = virusDetail;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getVirusDetail() {
        return virusDetail;
    }

    public String getVirusType() {
        return virusType;
    }

    public boolean hasVirus() {
        return hasVirus;
    }

    public boolean isClean() {
        // A found virus and a timed-out scan both count as not clean. For example, a result built
        // with scanTimeout=true has hasVirus false but returns false here.
        return !hasVirus && !scanTimeout;
    }

    public boolean isScanTimeout() {
        return scanTimeout;
    }

    @Override
    public String toString() {
        // The timeout flag is printed inside quotes, like the string fields.
        return "{"
                + "packageName='" + packageName + '\''
                + ", hasVirus=" + hasVirus
                + ", virusType='" + virusType + '\''
                + ", virusDetail='" + virusDetail + '\''
                + ", isScanTimeout='" + scanTimeout + '\''
                + '}';
    }
}
