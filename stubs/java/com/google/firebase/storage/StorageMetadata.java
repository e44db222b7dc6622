// Stand-in for com.google.firebase.storage.StorageMetadata (Firebase Cloud Storage for Android):
// what an upload knows of the object it stored. Only the members the app calls are here.
package com.google.firebase.storage;

public class StorageMetadata {

    private final long sizeBytes;

    StorageMetadata(long sizeBytes) {
        this.sizeBytes = sizeBytes;
    }

    /** Size of the stored object in bytes. */
    public long getSizeBytes() {
        return sizeBytes;
    }
}
