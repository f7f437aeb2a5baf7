// Stands in for androidx.activity's ActivityResultLauncher: a(intent) starts it for a result.
package e;

import android.content.Intent;

public interface c_2 {
    void a(Intent intent);
}
