/*
 * Mutable record of an install outcome: a numeric code, success and error text, and storage
 * figures. All fields are public, and failRemainStorage stays -1 until a caller assigns it.
 */
package app.install2;

public class InstallResult {
    public int resultCode;
    public String successMsg;
    public String errorMsg;
    public long storageBytes;
    public long failRemainStorage = -1;

    public InstallResult(int result, String successMsg, String errorMsg) {
        this.resultCode = result;
        this.successMsg = successMsg;
        this.errorMsg = errorMsg;
    }

    @Override
    public String toString() {
        return "InstallResult{" +
                "mResult=" + resultCode +
                ", mSuccessMsg='" + successMsg + '\'' +
                ", mErrorMsg='" + errorMsg + '\'' +
                ", mFailRemainStorage=" + failRemainStorage +
                '}';
    }
}
