package app.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import b1.e_2;
import b1.h_2;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.gif.GifDrawable;

import e1.i_2;

import java.io.File;

/**
 * Request manager whose builder methods return GlideRequestBuilder. Each override only narrows the
 * return type with a cast, so it holds only while the superclass hands back GlideRequestBuilder
 * instances; any other builder type fails with ClassCastException here.
 */
public class GlideRequests extends RequestManager {

    public GlideRequests(@NonNull Glide glide,
                         @NonNull e_2 manager,
                         @NonNull h_2 lifecycle,
                         @NonNull Context context) {
        super(glide, manager, lifecycle, context);
    }

    @CheckResult
    @NonNull
    @Override
    public <ResourceType> GlideRequestBuilder<ResourceType> b(@NonNull Class<ResourceType> resourceClass) {
        return new GlideRequestBuilder<>(r, this, resourceClass, s);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequestBuilder<Bitmap> d() {
        return (GlideRequestBuilder<Bitmap>) super.d();
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequestBuilder<Drawable> j() {
        return (GlideRequestBuilder<Drawable>) super.j();
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequestBuilder<File> k() {
        return (GlideRequestBuilder<File>) super.k();
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequestBuilder<GifDrawable> l() {
        return (GlideRequestBuilder<GifDrawable>) super.l();
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequestBuilder<File> o() {
        return (GlideRequestBuilder<File>) super.o();
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequestBuilder<Drawable> s(@Nullable Bitmap bitmap) {
        return (GlideRequestBuilder<Drawable>) super.s(bitmap);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequestBuilder<Drawable> t(@DrawableRes @Nullable @RawRes Integer resourceId) {
        return (GlideRequestBuilder<Drawable>) super.t(resourceId);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequestBuilder<Drawable> u(@Nullable String string) {
        return (GlideRequestBuilder<Drawable>) super.u(string);
    }

    /**
     * Options of any type other than GlideRequestOptions are wrapped in a new GlideRequestOptions
     * first, so this method only ever passes GlideRequestOptions to the superclass.
     */
    @Override
    protected void z(@NonNull i_2 options) {
        if (options instanceof GlideRequestOptions) {
            super.z(options);
        } else {
            super.z(new GlideRequestOptions().a(options));
        }
    }
}
