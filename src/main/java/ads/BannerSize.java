/*
 * Wraps a d_2 value as a deprecated banner-size type, with preset constants built from width and
 * height pairs. Equality, hashing and string form all delegate to the wrapped value, so two
 * BannerSize objects are equal exactly when their d_2 values are equal.
 */
package ads;

import com.google.android.gms.ads.d_2;

@Deprecated
public final class BannerSize {
    public static final BannerSize FULL_BANNER = new BannerSize(468, 60, "as");
    public static final BannerSize LARGE_RECTANGLE = new BannerSize(300, 250, "as");
    public static final BannerSize LEADERBOARD = new BannerSize(728, 90, "as");
    public static final BannerSize WIDE_SKYSCRAPER = new BannerSize(160, 600, "as");
    private final d_2 adSize;

    public static final BannerSize FLUID = new BannerSize(-1, -2, "mb");
    public static final BannerSize BANNER = new BannerSize(320, 50, "mb");

    private BannerSize(int width, int height, String type) {
        this(new d_2(width, height));
    }

    /**
     * Forwards to the wrapped value rather than keeping its own copy of the size.
     */
    public final int getWidth() {
        return adSize.a();
    }

    public final int getHeight() {
        return adSize.c();
    }

     public BannerSize(d_2 adSize) {
        this.adSize = adSize;
    }

    @Override
    public final boolean equals(Object obj) {
        // instanceof is also false for null, so equals(null) returns false without touching
        // adSize.
        if (!(obj instanceof BannerSize)) {
            return false;
        }
        return this.adSize.equals(((BannerSize) obj).adSize);
    }

    @Override
    public final int hashCode() {
        // Hashes the same wrapped value that equals compares, which keeps the two consistent.
        return this.adSize.hashCode();
    }

    @Override
    public final String toString() {
        return this.adSize.toString();
    }
}
