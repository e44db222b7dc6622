package digital.storm.thryvesupporter.Utility.Reusable;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;
import com.firebase.ui.storage.images.FirebaseImageLoader;
import com.google.firebase.storage.StorageReference;

import java.io.InputStream;

/**
 * The app's Glide module: lets Glide load a StorageReference (Fragment_Multimedia's photos) through
 * FirebaseImageLoader. Glide reaches it through com.bumptech.glide.GeneratedAppGlideModuleImpl.
 */
@GlideModule
public final class CL_AppGlideModule extends AppGlideModule {

  @Override
  public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
    registry.append(StorageReference.class, InputStream.class, new FirebaseImageLoader.Factory());
  }

  /** No modules are declared in the manifest. */
  @Override
  public boolean isManifestParsingEnabled() {
    return false;
  }
}
