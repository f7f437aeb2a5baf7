// Stands in for the ads SDK's InterstitialAdLoadCallback: b(ad) loaded, a(error) failed.
package z1;

import com.google.android.gms.ads.LoadAdError;

public abstract class b_2 {
    public abstract void b(a_2 interstitialAd);

    public abstract void a(LoadAdError loadAdError);
}
