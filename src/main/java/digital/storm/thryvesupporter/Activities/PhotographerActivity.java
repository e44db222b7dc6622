package digital.storm.thryvesupporter.Activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import digital.storm.thryvesupporter.Utility.Reusable.CL_Utilities;

import java.io.File;

/**
 * Takes one photo with the device's camera app and hands it to Activity_Schedule_Add_Photos_Video
 * the way the gallery picker does: the extra "path" holds the file's Uri string and "fileType" is
 * "photo". It has no layout of its own and closes itself once the camera returns.
 */
public class PhotographerActivity extends AppCompatActivity
{
    //region Fields
    private static final int _REQUEST_IMAGE_CAPTURE = 1201;

    File _PhotoFile;
    //endregion

    //region Lifecycle
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        try
        {
            _PhotoFile = new File(getExternalFilesDir(null), "IMG_" + System.currentTimeMillis() + ".jpg");
            _PhotoFile.createNewFile();

            // A file:// Uri handed to another app is refused by the default VM policy since
            // Android 7; this helper installs an empty policy, which lets it through.
            CL_Utilities.PResetVmPolicy();

            Intent LC_CameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            LC_CameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(_PhotoFile));
            startActivityForResult(LC_CameraIntent, _REQUEST_IMAGE_CAPTURE);
        }
        catch (Exception LC_Ex)
        {
            Toast.makeText(this, "The camera could not be opened", Toast.LENGTH_LONG).show();
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK && _PhotoFile.length() > 0)
        {
            Intent LC_Intent = new Intent(this, Activity_Schedule_Add_Photos_Video.class);
            LC_Intent.putExtra("path", Uri.fromFile(_PhotoFile).toString());
            LC_Intent.putExtra("fileType", "photo");
            startActivity(LC_Intent);
        }
        else
        {
            // Cancelled: the empty file made for the camera is not kept.
            _PhotoFile.delete();
        }
        finish();
    }
    //endregion
}
