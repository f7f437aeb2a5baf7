// Stands in for the ads SDK's InterstitialAd: a load never serves an ad and answers b_2.a(error)
// on the main thread.
package z1;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

public abstract class a_2 {
    /** Requests an interstitial ad; no ad is available here. */
    public static void b(Context context, String adUnitId, AdRequest request, b_2 callback) {
        new Handler(Looper.getMainLooper()).post(
                () -> callback.a(new LoadAdError(3, "No ad to show.", "com.google.android.gms.ads")));
    }

    public abstract void c(FullScreenContentCallback callback);

    public abstract void e(Activity activity);
}
