// Stand-in for com.google.firebase.storage.UploadTask (Firebase Cloud Storage for Android): the
// task StorageReference.putFile returns. It copies the source (file:// or content:// Uri, or a
// plain path) into the reference's file on a background thread, writing a temporary file first and
// renaming it when complete, reports progress (TaskSnapshot) to the progress listeners on the main
// thread, and then completes with a final TaskSnapshot or the IOException that stopped it.
// Only the members the app calls are here.
package com.google.firebase.storage;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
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
        long total = sourceSize();
        File part = new File(dir, "." + target.getName() + ".part");
        long transferred = 0;
        try (InputStream in = openSource(); OutputStream out = new FileOutputStream(part)) {
            notifyProgress(new TaskSnapshot(0, total, null));
            byte[] buf = new byte[CHUNK];
            int n;
            long sinceReport = 0;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
                transferred += n;
                sinceReport += n;
                if (sinceReport >= CHUNK) {
                    sinceReport = 0;
                    notifyProgress(new TaskSnapshot(transferred, total, null));
                }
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
        TaskSnapshot done = new TaskSnapshot(transferred, transferred,
                new StorageMetadata(reference, target.length()));
        notifyProgress(done);
        return done;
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

    /** Size of the source in bytes, or -1 when it cannot be told before reading. */
    private long sourceSize() {
        String scheme = source.getScheme();
        if (scheme == null || "file".equalsIgnoreCase(scheme)) {
            String p = source.getPath();
            return p == null ? -1 : new File(p).length();
        }
        Context app = FirebaseStorage.currentApplication();
        if (app == null) return -1;
        try (AssetFileDescriptor fd = app.getContentResolver().openAssetFileDescriptor(source, "r")) {
            return fd == null ? -1 : fd.getLength();
        } catch (Exception e) {
            return -1;
        }
    }

    /** The state of an upload: bytes sent so far, and at the end the stored object's metadata. */
    public class TaskSnapshot {
        private final long bytesTransferred;
        private final long totalByteCount;
        private final StorageMetadata metadata;

        TaskSnapshot(long bytesTransferred, long totalByteCount, StorageMetadata metadata) {
            this.bytesTransferred = bytesTransferred;
            this.totalByteCount = totalByteCount;
            this.metadata = metadata;
        }

        public long getBytesTransferred() {
            return bytesTransferred;
        }

        /** The size of the source, or -1 while it is not known. */
        public long getTotalByteCount() {
            return totalByteCount;
        }

        /** The stored object's metadata; null until the upload has completed. */
        public StorageMetadata getMetadata() {
            return metadata;
        }

        /** The reference being uploaded to. */
        public StorageReference getStorage() {
            return reference;
        }
    }
}
