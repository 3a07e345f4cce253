/*
 * Describes an error by its code and by whether it should be shown or suppressed.
 */
package app.model2;

public class ErrorInfo2 {

    /**
     * Stays -1 when the one-argument constructor is used.
     */
    private int errorCode = -1;
    private boolean silent;

    public ErrorInfo2(boolean silent) {
        this.silent = silent;
    }

    public ErrorInfo2(boolean silent, int errorCode) {
        this.silent = silent;
        this.errorCode = errorCode;
    }

    /**
     * 获取错误码
     * @return 错误码
     */
    public int getErrorCode() {
        return errorCode;
    }

    /**
     * 是否为静默错误
     * @return true：静默 ; false：提示
     */
    public boolean isSilent() {
        return silent;
    }
}
