// Stands in for androidx.activity's ActivityResult: e() the result code, d() the data.
package e;

import android.content.Intent;

public class a_2 {
    private final int resultCode;
    private final Intent data;

    public a_2(int resultCode, Intent data) {
        this.resultCode = resultCode;
        this.data = data;
    }

    public int e() {
        return resultCode;
    }

    public Intent d() {
        return data;
    }
}
