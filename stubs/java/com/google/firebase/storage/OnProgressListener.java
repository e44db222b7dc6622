// Stand-in for com.google.firebase.storage.OnProgressListener (Firebase Cloud Storage for Android):
// told of a StorageTask's progress, on the main thread.
package com.google.firebase.storage;

public interface OnProgressListener<ProgressT> {
    void onProgress(ProgressT snapshot);
}
