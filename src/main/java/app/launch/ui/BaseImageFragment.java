/*
 * A base fragment that keeps a page-visit record, the source data set by setPageInfo, and the host
 * activity as an IntentListener while attached. It also loads a background icon into an ImageView.
 * loadBackgroundImage looks up the icon on a background pool, then posts back to the main handler,
 * where Glide loads it into a DrawableTarget. The show, hide, refresh, confirm and disagree hooks
 * are empty, for subclasses to override.
 */
package app.launch.ui;

import app.task.ThreadPools;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.vivo.appstore.R;
import com.vivo.appstore.activity.BaseActivity;
import com.vivo.appstore.image.glide.transformation.RoundedCornersTransformation;
import com.vivo.appstore.utils.AppIconUtils;
import com.vivo.appstore.utils.ScreenUtils;
import com.vivo.appstore.utils.MainHandlerUtils;

import app.reflect.VivoReflectUtils;
import app.reflect.RomVersion;

import app.pagevisit.PageVisitRecord;

import app.pagevisit.PageVisit;

import app.analytics4.DataReportHelper;

import app.image.ImageViewHelper;

import com.bumptech.glide.request.RequestOptions;

import com.bumptech.glide.request.target.CustomTarget;

import com.bumptech.glide.request.transition.Transition;

public class BaseImageFragment extends Fragment implements PageVisit {
    private PageVisitRecord visitRecord;

    protected int sourceType;

    protected IntentListener intentListener;

    protected String sourceName;

    protected BaseActivity hostActivity;

    /**
     * Finishes the host only when the fragment is attached and the host is not already finishing,
     * so a repeated call does nothing.
     */
    protected void finishActivity() {
        Activity activity = getActivity();
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    public void onPageShow() {
        // default not to do anything
    }

    public void onPageHide() {
        // default not to do anything
    }

    public void onPageRefresh() {
        // default not to do anything
    }

    /** The user agreed on the privacy page that this page opened. */
    public void onConfirm() {
        // default not to do anything
    }

    /** The user left the privacy page with its exit button. */
    public void onDisagree() {
        // default not to do anything
    }

    /**
     * A null view returns at once. The icon lookup runs off the main thread, and only the Glide
     * call is posted to the main handler.
     */
    protected void loadBackgroundImage(@Nullable ImageView imageView) {
        if (imageView == null) {
            return;
        }
        ThreadPools.runOnDefaultPool(() -> {
            Bitmap icon = null;
            boolean fromThemeIcon = false;
            // The theme icon is tried only on newer ROM versions. fromThemeIcon records where the
            // bitmap came from, because that decides whether rounding is applied.
            if (RomVersion.isVosVersionAbove6()) {
                icon = VivoReflectUtils.getVivoThemeIcon(getContext(), true);
                fromThemeIcon = icon != null;
            }
            if (icon == null) {
                icon = AppIconUtils.getAppIconFromSystem();
            }
            // The lambda posted below can only capture effectively final locals, so the results
            // are copied into final locals here.
            final Bitmap bitmap = icon;
            final boolean isThemeLogo = fromThemeIcon;
            MainHandlerUtils.post(() -> {
                // The fragment may have been detached while the lookup ran; in that case
                // getContext would be null, so the load is skipped.
                if (!isAdded()) {
                    return;
                }
                // Theme icons are loaded as they are, and a system icon gets 13dp rounded corners.
                // With no bitmap at all, the bundled drawable resource is loaded instead.
                if (bitmap != null && isThemeLogo) {
                    Glide.with(getContext()).load(bitmap).into(new DrawableTarget(imageView));
                } else if (bitmap != null) {
                    Glide.with(getContext())
                            .load(bitmap)
                            .apply(RequestOptions.bitmapTransform(new RoundedCornersTransformation(ScreenUtils.dpToPx(getContext(), 13.0F), 0, true, true, true)))
                            .into(new DrawableTarget(imageView));
                } else {
                    Glide.with(getContext()).load(R.drawable.ic_icon_backgound).into(new DrawableTarget(imageView));
                }
            });
        });
    }

    /**
     * Glide does not set the drawable on the view itself; it passes the drawable and the view to
     * ImageViewHelper.applyNightFilterToDrawable. onLoadCleared leaves the view unchanged.
     */
    private static class DrawableTarget extends CustomTarget<Drawable> {
        private final ImageView imageView;

        public DrawableTarget(ImageView imageView) {
            this.imageView = imageView;
        }

        @Override
        public void onResourceReady(@NonNull Drawable drawable, @Nullable Transition<? super Drawable> transition) {
            ImageViewHelper.applyNightFilterToDrawable(imageView, drawable);
        }

        @Override
        public void onLoadCleared(@Nullable Drawable placeholder) {
            // ignore
        }
    }

    /**
     * Subclasses override this to return their event id. getPageVisitId passes this value through
     * DataReportHelper.getFirstSegment, which here receives null.
     */
    @Override
    public String getPageVisitEventId() {
        return null;
    }

    @Override
    public String getPageVisitId() {
        return DataReportHelper.getFirstSegment(getPageVisitEventId());
    }

    @NonNull
    @Override
    public PageVisitRecord getPageVisitRecord() {
        // The record is created on first access and reused afterwards, which keeps the @NonNull
        // contract.
        if (visitRecord == null) {
            visitRecord = new PageVisitRecord();
        }
        return visitRecord;
    }

    /**
     * The caller supplies these values. They are not cleared in onDetach, unlike intentListener.
     */
    public void setPageInfo(int sourceType, String sourceName, BaseActivity activity) {
        this.sourceType = sourceType;
        this.sourceName = sourceName;
        this.hostActivity = activity;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Only a host that implements IntentListener is kept. onDetach drops the reference so the
        // fragment does not hold the activity after detaching.
        if (activity instanceof IntentListener) {
            intentListener = (IntentListener) activity;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        intentListener = null;
    }

    public interface IntentListener {
        void onIntentReceived(Intent intent);
    }
}
