/*
 * Besides forwarding listeners, startTask builds a dialog-data loader. When files load, its
 * callback shows a centered EvmeLixDialog with them and reports true; when nothing is found, it
 * reports false. The loader is kept in scanHelper, and each startTask replaces it.
 */
package app.bridge;

import android.content.Context;

import app.callback4.DownloadParams;
import app.callback4.ProgressListener;
import app.callback4.SizeListener;
import app.recommend2.DownloadBridge;
import app.rubbish.BaseFileInfo;
import space.clean.EvmeLixDialogDataHelper;

import com.vivo.appstore.clean.helper.TrashScanHelper;
import com.vivo.appstore.space.ui.EvmeLixDialog;
import com.vivo.appstore.utils.DialogUtil;

import java.util.List;

/**
 * Forwards size and progress listeners, plus pause and resume, to the TrashScanHelper singleton.
 * Each add should be paired with its matching remove. pauseAll starts the trash-size scan and
 * resumeAll the ROM free-space load; their results reach the registered listeners.
 */
public class SpaceScanBridge implements DownloadBridge {

    /**
     * Holds the most recent loader; a new startTask overwrites it without stopping the previous
     * one.
     */
    private EvmeLixDialogDataHelper scanHelper;

    @Override
    public void addTask(SizeListener listener) {
        TrashScanHelper.getInstance().addTrashSizeListener(listener);
    }

    @Override
    public void pauseAll() {
        TrashScanHelper.getInstance().scanTrashSize();
    }

    @Override
    public void startTask(final Context context, final int requestCode, final app.callback4.DownloadParams params) {
        // requestCode becomes the dialog's string argument, and params.onResult gets true only
        // after the dialog has been handed to DialogUtil.
        scanHelper = new EvmeLixDialogDataHelper(new EvmeLixDialogDataHelper.DataCallback() {
            @Override
            public void onDataLoaded(List<BaseFileInfo> data) {
                DialogUtil.showCenterDialog(new EvmeLixDialog(context, String.valueOf(requestCode), data));
                params.onResult(true);
            }

            @Override
            public void onNoData() {
                params.onResult(false);
            }
        });
        scanHelper.startLoading();
    }

    @Override
    public void resumeAll() {
        TrashScanHelper.getInstance().scanRomFreeSpace();
    }

    @Override
    public void removeTask(SizeListener listener) {
        TrashScanHelper.getInstance().removeTrashSizeListener(listener);
    }

    @Override
    public long getTotalBytes() {
        // Returns the cached trash size without starting a scan itself.
        return TrashScanHelper.getInstance().getCachedTrashSize();
    }

    @Override
    public void addObserver(ProgressListener listener) {
        TrashScanHelper.getInstance().addFreeSpaceListener(listener);
    }

    @Override
    public void removeObserver(ProgressListener listener) {
        TrashScanHelper.getInstance().removeFreeSpaceListener(listener);
    }

}
