// Stands in for the REST client's Call: t(callback) sends the GET off the main thread and answers
// on the main thread.
package H4;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class b_2 {
    private static final ExecutorService CALLS = Executors.newCachedThreadPool();
    private final String url;

    b_2(String url) {
        this.url = url;
    }

    /** Sends the call in the background; the callback gets the response or the failure. */
    public void t(d_2 callback) {
        Handler main = new Handler(Looper.getMainLooper());
        CALLS.execute(() -> {
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                F_2 response = new F_2(conn.getResponseCode());
                conn.disconnect();
                main.post(() -> callback.b(this, response));
            } catch (IOException e) {
                main.post(() -> callback.a(this, e));
            }
        });
    }
}
