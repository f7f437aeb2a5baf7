// Stands in for the ads SDK's AppOpenAd: a load never serves an ad and answers a_3.a(error) on the
// main thread.
package q1;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

public abstract class a_2 {
    /** The load callback: b(ad) loaded, a(error) failed. */
    public abstract static class a_3 {
        public abstract void b(a_2 ad);

        public abstract void a(LoadAdError loadAdError);
    }

    /** Requests an app-open ad; no ad is available here. */
    public static void b(Context context, String adUnitId, AdRequest request, int orientation, a_3 callback) {
        new Handler(Looper.getMainLooper()).post(
                () -> callback.a(new LoadAdError(3, "No ad to show.", "com.google.android.gms.ads")));
    }

    public abstract void c(FullScreenContentCallback callback);

    public abstract void d(Activity activity);
}
