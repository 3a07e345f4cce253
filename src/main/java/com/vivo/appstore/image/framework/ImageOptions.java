package com.vivo.appstore.image.framework;

import android.graphics.drawable.Drawable;

import app.image.api.LoadCallback;

/**
 * What an image load asks for: the url(s) (later ones are fallbacks), placeholder and error art,
 * rounded corners or a mask, blur, target size, scale type, disk-cache strategy, the caller's
 * callback and the load type (its metric). Built with {@link Builder}; the loader sets url,
 * callback, load type and save mode per load. In save mode images come from the cache only.
 */
public class ImageOptions {

    public enum ImageScaleType {
        FITCENTER, CENTERCROP, NONE
    }

    public enum DiskCacheStrategy {
        DEFAULT, NONE, All, SOURCE, RESULT
    }

    /** A target size in px. */
    public static class ImageSize {
        private final int width;
        private final int height;

        public ImageSize(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }

    /** Same as ImageSize (older name). */
    public static class Size extends ImageSize {
        public Size(int width, int height) {
            super(width, height);
        }
    }

    private String[] urls;
    private int placeholderRes;
    private Drawable placeholderDrawable;
    private int errorRes;
    private int radius;
    private boolean cornerTopLeft = true;
    private boolean cornerTopRight = true;
    private boolean cornerBottom = true;
    private boolean roundCorner;
    private boolean mask;
    private int maskRes;
    private int maskColor;
    private int blurRadius;
    private int backgroundRes;
    private int sidelineRes;
    private boolean banner;
    private ImageSize imageSize;
    private ImageScaleType scaleType = ImageScaleType.NONE;
    private DiskCacheStrategy diskCacheStrategy = DiskCacheStrategy.DEFAULT;
    private LoadCallback callback;
    private int loadType;
    private long tagId;
    private int resourceId;
    private boolean saveMode;
    private boolean skipMemoryCache;
    private boolean animate = true;

    public ImageOptions() {
    }

    private ImageOptions(Builder b) {
        this.placeholderRes = b.placeholderRes;
        this.placeholderDrawable = b.placeholderDrawable;
        this.errorRes = b.errorRes;
        this.radius = b.radius;
        this.roundCorner = b.roundCorner;
        this.mask = b.mask;
        this.maskRes = b.maskRes;
        this.maskColor = b.maskColor;
        this.blurRadius = b.blurRadius;
        this.backgroundRes = b.backgroundRes;
        this.sidelineRes = b.sidelineRes;
        this.banner = b.banner;
        this.imageSize = b.imageSize;
        this.scaleType = b.scaleType;
        this.diskCacheStrategy = b.diskCacheStrategy;
        this.saveMode = b.saveMode;
        this.skipMemoryCache = b.skipMemoryCache;
        this.animate = b.animate;
        this.urls = b.urls;
        this.resourceId = b.resourceId;
        this.cornerTopLeft = b.cornerTopLeft;
        this.cornerTopRight = b.cornerTopRight;
        this.cornerBottom = b.cornerBottom;
    }

    // ---- per-load state ----

    public void setUrls(String... urls) {
        this.urls = urls;
    }

    public void setUrl(String url) {
        this.urls = url == null ? null : new String[]{url};
    }

    /** The first url, or null. */
    public String getUrl() {
        return urls != null && urls.length > 0 ? urls[0] : null;
    }

    public String[] getUrls() {
        return urls;
    }

    public void setCallback(LoadCallback callback) {
        this.callback = callback;
    }

    public LoadCallback getCallback() {
        return callback;
    }

    public void setLoadType(int loadType) {
        this.loadType = loadType;
    }

    public int getLoadType() {
        return loadType;
    }

    public void setSaveMode(boolean saveMode) {
        this.saveMode = saveMode;
    }

    public boolean isSaveMode() {
        return saveMode;
    }

    public void setAnimate(boolean animate) {
        this.animate = animate;
    }

    public boolean isAnimate() {
        return animate;
    }

    public void setTagId(long tagId) {
        this.tagId = tagId;
    }

    public void setResourceId(int resourceId) {
        this.resourceId = resourceId;
    }

    public void setScaleType(ImageScaleType scaleType) {
        this.scaleType = scaleType;
    }

    public void setImageSize(ImageSize imageSize) {
        this.imageSize = imageSize;
    }

