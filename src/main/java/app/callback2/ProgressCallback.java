/*
 * Callback contract for a progress reset, position changes and status changes.
 */
package app.callback2;

/**
 * 进度回调接口
 *
 * */
public interface ProgressCallback {
    public void onReset();

    public void onPositionChanged(int position);

    public void onStatusChanged(int status);

}
