/*
 * Abstract view of a loaded native ad. Subclasses supply its text assets, a star rating and an l_2
 * value, and any of these may be null. OnNativeAdLoadedListener receives a finished ad.
 */
package nativead;

import androidx.annotation.RecentlyNonNull;
import androidx.annotation.RecentlyNullable;

import p8.l_2;

public abstract class NativeAd
{
    @RecentlyNullable
    public abstract String getAdvertiser();

    @RecentlyNullable
    public abstract String getBody();

    @RecentlyNullable
    public abstract String getCallToAction();

    @RecentlyNullable
    public abstract String d();

    @RecentlyNullable
    public abstract l_2 e();

    @RecentlyNullable
    public abstract String f();

    /**
     * The rating is boxed so that a missing rating is null rather than 0.
     */
    @RecentlyNullable
    public abstract Double getStarRating();

    @RecentlyNullable
    public abstract String h();

    public abstract static class a_2
    {
    }

    public abstract static class b_3
    {
    }

    /**
     * Notified when a native ad has been loaded.
     */
    public interface OnNativeAdLoadedListener
    {
        void onNativeAdLoaded(@RecentlyNonNull NativeAd ad);
    }
}
