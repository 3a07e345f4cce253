package com.torviria.widget.toolbar;

import android.content.Context;

import androidx.appcompat.widget.view.VMenuItemView;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.LottieResult;
import com.torviria.core.utils.LogUtils2;
import com.torviria.core.utils.StringUtils2;

/**
 * Puts a Lottie animation on a toolbar menu item as its icon. The file is an asset (resType 0) or
 * a raw resource named by resName (any other resType). The item sizes the icon by its land style.
 */
public class AutoDownloadManager {
    private static final String TAG = "AutoDownloadManager";
    public static final int RES_TYPE_ASSET = 0;

    public static void applyLottieIcon(VMenuItemView view, String fileName, boolean canUseLandStyle) {
        applyLottie(view, fileName, RES_TYPE_ASSET, canUseLandStyle);
    }

    public static void applyLottie(VMenuItemView view, String resName, int resType, boolean canUseLandStyle) {
        if (view == null || StringUtils2.isEmptyString(resName)) {
            return;
        }
        Context context = view.getContext();
        LottieResult<LottieComposition> result;
        if (resType == RES_TYPE_ASSET) {
            result = LottieCompositionFactory.fromAssetSync(context, resName);
        } else {
            int rawId = context.getResources().getIdentifier(resName, "raw", context.getPackageName());
            result = rawId == 0 ? null : LottieCompositionFactory.fromRawResSync(context, rawId);
        }
        if (result == null || result.getValue() == null) {
            LogUtils2.error(TAG, "applyLottie: no animation " + resName);
            return;
        }
        LottieDrawable drawable = new LottieDrawable();
        drawable.setComposition(result.getValue());
        view.setIcon(drawable);
    }
}
