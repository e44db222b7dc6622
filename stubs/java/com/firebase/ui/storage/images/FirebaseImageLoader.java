// Stand-in for com.firebase.ui.storage.images.FirebaseImageLoader (FirebaseUI Storage), which needs
// the unserved firebase-storage: a Glide ModelLoader that lets Glide load a StorageReference. On
// Glide's background thread it waits for the reference's download Uri (a file:// Uri from the
// StorageReference stand-in) and opens it as an InputStream; register it with
// registry.append(StorageReference.class, InputStream.class, new FirebaseImageLoader.Factory()).
package com.firebase.ui.storage.images;

import android.net.Uri;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.signature.ObjectKey;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.storage.StorageReference;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutionException;

public class FirebaseImageLoader implements ModelLoader<StorageReference, InputStream> {

    /** Builds the loader for Glide's registry. */
    public static class Factory implements ModelLoaderFactory<StorageReference, InputStream> {
        @Override
        public ModelLoader<StorageReference, InputStream> build(MultiModelLoaderFactory factory) {
            return new FirebaseImageLoader();
        }

        @Override
        public void teardown() {
        }
    }

    @Override
    public LoadData<InputStream> buildLoadData(StorageReference reference, int width, int height, Options options) {
        // The key is the object's "gs://bucket/path" form.
        return new LoadData<>(new ObjectKey(reference.toString()), new StorageFetcher(reference));
    }

    @Override
    public boolean handles(StorageReference reference) {
        return true;
    }

    private static class StorageFetcher implements DataFetcher<InputStream> {
        private final StorageReference reference;
        private InputStream stream;

        StorageFetcher(StorageReference reference) {
            this.reference = reference;
        }

        @Override
        public void loadData(Priority priority, DataCallback<? super InputStream> callback) {
            try {
                Uri uri = Tasks.await(reference.getDownloadUrl());
                String path = uri.getPath();
                if (path == null) {
                    throw new FileNotFoundException("No file for " + reference);
                }
                stream = new FileInputStream(path);
                callback.onDataReady(stream);
            } catch (ExecutionException e) {
                Throwable cause = e.getCause();
                callback.onLoadFailed(cause instanceof Exception ? (Exception) cause : e);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                callback.onLoadFailed(e);
            } catch (IOException | RuntimeException e) {
                callback.onLoadFailed(e);
            }
        }

        @Override
        public void cleanup() {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException ignored) {
                }
                stream = null;
            }
        }

        /**
         * Does nothing here, unlike FirebaseUI, which cancels its running download.
         */
        @Override
        public void cancel() {
        }

        @Override
        public Class<InputStream> getDataClass() {
            return InputStream.class;
        }

        @Override
        public DataSource getDataSource() {
            return DataSource.REMOTE;
        }
    }
}
