/*
 * Builds chooser intents for picking images, documents or a camera photo, then turns the activity
 * result into a downscaled, rotated bitmap or into a CL_Saver upload entry. All state is static
 * and shared: _Folder (set by PCreateTempFolder), _Image_Name (set by PSetImageName or by a
 * document copy), _SourceUrl (rewritten by PGetTempFile, the image save and the document copy) and
 * _UploadList. The camera temp file path is built from _Folder and _Image_Name both when the
 * intent is made and when the result is read, so the name must not change in between. Images go
 * through MGetImageResized, then MGetRotation, then MRotate. Documents are copied into the cache
 * folder unchanged.
 */
package digital.storm.thryvesupporter.Utility.Reusable;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.CursorLoader;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.util.Log;
import android.webkit.MimeTypeMap;

import androidx.core.content.ContextCompat;

import digital.storm.thryvesupporter.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.io.FileUtils;

import static android.app.Activity.RESULT_OK;

public class CL_Image_FilePicker {

    private static final String _TAG = "CL_Image_FilePicker";
    /**
     * Subfolder of the external cache dir used by every path here; until PCreateTempFolder runs it
     * is null, and string concatenation then puts files under a folder named null.
     */
    private static String _Folder;
    private static final int _DEFAULT_MIN_WIDTH_QUALITY = 400;  // min pixels
    /**
     * Base name, without extension, shared by the temp, saved and copied files; replaced by
     * PSetImageName and MSetFileName.
     */
    private static String _Image_Name = "tempImage";
    /**
     * Set as a side effect by PGetTempFile, MSaveImageToInternalStorage and MCopyFile; callers
     * read it right after those calls.
     */
    private static String _SourceUrl = "";                      //The file path to be uploaded
    /**
     * Decoding stops at the first sample size whose width reaches this value; it is public and
     * static, so changing it affects every later decode.
     */
    public static int _MinWidthQuality = _DEFAULT_MIN_WIDTH_QUALITY;
    /**
     * Entries already queued, kept so MSetFileName can detect name clashes; assigned by
     * PGetImageFileResult.
     */
    private static List<CL_Saver> _UploadList;

    /**
     * Manufacturer and model joined by a space, refreshed each time the file chooser is built.
     */
    static String _ManufactorModel;

    /**
     * Adds one copy of the intent per activity that can handle it, each pinned to that activity's
     * package so the chooser lists them separately; the list passed in is modified and also
     * returned.
     */
    private static List<Intent> MAddIntentsToList(Context context, List<Intent> list, Intent intent) {
        List<ResolveInfo> resInfo = context.getPackageManager().queryIntentActivities(intent, 0);
        for (ResolveInfo resolveInfo : resInfo) {
            String packageName = resolveInfo.activityInfo.packageName;
            Intent targetedIntent = new Intent(intent);
            targetedIntent.setPackage(packageName);
            list.add(targetedIntent);
            Log.d(_TAG, "Intent: " + intent.getAction() + " package: " + packageName);
        }
        return list;

    }

