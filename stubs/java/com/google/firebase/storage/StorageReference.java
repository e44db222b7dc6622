// Stand-in for com.google.firebase.storage.StorageReference (Firebase Cloud Storage for Android).
// A reference names BUCKET/PATH; its object is the file ROOT/BUCKET/PATH on this device (the root is
// chosen in FirebaseStorage). Uploads copy the source on a background thread; the Tasks are the real
// play-services-tasks ones, so listeners added without an executor run on the main thread.
// Only the members the app calls are here.
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileNotFoundException;

public class StorageReference {

    private final FirebaseStorage storage;
    private final String bucket;
    /** Slash-separated, without leading or trailing slash; "" for the bucket root. */
    private final String path;

    StorageReference(FirebaseStorage storage, String bucket, String path) {
        this.storage = storage;
        this.bucket = bucket;
        this.path = path;
    }

    /** A reference below this one; "a/b" gives two levels, empty segments are skipped. */
    public StorageReference child(String pathString) {
        if (pathString == null) {
            throw new IllegalArgumentException("The child path must not be null");
        }
        String rel = normalize(pathString);
        if (rel.isEmpty()) {
            return this;
        }
        return new StorageReference(storage, bucket, path.isEmpty() ? rel : path + "/" + rel);
    }

    /**
     * Stores the content of a file:// or content:// Uri (or a plain file path) at this location.
     * The copy runs on a background thread; progress, success and failure reach the listeners.
     */
    public UploadTask putFile(Uri uri) {
        if (uri == null) {
            throw new IllegalArgumentException("The uri must not be null");
        }
        UploadTask task = new UploadTask(this, uri);
        task.start();
        return task;
    }

    /**
     * The Uri to read the stored object from: a file:// Uri of its file, which
     * FirebaseStorage.getReferenceFromUrl accepts back and which Glide and a VideoView can open.
     * Fails with FileNotFoundException when nothing is stored here.
     */
    public Task<Uri> getDownloadUrl() {
        File file = getLocalFile();
        if (path.isEmpty() || !file.isFile()) {
            return Tasks.forException(new FileNotFoundException(
                    "Object does not exist at location: " + this));
        }
        return Tasks.forResult(Uri.fromFile(file));
    }

    /** The last segment of the path ("" for the root). */
    public String getName() {
        int slash = path.lastIndexOf('/');
        return slash < 0 ? path : path.substring(slash + 1);
    }

    /** "gs://BUCKET/PATH" */
    @Override
    public String toString() {
        return "gs://" + bucket + "/" + path;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof StorageReference)) return false;
        StorageReference other = (StorageReference) o;
        return bucket.equals(other.bucket) && path.equals(other.path);
    }

    @Override
    public int hashCode() {
        return 31 * bucket.hashCode() + path.hashCode();
    }

    /** Where this object is kept on the device. */
    File getLocalFile() {
        File f = new File(FirebaseStorage.rootDirectory(), bucket);
        return path.isEmpty() ? f : new File(f, path.replace('/', File.separatorChar));
    }

    static String normalize(String p) {
        StringBuilder sb = new StringBuilder();
        for (String seg : p.split("/")) {
            if (seg.isEmpty()) continue;
            if (seg.equals(".") || seg.equals("..")) {
                throw new IllegalArgumentException("Invalid path segment '" + seg + "' in " + p);
            }
            if (sb.length() > 0) sb.append('/');
            sb.append(seg);
        }
        return sb.toString();
    }
}
