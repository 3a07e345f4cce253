/*
 * Tracks dialogs in a weak registry and wraps showing and dismissing them with checks on the host
 * activity. Callers register a dialog with addDialog and unregister it with removeDialog.
 * canShowDialog and hasShowingDialog then scan that registry for a showing dialog owned by the
 * same activity, which they find by unwrapping the dialog's context with findActivity. The show
 * helpers reject a null or already showing dialog and a missing or finishing activity, set window
 * gravity through setGravity, then call show and report success. Dialogs never passed to addDialog
 * are not seen by the showing checks.
 */
package com.vivo.appstore.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.vivo.appstore.core.R;
import com.vivo.appstore.manager.FrontBackgroundStatusManager;
import com.vivo.appstore.view.CommonDialogBuilder;

import device.DeviceUtils;
import app.reflect.RomVersion;

import java.lang.ref.WeakReference;
import java.util.concurrent.CopyOnWriteArrayList;

public class DialogUtil {

    private static final String TAG = "DialogUtil";
    /**
     * Weak references let a dialog be collected even if removeDialog is never called; cleared
     * entries stay in the list until removeDialog prunes them. A copy-on-write list is iterated
     * over a snapshot, so the scans below tolerate additions and removals made during iteration.
     */
    private static final CopyOnWriteArrayList<WeakReference<Dialog>> openDialogs =
            new CopyOnWriteArrayList<>();

    public static void addDialog(@NonNull Dialog dlg) {
        openDialogs.add(new WeakReference<>(dlg));
    }

    /**
     * All three must hold: a non-null activity, the app not in the background, and no registered
     * dialog of this activity currently showing.
     */
    public static boolean canShowDialog(Activity activity) {
        return activity != null
                && !FrontBackgroundStatusManager.getInstance().isInBackground()
                && !hasShowingDialog(activity);
    }

    public static boolean isActivityUsable(Activity activity) {
        return activity != null && !FrontBackgroundStatusManager.getInstance().isInBackground();
    }

