// Stands in for the ads SDK's InterstitialAdLoadCallback: b(ad) loaded, a(error) failed.
package z1;

import o1.k_2;

public abstract class b_2 {
    public abstract void b(a_2 interstitialAd);

    public abstract void a(k_2 loadAdError);
}
