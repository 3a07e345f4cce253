/*
 * Binds one screenshot entry of an app detail page to a single image view, sizing the view from
 * the entity's width and height before loading the small picture through ImageLoader with a
 * callback. When a load completes, the callback hands work to a thread pool that turns the same
 * URL into a Drawable and stores it in the binder's public loadedDrawable field. Entries that are
 * not ScreenShotEntity, or that have an empty small-picture URL, get a fixed image resource
 * instead. Exposure is reported directly as an analytics event rather than returned as a
 * TraceEvent.
 */
package com.vivo.appstore.block;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.vivo.analytics.trace.TraceEvent;
import com.vivo.appstore.AppStoreApplication;
import com.vivo.appstore.R;
import com.vivo.appstore.block.entity.ScreenShotEntity;
import com.vivo.appstore.model.analytics.DataAnalyticsMap;
import com.vivo.appstore.utils.ImageUtil;
import com.vivo.appstore.utils.ViewExtensionsKt;
import com.vivo.appstore.utils.ResourceUtil;
import com.vivo.appstore.viewbinder.ItemViewBinder;

import java.lang.ref.WeakReference;

import app.task.ThreadPools;

import app.analytics4.DataAnalyticsReporter;

import app.image.ImageLoader;

public class AppDetailScreenShotItemBinder extends ItemViewBinder {
    private ImageView screenShotImage = null;
    public Drawable loadedDrawable = null;

    /**
     * Holds the binder only through a WeakReference, so a pending image load does not keep the
     * binder reachable; if the binder has been collected, the result is dropped.
     */
    private static class ScreenShotLoadCallback implements ImageLoader.ImageLoadedCallback {
        private final WeakReference<AppDetailScreenShotItemBinder> binderRef;

        public ScreenShotLoadCallback(AppDetailScreenShotItemBinder binderRef) {
            this.binderRef = new WeakReference<>(binderRef);
        }

        @Override
        public void onLoaded(final String url, final ImageView imageView) {
            // The decode is passed to ThreadPools.runOnDefaultPool instead of being done inside
            // onLoaded itself, so loadedDrawable is written later, from that pool's thread.
            ThreadPools.runOnDefaultPool(new Runnable() {
                @Override
                public void run() {
                    AppDetailScreenShotItemBinder binder = ScreenShotLoadCallback.this.binderRef.get();
                    // The drawable is stored only while the binder is still alive and the image
                    // view exists and carries a tag.
                    if (binder != null && imageView != null && imageView.getTag() != null) {
                        binder.loadedDrawable = ImageUtil.loadDrawable(AppStoreApplication.getAppContext(), url);
                    }
                }
            });
        }
    }

    public AppDetailScreenShotItemBinder(ViewGroup parent, int layoutId) {
        super(parent, layoutId);
    }

    @Override
    protected void initViews(View container) {
        this.screenShotImage = (ImageView) container.findViewById(R.id.screen_shot_image_view);
    }

    @Override
    protected void bindData(Object data) {
        super.bindData(data);
        if (data instanceof ScreenShotEntity) {
            ScreenShotEntity entity = (ScreenShotEntity) data;
            // adjustImageSize returns true when it could not size the view, and that flag is
            // passed as the last argument of the image load below.
            boolean needCheck = adjustImageSize(entity);
            if (TextUtils.isEmpty(entity.getSmallPicUrl())) {
                this.screenShotImage.setImageResource(2131231109);
            } else {
                ViewExtensionsKt.setDefaultRoundCorner(this.screenShotImage);
                ViewExtensionsKt.setDefaultClickScale(this.screenShotImage);
                // The same resource id used for missing URLs is passed to the loader, and a new
                // callback is created on every bind.
                ImageLoader.getInstance().loadIconWithCallback(rootView.getContext(), entity.getSmallPicUrl(), 4, this.screenShotImage, 2131231109, ResourceUtil.getDimenPixelOffset(2131165424), new ScreenShotLoadCallback(this), needCheck);
            }
        } else {
            this.screenShotImage.setImageResource(2131231109);
        }
    }

    /**
     * Scales the image width to the entity's aspect ratio; returns true when no size could be applied.
     */
    private boolean adjustImageSize(ScreenShotEntity screenShotEntity) {
        // Without an entity or a bound image view there is nothing to size, so this counts as not
        // sized.
        if (screenShotEntity == null || this.screenShotImage == null) {
            return true;
        }
        ViewGroup.LayoutParams params = this.screenShotImage.getLayoutParams();
        int width = screenShotEntity.getWidth();
        int height = screenShotEntity.getHeight();
        // A zero or negative dimension would make the ratio below meaningless or divide by zero,
        // so the layout is left untouched.
        if (width <= 0 || height <= 0) {
            return true;
        }
        // Keeps the screenshot's aspect ratio at a fixed height taken from a dimension resource:
        // for a 1080x1920 screenshot and a 600 px dimension, 1080 * (600 / 1920) = 337.5, rounded
        // to 338, plus left and right padding.
        params.width = Math.round(((float) width) * (((float) ResourceUtil.getDimenPixelOffset(2131165425)) / ((float) height))) + (this.screenShotImage.getPaddingLeft() + this.screenShotImage.getPaddingRight());
        this.screenShotImage.setLayoutParams(params);
        return false;
    }

    @Override
    public TraceEvent getExposureEvent() {
        Object updata = getExternalParam("update");
        Object id = getExternalParam("id");
        Object packageName = getExternalParam("package");
        // The event is sent only when all three external params were supplied to the binder.
        if (!(updata == null || id == null || packageName == null)) {
            // The position is reported one-based, so the first item is sent as 1; the id param
            // must be a Long for the cast to succeed.
            DataAnalyticsReporter.reportEvent("014|016|02|010", false, DataAnalyticsMap.newInstance().putUpdate(String.valueOf(updata)).putAppId((Long) id).putPackage(String.valueOf(packageName)).putPosition(getPosition2() + 1));
        }
        return null;
    }
}