    /** 消失 */
    public static void dismissDialog(Dialog dlg) {
        if (dlg == null || !dlg.isShowing()) {
            AppLog.logError(TAG, "dismissDialog dlg fail");
            return;
        }
        Activity activity = findActivity(dlg);
        // Dismissing a dialog whose activity is finishing or destroyed can throw because its
        // window may already be detached, so such dialogs are left alone and only logged.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            AppLog.logError(TAG, "dismissDialog activity fail");
            return;
        }
        dlg.dismiss();
    }

    public static int getDialogStyle(Context context) {
        // Device checks run in a fixed order and the first one that matches picks the style; the
        // last style is the fallback when none match.
        if (DeviceUtils.useVigourDialogStyle()) {
            return R.style.Vigour_VDialog_Alert;
        }
        if (DeviceUtils.useVosDialogStyle(context)) {
            return R.style.Vigour_VDialog_Vos_Alert;
        }
        if (DeviceUtils.useFos15DialogStyle(context)) {
            return R.style.Vigour_VDialog_Fos_Alert_Fos15;
        }
        return R.style.Vigour_VDialog_Fos_Alert;
    }

    /** 找到dialog的 Activity的 Context */
    public static Activity findActivity(Dialog dlg) {
        Context context = dlg.getContext();
        Activity activity = null;
        // Walks down the ContextWrapper chain through getBaseContext until it reaches an Activity;
        // a context that is neither ends the walk and the method returns null. For example, a
        // dialog built on a ContextThemeWrapper around an activity yields that activity after one
        // step.
        while (activity == null && context != null) {
            if (context instanceof Activity) {
                activity = (Activity) context;
            } else if (context instanceof ContextWrapper) {
                context = ((ContextWrapper) context).getBaseContext();
            } else {
                context = null;
            }
        }
        return activity;
    }

    public static Dialog findShowingDialog(Activity activity) {
        for (WeakReference<Dialog> reference : openDialogs) {
            if (reference == null || reference.get() == null) {
                continue;
            }
            Dialog dlg = reference.get();
            // Activities are compared by identity, and the first showing match in registration
            // order is returned.
            if (findActivity(dlg) == activity && dlg.isShowing()) {
                return dlg;
            }
        }
        return null;
    }

    public static boolean hasShowingDialog(Activity activity) {
        for (WeakReference<Dialog> reference : openDialogs) {
            if (reference == null || reference.get() == null) {
                continue;
            }
            Dialog dlg = reference.get();
            if (findActivity(dlg) == activity && dlg.isShowing()) {
                return true;
            }
        }
        return false;
    }
    /**
     * 从 OpenDialogs 列表中 移掉的 dlg
     *
     * @param dlg contain context
     * @return dlg的 reference是 OpenDialogs 中的 子项 or 自动清除时 删除了
     */
    public static boolean removeDialog(@NonNull Dialog dlg) {
        // Entries whose dialog has been collected are removed along the way, so a call also
        // shrinks the registry; true is returned only when the reference holding dlg itself is
        // removed.
        for (WeakReference<Dialog> reference : openDialogs) {
            if (reference == null || reference.get() == null) {
                openDialogs.remove(reference);
                // maybe clear at the same time
                continue;
            }
            if (reference.get() == dlg || reference.get() == null) {
                return openDialogs.remove(reference);
            }
        }
        return false;
    }

    private static void setGravity(Dialog dlg, int gravityComponent) {
        // Below Android O the window attributes are left untouched, so gravity stays at the
        // window's own default.
        if (!GeneralUtils.isAndroidOreoOrLater()) {
            return;
        }

        Window dialogWindow = dlg.getWindow();
        if (dialogWindow == null) {
            return;
        }
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        if (layoutParams == null) {
            return;
        }

        layoutParams.gravity = gravityComponent;
        // Only BOTTOM gets a vertical offset; for other gravities y keeps whatever value the
        // window already had.
        if (gravityComponent == Gravity.BOTTOM) {
            // dlg 的底边距离 屏幕底边 31dp
            layoutParams.y = ResourceUtil.getDimenPixelOffset(R.dimen.dp_31);
        }
        dialogWindow.setAttributes(layoutParams);
    }

    /**
     * 展示Dialog在屏幕居中
     *
     * @return 是否弹窗成功
     */
    public static boolean showCenterDialog(Dialog dialog) {
        boolean result = true;
        if (dialog == null || dialog.isShowing()) {
            AppLog.logError(TAG, "showDialog dlg == null || dlg.isShowing()" + dialog);
            result = false;
        } else {
            Activity activity = findActivity(dialog);
            if (activity == null || activity.isFinishing()) {
                AppLog.logError(TAG, "activity == null || activity.isFinishing()" + activity);
                result = false;
            } else {
                AppLog.logDebugObjects(TAG, "showDialog", dialog);
                // Dialogs that are CommonDialogBuilder instances keep their own window gravity;
                // all others are centred.
                if (!(dialog instanceof CommonDialogBuilder)) {
                    setGravity(dialog, Gravity.CENTER);
                }
                dialog.show();
            }
        }
        return result;
    }

    /**
     * 展示Dialog在手机底部
     *
     * @return 是否弹窗成功
     */
    public static boolean showBottomDialog(Dialog dialog) {
        boolean result = true;
        if (dialog == null || dialog.isShowing()) {
            AppLog.logError(TAG, "showDialog dlg == null || dlg.isShowing()" + dialog);
            result = false;
        } else {
            Activity activity = findActivity(dialog);
            if (activity == null || activity.isFinishing()) {
                AppLog.logError(TAG, "activity == null || activity.isFinishing()" + activity);
                result = false;
            } else {
                AppLog.logDebugObjects(TAG, "showDialog", dialog);
                setGravity(dialog, Gravity.BOTTOM);
                dialog.show();
            }
        }
        return result;
    }

    /**
     * 展示Dialog根据手机系统版本
     *
     * @param compareWithBoolean 使用系统判断
     * @return 是否弹窗成功
     */
    public static boolean showDialogAdaptive(Dialog dialog, boolean compareWithBoolean) {
        boolean result = true;
        if (dialog == null || dialog.isShowing()) {
            AppLog.logError(TAG, "showDialog dlg == null || dlg.isShowing()" + dialog);
            result = false;
        } else {
            Activity activity = findActivity(dialog);
            if (activity == null || activity.isFinishing()) {
                AppLog.logError(TAG, "activity == null || activity.isFinishing()" + activity);
                result = false;
            } else {
                // When the caller asks for the system check and the ROM check passes, gravity is
                // not touched; every other case places the dialog at the bottom like
                // showBottomDialog.
                if (compareWithBoolean && RomVersion.isVosVersionAbove6()) {
                    AppLog.logDebugWithTag(TAG, "showDialog checkOS6");
                } else {
                    setGravity(dialog, Gravity.BOTTOM);
                }
                AppLog.logDebugObjects(TAG, "showDialog", dialog);
                dialog.show();
            }
        }
        return result;
    }

    /**
     * activity must be non-null because its window is read without a check; nothing is shown when
     * that window is null, and no result is returned.
     */
    public static void showDialogOnWindow(Activity activity, Dialog dlg) {
        if (dlg == null || dlg.isShowing()) {
            return;
        }

        Window window = activity.getWindow();
        if (window != null) {
            View decorView = window.peekDecorView();
            // 窗口尚未创建 DecorView 时提升窗口类型
            if (decorView == null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    dlg.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
                } else {
                    dlg.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                }
            }
            // Gravity is centred whether or not the window type was raised.
            setGravity(dlg,Gravity.CENTER);
            dlg.show();
        }
    }
}
