package digital.storm.thryvesupporter.Fragments;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.devbrackets.android.exomedia.listener.OnPreparedListener;
import com.devbrackets.android.exomedia.ui.widget.VideoView;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import digital.storm.thryvesupporter.R;
import digital.storm.thryvesupporter.Utility.Reusable.CL_Constants_Globals;
import digital.storm.thryvesupporter.Utility.Reusable.CL_SharedPreferences;
import digital.storm.thryvesupporter.Utility.Reusable.GlideApp;

/**
 * Shows one photo or video from a Cloud Storage URL, chosen by the arguments passed to
 * newInstance().
 */
public class Fragment_Multimedia extends Fragment implements OnPreparedListener {
    private String _Title, _DownloadURL;
    private Boolean _isPhoto;
    CL_Constants_Globals _CONSTANTS;
    Context _CONTEXT;
    ImageView _ImgV_Cancel, _ImgV_Photo, _ImgV_Play;
    ProgressBar _ProgressBar;
    CL_SharedPreferences _SHAREDPREFERENCE;
    private VideoView _Player_View;
    TextView _TxtV_Title;

    /*
     * To get the new Fragment Instance
     * @param:  Title
     * @param:  Download url
     * @param:  _isPhoto
     * @return: Fragment_Multimedia
     * */
    public static Fragment_Multimedia newInstance(String title, String downloadUrl, boolean _isPhoto) {
        Fragment_Multimedia fragment = new Fragment_Multimedia();
        // Values travel in the argument Bundle so they survive the fragment being recreated; the
        // keys must match the ones read in onCreate().
        Bundle args = new Bundle();
        args.putString("_Title", title);
        args.putString("_DownloadURL", downloadUrl);
        args.putBoolean("_isPhoto", _isPhoto);
        fragment.setArguments(args);
        return fragment;
    }


