// Stands in for the upload service's UploadStatusDelegate. The real interface declares onProgress,
// onError, onCompleted and onCancelled; the app's delegates override none of them, so here they
// are left out, as if each had an empty default, and the stand-in request never calls a delegate.
package net.gotev.uploadservice;

public interface UploadStatusDelegate {
}
