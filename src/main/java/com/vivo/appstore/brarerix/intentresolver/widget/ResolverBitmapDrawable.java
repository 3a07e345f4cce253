/*
 * A BitmapDrawable subclass that adds no behaviour and passes its resources and bitmap straight to
 * the parent.
 */
package com.vivo.appstore.brarerix.intentresolver.widget;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

public class ResolverBitmapDrawable extends BitmapDrawable{
    public ResolverBitmapDrawable(Resources res, Bitmap bitmap) {
        super(res, bitmap);
    }
}