    /*
     * To create the Fragment
     * */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, all three fields stay null.
        if (getArguments() != null) {
            _Title = getArguments().getString("_Title");
            _DownloadURL = getArguments().getString("_DownloadURL");
            _isPhoto = getArguments().getBoolean("_isPhoto");
        }
    }


    /*
     * Create the view
     * */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_multimedia, container, false);
        MInit(rootView);
        return rootView;
    }

    /*
     * After the Video has been prepared
     */
    @Override
    public void onPrepared() {
        // Runs once the URI set in MDownloadVideo() is ready to play, which is why the loading
        // indicator is hidden and the play button shown here.
        _ProgressBar.setVisibility(View.GONE);
        _ImgV_Play.setVisibility(View.VISIBLE);
        _Player_View.seekTo(1);
    }

    /*
     * To initialise the Fragment object
     * */
    private void MInit(View view) {

        /*
         * Instantiate the class objects
         * */
        _CONTEXT = getContext();
        _CONSTANTS = new CL_Constants_Globals();
        _SHAREDPREFERENCE = new CL_SharedPreferences(_CONTEXT);

        try {

            /*
             * Instantiate the xml objects
             * */
            _ImgV_Photo = view.findViewById(R.id.ImgV_Photo);
            _ImgV_Play = view.findViewById(R.id.ImgV_Play);
            _ImgV_Cancel = view.findViewById(R.id.ImgV_cancel);
            _TxtV_Title = view.findViewById(R.id.txtV_Title);
            _ProgressBar = view.findViewById(R.id.progressBar);
            _Player_View           = view.findViewById(R.id.video_view);
            //To hide the progress bar by default
            _ProgressBar.setVisibility(View.GONE);
            //To receive the prepared callback of the video view
            _Player_View.setOnPreparedListener(this);


            /*
             * Hides the play button and starts the video on user action
             * */
            _ImgV_Play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    _ImgV_Play.setVisibility(View.GONE);
                    _Player_View.requestFocus();
                    //To play the video
                    _Player_View.start();
                }
            });


            /*
             * Calls on back to be pressed by user on user action
             * */
            _ImgV_Cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getActivity() is null if the fragment is no longer attached, and then the
                    // screen has already been left.
                    if (getActivity() != null)
                        getActivity().onBackPressed();
                }
            });

            //To call the set title method
            MSetTitle();
            // _isPhoto is a Boolean; if it is null, unboxing throws and the catch below handles
            // it.
            if (_isPhoto) {
                _ImgV_Play.setVisibility(View.GONE);
                _Player_View.setVisibility(View.GONE);
                _ImgV_Photo.setVisibility(View.VISIBLE);
                MSetPhoto(_DownloadURL);
            }
            else {
                //To hide the Progress Bar
                _ProgressBar.setVisibility(View.GONE);
                _ImgV_Play.setVisibility(View.GONE);
                _Player_View.setVisibility(View.VISIBLE);
                _ImgV_Play.setVisibility(View.GONE);
                //To load the Video
                MDownloadVideo(_DownloadURL);
            }
        } catch (Exception ex) {
            // Any failure during setup hides the spinner, leaves the screen through the cancel
            // button and shows a toast.
            _ProgressBar.setVisibility(View.GONE);
            _ImgV_Cancel.performClick();
            Toast.makeText(_CONTEXT, "Unknown Error Occurred", Toast.LENGTH_LONG).show();
        }
    }

    /*
     * To set the title of the main screen
     * */
    private void MSetTitle() {
        // A null title is shown as a single space rather than left unset.
        if (_Title != null) {
            _TxtV_Title.setText(_Title);
        } else {
            _TxtV_Title.setText(" ");
        }
    }

    /*
     * Load the photo from URL
     * @param: Download URL
     * */
    private void MSetPhoto(String _Download) {
        try {
            _ProgressBar.setVisibility(View.VISIBLE);
            _ImgV_Photo.getHeight();


            // Reference to an image file in Cloud Storage
            StorageReference storageReference = FirebaseStorage.getInstance().getReferenceFromUrl(_Download);

            // Load the image using Glide
            GlideApp.with(_CONTEXT).load(storageReference).addListener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    _ProgressBar.setVisibility(View.GONE);
                    Toast.makeText(_CONTEXT, "Viva Viv Support has lost connection to it\u2019s database", Toast.LENGTH_LONG).show();
                    //To perform the click and get back to previous fragment
                    _ImgV_Cancel.performClick();
                    // Returning false lets Glide go on with its normal failure handling of the
                    // target.
                    return false;
                }
                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    //To hide the Progress Bar when image has been set
                    _ProgressBar.setVisibility(View.GONE);
                    // Returning false lets Glide put the drawable into _ImgV_Photo itself.
                    return false;
                }
            }).into(_ImgV_Photo);

        } catch (Exception ex) {
            Toast.makeText(_CONTEXT, "Viva Viv Support has lost connection to it\u2019s database", Toast.LENGTH_LONG).show();
            //To perform the click and get back to previous fragment
            _ImgV_Cancel.performClick();
        }
    }

    /*
     * To load video from URL
     * @param:  Download URL
     * */
    private void MDownloadVideo(final String _Download) {
        _ImgV_Play.setVisibility(View.GONE);
        //To identify the storage reference
        StorageReference storageReference = FirebaseStorage.getInstance().getReferenceFromUrl(_Download);

        /*
         * To get the download URL
         * */
        storageReference.getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
            @Override
            public void onSuccess(Uri _Uri) {
                try {
                    //To set the URI
                    _Player_View.setVideoURI(_Uri);

                } catch (Exception ex) {
                    Toast.makeText(_CONTEXT, "Viva Viv Support has lost connection to it\u2019s database", Toast.LENGTH_LONG).show();
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                // If the URL cannot be resolved, the spinner is hidden and the screen is left
                // through the cancel button.
                _ProgressBar.setVisibility(View.GONE);
                Toast.makeText(_CONTEXT, "Viva Viv Support has lost connection to it\u2019s database", Toast.LENGTH_LONG).show();
                //To perform the click and get back to previous fragment
                _ImgV_Cancel.performClick();
            }
        });
    }

    /*
     * Scale the Bitmap
     * @param:  Max Size
     * @param:  Drawable
     * */
    private void MScaleImage(int _MaxSize, Drawable drawable) {
        // A size of 0 falls back to 250 dp.
        if (_MaxSize == 0) {
            _MaxSize = 250;
        }
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        float maxSizePx = dpToPx(_MaxSize);
        float maxWidth = maxSizePx;
        float maxHeight = maxSizePx;
        float scaleRatioW = maxWidth / bitmapWidth;
        float scaleRatioH = maxHeight / bitmapHeight;
        // The smaller ratio is used so both sides fit inside a square of maxSizePx pixels while the
        // aspect ratio is kept. For example, with a 1000x500 bitmap, 250 dp at density 2.0 gives
        // 500 px; the width ratio is 0.5 and the height ratio is 1.0, so 0.5 is used and the
        // result is 500x250.
        float scaleRatio = scaleRatioW > scaleRatioH ? scaleRatioH : scaleRatioW;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleRatio, scaleRatio);
        Bitmap resultBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth, bitmapHeight, matrix, true);
        int scaledWidth = resultBitmap.getWidth();
        int scaledHeight = resultBitmap.getHeight();
        BitmapDrawable resultDrawable = new BitmapDrawable(resultBitmap);
        _ImgV_Photo.setImageDrawable(resultDrawable);
    }


    /*
     * Method to convert the dp to pixel
     * */
    private int dpToPx(int dp) {
        float density = _CONTEXT.getResources().getDisplayMetrics().density;
        // The result is rounded to the nearest pixel; for example, 250 dp at density 3.0 gives 750
        // px.
        return Math.round(dp * density);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
