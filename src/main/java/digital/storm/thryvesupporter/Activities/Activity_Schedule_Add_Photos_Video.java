/*
 * Lets the user give a title to a photo or video passed in by the launching intent and upload it.
 * The intent's "path" and "fileType" extras drive the preview and the storage folder. Pressing the
 * Add menu item validates the title and grabs a thumbnail from the preview. It then puts the file
 * into Firebase Storage under the patient id, asks for its download URL and finally posts all
 * details through the Retrofit API. The callbacks share the download URL, the thumbnail string and
 * the upload progress dialog, which only uploadImage creates; failures restore the form and
 * success closes the activity.
 */
package digital.storm.thryvesupporter.Activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.OnProgressListener;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

import digital.storm.thryvesupporter.Models.Results.MDL_GeneralResult;
import digital.storm.thryvesupporter.R;
import digital.storm.thryvesupporter.Utility.Reusable.CL_APIClient;
import digital.storm.thryvesupporter.Utility.Reusable.CL_API_ServerError_Dialog;
import digital.storm.thryvesupporter.Utility.Reusable.CL_Constants_Globals;
import digital.storm.thryvesupporter.Utility.Reusable.CL_NetworkReceiver;
import digital.storm.thryvesupporter.Utility.Reusable.CL_Retrofit_API_JsonObjects;
import digital.storm.thryvesupporter.Utility.Reusable.CL_SharedPreferences;
import digital.storm.thryvesupporter.Utility.Reusable.CL_Utilities;
import digital.storm.thryvesupporter.Utility.Reusable.INF_Retrofit_API_Interface;

