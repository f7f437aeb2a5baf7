// Stands in for the ads SDK's AdLoadCallback, the base of the app-open and interstitial load
// callbacks: onAdLoaded(ad) loaded, onAdFailedToLoad(error) failed.
package com.google.android.gms.ads;

public abstract class AdLoadCallback<AdT> {
    public void onAdLoaded(AdT ad) {}

    public void onAdFailedToLoad(LoadAdError loadAdError) {}
}