    public void setPlaceholder(int res) {
        this.placeholderRes = res;
    }

    public void setError(int res) {
        this.errorRes = res;
    }

    public boolean isRoundCorner() {
        return roundCorner;
    }

    public boolean isBanner() {
        return banner;
    }

    public int getPlaceholder() {
        return placeholderRes;
    }

    public int getError() {
        return errorRes;
    }

    public int getRadius() {
        return radius;
    }

    public int getBackground() {
        return backgroundRes;
    }

    public int getSideline() {
        return sidelineRes;
    }

    // ---- the engine's accessors ----

    /** Mask resource. */
    public int getMaskRes() {
        return maskRes;
    }

    /** Blur radius (0 = none). */
    public int getBlurRadius() {
        return blurRadius;
    }

    public DiskCacheStrategy getDiskCacheStrategy() {
        return diskCacheStrategy;
    }

    /** Mask colour. */
    public int getMaskColor() {
        return maskColor;
    }

    /** Placeholder drawable (used when no placeholder resource is set). */
    public Drawable getPlaceholderDrawable() {
        return placeholderDrawable;
    }

    public ImageScaleType getScaleType() {
        return scaleType;
    }

    /** Tag id under which the load can be cancelled (0 = none). */
    public long getTagId() {
        return tagId;
    }

    /** Resource to load when there is no url. */
    public int getResourceId() {
        return resourceId;
    }

    public ImageSize getImageSize() {
        return imageSize;
    }

    /** Bottom corners rounded. */
    public boolean isCornerBottom() {
        return cornerBottom;
    }

    /** Top-right corner rounded. */
    public boolean isCornerTopRight() {
        return cornerTopRight;
    }

    /** Top-left corner rounded. */
    public boolean isCornerTopLeft() {
        return cornerTopLeft;
    }

    /** Masked image. */
    public boolean isMask() {
        return mask;
    }

    /** Skip the memory cache. */
    public boolean isSkipMemoryCache() {
        return skipMemoryCache;
    }

    public static class Builder {
        private String[] urls;
        private int placeholderRes;
        private Drawable placeholderDrawable;
        private int errorRes;
        private int radius;
        private boolean roundCorner;
        private boolean mask;
        private int maskRes;
        private int maskColor;
        private int blurRadius;
        private int backgroundRes;
        private int sidelineRes;
        private boolean banner;
        private ImageSize imageSize;
        private ImageScaleType scaleType = ImageScaleType.NONE;
        private DiskCacheStrategy diskCacheStrategy = DiskCacheStrategy.DEFAULT;
        private boolean saveMode;
        private boolean skipMemoryCache;
        private boolean animate = true;
        private int resourceId;
        private boolean cornerTopLeft = true;
        private boolean cornerTopRight = true;
        private boolean cornerBottom = true;

        public Builder url(String url) {
            this.urls = url == null ? null : new String[]{url};
            return this;
        }

        public Builder urls(String... urls) {
            this.urls = urls;
            return this;
        }

        public Builder placeholder(int res) {
            this.placeholderRes = res;
            return this;
        }

        public Builder placeholder(Drawable drawable) {
            this.placeholderDrawable = drawable;
            return this;
        }

        public Builder loadingRes(int res) {
            return placeholder(res);
        }

        public Builder error(int res) {
            this.errorRes = res;
            return this;
        }

        public Builder radius(int radius) {
            this.radius = radius;
            return this;
        }

        public Builder corners(boolean topLeft, boolean topRight, boolean bottom) {
            this.cornerTopLeft = topLeft;
            this.cornerTopRight = topRight;
            this.cornerBottom = bottom;
            return this;
        }

        public Builder roundCorner(boolean roundCorner) {
            this.roundCorner = roundCorner;
            return this;
        }

        public Builder mask(int maskRes, int maskColor) {
            this.mask = true;
            this.maskRes = maskRes;
            this.maskColor = maskColor;
            return this;
        }

        public Builder blur(int radius) {
            this.blurRadius = radius;
            return this;
        }

        public Builder background(int res) {
            this.backgroundRes = res;
            return this;
        }

        public Builder sideline(int res) {
            this.sidelineRes = res;
            return this;
        }

        public Builder banner(boolean banner) {
            this.banner = banner;
            return this;
        }

        public Builder imageSize(ImageSize size) {
            this.imageSize = size;
            return this;
        }