import java.util.UUID;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class Activity_Schedule_Add_Photos_Video extends AppCompatActivity
{

    /**
     * Built afresh from CL_APIClient on each submit inside MPhotoVideoSubmitApi, together with
     * _Retrofit.
     */
    INF_Retrofit_API_Interface _APIInterface;
    Retrofit _Retrofit;

    Context _CONTEXT;
    LinearLayout _LIN_Loader, _LIN_Content;
    ImageView _ImageV_Photos, _ImgV_Play;
    TextInputLayout _txtInput_File_Title;

    CL_Constants_Globals _CONSTANTS;
    CL_Retrofit_API_JsonObjects _JsonObjectClass;
    ProgressDialog _ProgressDialog;
    CL_SharedPreferences _SHAREDPREFERENCE;
    FirebaseStorage storage;
    StorageReference storageReference;
    CL_NetworkReceiver _NetworkReceiver;

    /**
     * Preview bitmap in the string form returned by CL_Utilities.PConvertBitmap_To_String; starts
     * as "" in MInit and stays "" if the preview had no drawable at upload time.
     */
    String _ThumbnailString;
    Bitmap _Bitmap;

    /**
     * Placeholder until MInit replaces it with the parsed "path" extra.
     */
    Uri _File_Path = Uri.EMPTY;
    /**
     * The download URL is written by the getDownloadUrl success callback and read later by
     * MPhotoVideoSubmitApi, so it is only valid once that callback has run.
     */
    String _Str_File_Type = "", _Str_Folder_Name_to_Save_File = "", _Firebase_DownloadURL= "";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule_add_photos_video);

        // Must follow setContentView, since MInit looks up views in that layout.
        MInit();
    }


    private void MInit()
    {
        _CONTEXT = this;
        _CONSTANTS = new CL_Constants_Globals();
        _JsonObjectClass = new CL_Retrofit_API_JsonObjects();
        _SHAREDPREFERENCE = new CL_SharedPreferences(_CONTEXT);

        // create instance for firebase storage and get storage reference
        storage = FirebaseStorage.getInstance();
        // Root of the bucket; uploadImage builds the per-patient path beneath it.
        storageReference = storage.getReference();

        _LIN_Loader = findViewById(R.id.LIN_Loader);
        _LIN_Content = findViewById(R.id.LIN_Content);
        _txtInput_File_Title = findViewById(R.id.txtInput_File_Title);

        _ImageV_Photos = findViewById(R.id.ImgV_Photo);
        _ImgV_Play = findViewById(R.id.ImgV_Play);


        Toolbar toolbar = findViewById(R.id.tb_Schedule_AddPhoto_Video_Tab);
        setSupportActionBar(toolbar);
        // Non-null here because setSupportActionBar was just given the toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The cancel icon replaces the up arrow; pressing it reaches the android.R.id.home branch,
        // which finishes the activity.
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.cancel);
        getSupportActionBar().setTitle(R.string.add_photo_video);


        Intent intent = getIntent();
        // The path arrives as a string and is turned back into a Uri for both Glide and putFile.
        _File_Path = Uri.parse(intent.getStringExtra("path"));
        // Must be non-null, since equals is called on it just below and again after the upload.
        _Str_File_Type = intent.getStringExtra("fileType");

        _ThumbnailString = "";

        // Glide loads asynchronously, so the ImageView may still be empty when uploadImage later
        // reads its drawable.
        Glide.with(_CONTEXT)
                .load(_File_Path)
                .into(_ImageV_Photos);

        // Exact, case-sensitive match; any other value leaves the folder name as "" and the play
        // overlay as the layout sets it.
        if (_Str_File_Type.equals("video"))
        {
            _ImgV_Play.setVisibility(View.VISIBLE);
            _Str_Folder_Name_to_Save_File = "videos";
        }
        else if (_Str_File_Type.equals("photo"))
        {
            _ImgV_Play.setVisibility(View.GONE);
            _Str_Folder_Name_to_Save_File = "photos";
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Supplies the action_Add item handled in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.mrf_add_item, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == android.R.id.home)
        {
            finish();
        }
        else if(item.getItemId() == R.id.action_Add)
        {
            // Hides the soft keyboard before the progress dialog and the result dialogs appear.
            CL_Utilities.PHideKeyboard(getWindow().getDecorView().getRootView(), _CONTEXT);
            uploadImage();
        }

        // Returns the superclass result even for the two items handled above.
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }


    /**
     * @return true if the form has a validation error
     */
    private boolean MAddPhotoVideoValidation()
    {
        // Sets or clears the error on the layout; the return line then reads that error back
        // instead of using a separate flag.
        MAddPhotoVideoTitleValidation();

        // Example: a title of three spaces trims to empty, the error is set, this returns true and
        // uploadImage stops before any upload.
        return !TextUtils.isEmpty(_txtInput_File_Title.getError());
    }


    private void MAddPhotoVideoTitleValidation()
    {
        // Trimming makes a whitespace-only title count as missing.
        if(_txtInput_File_Title.getEditText().getText().toString().trim().isEmpty())
        {
            _txtInput_File_Title.setError("File title is required");
        }
        else
        {
            _txtInput_File_Title.setError(null);
        }
    }


    /**
     * Created per upload in uploadImage and dismissed by whichever storage or API callback ends
     * the attempt.
     */
    ProgressDialog progressDialog_to_Upload_file;
    /**
     * Uploads the selected file to Firebase storage and then registers it through the API.
     */
    private void uploadImage()
    {
        // The thumbnail is taken from whatever Glide has already put in the ImageView. If nothing
        // has been drawn yet, _ThumbnailString keeps the "" set in MInit and that empty thumbnail is
        // what gets submitted.
        if(_ImageV_Photos.getDrawable() != null)
        {
            _ImageV_Photos.invalidate();
            // Takes whatever bitmap the preview currently holds; the thumbnail reflects the
            // displayed image, not the file itself.
            _Bitmap = ((BitmapDrawable)_ImageV_Photos.getDrawable()).getBitmap() ;
            _ThumbnailString = CL_Utilities.PConvertBitmap_To_String(_Bitmap);
        }

        // The thumbnail is captured before validation, so it is recomputed on every Add press,
        // even when validation then fails.
        if(!MAddPhotoVideoValidation()) //true if no errors are set
        {
            if(_File_Path != null)
            {
                // Swaps the form for the loader; every failure path below swaps them back.
                _LIN_Content.setVisibility(View.GONE);
                _LIN_Loader.setVisibility(View.VISIBLE);

                // A random UUID names the stored object, so repeated uploads of the same file
                // never overwrite each other; the same name is sent to the API.
                final String LC_File_Name_To_Upload = UUID.randomUUID().toString();

                progressDialog_to_Upload_file = new ProgressDialog(this, R.style.GenericDialogTheme);
                progressDialog_to_Upload_file.setTitle(getString(R.string.uploading));
                progressDialog_to_Upload_file.setMessage("File upload in progress");
                // Not cancelable, so only the upload or API callbacks can close it.
                progressDialog_to_Upload_file.setCancelable(false);
                progressDialog_to_Upload_file.show();

                // Storage path is patientId/folder/uuid, e.g. patient 42 uploading a photo goes to
                // 42/photos/<uuid>.
                final StorageReference LC_Reference = storageReference.child(String.valueOf(_SHAREDPREFERENCE.get_PatientID())).child(_Str_Folder_Name_to_Save_File).child(LC_File_Name_To_Upload);

                // Chained steps: the upload succeeds, then the download URL is requested, then the
                // API is called; a failure at any stage stops the chain.
                LC_Reference.putFile(_File_Path).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                    @Override
                    public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {

                        // Size in bytes as reported by storage metadata, sent to the API as a
                        // string.
                        String LC_FileSize = String.valueOf(taskSnapshot.getMetadata().getSizeBytes());

                        // get the file download URL from firebase
                        LC_Reference.getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
                            @Override
                            public void onSuccess(Uri uri)
                            {
                                // the download URL is sent to the API together with the other file details
                                _Firebase_DownloadURL = uri.toString();

                                // This check lowercases the type first, unlike the exact
                                // comparison in MInit.
                                if(_Str_File_Type.toLowerCase().equals("photo") || _Str_File_Type.toLowerCase().equals("video"))
                                {
                                    MPhotoVideoSubmitApi(LC_File_Name_To_Upload, LC_FileSize, _ThumbnailString);
                                }
                                else
                                {
                                    Toast.makeText(_CONTEXT, "Incorrect File Category", Toast.LENGTH_SHORT).show();
                                    progressDialog_to_Upload_file.dismiss();
                                }

                            }
                        }).addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception e) // if the download URL could not be had
                            {
                                // As for a failed upload: the form comes back for another try.
                                progressDialog_to_Upload_file.dismiss();
                                // Restores the form so the user can press Add again.
                                _LIN_Content.setVisibility(View.VISIBLE);
                                _LIN_Loader.setVisibility(View.GONE);

                                // false keeps the activity open after OK.
                                MOpenAlertDialog(_CONTEXT, "Upload Failed", "The File could not be uploaded", false);
                            }
                        });


                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) // if file failed to upload
                    {
                        progressDialog_to_Upload_file.dismiss();
                        _LIN_Content.setVisibility(View.VISIBLE);
                        _LIN_Loader.setVisibility(View.GONE);

                        MOpenAlertDialog(_CONTEXT, "Upload Failed", "The File could not be uploaded", false);
                        // Adds the exception message as a toast on top of the dialog.
                        Toast.makeText(_CONTEXT, "Failed "+e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                })
                .addOnProgressListener(new OnProgressListener<UploadTask.TaskSnapshot>() {
                    // Progress events are received but ignored, so the dialog shows no percentage.
                    @Override
                    public void onProgress(UploadTask.TaskSnapshot taskSnapshot)
                    {
                    }
                });



            }
        }
    }


    /**
     * Replaced on every MOpenAlertDialog call. The OK handler dismisses whichever dialog was
     * created last.
     */
    public AlertDialog _Firebase_Result_AlertDialog;
    /**
     * PR_Is_Finish makes OK close the activity as well; only the API success path passes true.
     */
    public void MOpenAlertDialog(Context PR_Context, String PR_Title, String PR_Message, final boolean PR_Is_Finish)
    {
        AlertDialog.Builder LC_AlertDialog = new AlertDialog.Builder(PR_Context, R.style.GenericDialogTheme);
        LC_AlertDialog.setTitle(PR_Title);
        LC_AlertDialog.setMessage(PR_Message);

        LC_AlertDialog.setNegativeButton("OK", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // Dismisses the dialog held in the field, which is the one created most recently.
                _Firebase_Result_AlertDialog.dismiss();
                if(PR_Is_Finish)
                {
                    finish();
                }
            }
        });
        // With cancel disabled, the OK button is the only way out of the dialog.
        LC_AlertDialog.setCancelable(false);

        _Firebase_Result_AlertDialog = LC_AlertDialog.create();

        _Firebase_Result_AlertDialog.show();
    }


    /**
     * PR_FileName is the storage UUID, PR_FileSize the byte count from metadata and PR_Thumbnail
     * the preview string.
     */
    private void MPhotoVideoSubmitApi(final String PR_FileName, final String PR_FileSize, final String PR_Thumbnail)
    {
        try
        {
            // Posts the work to the looper of the calling thread, so the request is built after
            // the current callback returns.
            new Handler().post(new Runnable()
            {
                public void run()
                {
                    _Retrofit = CL_APIClient.PGetRetrofitAPIClient();
                    _APIInterface = _Retrofit.create(INF_Retrofit_API_Interface.class);

                    // Sends the patient id as text, the stored first name, the trimmed title, the
                    // type, the download URL, the UUID name, the size and the thumbnail.
                    Call<MDL_GeneralResult> LC_Call_Interface = _APIInterface.postAddPhotosVideos(_JsonObjectClass.PPost_Schedule_Add_Photos_Videos_Json(
                            Long.toString(_SHAREDPREFERENCE.get_PatientID()),
                            _SHAREDPREFERENCE.get_FirstName(),
                            _txtInput_File_Title.getEditText().getText().toString().trim(),
                            _Str_File_Type,
                            _Firebase_DownloadURL,
                            PR_FileName,
                            PR_FileSize,
                            PR_Thumbnail
                    ));

                    // Asynchronous; Retrofit delivers these callbacks on the Android main thread,
                    // so views and dialogs can be touched directly.
                    LC_Call_Interface.enqueue(new Callback<MDL_GeneralResult>()
                    {
                        @Override
                        public void onResponse(Call<MDL_GeneralResult> PR_Call, Response<MDL_GeneralResult> PR_Response)
                        {
                            // Outcomes: HTTP success with _isSuccess and an empty message shows
                            // the closing success dialog. _isSuccess with a message restores the
                            // form and shows that message. No _isSuccess shows the failure dialog
                            // plus the message. HTTP or network failure shows the failure dialog
                            // plus the server-error dialog.
                            if(PR_Response.isSuccessful())
                            {
                                if(PR_Response.body()._isSuccess)
                                {
                                    // A non-empty message is treated as an error even when
                                    // _isSuccess is true.
                                    if(!PR_Response.body()._ErrorMsg.equals(""))
                                    {
                                        _LIN_Loader.setVisibility(View.GONE);
                                        _LIN_Content.setVisibility(View.VISIBLE);

                                        progressDialog_to_Upload_file.dismiss();
                                        MShowAPIProgressError(PR_Response.body()._ErrorMsg);
                                        //api returned message
                                    }
                                    else
                                    {
                                        // The loader is left visible here because the success
                                        // dialog finishes the activity on OK.
                                        progressDialog_to_Upload_file.dismiss();
                                        MOpenAlertDialog(_CONTEXT, "Upload successful", "The file was successfully uploaded", true);
                                    }
                                }
                                else
                                {
                                    _LIN_Loader.setVisibility(View.GONE);
                                    _LIN_Content.setVisibility(View.VISIBLE);

                                    progressDialog_to_Upload_file.dismiss();
                                    MOpenAlertDialog(_CONTEXT, "Upload Failed", "The File could not be uploaded", false);
                                    // Shows the API message in addition to the generic failure
                                    // dialog.
                                    MShowAPIProgressError(PR_Response.body()._ErrorMsg);
                                }
                            }
                            else //when response is not successful
                            {
                                _LIN_Loader.setVisibility(View.GONE);
                                _LIN_Content.setVisibility(View.VISIBLE);

                                progressDialog_to_Upload_file.dismiss();
                                MOpenAlertDialog(_CONTEXT, "Upload Failed", "The File could not be uploaded", false);
                                MServerErrorSubmitting();
                            }
                        }

                        @Override
                        public void onFailure(Call<MDL_GeneralResult> PR_Call, Throwable PR_Throwable) //server/API not stable/available
                        {
                            // Reached when no HTTP response arrived at all.
                            _LIN_Loader.setVisibility(View.GONE);
                            _LIN_Content.setVisibility(View.VISIBLE);

                            progressDialog_to_Upload_file.dismiss();
                            MOpenAlertDialog(_CONTEXT, "Upload Failed", "The File could not be uploaded", false);
                            MServerErrorSubmitting();
                        }
                    });
                }
            });
        }
        catch (Exception e)
        {
            // Only covers exceptions thrown while posting the Runnable; anything thrown inside
            // run() happens later, outside this try.
            MErrorSubmitting();
        }
    }


    private void MShowProgressDialog()
    {
        // A separate dialog from the upload one; MDismissProgressDialog only closes this one.
        _ProgressDialog = CL_Utilities.PAnyGeneralProgressDialog(_CONTEXT, "Adding");
        _ProgressDialog.show();
    }


    private void MDismissProgressDialog()
    {
        // Guarded because _ProgressDialog is only assigned by MShowProgressDialog.
        if (_ProgressDialog != null)
        {
            _ProgressDialog.dismiss();
        }
    }


    private void MShowAPIProgressError(String PR_ErrorMsg)
    {
        // Closes _ProgressDialog only; callers dismiss the upload dialog themselves before calling
        // this.
        MDismissProgressDialog();
        CL_Utilities.PGeneralAPIError(PR_ErrorMsg, _CONTEXT, _CONSTANTS);
    }


    private void MErrorSubmitting()
    {
        MDismissProgressDialog();
        // Shows a fixed lost-connection toast.
        Toast.makeText(_CONTEXT, "Viva Viv Support has lost connection to it\u2019s database", Toast.LENGTH_SHORT).show();
    }


    private void MServerErrorSubmitting()
    {
        MDismissProgressDialog();
        // Shows the shared server-error dialog from CL_API_ServerError_Dialog.
        CL_API_ServerError_Dialog.POpenAlertDialog(_CONTEXT);
    }
}
