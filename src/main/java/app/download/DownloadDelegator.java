/*
 * Forwards download operations from one shared instance to a pluggable DownloadDelegate: click
 * handling, cancellation, status lookup, id generation, and info update and check. Until
 * setDelegate supplies an implementation, each call returns a fixed fallback instead of failing:
 * null, false, an empty string, or nothing for void methods. Each forwarding method reads the
 * delegate field once into a local, so clearing the delegate between the null check and the call
 * cannot cause a NullPointerException in that call.
 */
package app.download;

import android.content.Context;
import android.view.View;

import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.utils.SingletonHolder;

import java.util.List;
import java.util.Map;

public class DownloadDelegator {
    /**
     * The shared instance comes from SingletonHolder, which builds it through newInstance. The
     * private constructor stops other code from creating instances.
     */
    private static SingletonHolder<DownloadDelegator> instanceHolder = new SingletonHolder<DownloadDelegator>() {
        @Override
        protected DownloadDelegator newInstance() {
            return new DownloadDelegator();
        }
    };
    private DownloadDelegate delegate;

    public interface DownloadDelegate {
        boolean handleClick(Context context, View view);

        void cancelDownload(BaseAppInfo baseAppInfo);

        Map<String, Integer> getStatusMap(List<String> pkgList, List<Integer> adIdList);

        String generateDownloadId(Context context, String pkgName, long size);

        void updateInfo(BaseAppInfo baseAppInfo, boolean updateMemory);

        boolean checkInfo(BaseAppInfo baseAppInfo);
    }

    public static DownloadDelegator getInstance() {
        return instanceHolder.getInstance();
    }

    /**
     * Returns null, not an empty map, when no delegate is set, so callers must null-check the
     * result.
     */
    public Map<String, Integer> getStatusMap(List<String> pkgList, List<Integer> adIdList) {
        DownloadDelegate delegate = this.delegate;
        if (delegate == null) {
            return null;
        }
        return delegate.getStatusMap(pkgList, adIdList);
    }

    public void updateInfo(BaseAppInfo p, boolean updateMemory) {
        DownloadDelegate delegate = this.delegate;
        if (delegate != null) {
            delegate.updateInfo(p, updateMemory);
        }
    }

    public boolean checkInfo(BaseAppInfo baseAppInfo) {
        DownloadDelegate delegate = this.delegate;
        if (delegate == null) {
            return false;
        }
        return delegate.checkInfo(baseAppInfo);
    }

    public String generateDownloadId(Context context, String pkgName, long size) {
        DownloadDelegate delegate = this.delegate;
        // Without a delegate, callers get an empty string rather than null.
        if (delegate == null) {
            return "";
        }
        return delegate.generateDownloadId(context, pkgName, size);
    }

    public boolean handleClick(Context context, View v) {
        DownloadDelegate delegate = this.delegate;
        if (delegate == null) {
            return false;
        }
        return delegate.handleClick(context, v);
    }

    public void cancelDownload(BaseAppInfo baseAppInfo) {
        DownloadDelegate delegate = this.delegate;
        if (delegate != null) {
            delegate.cancelDownload(baseAppInfo);
        }
    }

    /**
     * Replaces the delegate for all later calls. Passing null sends every method back to its
     * fallback result.
     */
    public void setDelegate(DownloadDelegate delegate) {
        this.delegate = delegate;
    }

    private DownloadDelegator() {
    }
}
