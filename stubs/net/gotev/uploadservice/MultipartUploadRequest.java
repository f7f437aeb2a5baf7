// Stands in for the upload service's MultipartUploadRequest: parameters and files sent as one
// multipart/form-data POST off the main thread, a failed one retried up to the set count.
package net.gotev.uploadservice;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MultipartUploadRequest {
    /** Uploads run one at a time, in the order they were started. */
    private static final ExecutorService UPLOADER = Executors.newSingleThreadExecutor();

    private final Context context;
    private final String uploadId;
    private final String serverUrl;
    private final List<String[]> parameters = new ArrayList<>();
    /** Each file as {path or content Uri, field name}. */
    private final List<String[]> files = new ArrayList<>();
    private Charset charset = StandardCharsets.US_ASCII;
    private int maxRetries;
    private UploadStatusDelegate delegate;

    public MultipartUploadRequest(Context context, String uploadId, String serverUrl) {
        this.context = context.getApplicationContext();
        this.uploadId = uploadId;
        this.serverUrl = serverUrl;
    }

    public MultipartUploadRequest addParameter(String name, String value) {
        parameters.add(new String[]{name, value});
        return this;
    }

    /** Adds a file, given as a path or a content Uri, under the field name. */
    public MultipartUploadRequest addFileToUpload(String pathOrUri, String fieldName) {
        files.add(new String[]{pathOrUri, fieldName});
        return this;
    }

    public MultipartUploadRequest setUtf8Charset() {
        charset = StandardCharsets.UTF_8;
        return this;
    }

    public MultipartUploadRequest setMaxRetries(int maxRetries) {
        this.maxRetries = maxRetries;
        return this;
    }

    /** Keeps the status delegate; this stand-in never calls it. */
    public MultipartUploadRequest setDelegate(UploadStatusDelegate delegate) {
        this.delegate = delegate;
        return this;
    }

    /** Starts the upload in the background and returns its id. */
    public String startUpload() {
        UPLOADER.execute(() -> {
            for (int attempt = 0; attempt <= maxRetries; attempt++) {
                try {
                    int status = send();
                    if (status / 100 == 2) {
                        return;
                    }
                    Log.w("UploadService", uploadId + ": HTTP " + status);
                } catch (IOException e) {
                    Log.w("UploadService", uploadId + ": " + e);
                }
            }
        });
        return uploadId;
    }

    /** Sends the request once; returns the HTTP status. */
    private int send() throws IOException {
        String boundary = "-------" + UUID.randomUUID();
        HttpURLConnection conn = (HttpURLConnection) new URL(serverUrl).openConnection();
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        try (OutputStream out = conn.getOutputStream()) {
            for (String[] parameter : parameters) {
                out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + parameter[0]
                        + "\"\r\nContent-Type: text/plain; charset=" + charset.name() + "\r\n\r\n").getBytes(charset));
                out.write(String.valueOf(parameter[1]).getBytes(charset));
                out.write("\r\n".getBytes(charset));
            }
            for (String[] file : files) {
                Uri uri = Uri.parse(file[0]);
                boolean content = "content".equals(uri.getScheme());
                String type = content ? context.getContentResolver().getType(uri) : null;
                out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + file[1]
                        + "\"; filename=\"" + uri.getLastPathSegment() + "\"\r\nContent-Type: "
                        + (type != null ? type : "application/octet-stream") + "\r\n\r\n").getBytes(charset));
                try (InputStream in = content ? context.getContentResolver().openInputStream(uri)
                        : new FileInputStream(file[0])) {
                    in.transferTo(out);
                }
                out.write("\r\n".getBytes(charset));
            }
            out.write(("--" + boundary + "--\r\n").getBytes(charset));
        }
        int status = conn.getResponseCode();
        conn.disconnect();
        return status;
    }
}
