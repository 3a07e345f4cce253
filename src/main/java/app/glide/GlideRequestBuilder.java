package app.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import com.bumptech.glide.j_2;
import com.bumptech.glide.k_2;
import com.bumptech.glide.l_2;

import e1.h_2;

import m0.f;
import m0.m_2;

import v0.o_2;

/**
 * Every method here calls the same superclass method and casts the result, so chained calls keep
 * this type. The cast succeeds only when the superclass returns an instance of this class.
 */
public class GlideRequestBuilder<TranscodeType> extends j_2<TranscodeType> implements Cloneable {
    /**
     * The constructor is package-private, so only code in app.glide can create a builder. All
     * arguments pass straight to the superclass.
     */
    GlideRequestBuilder(@NonNull com.bumptech.glide.c_2 glide, @NonNull k_2 requestManager, @NonNull Class<TranscodeType> cls, @NonNull Context context) {
        super(glide, requestManager, cls, context);
    }

    @Override // com.bumptech.glide.j_2
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> p0(@Nullable h_2<TranscodeType> requestListener) {
        return (GlideRequestBuilder) super.p0(requestListener);
    }

    @Override // com.bumptech.glide.j_2
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> a(@NonNull e1.a_2<?> options) {
        return (GlideRequestBuilder) super.a(options);
    }

    @Override // com.bumptech.glide.j_2
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> c() {
        return (GlideRequestBuilder) super.c();
    }

    /**
     * Returns the superclass copy cast to this type, so a copy can be changed separately and still
     * chain.
     */
    @Override // com.bumptech.glide.j_2, java.lang.Object
    @CheckResult
    public GlideRequestBuilder<TranscodeType> clone() {
        return (GlideRequestBuilder) super.clone();
    }

    @Override // com.bumptech.glide.j_2
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> e(@NonNull Class<?> cls) {
        return (GlideRequestBuilder) super.e(cls);
    }

    @Override // com.bumptech.glide.j_2
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> g(@NonNull o0.j_2 diskCacheStrategy) {
        return (GlideRequestBuilder) super.g(diskCacheStrategy);
    }

    @Override // com.bumptech.glide.j_2
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> h(@NonNull o_2 strategy) {
        return (GlideRequestBuilder) super.h(strategy);
    }

    @Override // com.bumptech.glide.j_2
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> i(@DrawableRes int i) {
        return (GlideRequestBuilder) super.i(i);
    }

    @Override // com.bumptech.glide.j_2
    @NonNull
    public GlideRequestBuilder<TranscodeType> v0(@Nullable j_2<TranscodeType> fallback) {
        return (GlideRequestBuilder) super.v0(fallback);
    }

    @Override // com.bumptech.glide.j_2
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> D0(@Nullable h_2<TranscodeType> requestListener) {
        return (GlideRequestBuilder) super.D0(requestListener);
    }

    @Override // com.bumptech.glide.j_2
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> E0(@Nullable Bitmap bitmap) {
        return (GlideRequestBuilder) super.E0(bitmap);
    }

    @Override // com.bumptech.glide.j_2
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> F0(@DrawableRes @Nullable @RawRes Integer num) {
        return (GlideRequestBuilder) super.F0(num);
    }

    @Override // com.bumptech.glide.j_2
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> G0(@Nullable Object obj) {
        return (GlideRequestBuilder) super.G0(obj);
    }

    @Override // com.bumptech.glide.j_2
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> H0(@Nullable String str) {
        return (GlideRequestBuilder) super.H0(str);
    }

    @Override // com.bumptech.glide.j_2
    @NonNull
    public GlideRequestBuilder<TranscodeType> Q() {
        return (GlideRequestBuilder) super.Q();
    }

    @Override // com.bumptech.glide.j_2
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> R(boolean z) {
        return (GlideRequestBuilder) super.R(z);
    }

    @Override // com.bumptech.glide.j_2
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> S() {
        return (GlideRequestBuilder) super.S();
    }

    @Override // com.bumptech.glide.j_2
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> T() {
        return (GlideRequestBuilder) super.T();
    }

    @Override // com.bumptech.glide.j_2
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> U() {
        return (GlideRequestBuilder) super.U();
    }

    @Override // com.bumptech.glide.j_2
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> X(int width, int height) {
        return (GlideRequestBuilder) super.X(width, height);
    }

    @Override // com.bumptech.glide.j_2
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> Y(@DrawableRes int i) {
        return (GlideRequestBuilder) super.Y(i);
    }

    @Override // com.bumptech.glide.j_2
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> Z(@Nullable Drawable drawable) {
        return (GlideRequestBuilder) super.Z(drawable);
    }

    @Override // com.bumptech.glide.j_2
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> a0(@NonNull com.bumptech.glide.h_2 priority) {
        return (GlideRequestBuilder) super.a0(priority);
    }

    @Override // com.bumptech.glide.j_2
    @CheckResult
    @NonNull
    public <Y> GlideRequestBuilder<TranscodeType> f0(@NonNull m0.h_2<Y> option, @NonNull Y value) {
        return (GlideRequestBuilder) super.f0(option, value);
    }

    @Override // com.bumptech.glide.j_2
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> g0(@NonNull f key) {
        return (GlideRequestBuilder) super.g0(key);
    }

    /**
     * The range annotation lets lint flag values outside 0 to 1 at call sites. Nothing is checked
     * at run time.
     */
    @Override // com.bumptech.glide.j_2
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> h0(@FloatRange(from = 0.0d, to = 1.0d) float f) {
        return (GlideRequestBuilder) super.h0(f);
    }

    @Override // com.bumptech.glide.j_2
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> i0(boolean z) {
        return (GlideRequestBuilder) super.i0(z);
    }

    @Override // com.bumptech.glide.j_2
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> k0(@NonNull m_2<Bitmap> transformation) {
        return (GlideRequestBuilder) super.k0(transformation);
    }

    /**
     * The options must accept TranscodeType or a supertype of it, matching the superclass
     * signature.
     */
    @Override // com.bumptech.glide.j_2
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> O0(@NonNull l_2<?, ? super TranscodeType> transitionOptions) {
        return (GlideRequestBuilder) super.O0(transitionOptions);
    }

    @Override // com.bumptech.glide.j_2
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> o0(boolean z) {
        return (GlideRequestBuilder) super.o0(z);
    }
}
