// Stand-in for com.google.firebase.storage.StorageMetadata (Firebase Cloud Storage for Android):
// what an upload knows of the object it stored. Only the members the app calls are here.
package com.google.firebase.storage;

public class StorageMetadata {

    private final StorageReference reference;
    private final long sizeBytes;

    StorageMetadata(StorageReference reference, long sizeBytes) {
        this.reference = reference;
        this.sizeBytes = sizeBytes;
    }

    /** Size of the stored object in bytes. */
    public long getSizeBytes() {
        return sizeBytes;
    }

    /** The last segment of the object's path. */
    public String getName() {
        return reference.getName();
    }

    /** The object's path with a leading slash. */
    public String getPath() {
        return reference.getPath();
    }

    public StorageReference getReference() {
        return reference;
    }
}
