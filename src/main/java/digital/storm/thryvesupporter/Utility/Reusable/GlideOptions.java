package digital.storm.thryvesupporter.Utility.Reusable;

import androidx.annotation.NonNull;

import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

/**
 * The app's RequestOptions type, written by hand the way Glide's annotation processor writes it
 * (the processor is not run). GlideRequests keeps its default options as a GlideOptions.
 */
public final class GlideOptions extends RequestOptions implements Cloneable {

  @Override
  @NonNull
  public GlideOptions apply(@NonNull BaseRequestOptions<?> options) {
    return (GlideOptions) super.apply(options);
  }
}
