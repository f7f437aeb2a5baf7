// Stands in for AppCompat's AppCompatActivity: a plain Activity plus X(...), the
// registerForActivityResult that hands an activity's result to a callback.
package androidx.appcompat.app;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import e.a_2;
import e.b_2;
import e.c_2;

public class AppCompatActivity extends Activity {
    /** Request codes of X launchers start here; launcher i uses FIRST_REQUEST + i. */
    private static final int FIRST_REQUEST = 0xA000;
    private final List<b_2> resultCallbacks = new ArrayList<>();

    /** Registers a callback for results; called at field initialisation, so it only records it. */
    public c_2 X(f.c_2 contract, b_2 callback) {
        int requestCode = FIRST_REQUEST + resultCallbacks.size();
        resultCallbacks.add(callback);
        return intent -> startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        int index = requestCode - FIRST_REQUEST;
        if (index >= 0 && index < resultCallbacks.size()) {
            resultCallbacks.get(index).a(new a_2(resultCode, data));
        }
    }
}
