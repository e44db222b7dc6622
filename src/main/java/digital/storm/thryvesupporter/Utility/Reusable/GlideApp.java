package digital.storm.thryvesupporter.Utility.Reusable;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;

/**
 * Entry point to Glide's typed API, written by hand the way Glide's annotation processor writes it
 * (the processor is not run). Glide builds its RequestManagers through
 * com.bumptech.glide.GeneratedAppGlideModuleImpl, whose factory makes GlideRequests, so the cast
 * holds.
 */
public final class GlideApp {
  private GlideApp() {
  }

  /**
   * The GlideRequests for the context: tied to its Activity's lifecycle when the context is one,
   * else to the application.
   */
  @NonNull
  public static GlideRequests with(@NonNull Context context) {
    return (GlideRequests) Glide.with(context);
  }
}