        public Builder centerCrop(boolean centerCrop) {
            this.scaleType = centerCrop ? ImageScaleType.CENTERCROP : ImageScaleType.NONE;
            return this;
        }

        public Builder fitCenter(boolean fitCenter) {
            this.scaleType = fitCenter ? ImageScaleType.FITCENTER : ImageScaleType.NONE;
            return this;
        }

        public Builder scaleType(ImageScaleType scaleType) {
            this.scaleType = scaleType;
            return this;
        }

        public Builder diskCacheStrategy(DiskCacheStrategy strategy) {
            this.diskCacheStrategy = strategy;
            return this;
        }

        public Builder saveMode(boolean saveMode) {
            this.saveMode = saveMode;
            return this;
        }

        public Builder skipMemoryCache(boolean skip) {
            this.skipMemoryCache = skip;
            return this;
        }

        public Builder animate(boolean animate) {
            this.animate = animate;
            return this;
        }

        public Builder resource(int resourceId) {
            this.resourceId = resourceId;
            return this;
        }

        public ImageOptions build() {
            return new ImageOptions(this);
        }

        /** The picture shown behind a loading icon. */
        public Builder defaultHolder(int res) {
            return background(res);
        }

        /** Shown when there is no URL: the error picture, unless one is already set. */
        public Builder emptyHolder(int res) {
            if (this.errorRes == 0) {
                this.errorRes = res;
            }
            return this;
        }
    }

    /** The same builder with setter names; setEnabled turns the rounded corners on. */
    public static class Builder2 extends Builder {
        public Builder2 setPlaceholderRes(int res) {
            placeholder(res);
            return this;
        }

        public Builder2 setPlaceholder(Drawable drawable) {
            placeholder(drawable);
            return this;
        }

        public Builder2 setErrorRes(int res) {
            error(res);
            return this;
        }

        public Builder2 setEnabled(boolean roundCorner) {
            roundCorner(roundCorner);
            return this;
        }

        public Builder2 setDefaultIconRes(int res) {
            defaultHolder(res);
            return this;
        }

        public Builder2 setMaskRes(int res) {
            mask(res, 0);
            return this;
        }

        /** Tag under which ImageLoader.cancelRequest cancels the load (0 = none). */
        private long requestTag;

        public Builder2 setPlaceholder(int res) {
            placeholder(res);
            return this;
        }

        public Builder2 setErrorImage(int res) {
            error(res);
            return this;
        }

        /** Loads the picture at this width; the height follows the picture's ratio. */
        public Builder2 setImageWidth(int width) {
            // Integer.MIN_VALUE is the loader's "original size" for the height.
            imageSize(new ImageSize(width, Integer.MIN_VALUE));
            return this;
        }

        /** Loads the picture at size x size. */
        public Builder2 setSize(int size) {
            imageSize(new ImageSize(size, size));
            return this;
        }

        /** Without a placeholder the view stays as it is until the picture arrives. */
        public Builder2 setUsePlaceholder(boolean usePlaceholder) {
            if (!usePlaceholder) {
                placeholder(0);
            }
            return this;
        }

        public Builder2 setUrl(String url) {
            url(url);
            return this;
        }

        public Builder2 setScaleType(ImageScaleType scaleType) {
            scaleType(scaleType);
            return this;
        }

        public Builder2 setCornerRadius(int radius) {
            radius(radius);
            return this;
        }

        public Builder2 setRequestTag(long tag) {
            requestTag = tag;
            return this;
        }

        public Builder2 setLoadToken(long token) {
            return setRequestTag(token);
        }

        @Override
        public ImageOptions build() {
            ImageOptions options = super.build();
            if (requestTag != 0) {
                options.setTagId(requestTag);
            }
            return options;
        }
    }

    public void setLoadCallback(LoadCallback callback) {
        setCallback(callback);
    }

    public void setImageType(int loadType) {
        setLoadType(loadType);
    }

    /** High quality keeps the source picture in the cache instead of a resized one. */
    public void setHighQuality(boolean highQuality) {
        this.diskCacheStrategy = highQuality ? DiskCacheStrategy.SOURCE : DiskCacheStrategy.DEFAULT;
    }

    public void setMaxSize(ImageSize size) {
        setImageSize(size);
    }

    public void setFadeIn(boolean fadeIn) {
        setAnimate(fadeIn);
    }
}
