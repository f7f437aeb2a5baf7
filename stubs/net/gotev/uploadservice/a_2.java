// Stands in for the upload service's MultipartUploadRequest under its shrunk name.
package net.gotev.uploadservice;

import android.content.Context;

public class a_2 extends MultipartUploadRequest {
    public a_2(Context context, String uploadId, String serverUrl) {
        super(context, uploadId, serverUrl);
    }
}
