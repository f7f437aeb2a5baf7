// Stands in for androidx.core's ContextCompat under its shrunk name: a(...) is checkSelfPermission.
package androidx.core.content;

import android.content.Context;

public class a_2 {
    public static int a(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission);
    }
}
