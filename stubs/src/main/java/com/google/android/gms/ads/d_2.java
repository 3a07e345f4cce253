package com.google.android.gms.ads;

/**
 * Stand-in for the mobile ads SDK's ad size (no registry reachable here serves that SDK): a width
 * and a height in dp, the members ads.BannerSize calls. Sizes are equal when both values are.
 */
public final class d_2 {
    private final int width;
    private final int height;

    public d_2(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** The width in dp (-1: the full width). */
    public int a() {
        return width;
    }

    /** The height in dp (-2: as high as the ad needs). */
    public int c() {
        return height;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof d_2 && ((d_2) o).width == width && ((d_2) o).height == height;
    }

    @Override
    public int hashCode() {
        return 31 * width + height;
    }

    @Override
    public String toString() {
        return (width == -1 ? "FULL" : String.valueOf(width)) + "x" + (height == -2 ? "AUTO" : String.valueOf(height)) + "_as";
    }
}
