package digital.storm.thryvesupporter.Activities;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import digital.storm.thryvesupporter.Utility.Reusable.CL_Utilities;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Takes one photo with the device's camera app and hands it to Activity_Schedule_Add_Photos_Video
 * the way the gallery picker does: the extra "path" holds the file's Uri string and "fileType" is
 * "photo". It has no layout of its own and closes itself once the camera returns.
 */
public class PhotographerActivity extends AppCompatActivity
{
    //region Fields
    private static final int _REQUEST_IMAGE_CAPTURE = 1201;
    private static final String _STATE_PHOTO_URI = "_PhotoUri";

    Context _CONTEXT;
    Uri _PhotoUri;
    //endregion

    //region Lifecycle
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        _CONTEXT = this;

        // When the screen is recreated while the camera is open, the camera's answer still comes
        // to onActivityResult; the file it writes to must be the one chosen before.
        if (savedInstanceState != null && savedInstanceState.getString(_STATE_PHOTO_URI) != null)
        {
            _PhotoUri = Uri.parse(savedInstanceState.getString(_STATE_PHOTO_URI));
            return;
        }

        MTakePhoto();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        if (_PhotoUri != null)
        {
            outState.putString(_STATE_PHOTO_URI, _PhotoUri.toString());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode != _REQUEST_IMAGE_CAPTURE)
        {
            return;
        }

        if (resultCode == Activity.RESULT_OK)
        {
            MOnPhotoTaken(data);
        }
        else
        {
            // Cancelled: the empty file made for the camera is not kept.
            MDeletePhotoFile();
        }
        finish();
    }
    //endregion

    //region Private methods
    /**
     * Makes the file the photo goes into and opens the camera app with it as EXTRA_OUTPUT.
     */
    private void MTakePhoto()
    {
        try
        {
            File LC_PhotoFile = MCreatePhotoFile();
            _PhotoUri = Uri.fromFile(LC_PhotoFile);

            // A file:// Uri handed to another app is refused by the default VM policy since
            // Android 7; this helper installs an empty policy, which lets it through.
            CL_Utilities.PCloseKeyvboard();

            Intent LC_CameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            LC_CameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, _PhotoUri);
            LC_CameraIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            startActivityForResult(LC_CameraIntent, _REQUEST_IMAGE_CAPTURE);
        }
        catch (ActivityNotFoundException LC_Ex)
        {
            MDeletePhotoFile();
            Toast.makeText(_CONTEXT, "No camera app was found on this device", Toast.LENGTH_LONG).show();
            finish();
        }
        catch (Exception LC_Ex)
        {
            MDeletePhotoFile();
            Toast.makeText(_CONTEXT, "The camera could not be opened", Toast.LENGTH_LONG).show();
            finish();
        }
    }

    /**
     * The app's own pictures folder on shared storage, or its private files folder when there is
     * none; the name carries the time taken and ends in ".jpg".
     */
    private File MCreatePhotoFile() throws Exception
    {
        File LC_Folder = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (LC_Folder == null)
        {
            LC_Folder = new File(getFilesDir(), "Pictures");
        }
        if (!LC_Folder.exists() && !LC_Folder.mkdirs())
        {
            throw new Exception("The photo folder could not be made");
        }

        String LC_TimeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        File LC_PhotoFile = new File(LC_Folder, "IMG_" + LC_TimeStamp + ".jpg");
        LC_PhotoFile.createNewFile();
        return LC_PhotoFile;
    }

    /**
     * Goes on to the add photo screen once the photo is in its file. Some camera apps only return a
     * small preview bitmap in the "data" extra; that preview is then written to the file instead.
     */
    private void MOnPhotoTaken(Intent PR_Data)
    {
        try
        {
            File LC_PhotoFile = _PhotoUri == null ? null : new File(_PhotoUri.getPath());

            if (LC_PhotoFile != null && LC_PhotoFile.length() == 0 && PR_Data != null && PR_Data.getExtras() != null)
            {
                Object LC_Preview = PR_Data.getExtras().get("data");
                if (LC_Preview instanceof Bitmap)
                {
                    FileOutputStream LC_Stream = new FileOutputStream(LC_PhotoFile);
                    try
                    {
                        ((Bitmap) LC_Preview).compress(Bitmap.CompressFormat.JPEG, 90, LC_Stream);
                    }
                    finally
                    {
                        LC_Stream.close();
                    }
                }
            }

            if (LC_PhotoFile == null || LC_PhotoFile.length() == 0)
            {
                MDeletePhotoFile();
                Toast.makeText(_CONTEXT, "The photo could not be saved. Please try again.", Toast.LENGTH_LONG).show();
                return;
            }

            Intent LC_Intent = new Intent(_CONTEXT, Activity_Schedule_Add_Photos_Video.class);
            LC_Intent.putExtra("path", _PhotoUri.toString());
            LC_Intent.putExtra("fileType", "photo");
            startActivity(LC_Intent);
        }
        catch (Exception LC_Ex)
        {
            Toast.makeText(_CONTEXT, "The photo could not be saved. Please try again.", Toast.LENGTH_LONG).show();
        }
    }

    private void MDeletePhotoFile()
    {
        try
        {
            if (_PhotoUri != null)
            {
                File LC_PhotoFile = new File(_PhotoUri.getPath());
                if (LC_PhotoFile.exists())
                {
                    LC_PhotoFile.delete();
                }
            }
        }
        catch (Exception LC_Ex)
        {
            // Nothing was kept.
        }
    }
    //endregion
}