    public static Intent PGetPickImageIntent(Context context) {
        Intent pick_photo_intent = null;

        if(ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            List<Intent> all_intent_list = new ArrayList<>();
            Intent pick_photo_intent_local = new Intent(Intent.ACTION_PICK);
            pick_photo_intent_local.setType("image/*");
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                all_intent_list = MAddIntentsToList(context, all_intent_list, pick_photo_intent_local);
            }

            int total = all_intent_list.size();
            if (total > 0) {
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    pick_photo_intent = (total > 1) ? Intent.createChooser(all_intent_list.remove(all_intent_list.size() - 1), "Select") : Intent.createChooser(pick_photo_intent_local, "Select");
                }
                if (all_intent_list.size() > 1) {
                    pick_photo_intent.putExtra(Intent.EXTRA_INITIAL_INTENTS, all_intent_list.toArray(new Parcelable[]{}));
                }
            }
        }

        return pick_photo_intent;
    }

    /**
     * Returns the picked or captured image as a bitmap. Returns null when the result is not
     * RESULT_OK, when the picture cannot be read, or when the type is unsupported (after showing
     * a dialog).
     */
    public static Bitmap PGetImageBytesResult(Context context, int resultCode, Intent data) {


        // Called before reading the result so its path can be matched against the returned URI; it
        // also overwrites _SourceUrl.
        File temp_file = PGetTempFile(context);

        // A camera that wrote to EXTRA_OUTPUT may return no data or no URI, so either case, or a
        // URI containing the temp file path, counts as a camera shot.
        if (resultCode == RESULT_OK) {
            // coming form camera
            boolean isCamera = (data == null || data.getData() == null || data.getData().toString().contains(temp_file.toString()));
            // coming form gallery
            Uri selectedImage = null;
            Bitmap result_image = null;
            String image_type = "";

            if (isCamera) {
                // The camera wrote to the temp file, so it is read back through a file URI and
                // rotated by its EXIF tag.
                selectedImage = Uri.fromFile(temp_file);
                result_image = MGetImageResized(context, selectedImage);
                int rotation = MGetRotation(context, selectedImage, isCamera);
                result_image = MRotate(result_image, rotation);
                return result_image;
            } else {
                selectedImage = data.getData();

                final ContentResolver contentResolver = context.getContentResolver();
                MimeTypeMap mime = MimeTypeMap.getSingleton();
                // The extension comes from the provider's MIME type, e.g. image/jpeg gives jpeg; a
                // null type or unknown mapping gives null, which becomes an empty string so the
                // checks below reach the error branch.
                image_type = mime.getExtensionFromMimeType(contentResolver.getType(selectedImage));
                if (image_type == null) image_type = "";

                Log.d(_TAG, "selectedImage: " + selectedImage);


                // Only jpeg, jpg and png are decoded. Anything else, including an unknown type,
                // shows an error dialog and returns null.
                if ((image_type.equals("jpeg")) || (image_type.equals("png")) || image_type.equals("jpg")) {

                    result_image = MGetImageResized(context, selectedImage);
                    int rotation = MGetRotation(context, selectedImage, isCamera);
                    result_image = MRotate(result_image, rotation);
                    return result_image;
                }else{
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setMessage("The document file type is not supported. File types which are supported are png, jpeg, pdf, docx, txt and xls.");
                    builder.setTitle("Error");
                    builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });

                    AlertDialog alert = builder.create();
                    alert.show();
                    // Colouring is done after show because the dialog creates its buttons only
                    // then.
                    alert.getButton(alert.BUTTON_NEGATIVE).setTextColor(context.getResources().getColor(R.color.colour_Model_CancelBtnText));
                    return null;
                }
            }
        }
        return null;
    }


    /**
     * Builds a chooser over gallery pick, a file manager and the camera, filtered by the two
     * permissions; returns null when neither permission is granted or nothing resolves. Targeted
     * copies are appended in the order pick, file manager, camera.
     */
    public static Intent PGetPickImageFileIntent(Context context) { // Used only to get the chooser for image/pdf file which will be uploaded.
        Intent file_intent = null;
        if(ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            List<Intent> all_intent_list = new ArrayList<>();
            // PICK
            Intent pick_photo_intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

            // CAMERA
            Intent take_photo_from_camera_intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            take_photo_from_camera_intent.putExtra("return-data", true);
            // The camera writes its photo to the temp file; the result methods recompute the same
            // path to find it.
            take_photo_from_camera_intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(PGetTempFile(context)));

            // FileManager
            Intent file_manager_intent = null;

            _ManufactorModel = Build.MANUFACTURER + ' ' + Build.MODEL;

            if (_ManufactorModel.toLowerCase().contains("samsung")) {
                file_manager_intent = new Intent("com.sec.android.app.myfiles.PICK_DATA");
                file_manager_intent.putExtra("CONTENT_TYPE", "*/*");
                file_manager_intent.addCategory(Intent.CATEGORY_DEFAULT);
            } else {
                file_manager_intent = new Intent(Intent.ACTION_GET_CONTENT);
                file_manager_intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
                file_manager_intent.addCategory(Intent.CATEGORY_OPENABLE);
                file_manager_intent.setType("text/*");
            }


            if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                all_intent_list = MAddIntentsToList(context, all_intent_list, pick_photo_intent);
                all_intent_list = MAddIntentsToList(context, all_intent_list, file_manager_intent);
            }
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                all_intent_list = MAddIntentsToList(context, all_intent_list, take_photo_from_camera_intent);
            }


            int total = all_intent_list.size();
            if (total > 0) {
                if (
                        ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                        ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {

                    // With both permissions, the element second from last becomes the target.
                    // Example: one app each for pick, file manager and camera gives [pick,
                    // manager, camera]; index 1 (manager) is removed, and pick and camera become
                    // initial intents.
                    file_intent = Intent.createChooser(all_intent_list.remove(all_intent_list.size() - 2), "Select");

                } else if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    file_intent = Intent.createChooser(all_intent_list.remove(all_intent_list.size() - 1), "Select");

                } else if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    // Only the camera is allowed here, so the untargeted capture intent is the
                    // target, and the list holds its targeted copies.
                    file_intent = Intent.createChooser(take_photo_from_camera_intent, "Select");
                }

                // Initial intents are added only when more than one remains after the removal.
                if (all_intent_list.size() > 1) {
                    file_intent.putExtra(Intent.EXTRA_INITIAL_INTENTS, all_intent_list.toArray(new Parcelable[]{}));
                }
            }
        }
        return file_intent;

    }

    /**
     * Returns an upload entry numbered upload_list_size + 1, or null on cancel, failed decode,
     * failed save or copy, or unsupported type. Images are re-encoded into the cache folder, while
     * documents are copied there as they are.
     */
    public static CL_Saver PGetImageFileResult(Context context, int resultCode, Intent data, int upload_list_size, List<CL_Saver> upload_list) {
        Log.d(_TAG, "PGetImageFromResult, resultCode: " + resultCode);

        // Stored for MSetFileName, which MCopyFile calls to avoid clashing file names.
        _UploadList = upload_list;
        boolean isCamera;
        File temp_file = PGetTempFile(context);
        if (resultCode == RESULT_OK) {
            // coming form camera
            isCamera = (data == null || data.getData() == null || data.getData().toString().contains(temp_file.toString()));
            // coming form gallery
            Uri selectedImage = null;
            Bitmap result_image = null;
            CL_Saver uploadingImage = null;


            if (isCamera) {

                selectedImage = Uri.fromFile(temp_file);
                result_image = MGetImageResized(context, selectedImage);
                int rotation = MGetRotation(context, selectedImage, isCamera);
                result_image = MRotate(result_image, rotation);
                // The entry points at the temp file the camera wrote, under the name
                // _Image_Name.jpg, and is numbered one past the given size, e.g. 3 for a list of
                // 2.
                uploadingImage = new CL_Saver(_Image_Name + ".jpg", selectedImage.getPath(), true,upload_list_size + 1);

                return uploadingImage;
            } else {

                selectedImage = data.getData();
                String image_type;

                final ContentResolver contentResolver = context.getContentResolver();
                MimeTypeMap mime = MimeTypeMap.getSingleton();
                image_type = mime.getExtensionFromMimeType(contentResolver.getType(selectedImage));
                if (image_type == null) image_type = "";

                Log.d(_TAG, "selectedImage: " + selectedImage);

                // Images are decoded, rotated and re-encoded, so the uploaded copy is downscaled
                // and upright.
                if ((image_type.equals("jpeg")) || (image_type.equals("png")) || image_type.equals("jpg")) {

                    result_image = MGetImageResized(context, selectedImage);
                    int rotation = MGetRotation(context, selectedImage, isCamera);
                    result_image = MRotate(result_image, rotation);
                    if(result_image != null){
                        // This sets _SourceUrl to the saved file, which the entry below reads, so
                        // the order matters. A failed save gives no entry.
                        if (!MSaveImageToInternalStorage(result_image, context, image_type)) return null;
                        uploadingImage = new CL_Saver(_Image_Name + "." + image_type,  _SourceUrl,  true,upload_list_size + 1);

                        return uploadingImage;
                    }
                    // A failed decode returns null without showing a dialog.
                    return null;

                } else if ((image_type.equals("docx")) || (image_type.equals("doc")) || image_type.equals("txt") ||image_type.equals("pdf") ||image_type.equals("xls")
                        ||image_type.equals("xlsb") ||image_type.equals("xlsm") ||image_type.equals("xlsx") ||image_type.equals("xlx")) {
                    // This renames _Image_Name after the source file, adding a suffix on clashes,
                    // and points _SourceUrl at the copy. The entry below reads both, and a failed
                    // copy gives no entry.
                    if (!MCopyFile(context, selectedImage, image_type)) return null;

                    // false marks a copied document, where the image entries pass true.
                    uploadingImage = new CL_Saver(_Image_Name + "." + image_type, _SourceUrl,  false,upload_list_size + 1);

                    return uploadingImage;
                }
                else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setMessage("The document file type is not supported. File types which are supported are png, jpeg, pdf, docx, txt and xls.");
                    builder.setTitle("Error");
                    builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });

                    AlertDialog alert = builder.create();
                    alert.show();
                    alert.getButton(alert.BUTTON_NEGATIVE).setTextColor(context.getResources().getColor(R.color.colour_Model_CancelBtnText));
                    return null;
                }

            }
        }
        return null;
    }


    /**
     * Resolves a content URI to a file path through the DATA column of the first row, or null
     * when the provider gives no row, column or path. Calling loadInBackground directly runs the
     * query on the current thread.
     */
    private static String MGetUriPath(Uri contentUri, Context context)
    {
        String[] proj = {MediaStore.Images.Media.DATA};
        CursorLoader loader = new CursorLoader(context, contentUri, proj, null, null, null);
        Cursor cursor = loader.loadInBackground();
        if (cursor == null) return null;
        try {
            int column_index =  cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            return  (column_index >= 0 && cursor.moveToFirst()) ? cursor.getString(column_index) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * Copies the picked document into the cache folder under its own base name, adding "(n)" on a
     * clash. Returns false when the document has no file path or the copy fails.
     */
    public static boolean MCopyFile(Context context, Uri uri, String file_type) {
        //Try get file path
        String resource_path =  MGetUriPath(uri, context);
        // Without a real file path there is nothing to copy, so no entry is made.
        if (resource_path == null) return false;

        //CheckFile name
        String tempImageName = resource_path.substring(resource_path.lastIndexOf("/") + 1);
        // Strips the extension, e.g. /sdcard/Download/report.v2.pdf gives report.v2. The name must
        // contain a dot, or lastIndexOf gives -1 and substring throws.
        tempImageName = tempImageName.substring(0, tempImageName.lastIndexOf("."));
        // Must run before _SourceUrl is built, since it may rename _Image_Name.
        MSetFileName(tempImageName, file_type);

        // The copy keeps the picked type as its extension, inside the cache folder.
        _SourceUrl = context.getExternalCacheDir() + File.separator + _Folder + File.separatorChar + _Image_Name + "." + file_type;
            final File sourceLocation = new File(resource_path);
            final File targetLocation = new File(_SourceUrl);
        try {
            FileUtils.copyFile(sourceLocation, targetLocation);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Writes PNG bytes for "png" and JPEG bytes otherwise, so the content matches the extension.
     * PNG ignores the quality value. Returns false when the file could not be written whole.
     */
    private static boolean MSaveImageToInternalStorage(Bitmap image, Context context, String type) {
        // The extension is the MIME-derived type, so jpeg and jpg inputs keep their own extension.
        File pictureFile = new File(context.getExternalCacheDir() + "/" + _Folder, _Image_Name + "." + type);
        // Set before writing, so it holds this path even when the save fails.
        _SourceUrl = pictureFile.getAbsolutePath();

        FileOutputStream  fos = null;
        boolean saved = false;
        try{
            fos = new FileOutputStream(pictureFile);
            // compress returns false when encoding fails; that value is returned unless closing
            // the stream also fails.
            saved = image.compress(type.equals("png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, fos);
        } catch(Exception e){
            e.printStackTrace();
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                saved = false;
            }
        }
        return saved;
    }

    /**
     * Gives cacheDir/_Folder/_Image_Name.jpg, creates its parent folders and points _SourceUrl at
     * it. Because _Image_Name can be changed by PSetImageName or a document copy, the intent-time
     * and result-time calls agree only when no rename happened in between.
     */
    public static File PGetTempFile(Context context) {
        File file = new File(context.getExternalCacheDir() + File.separator + _Folder, _Image_Name + ".jpg");
        _SourceUrl = file.getAbsolutePath();
        file.getParentFile().mkdirs();

        return file;
    }


    /**
     * An instance method that sets the static folder name for every caller; mkdir creates only the
     * last level, and any exception is printed and ignored.
     */
    public void PCreateTempFolder(Context context, String file_source_name) {
        try {
               _Folder = file_source_name;

           File externalFileSaveDir = new File(context.getExternalCacheDir() + File.separator + _Folder);

           if (!externalFileSaveDir.exists()) {
               externalFileSaveDir.mkdir();
           }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * inSampleSize is rounded down to a power of two, so 5 decodes at 1/4 and 3 at 1/2. For
     * example, 4000×3000 with size 5 gives 1000×750. Returns null when the URI cannot be opened
     * or its bytes are not an image.
     */
    private static Bitmap MDecodeBitmap(Context context, Uri theUri, int sampleSize) {
        AssetFileDescriptor fileDescriptor = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;

        Bitmap actuallyUsableBitmap = null;

        try {
            fileDescriptor =
                    context.getContentResolver()
                            .openAssetFileDescriptor(theUri, "r");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }

        actuallyUsableBitmap =
                BitmapFactory.decodeFileDescriptor(
                        fileDescriptor.getFileDescriptor(), null, options);
        // The descriptor is closed right after decoding, whatever the outcome; a failed close is
        // only logged.
        try {
            fileDescriptor.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (actuallyUsableBitmap == null) return null;

        Log.d(_TAG,
                options.inSampleSize + " sample method bitmap ... "
                        + actuallyUsableBitmap.getWidth() + " " + actuallyUsableBitmap.getHeight());

        return actuallyUsableBitmap;
    }

    /**
     * Decodes with sample sizes 5, 3, 2 and 1 in turn until the width reaches _MinWidthQuality or
     * the sizes run out. Example: a 1200-pixel-wide image at 5 (really 4) gives 300, below 400, so
     * 3 (really 2) gives 600 and stops; a 300-pixel-wide image goes through 75, 150, 150 and ends
     * at size 1 with 300.
     */
    private static Bitmap MGetImageResized(Context context, Uri theUri) {

        int[] sampleSizes = new int[]{5, 3, 2, 1};
        int i = 0;
        Bitmap bitmap;

        do {
            bitmap = MDecodeBitmap(context, theUri, sampleSizes[i]);
            // A URI that cannot be opened or decoded gives no image.
            if (bitmap == null) return null;
            Log.d(_TAG,
                    "resizer: new bitmap width = " + bitmap.getWidth());
            i++;
        } while (bitmap.getWidth() < _MinWidthQuality && i < sampleSizes.length);

        return bitmap;
    }


    /**
     * Camera shots read the EXIF tag from the file path; gallery picks ask MediaStore for the
     * orientation column.
     */
    private static int MGetRotation(Context context, Uri imageUri, boolean isCamera) {
        int rotation;
        if (isCamera) {
            rotation = MGetRotationFromCamera(context, imageUri);
        } else {
            rotation = MGetRotationFromGallery(context, imageUri);
        }
        Log.d(_TAG, "Image rotation: " + rotation);

        return rotation;
    }

    private static int MGetRotationFromCamera(Context context, Uri imageFile) {
        int rotate = 0;
        try {
            context.getContentResolver().notifyChange(imageFile, null);
            // EXIF is read straight from the URI's path, so this works only for file URIs like the
            // temp file.
            ExifInterface exif = new ExifInterface(imageFile.getPath());

            int orientation = exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);

            // Only the three plain rotations map to degrees; normal, flipped, transposed or
            // missing tags leave 0, as does any exception.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotate = 270;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotate = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotate = 90;
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return rotate;
    }

    /**
     * - getting image orientation
     * - taking pics from gallery can mess up the photo orientation
     */
    public static int MGetRotationFromGallery(Context context, Uri imageUri) {
        int result = 0;
        String[] column = {MediaStore.Images.Media.ORIENTATION};
        Cursor cursor = null;
        try {
            // Any exception is swallowed and leaves 0, and so does a query with no row.
            cursor = context.getContentResolver().query(imageUri, column, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex(column[0]);
                result = cursor.getInt(columnIndex);
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }


    /**
     * Returns the same bitmap for 0 degrees. Otherwise it returns a new filtered copy whose bounds
     * createBitmap recomputes, so 90 or 270 swaps width and height.
     */
    private static Bitmap MRotate(Bitmap bm, int rotation) {

        if (rotation != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(rotation);
            return Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
        }
        return bm;
    }

    /**
     * The name is accountId + the six digits of dd/MM/yy with slashes removed + "_" + (size + 1).
     * Clashes are only checked when the list has more than one entry.
     */
    public void PSetImageName(String accountId, List<CL_Saver> _UploadList) {
        String todaysDate = new SimpleDateFormat("dd/MM/yy").format(new Date());
        String tempImageName = accountId + todaysDate.replaceAll("/","") + "_" + (_UploadList.size() + 1) + ".jpg";
        Boolean running = true;

        // Starts at size + 1 and counts down on each clash, e.g. with 3 entries and name _4 taken
        // it tries _3 next; the scan restarts after every change.
        int suffixInt = _UploadList.size() + 1;


        if(_UploadList.size() > 1) {
            while (running.equals(true)) {
                running = false;
                for (int n = 0; n < _UploadList.size(); n++) {
                    if (tempImageName.equals(_UploadList.get(n)._FileName)) {
                        suffixInt--;
                        tempImageName = accountId + todaysDate.replaceAll("/","") + "_" + suffixInt + ".jpg";
                        running = true;
                        break;
                    }
                }
            }
        }

        // Only the base name is kept; the camera path adds .jpg back.
        _Image_Name = tempImageName.substring(0, tempImageName.lastIndexOf("."));
    }

    /**
     * Appends (1), (2) and so on to the base name until no queued entry has that file name, e.g.
     * report.pdf with report.pdf and report(1).pdf queued gives report(2). It reads _UploadList,
     * so PGetImageFileResult must have set it first.
     */
    private static void MSetFileName(String tempImageName, String file_type) {

        String finalTempImageName = tempImageName + "." + file_type;
        Boolean running = true;

        if(_UploadList.size() > 0) {
            int suffixInt = 0;

            while (running.equals(true)) {
                running = false;
                for (int n = 0; n < _UploadList.size(); n++) {
                    if (finalTempImageName.equals(_UploadList.get(n)._FileName)) {
                        suffixInt++;
                        finalTempImageName = tempImageName + "(" + suffixInt + ")." + file_type;
                        running = true;
                        break;
                    }
                }
            }
        }

        // Stores the base name without the extension, which MCopyFile adds back.
        _Image_Name = finalTempImageName.substring(0, finalTempImageName.lastIndexOf("."));
    }


}
