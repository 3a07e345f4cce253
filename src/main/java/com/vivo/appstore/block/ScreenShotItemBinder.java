/*
 * Binds one screenshot into a list item's image view and reports its exposure analytics. bindData
 * first widens the view so the screenshot keeps its aspect ratio at a fixed height, then loads the
 * small picture URL through the shared image loader, falling back to a default icon. When the load
 * finishes, a static callback that holds the binder only weakly decodes the picture again on a
 * background pool and stores it in pictureDrawable. bindData dereferences the view that initViews
 * looks up, so initViews must run first. getExposureEvent picks one of three events from the
 * search context, the selection state and the external parameters, and every path returns null.
 */
package com.vivo.appstore.block;

import app.task.ThreadPools;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.analytics4.DataAnalyticsReporter;
import app.image.ImageLoader;

import com.vivo.analytics.trace.TraceEvent;
import com.vivo.appstore.AppStoreApplication;
import com.vivo.appstore.R;
import com.vivo.appstore.block.entity.ScreenShotEntity;
import com.vivo.appstore.manager.UserExperienceSwitchManager;
import com.vivo.appstore.model.analytics.DataAnalyticsMap;
import com.vivo.appstore.utils.ColorUtils2;
import com.vivo.appstore.utils.ImageUtil;
import com.vivo.appstore.utils.ViewExtensionsKt;
import com.vivo.appstore.viewbinder.ItemViewBinder;

import java.lang.ref.WeakReference;

public class ScreenShotItemBinder extends ItemViewBinder {
    private ImageView imageView = null;
    /**
     * Set from a worker thread by ScreenShotImageCallback, and only when the view still carries a
     * tag at that moment; null until such a load completes.
     */
    public Drawable pictureDrawable = null;

    public ScreenShotItemBinder(ViewGroup parent, int layoutId) {
        super(parent, layoutId);
    }

    @Override
    protected void initViews(View itemView) {
        imageView = (ImageView) itemView.findViewById(R.id.item_screenshot_iv);
    }

    // Scales the image view width to the screenshot's aspect ratio; returns true when it could not be resized
    private boolean resizeImageView(ScreenShotEntity entity) {
        if (entity == null || imageView == null) {
            return true;
        }
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        int width = entity.getWidth();
        int height = entity.getHeight();
        // Non-positive sizes leave before the division below, so height is never zero there and
        // the view keeps its previous width.
        if (width <= 0 || height <= 0) {
            return true;
        }

        int desiredHeight = ColorUtils2.getDimenPixelOffset(R.dimen.detail_mid_screenshot_height);
        // The float cast avoids integer division, which would give 0 whenever height exceeds
        // desiredHeight. Example: desiredHeight 300 with a 1080x1920 shot gives round(1080 *
        // 0.15625) = round(168.75) = 169.
        int desiredWidth = Math.round(width * ((float) desiredHeight / height));
        // Padding is added on top because the layout width includes it, so the image area itself
        // gets the scaled width.
        int newImageWidth = desiredWidth + imageView.getPaddingLeft() + imageView.getPaddingRight();
        layoutParams.width = newImageWidth;
        imageView.setLayoutParams(layoutParams);
        return false;
    }

    @Override
    protected void bindData(Object data) {
        super.bindData(data);
        // Null and any other non-screenshot data get the default icon with no resize and no load.
        if (!(data instanceof ScreenShotEntity)) {
            imageView.setImageResource(R.drawable.app_icon_1_1);
            return;
        }
        ScreenShotEntity entity = (ScreenShotEntity) data;

        // The resize result goes to the loader as its final argument, so a screenshot without
        // usable dimensions is loaded with true there.
        boolean isNormalScaleType = resizeImageView(entity);
        String url = entity.getSmallPicUrl();
        // By this point the resize has already been applied, so an empty URL still leaves the view
        // at the screenshot's width.
        if (TextUtils.isEmpty(url)) {
            imageView.setImageResource(R.drawable.app_icon_1_1);
            return;
        }
        ViewExtensionsKt.setDefaultRoundCorner(imageView);
        ViewExtensionsKt.setDefaultClickScale(imageView);
        // A new callback is made on each bind and holds this binder only through a WeakReference,
        // so a pending load does not keep the binder reachable.
        ImageLoader.getInstance().loadIconWithCallback(itemView.getContext(), url, 4,
            imageView, R.drawable.app_icon_1_1, ColorUtils2.getDimenPixelOffset(R.dimen.detail_small_screenshot_height),
            new ScreenShotImageCallback(this), isNormalScaleType);
    }

    @Override
    public TraceEvent getExposureEvent() {
        String searchId = getTotalSearchId();
        if (!TextUtils.isEmpty(searchId)) {
            // String.valueOf turns a missing external parameter into the text "null" rather than
            // skipping the field.
            DataAnalyticsReporter.reportUserExperienceIntercept("055|023|02|010", false, DataAnalyticsMap.newInstance()
                .putTotalSearchId(searchId)
                .putSearchKeyword(getSearchKeyword())
                .putSearchRequestId(String.valueOf(getExternalParam("searchRequest_id")))
                .putSearchResultCategory(String.valueOf(getExternalParam("result_category")))
                .putPos(String.valueOf(getExternalParam("pos"))));
            return null;
        }
        // When the item is selected, the intercept event is sent only if the user-experience
        // switch is on and pierce data exists; either way no further event is sent.
        if (selected) {
            if (UserExperienceSwitchManager.INSTANCE.isUserExperienceOn() && interceptPierceData != null) {
                DataAnalyticsMap map = DataAnalyticsMap.newInstance();
                map.put("package", interceptPierceData.getExternalStringParam("package"));
                map.put("jump_type", interceptPierceData.getExternalStringParam("jump_type"));
                map.put("from_pkg", interceptPierceData.getExternalStringParam("from_pkg"));
                map.put("channel", interceptPierceData.getExternalStringParam("channel"));
                DataAnalyticsReporter.reportEventIntercept("107|009|02|010", false, map);
            }
            return null;
        }
        Object update = getExternalParam("update");
        Object id = getExternalParam("id");
        Object pkg = getExternalParam("package");
        // All three parameters must be present. The id is cast to Long, so any other type throws
        // here.
        if (update == null || id == null || pkg == null) {
            return null;
        }
        DataAnalyticsReporter.reportEventIntercept("014|016|02|010", false, DataAnalyticsMap.newInstance()
            .putUpdate(String.valueOf(update)).putAppId((Long) id)
            .putPackage(String.valueOf(pkg)).putPosition(getPosition2() + 1));
        return null;
    }

    /**
     * Static, so it keeps no implicit reference to the binder; the weak reference is its only
     * link.
     */
    private static class ScreenShotImageCallback implements ImageLoader.ImageLoadedCallback {
        private final WeakReference<ScreenShotItemBinder> binderRef;

        public ScreenShotImageCallback(ScreenShotItemBinder binder) {
            binderRef = new WeakReference<>(binder);
        }

        @Override
        public void onLoaded(final String uri, final ImageView imageView) {
            ThreadPools.runOnDefaultPool(new Runnable() {
                @Override
                public void run() {
                    ScreenShotItemBinder binder = binderRef.get();
                    // The decode runs later on the pool, so these checks see the binder and view
                    // as they are then, not at load time.
                    if (binder != null && imageView != null && imageView.getTag() != null) {
                        binder.pictureDrawable = ImageUtil.loadDrawable(AppStoreApplication.getAppContext(), uri);
                    }
                }
            });
        }
    }
}
