/*
 * An ImageView whose drawing survives an exception from the normal draw: the failure is logged and
 * the view switches to a bundled default icon.
 */
package com.vivo.appstore.view.viewhelper;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.vivo.appstore.resource.R;
import com.vivo.appstore.utils.AppLog;

public class PhoneCleanImageView extends ImageView {
    private static final String TAG = "PhoneCleanImageView";

    public PhoneCleanImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PhoneCleanImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            super.onDraw(canvas);
        } catch (Exception e) {
            AppLog.logError(TAG, "catch error of trying to use a recycled bitmap !!! ");
            // Replacing the drawable gives the next draw a resource image, so the bitmap that
            // failed is not drawn again.
            setImageResource(R.drawable.phone_clean_default_apk_icon);
        }
    }
}
