/*
 * Represents one entry in the app chooser: label, icon, package name, optional extra text, a
 * pinned flag, and the ResolveInfo it came from. The two-argument constructor loads label, icon
 * and package from the ResolveInfo through the package manager. The other constructors take label
 * and icon directly. getTypeCode maps the label or package to a numeric code, and getIcon prepares
 * and caches the icon on first use.
 */
package app.chooser;

import android.content.Context;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import app.config.AppContext;
import app.image.ImageLoader;

import com.vivo.appstore.R;
import com.vivo.appstore.brarerix.intentresolver.widget.ResolverBitmapDrawable;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.GeneralUtils;

public class ResolverTargetInfo {
    private CharSequence label;
    private Drawable icon;
    private ResolveInfo resolveInfo;
    private String extra;
    private Drawable cachedIcon;
    private boolean pinned = false;
    /**
     * This default is kept whenever the ResolveInfo is not read, as in the explicit-label
     * constructors, so such entries match isAppStore.
     */
    private String packageName = "com.vivo.appstore";

    public ResolverTargetInfo(ResolveInfo resolve) {
        this(resolve, null);
    }

    public CharSequence getLabel() {
        return label;
    }

    public int getTypeCode() {
        // Labels are compared in order with five localized strings, and the first match wins. For
        // example, a label equal to the third_browser string gives 6. Without a Context the result
        // is 0.
        if (!TextUtils.isEmpty(label)) {
            Context context = AppContext.getInstance().getContext();
            if (context == null) {
                return 0;
            }
            if (label.equals(context.getResources().getString(R.string.third_app_store_private))) {
                return 1;
            } else if (label.equals(context.getResources().getString(R.string.third_app_link_private))) {
                return 2;
            } else if (label.equals(context.getResources().getString(R.string.third_app_by_partner_private))) {
                return 3;
            } else if (label.equals(context.getResources().getString(R.string.third_app_link_app_store))) {
                return 4;
            } else if (label.equals(context.getResources().getString(R.string.third_browser))) {
                return 6;
            }
        }
        // This is reached only when the label matched none of the strings, so a matching label
        // wins over this package check.
        if ("com.android.vending".equals(packageName)) {
            return 5;
        }
        return 0;
    }

    public Drawable getIcon() {
        Drawable dr = cachedIcon;
        if (dr != null) {
            return dr;
        }
        Drawable drawable;
        // cachedIcon is set only when an icon exists, so a null icon runs this path again on each
        // call and returns the fallback.
        if (icon == null) {
            drawable = null;
        } else {
            Context context = AppContext.getInstance().getContext();
            // On Android 10 and later the icon is redrawn by ImageLoader once and cached. Earlier
            // versions cache it as loaded.
            if (GeneralUtils.isAndroid10OrLater()) {
                drawable = ImageLoader.getInstance().redrawIcon(context, icon, true);
                this.cachedIcon = drawable;
            } else {
                drawable = icon;
                this.cachedIcon = drawable;
            }
        }
        // Fall back to the default icon when no icon is available
        return drawable == null ? AppContext.getInstance().getContext().getDrawable(2131231843) : drawable;
    }

    public String getExtra() {
        return extra;
    }

    public ResolveInfo getResolveInfo() {
        return resolveInfo;
    }

    public String getPackageName() {
        return packageName;
    }

    public boolean isAppStore() {
        return "com.vivo.appstore".equals(packageName);
    }

    public boolean isPinned() {
        return pinned;
    }

    public void recycleIcon() {
        // Only entries with the default package and a ResolverBitmapDrawable icon have their
        // bitmap recycled. A recycled bitmap can no longer be drawn, so call this only once the
        // icon is no longer shown.
        if (isAppStore() && icon != null && icon instanceof ResolverBitmapDrawable) {
            Bitmap bitmap = ((ResolverBitmapDrawable) icon).getBitmap();
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
    }

    public ResolverTargetInfo(ResolveInfo resolve, String extra) {
        this.resolveInfo = resolve;
        this.extra = extra;
        // A failure while loading is logged, and fields not yet reached keep their defaults. For
        // example, if loadIcon throws, the label is set but the icon stays null and the package
        // stays at the default.
        try {
            if (resolve != null) {
                Context context = AppContext.getInstance().getContext();
                label =
                        resolve.activityInfo.applicationInfo.loadLabel(context.getPackageManager());
                icon = resolve.activityInfo.applicationInfo.loadIcon(context.getPackageManager());
                packageName = resolve.activityInfo.packageName;
            }
        } catch (Exception e) {
            AppLog.logThrowable("ResolverTargetInfo", e);
        }
    }

    public ResolverTargetInfo(ResolveInfo resolve, CharSequence label, Drawable icon, String extra) {
        this(resolve, label, icon, extra, false);
    }

    public ResolverTargetInfo(
            ResolveInfo resolve, CharSequence label, Drawable icon, String extra, boolean pinned) {
        this.resolveInfo = resolve;
        this.label = label;
        this.icon = icon;
        this.extra = extra;
        this.pinned = pinned;
    }

    /** The label as text: the app's name shown for this entry (null without a label). */
    public String getAppName() {
        return label == null ? null : label.toString();
    }
}
