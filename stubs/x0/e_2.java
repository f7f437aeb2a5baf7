// Stands in for the image loader (Picasso): q/r(context) start a request; u(Uri), v(resId) or
// w(url) pick the image; K placeholder, F error image, A fit; o(view) shows the placeholder, loads
// off the main thread (HTTP(S), or a content/file Uri through the ContentResolver) and sets the
// decoded image, or the error image, on the main thread; an empty path is a failed load. Picasso
// 2.5.2, whose calls these match best, doesn't do the same: it throws on the empty photo path of an
// affiliate saved without a photo, and its fit() waits for a measured view.
package x0;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class e_2 {
    private static final ExecutorService LOADER = Executors.newCachedThreadPool();
    /** The last request made for each view, so an older load can't overwrite a newer one. */
    private static final Map<ImageView, e_2> LATEST = new WeakHashMap<>();

    private final Context context;
    private Uri uri;
    private int resourceId;
    private int placeholderId;
    private int errorId;
    private boolean fit;

    private e_2(Context context) {
        this.context = context.getApplicationContext();
    }

    public static e_2 q(Context context) {
        return new e_2(context);
    }

    public static e_2 r(Context context) {
        return new e_2(context);
    }

    /** Loads from a content, file or http(s) Uri. */
    public e_2 u(Uri uri) {
        this.uri = uri;
        return this;
    }

    /** Loads a drawable resource. */
    public e_2 v(int resourceId) {
        this.resourceId = resourceId;
        return this;
    }

    /** Loads from a URL or Uri string; null or empty fails. */
    public e_2 w(String url) {
        this.uri = url == null || url.isEmpty() ? null : Uri.parse(url);
        return this;
    }

    /** Placeholder shown while loading. */
    public e_2 K(int placeholderId) {
        this.placeholderId = placeholderId;
        return this;
    }

    /** Image shown when loading fails. */
    public e_2 F(int errorId) {
        this.errorId = errorId;
        return this;
    }

    /** Scales the image to the view's size. */
    public e_2 A() {
        fit = true;
        return this;
    }

    public void o(ImageView view) {
        LATEST.put(view, this);
        if (resourceId != 0) {
            view.setImageResource(resourceId);
            return;
        }
        if (placeholderId != 0) {
            view.setImageResource(placeholderId);
        }
        Handler main = new Handler(Looper.getMainLooper());
        LOADER.execute(() -> {
            Bitmap bitmap = load();
            main.post(() -> show(view, bitmap));
        });
    }

    private Bitmap load() {
        if (uri == null) {
            return null;
        }
        try (InputStream in = open()) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    private InputStream open() throws IOException {
        String scheme = uri.getScheme();
        if ("http".equals(scheme) || "https".equals(scheme)) {
            HttpURLConnection conn = (HttpURLConnection) new URL(uri.toString()).openConnection();
            if (conn.getResponseCode() / 100 != 2) {
                throw new IOException("HTTP " + conn.getResponseCode() + " for " + uri);
            }
            return conn.getInputStream();
        }
        return context.getContentResolver().openInputStream(uri);
    }

    private void show(ImageView view, Bitmap bitmap) {
        if (LATEST.get(view) != this) {
            return;
        }
        LATEST.remove(view);
        if (bitmap == null) {
            if (errorId != 0) {
                view.setImageResource(errorId);
            }
        } else if (fit && view.getWidth() > 0 && view.getHeight() > 0) {
            view.setImageBitmap(Bitmap.createScaledBitmap(bitmap, view.getWidth(), view.getHeight(), true));
        } else {
            view.setImageBitmap(bitmap);
        }
    }
}
