/*
 * Fronts a pluggable TaskBackend that tracks download tasks and their listeners. Each instance
 * call is forwarded, and while no backend is set the call returns null or false, or does nothing.
 * The class also holds static tables for integer download statuses: mapStatusToType turns a status
 * into a string type code, while isKnownStatus, isDownloadingStatus and isActiveStatus test
 * membership in overlapping status sets. The backend field is read into a local once per call, so
 * swapping it concurrently cannot make one call see null after its check.
 */
package app.download;

import android.text.TextUtils;

import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.utils.ApkUtils;
import com.vivo.appstore.utils.ProcessUtil;
import com.vivo.appstore.utils.SingletonHolder;

import java.util.Set;

public class DownloadTaskManager {
    private static SingletonHolder<DownloadTaskManager> instanceHolder = new SingletonHolder<DownloadTaskManager>() {
        @Override
        protected DownloadTaskManager newInstance() {
            return new DownloadTaskManager();
        }
    };
    private TaskBackend backend;

    public interface TaskBackend {
        void addListener(TaskListener listener);

        void removeListener(TaskListener listener);

        void removeTask(BaseAppInfo baseAppInfo);

        ProgressInfo getTask(String packageName);

        void addTask(BaseAppInfo baseAppInfo);

        boolean containsTask(String packageName);

        Set<String> getPackagesByStatus(int status);
    }

    public interface TaskListener {
        void onPackageEvent(String packageName);

        void onTaskProgress(String packageName, int what, int extra);
    }

    public static DownloadTaskManager getInstance() {
        return instanceHolder.getInstance();
    }

    public ProgressInfo getTask(String packageName) {
        TaskBackend backend = this.backend;
        if (backend == null) {
            return null;
        }
        return backend.getTask(packageName);
    }

    /**
     * An empty package name gives "-1" before the main-thread check; every other call runs
     * ProcessUtil.checkMainThread first.
     */
    public static String mapStatusToType(int status, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return "-1";
        }
        ProcessUtil.checkMainThread();
        // Statuses 0 and 3 depend on whether the package is installed. For example, 7 and 502 both
        // give "3", 13 gives "4", and 5 and 6 give "6" and "5" respectively. Anything unlisted,
        // including 503, gives "-1".
        switch (status) {
            case 0:
            case 3:
                if (ApkUtils.isInstalled(packageName)) {
                    return "1";
                }
                return "0";
            case 1:
            case 7:
            case 502:
                return "3";
            case 10:
            case 13:
            case 14:
            case 501:
                return "4";
            case 4:
                return "2";
            case 5:
                return "6";
            case 6:
                return "5";
            case 31:
                return "7";
            case 32:
                return "8";
            default:
                return "-1";
        }
    }

    /**
     * Lists exactly the 14 statuses that mapStatusToType handles explicitly, so the two switches
     * must change together.
     */
    public static boolean isKnownStatus(int status) {
        switch (status) {
            case 0:
            case 1:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 10:
            case 13:
            case 14:
            case 31:
            case 32:
            case 501:
            case 502:
                return true;
            default:
                return false;
        }
    }

    /**
     * Includes 503, which mapStatusToType does not map, and excludes 0, 3, 4, 5, 6, 31 and 32.
     */
    public static boolean isDownloadingStatus(int status) {
        switch (status) {
            case 1:
            case 7:
            case 10:
            case 13:
            case 14:
            case 501:
            case 502:
            case 503:
                return true;
            default:
                return false;
        }
    }

    /**
     * Shares 10, 13, 14, 501 and 503 with isDownloadingStatus, and also covers 12, which neither
     * other table lists.
     */
    public static boolean isActiveStatus(int status) {
        switch (status) {
            case 0:
            case 3:
            case 5:
            case 6:
            case 10:
            case 12:
            case 13:
            case 14:
            case 501:
            case 503:
                return true;
            default:
                return false;
        }
    }

    private DownloadTaskManager() {
    }

    /**
     * Returns null when no backend is set, so callers must handle null as well as the backend's
     * own result.
     */
    public Set<String> getPackagesByStatus(int status) {
        TaskBackend backend = this.backend;
        if (backend == null) {
            return null;
        }
        return backend.getPackagesByStatus(status);
    }

    public boolean containsTask(String pkgName) {
        TaskBackend backend = this.backend;
        if (backend == null) {
            return false;
        }
        return backend.containsTask(pkgName);
    }

    /**
     * addListener forwards only to the current backend, so listeners added before a backend is set
     * are dropped. Set the backend first.
     */
    public void setBackend(TaskBackend backend) {
        this.backend = backend;
    }

    public void addListener(TaskListener listener) {
        TaskBackend backend = this.backend;
        if (backend != null) {
            backend.addListener(listener);
        }
    }

    public void addTask(BaseAppInfo baseAppInfo) {
        TaskBackend backend = this.backend;
        if (backend != null) {
            backend.addTask(baseAppInfo);
        }
    }

    public void removeTask(BaseAppInfo baseAppInfo) {
        TaskBackend backend = this.backend;
        if (backend != null) {
            backend.removeTask(baseAppInfo);
        }
    }

    public void removeListener(TaskListener listener) {
        TaskBackend backend = this.backend;
        if (backend != null) {
            backend.removeListener(listener);
        }
    }
}
