// Stand-in for com.google.firebase.storage.FirebaseStorage (Firebase Cloud Storage for Android),
// which no registry reachable here serves. It keeps the stored objects as real files on this
// device, in a root folder laid out as ROOT/BUCKET/PATH:
//   1. the system property "firebase.storage.root", when set (tests may point it anywhere);
//   2. else FILES_DIR/firebase-storage of the running application (found through
//      ActivityThread.currentApplication(), so the app needs no extra init call; this works on a
//      device and under Robolectric, where each test has its own files dir);
//   3. else JAVA_TMPDIR/firebase-storage.
// The root is looked up at each operation, not cached. Only the members the app calls are here.
package com.google.firebase.storage;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class FirebaseStorage {

    /** The bucket of the default instance: references and download URLs name it. */
    static final String DEFAULT_BUCKET = "local-bucket";

    private static FirebaseStorage sInstance;

    private final String bucket;

    private FirebaseStorage(String bucket) {
        this.bucket = bucket;
    }

    public static synchronized FirebaseStorage getInstance() {
        if (sInstance == null) {
            sInstance = new FirebaseStorage(DEFAULT_BUCKET);
        }
        return sInstance;
    }

    /** The root of the default bucket. */
    public StorageReference getReference() {
        return new StorageReference(this, bucket, "");
    }

    /**
     * Accepts what this stand-in hands out and the usual storage URL forms:
     * "gs://BUCKET/PATH", a "file://" URI of a stored object under the current root (what
     * getDownloadUrl() returns), or an http(s) download URL of the form ".../b/BUCKET/o/PATH..."
     * (PATH URL-encoded).
     *
     * @throws IllegalArgumentException when the URL is none of these.
     */
    public StorageReference getReferenceFromUrl(String fullUrl) {
        if (fullUrl == null || fullUrl.trim().isEmpty()) {
            throw new IllegalArgumentException("The storage URL must not be empty");
        }
        String url = fullUrl.trim();
        String lower = url.toLowerCase();
        if (lower.startsWith("gs://")) {
            String rest = url.substring(5);
            int slash = rest.indexOf('/');
            String b = slash < 0 ? rest : rest.substring(0, slash);
            String p = slash < 0 ? "" : rest.substring(slash + 1);
            if (b.isEmpty()) {
                throw new IllegalArgumentException("No bucket in storage URL: " + fullUrl);
            }
            return new StorageReference(this, b, StorageReference.normalize(p));
        }
        if (lower.startsWith("file:")) {
            String filePath = Uri.parse(url).getPath();
            if (filePath == null) {
                throw new IllegalArgumentException("Not a stored object: " + fullUrl);
            }
            String root = rootDirectory().getAbsolutePath();
            String abs = new File(filePath).getAbsolutePath();
            if (!abs.startsWith(root + File.separator)) {
                throw new IllegalArgumentException("Not under the storage root " + root + ": " + fullUrl);
            }
            String rel = abs.substring(root.length() + 1);
            int slash = rel.indexOf(File.separatorChar);
            if (slash <= 0) {
                throw new IllegalArgumentException("Not a stored object: " + fullUrl);
            }
            return new StorageReference(this, rel.substring(0, slash),
                    StorageReference.normalize(rel.substring(slash + 1)));
        }
        if (lower.startsWith("http://") || lower.startsWith("https://")) {
            int b = url.indexOf("/b/");
            int o = b < 0 ? -1 : url.indexOf("/o/", b + 3);
            if (o < 0) {
                throw new IllegalArgumentException("Not a storage download URL: " + fullUrl);
            }
            String bucketName = url.substring(b + 3, o);
            String encoded = url.substring(o + 3);
            int end = encoded.length();
            for (char c : new char[] {'?', '#'}) {
                int i = encoded.indexOf(c);
                if (i >= 0 && i < end) end = i;
            }
            try {
                String p = URLDecoder.decode(encoded.substring(0, end), "UTF-8");
                return new StorageReference(this, bucketName, StorageReference.normalize(p));
            } catch (UnsupportedEncodingException e) {
                throw new IllegalArgumentException(e);
            }
        }
        throw new IllegalArgumentException("Unsupported storage URL: " + fullUrl);
    }

    /** The folder that holds every bucket; see the comment at the top of this file. */
    static File rootDirectory() {
        String prop = System.getProperty("firebase.storage.root");
        if (prop != null && !prop.isEmpty()) {
            return new File(prop).getAbsoluteFile();
        }
        Context app = currentApplication();
        if (app != null) {
            File files = app.getFilesDir();
            if (files != null) {
                return new File(files, "firebase-storage").getAbsoluteFile();
            }
        }
        return new File(System.getProperty("java.io.tmpdir"), "firebase-storage").getAbsoluteFile();
    }

    /** The running application, or null (plain JVM, or the hidden method not reachable). */
    static Context currentApplication() {
        try {
            Object app = Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            return (Context) app;
        } catch (Throwable t) {
            return null;
        }
    }
}
