/*
 * Shows one full-size screenshot in an ImageView, with a rotating loading layout over it until the
 * image arrives. onFinishInflate looks up both child views, so the other methods depend on
 * inflation having finished. The image loader's onLoaded callback sets imageLoaded and hides the
 * loading layout. onResume restarts the animation only while imageLoaded is still false, and
 * onStopped stops it.
 */
package com.vivo.appstore.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.vivo.appstore.R;
import com.vivo.appstore.image.framework.ImageLoadCallback;
import com.vivo.appstore.utils.LogUtils;

public class DetailBigScreenView extends FrameLayout implements ImageLoadCallback, ScreenStateCallback {

    private ImageView screenImage;

    private boolean imageLoaded;
    private LoadingRotationLayout loadingLayout;

    public DetailBigScreenView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onLoaded(Object source, Object result) {
        // Nothing in this class resets the flag, so once an image has loaded, later onResume calls
        // no longer start the animation.
        imageLoaded = true;
        if (loadingLayout != null) {
            loadingLayout.setVisibility(GONE);
        }
    }

    @Override
    public void onLoadFailed(@Nullable Exception e) {
    }

    @Override
    public void onStopped() {
        stopLoading();
    }

    public void showLoadingAt(ViewGroup smallParent, int index) {
        LogUtils.debug("DetailBigScreenView", "smallParent:" + smallParent + " index:" + index);
        // The layout is made visible before the argument checks, so it shows even when smallParent
        // is null or index is negative.
        loadingLayout.setVisibility(View.VISIBLE);
        if (smallParent == null || index < 0) {
            return;
        }
        // An index equal to or past the child count returns before getChildAt; for example, index
        // 3 in a parent with 3 children returns here.
        if (index >= smallParent.getChildCount()) {
            return;
        }
        View view = smallParent.getChildAt(index);
        LogUtils.debug("DetailBigScreenView", "smallParent:" + smallParent + "index:" + index + "view:" + view);
    }

    public void stopLoading() {
        if (loadingLayout != null) {
            loadingLayout.stopAnimation();
        }
    }

    public ImageView getScreenImageView() {
        return screenImage;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        screenImage = findViewById(R.id.big_screen);
        loadingLayout = findViewById(R.id.loading_layout);
        // FIT_CENTER scales the whole image to fit inside the view while keeping its aspect ratio.
        screenImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
    }

    @Override
    public void onResume() {
        // Keep the loading animation running only while the image is not yet loaded
        if (loadingLayout != null && !imageLoaded) {
            loadingLayout.startAnimation();
        }
    }
}
