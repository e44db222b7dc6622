// Stand-in for com.google.firebase.storage.UploadTask (Firebase Cloud Storage for Android): the
// task StorageReference.putFile returns. It copies the source (file:// or content:// Uri, or a
// plain path) into the reference's file on a background thread, writing a temporary file first and
// renaming it when complete, reports progress to the progress listeners on the main
// thread, and then completes with a final TaskSnapshot or the IOException that stopped it.
// Only the members the app calls are here.
package com.google.firebase.storage;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class UploadTask extends StorageTask<UploadTask.TaskSnapshot> {

    private static final int CHUNK = 256 * 1024;

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "storage-upload");
            t.setDaemon(true);
            return t;
        }
    });

    private final StorageReference reference;
    private final Uri source;

    UploadTask(StorageReference reference, Uri source) {
        this.reference = reference;
        this.source = source;
    }

    void start() {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    setResult(upload());
                } catch (Exception e) {
                    setException(e);
                }
            }
        });
    }

    private TaskSnapshot upload() throws IOException {
        if (reference.getName().isEmpty()) {
            throw new IOException("Cannot upload to the root of the bucket");
        }
        File target = reference.getLocalFile();
        File dir = target.getParentFile();
        if (dir != null && !dir.isDirectory() && !dir.mkdirs() && !dir.isDirectory()) {
            throw new IOException("Could not create " + dir);
        }
        File part = new File(dir, "." + target.getName() + ".part");
        try (InputStream in = openSource(); OutputStream out = new FileOutputStream(part)) {
            byte[] buf = new byte[CHUNK];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
                notifyProgress(new TaskSnapshot(null));
            }
        } catch (IOException e) {
            part.delete();
            throw e;
        }
        if (!part.renameTo(target)) {
            target.delete();
            if (!part.renameTo(target)) {
                part.delete();
                throw new IOException("Could not store " + target);
            }
        }
        return new TaskSnapshot(new StorageMetadata(target.length()));
    }

    private InputStream openSource() throws IOException {
        String scheme = source.getScheme();
        if (scheme == null || "file".equalsIgnoreCase(scheme)) {
            String p = source.getPath();
            if (p == null || p.isEmpty()) {
                throw new IOException("No file to upload: " + source);
            }
            return new FileInputStream(p);
        }
        Context app = FirebaseStorage.currentApplication();
        if (app == null) {
            throw new IOException("No application to open " + source);
        }
        InputStream in = app.getContentResolver().openInputStream(source);
        if (in == null) {
            throw new IOException("Could not open " + source);
        }
        return in;
    }

    /** The state of an upload: at the end, the stored object's metadata. */
    public class TaskSnapshot {
        private final StorageMetadata metadata;

        TaskSnapshot(StorageMetadata metadata) {
            this.metadata = metadata;
        }

        /** The stored object's metadata; null until the upload has completed. */
        public StorageMetadata getMetadata() {
            return metadata;
        }
    }
}
