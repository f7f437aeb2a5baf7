package sytatec.com.administradorgym;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.Date;

/**
 * Tracks the started activity through activity callbacks. Through the process lifecycle it tries
 * to show an app-open ad each time the app comes to the foreground, but only when suscrito is
 * "no".
 */
public class MyApplication extends Application implements Application.ActivityLifecycleCallbacks, LifecycleObserver
{
    private AppOpenAdManager appOpenAdManager;
    private Activity currentActivity;
    //Estado de la suscripción guardado en las preferencias
    private String subscribed = "no";

    /**
     * For subscribers this returns without calling the listener, so callers must not depend on
     * onComplete.
     */
    public void showAppOpenAd(Activity activity, OnShowAdCompleteListener onShowAdCompleteListener) {
        if (subscribed.equals("no")) {
            appOpenAdManager.showAdWithCallback(activity, onShowAdCompleteListener);
        }
    }

    /**
     * ActivityLifecycleCallback methods.
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Updating the currentActivity only when an ad is not showing.
        if (!appOpenAdManager.isShowingAd) {
            currentActivity = activity;
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {}

    @Override
    public void onActivityStopped(Activity activity) {}

    @Override
    public void onActivityPaused(Activity activity) {}

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {}

    @Override
    public void onActivityDestroyed(Activity activity) {}

    /** Interface definition for a callback to be invoked when an app open ad is complete. */
    public interface OnShowAdCompleteListener {
        void onComplete();
    }
    @Override
    public void onCreate() {
        super.onCreate();


        // Registra los callbacks del ciclo de vida de las actividades.
        this.registerActivityLifecycleCallbacks(this);
        //************Aqui se busca los campos guardados en las preferencias*************
        SharedPreferences preferences = getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE);
        // Read before the lifecycle observer is added, so the first foreground event already sees
        // the stored value.
        subscribed = preferences.getString("suscrito","no");

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {}
        });
        // Observa cuando la app pasa a primer plano.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);

        appOpenAdManager = new AppOpenAdManager();
    }
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    protected void onMoveToForeground() {
        //Anuncios de apertura de la aplicación
        if (subscribed.equals("no")) {
            appOpenAdManager.showAdOnStart(currentActivity);
        }
    }

    /** Carga y muestra los anuncios de apertura. */
    private class AppOpenAdManager {
        private AppOpenAd appOpenAd = null;
        private boolean isLoadingAd = false;
        private boolean isShowingAd = false;
        /**
         * Stays 0 until the first load. isAdAvailable also requires appOpenAd to be non-null, so
         * this 0 never counts as fresh.
         */
        private long loadTime = 0;

        private AppOpenAdManager() {}

        private void showAdOnStart(Activity activity) {
            showAdWithCallback(activity, new OnShowAdCompleteListener() {
                @Override
                public void onComplete() {

                }
            });
        }

        /**
         * Request an ad.
         */
        private void loadAd(Context context) {
            // No se pide otro anuncio si ya se está cargando o ya hay uno disponible.
            if (isLoadingAd || isAdAvailable()) {
                return;
            }
            // Set before the request so a second call during loading returns early. Both load
            // callbacks clear it.
            isLoadingAd = true;
            // Request an ad
            AppOpenAd.load(
                    context, "ca-app-pub-0000000000000000/0000000000",
                    new AdRequest.Builder().build(),
                    1,
                    new AppOpenAd.AppOpenAdLoadCallback() {
                        @Override
                        public void onAdLoaded(AppOpenAd ad) {
                            setLoadedAd(ad);
                        }
                        public void setLoadedAd(AppOpenAd ad) {
                            appOpenAd = ad;
                            isLoadingAd = false;
                            loadTime = (new Date()).getTime();

                            // called cuando se termina de cargar.
                            Log.d("AppOpenAdManager", "onAdLoaded.");
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            isLoadingAd = false;
                            Log.d("AppOpenAdManager", "onAdFailedToLoad: " + loadAdError.getMessage());
                        }
                    });
        }
        /**
         * With numHours 4 the limit is 3600000 × 4 = 14400000 ms. An ad loaded 3 h 59 min ago
         * still counts; one loaded exactly 4 h ago does not.
         */
        private boolean wasLoadedWithin(long numHours) {
            long dateDifference = (new Date()).getTime() - loadTime;
            long numMilliSecondsPerHour = 3600000;
            return (dateDifference < (numMilliSecondsPerHour * numHours));
        }
        private boolean isAdAvailable() {
            // El anuncio sólo vale si se cargó hace menos de 4 horas.
            return appOpenAd != null && wasLoadedWithin(4);
        }
        private void showAdWithCallback(Activity activity, OnShowAdCompleteListener onShowAdCompleteListener) {
            // Si ya se está mostrando un anuncio no se hace nada.
            if (isShowingAd) {
                Log.d("AppOpenAdManager", "The app open ad is already showing.");
                return;
            }
            // Si el anuncio no está listo, se avisa al listener y se carga uno nuevo.
            if (!isAdAvailable()) {
                Log.d("AppOpenAdManager", "The app open ad is not ready yet.");
                onShowAdCompleteListener.onComplete();
                loadAd(activity);
                return;
            }
            // Callbacks are registered before showing, so both closing and failure clear appOpenAd
            // and isShowingAd and start a new load.
            appOpenAd.setFullScreenContentCallback(
                    new FullScreenContentCallback() {
                        @Override
                        public void onAdShowedFullScreenContent() {
                            // Called cuando ad show the Screen.
                            Log.d("AppOpenAdManager", "onAdShowedFullScreenContent.");
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            // No se pudo mostrar: se descarta el anuncio y se carga otro.
                            appOpenAd = null;
                            isShowingAd = false;

                            onShowAdCompleteListener.onComplete();
                            loadAd(activity);
                        }

                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // Al cerrarse el anuncio se descarta y se carga otro.
                            appOpenAd = null;
                            isShowingAd = false;

                            onShowAdCompleteListener.onComplete();
                            loadAd(activity);
                        }
                    });
            // Set before the call that starts the ad, so onActivityStarted stops replacing
            // currentActivity while the ad is up.
            isShowingAd = true;
            appOpenAd.show(activity);
        }
    }
}
