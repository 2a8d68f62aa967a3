/*
 * Immutable set of native ad options. Callers fill a Builder's public fields and pass the builder
 * to the constructor, which copies each field, so later changes to the builder don't reach options
 * already built.
 */
package nativead;

import p8.q_2;

public final class NativeAdOptions
{
    public final boolean returnUrlsForImageAssets;

    public final int mediaAspectRatio;

    public final boolean requestMultipleImages;

    public final int adChoicesPlacement;

    public final q_2 videoOptions;

    public final boolean requestCustomMuteThisAd;

    public NativeAdOptions(Builder builder)
    {
        returnUrlsForImageAssets = builder.returnUrlsForImageAssets;
        mediaAspectRatio = builder.mediaAspectRatio;
        requestMultipleImages = builder.requestMultipleImages;
        adChoicesPlacement = builder.adChoicesPlacement;
        // Only the reference is copied, so both share one q_2 object; it stays null unless the
        // builder sets it.
        videoOptions = builder.videoOptions;
        requestCustomMuteThisAd = builder.requestCustomMuteThisAd;
    }

    /**
     * Holds the values copied into {@link NativeAdOptions}.
     */
    public static final class Builder
    {
        public boolean returnUrlsForImageAssets = false;

        public int mediaAspectRatio = 0;

        public boolean requestMultipleImages = false;

        public int adChoicesPlacement = 1;

        public q_2 videoOptions;

        public boolean requestCustomMuteThisAd = false;
    }
}
