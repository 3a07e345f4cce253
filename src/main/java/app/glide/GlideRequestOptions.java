package app.glide;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.h_2;

import e1.i_2;

import m0.f;
import m0.m_2;

import o0.j_2;

import v0.o_2;

/**
 * Every method here calls the same superclass method and casts the result, so chained calls keep
 * this type. The cast succeeds only when the superclass returns an instance of this class.
 */
public final class GlideRequestOptions extends i_2 implements Cloneable {
    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions i(@DrawableRes int res) {
        return (GlideRequestOptions) super.i(res);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions l() {
        return (GlideRequestOptions) super.l();
    }

    @Override // e1.i_2
    @NonNull
    public GlideRequestOptions Q() {
        return (GlideRequestOptions) super.Q();
    }

    @Override // e1.i_2
    @CheckResult
    @NonNull
    public GlideRequestOptions R(boolean z) {
        return (GlideRequestOptions) super.R(z);
    }

    @Override // e1.i_2
    @CheckResult
    @NonNull
    public GlideRequestOptions S() {
        return (GlideRequestOptions) super.S();
    }

    @Override // e1.i_2
    @CheckResult
    @NonNull
    public GlideRequestOptions T() {
        return (GlideRequestOptions) super.T();
    }

    @Override // e1.i_2
    @CheckResult
    @NonNull
    public GlideRequestOptions U() {
        return (GlideRequestOptions) super.U();
    }

    @Override // e1.i_2
    @CheckResult
    @NonNull
    public GlideRequestOptions X(int width, int height) {
        return (GlideRequestOptions) super.X(width, height);
    }

    @Override // e1.i_2
    @CheckResult
    @NonNull
    public GlideRequestOptions Y(@DrawableRes int i) {
        return (GlideRequestOptions) super.Y(i);
    }

    @Override // e1.i_2
    @CheckResult
    @NonNull
    public GlideRequestOptions Z(@Nullable Drawable drawable) {
        return (GlideRequestOptions) super.Z(drawable);
    }

    @Override // e1.i_2
    @CheckResult
    @NonNull
    public GlideRequestOptions a0(@NonNull h_2 priority) {
        return (GlideRequestOptions) super.a0(priority);
    }

    @Override // e1.i_2
    @CheckResult
    @NonNull
    public <Y> GlideRequestOptions f0(@NonNull m0.h_2<Y> option, @NonNull Y value) {
        return (GlideRequestOptions) super.f0(option, value);
    }

    @Override // e1.i_2
    @CheckResult
    @NonNull
    public GlideRequestOptions g0(@NonNull f key) {
        return (GlideRequestOptions) super.g0(key);
    }

    /**
     * The range annotation lets lint flag values outside 0 to 1 at call sites. Nothing is checked
     * at run time.
     */
    @Override // e1.i_2
    @CheckResult
    @NonNull
    public GlideRequestOptions h0(@FloatRange(from = 0.0d, to = 1.0d) float f) {
        return (GlideRequestOptions) super.h0(f);
    }

    @Override // e1.i_2
    @CheckResult
    @NonNull
    public GlideRequestOptions i0(boolean z) {
        return (GlideRequestOptions) super.i0(z);
    }

    @Override // e1.i_2
    @CheckResult
    @NonNull
    public GlideRequestOptions k0(@NonNull m_2<Bitmap> transformation) {
        return (GlideRequestOptions) super.k0(transformation);
    }

    @Override // e1.i_2
    @SafeVarargs
    @CheckResult
    @NonNull
    public final GlideRequestOptions n0(@NonNull m_2<Bitmap>... transformations) {
        return (GlideRequestOptions) super.n0(transformations);
    }

    @Override // e1.i_2
    @CheckResult
    @NonNull
    public GlideRequestOptions o0(boolean z) {
        return (GlideRequestOptions) super.o0(z);
    }

    @Override // e1.i_2
    @CheckResult
    @NonNull
    public GlideRequestOptions a(@NonNull e1.a_2<?> options) {
        return (GlideRequestOptions) super.a(options);
    }

    @Override // e1.i_2
    @NonNull
    public GlideRequestOptions b() {
        return (GlideRequestOptions) super.b();
    }

    /**
     * Returns the superclass copy cast to this type, so a copy can keep chaining without a cast.
     */
    @Override // e1.i_2, java.lang.Object
    @CheckResult
    public GlideRequestOptions clone() {
        return (GlideRequestOptions) super.clone();
    }

    @Override // e1.i_2
    @CheckResult
    @NonNull
    public GlideRequestOptions e(@NonNull Class<?> cls) {
        return (GlideRequestOptions) super.e(cls);
    }

    @Override // e1.i_2
    @CheckResult
    @NonNull
    public GlideRequestOptions g(@NonNull j_2 diskCacheStrategy) {
        return (GlideRequestOptions) super.g(diskCacheStrategy);
    }

    @Override // e1.i_2
    @CheckResult
    @NonNull
    public GlideRequestOptions h(@NonNull o_2 strategy) {
        return (GlideRequestOptions) super.h(strategy);
    }
}
