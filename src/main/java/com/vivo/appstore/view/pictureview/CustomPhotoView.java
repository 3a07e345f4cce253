/*
 * Image view whose image matrix, scale, scale type, zoom switch and click listeners are all routed
 * through a b_2 attacher built in the constructor. The view's own ImageView scale type is held at
 * MATRIX. Each change of frame size or image source calls the attacher's P().
 */
package com.vivo.appstore.view.pictureview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import yc.b_2;

public class CustomPhotoView extends AppCompatImageView {

    private b_2 attacher;
    /**
     * Holds a scale type requested while attacher is still null, for example from the superclass
     * constructor. It keeps that value because the field has no initializer to reset it after
     * super returns.
     */
    private ImageView.ScaleType pendingScaleType;

    public CustomPhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomPhotoView(Context context, AttributeSet attrs,
                           int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttacher();
    }

    private void initAttacher() {
        attacher = new b_2(this);
        // ImageView itself stays at MATRIX; scale types set later go to the attacher, not to
        // super.
        super.setScaleType(ScaleType.MATRIX);
        // A scale type set before the attacher existed is applied now
        if (pendingScaleType != null) {
            setScaleType(pendingScaleType);
            pendingScaleType = null;
        }
    }

    @Override
    public Matrix getImageMatrix() {
        Matrix matrix = attacher.z();
        return matrix;
    }

    public float getScale() {
        return attacher.C();
    }

    @Override
    public ScaleType getScaleType() {
        return attacher.D();
    }

    public b_2 getViewAttacker() {
        return attacher;
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        // P() runs only when the frame actually changed, so a relayout at the same bounds leaves
        // the attacher untouched.
        boolean changed = super.setFrame(l, t, r, b);
        if (changed) attacher.P();
        return changed;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // The null check covers calls made from the superclass constructor, before initAttacher
        // has run.
        if (attacher != null) attacher.P();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        if (attacher != null) attacher.P();
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        if (attacher != null) attacher.P();
    }

    public void setNeedZoom(boolean allow) {
        attacher.H(allow);
    }


    /**
     * The listener goes to the attacher only; View's own click listener is not set by this
     * override.
     */
    @Override
    public void setOnClickListener(View.OnClickListener onClickListener) {
        attacher.I(onClickListener);
    }

    @Override
    public void setOnLongClickListener(View.OnLongClickListener longClickListener) {
        attacher.J(longClickListener);
    }

    public void setScale(float scale) {
        attacher.L(scale);
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        // Before the attacher exists the type is parked in pendingScaleType, which initAttacher
        // replays once the attacher is built.
        if (attacher == null) pendingScaleType = scaleType;
        else attacher.O(scaleType);
    }

}
