// Stands in for AppCompat's AppCompatActivity: a plain Activity plus registerForActivityResult,
// which hands an activity's result, parsed by the contract, to a callback.
package androidx.appcompat.app;

import android.app.Activity;
import android.content.Intent;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.core.app.ActivityOptionsCompat;

import java.util.ArrayList;
import java.util.List;

public class AppCompatActivity extends Activity {
    /** Request codes of registered launchers start here; launcher i uses FIRST_REQUEST + i. */
    private static final int FIRST_REQUEST = 0xA000;
    private final List<Registration<?, ?>> registrations = new ArrayList<>();

    /** Registers a callback for results; called at field initialisation, so it only records it. */
    public <I, O> ActivityResultLauncher<I> registerForActivityResult(
            ActivityResultContract<I, O> contract, ActivityResultCallback<O> callback) {
        // Launchers get fixed codes counting up from FIRST_REQUEST. The real activity throws
        // IllegalStateException when this is called after it is STARTED, and this stub has no such
        // check.
        int requestCode = FIRST_REQUEST + registrations.size();
        registrations.add(new Registration<>(contract, callback));
        return new ActivityResultLauncher<I>() {
            @Override
            public void launch(I input, ActivityOptionsCompat options) {
                startActivityForResult(contract.createIntent(AppCompatActivity.this, input), requestCode,
                        options == null ? null : options.toBundle());
            }

            @Override
            public void unregister() {
                // After unregister, launch here still starts the activity and its result is
                // dropped; the real launcher throws IllegalStateException instead.
                registrations.set(requestCode - FIRST_REQUEST, null);
            }

            @Override
            public ActivityResultContract<I, ?> getContract() {
                return contract;
            }
        };
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        int index = requestCode - FIRST_REQUEST;
        if (index >= 0 && index < registrations.size() && registrations.get(index) != null) {
            registrations.get(index).deliver(resultCode, data);
        }
    }

    private static final class Registration<I, O> {
        private final ActivityResultContract<I, O> contract;
        private final ActivityResultCallback<O> callback;

        Registration(ActivityResultContract<I, O> contract, ActivityResultCallback<O> callback) {
            this.contract = contract;
            this.callback = callback;
        }

        void deliver(int resultCode, Intent data) {
            callback.onActivityResult(contract.parseResult(resultCode, data));
        }
    }
}
