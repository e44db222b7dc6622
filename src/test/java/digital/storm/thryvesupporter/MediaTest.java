/*
 * Robolectric tests of adding photos and videos to the day's schedule and viewing them. A test
 * content provider serves files the tests write to the app cache as gallery picks. A pick goes
 * through the menu button's Photo/Video option, and its chooser result is fed back by hand. The
 * add screen then uploads the file into a folder under the app's files directory, which the tests
 * read or delete. Viewing opens a media fragment in the main screen through the schedule row,
 * reusing ChecklistMoodTest's row and resume.
 */
package digital.storm.thryvesupporter;

import static digital.storm.thryvesupporter.ChecklistMoodTest.idle;
import static digital.storm.thryvesupporter.ChecklistMoodTest.resume;
import static digital.storm.thryvesupporter.ChecklistMoodTest.row;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;
import com.google.android.material.textfield.TextInputLayout;
import digital.storm.thryvesupporter.Activities.Activity_Main;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import standin.AppHarness;

/**
 * Native graphics give decoded pictures and views real sizes for the previews and screenshots.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MediaTest extends AppHarness {

    /** A gallery app's provider: content://test.gallery/media/NAME is the file NAME in the app's cache. */
    public static class Gallery extends ContentProvider {
        static File file(Uri uri) {
            return new File(RuntimeEnvironment.getApplication().getCacheDir(), uri.getLastPathSegment());
        }
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Whatever projection is asked, the cursor holds one row with the DATA column set to
            // the cache path.
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.MediaColumns.DATA});
            c.addRow(new Object[]{file(uri).getPath()});
            return c;
        }
        @Override public String getType(Uri uri) {
            // The type follows the extension: .jpg gives image/jpeg, .mp4 gives video/mp4, and
            // anything else gives text/plain, which the app refuses.
            String n = uri.getLastPathSegment();
            return n.endsWith(".jpg") ? "image/jpeg" : n.endsWith(".mp4") ? "video/mp4" : "text/plain";
        }
        @Override public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // The file is opened read-only. A name absent from the cache throws
            // FileNotFoundException.
            return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.MODE_READ_ONLY);
        }
        /**
         * Writes are not supported: insert returns null, and delete and update report 0 rows.
         */
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    static void writePicture(File to) throws Exception {
        // A solid-green 64×48 JPEG at quality 90. The upload test compares the stored bytes with
        // this file.
        Bitmap b = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.rgb(30, 140, 60));
        try (FileOutputStream out = new FileOutputStream(to)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    static File cached(String name) {
        return new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
    }

    static View withText(View v, String text) {
        // Depth-first search for a TextView whose text equals TEXT exactly. The first match is
        // returned, or null.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = withText(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** Signs in as ann with the storage and camera permissions given. */
    static Activity main(boolean granted) throws Exception {
        // The Gallery provider is registered under test.gallery before sign-in, so picked content
        // uris resolve.
        Robolectric.setupContentProvider(Gallery.class, "test.gallery");
        Activity main = signIn("ann@example.com", "Support1");
        // Waiting for the Breakfast row ensures the schedule has loaded before the menu is used.
        waitFor(() -> row(main, "Breakfast") != null);
        // Permissions are granted only on request, so main(false) leaves the app to ask for them.
        if (granted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        }
        return main;
    }

    /** The menu button's Photo/Video option. */
    static void photoVideo(Activity main) {
        main.findViewById(R.id.FAB_AddTask).performClick();
        // Idling after each click lets the option menu open and the picker dialog appear.
        idle();
        main.findViewById(R.id.LL_Fab_Option_Photo_Video).performClick();
        idle();
    }

    /** Taps BUTTON of the picker dialog. */
    static void tap(String button) {
        // The button is found by its shown text in the latest dialog's window. If none matches,
        // the click throws.
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), button).performClick();
        idle();
    }

    /** Picks NAME of the gallery through the Photo/Video option. */
    static void pickFromGallery(Activity main, String name) {
        photoVideo(main);
        tap("Gallery");
        // The app starts a chooser for a result. The result fed back carries a content uri naming
        // a Gallery file.
        Intent chooser = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        shadowOf(main).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://test.gallery/media/" + name)));
        idle();
    }

    /** Picks a new garden.jpg of the gallery and returns the add screen once it shows the picture. */
    static Activity pickGardenPhoto(Activity main) throws Exception {
        writePicture(cached("garden.jpg"));
        pickFromGallery(main, "garden.jpg");
        Activity add = next();
        ImageView preview = add.findViewById(R.id.ImgV_Photo);
        // The preview drawable appears only after the picture has loaded.
        waitFor(() -> preview.getDrawable() != null);
        return add;
    }

    static void upload(Activity add, String title) {
        ((TextInputLayout) add.findViewById(R.id.txtInput_File_Title)).getEditText().setText(title);
        add.findViewById(R.id.action_Add).performClick();
        // Waits until the latest dialog is an AlertDialog titled "Upload successful". Its negative
        // button then closes it, and the add screen must finish.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && "Upload successful".equals(String.valueOf(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle())));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(add.isFinishing());
    }

    static File[] stored(String folder) {
        // Lists the stored folder's files, or null while the folder does not exist yet.
        return new File(RuntimeEnvironment.getApplication().getFilesDir(), "firebase-storage/local-bucket/21/" + folder).listFiles();
    }

    /** Whether the add photo/video screen was started since the last look (the started list is emptied). */
    static boolean addScreenStarted() {
        boolean found = false;
        // Drains every started intent, so each call sees only starts since the last one. Intents
        // with no component never match.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            found |= i.getComponent() != null && i.getComponent().getClassName().endsWith("Activity_Schedule_Add_Photos_Video");
        }
        return found;
    }

    /** Opens today's media row TITLE with its view button. */
    static void view(Activity main, String title) {
        waitFor(() -> row(main, title) != null);
        // The row's view button opens the media inside the main screen.
        row(main, title).findViewById(R.id.Img_Btn_Schedule_Task_Mood).performClick();
    }

    @Test
    public void galleryPhotoIsUploadedAndShown() throws Exception {
        Activity main = main(true);
        Activity add = pickGardenPhoto(main);
        // The play icon is hidden for a photo.
        assertEquals(View.GONE, add.findViewById(R.id.ImgV_Play).getVisibility());
        screenshot(add, "j15_add");
        // Add with no title shows the required error and keeps the screen open.
        add.findViewById(R.id.action_Add).performClick();
        assertEquals("File title is required", String.valueOf(((TextInputLayout) add.findViewById(R.id.txtInput_File_Title)).getError()));
        assertFalse(add.isFinishing());
        upload(add, "In the garden");
        // Exactly one photo is stored, with the same bytes as the picked file.
        assertEquals(1, stored("photos").length);
        assertArrayEquals(Files.readAllBytes(cached("garden.jpg").toPath()), Files.readAllBytes(stored("photos")[0].toPath()));

        resume(main);
        view(main, "In the garden");
        screenshot(main, "j15_row");
        // The photo view lives in the main screen. The wait ends when its picture has loaded.
        waitFor(() -> main.findViewById(R.id.ImgV_Photo) != null && ((ImageView) main.findViewById(R.id.ImgV_Photo)).getDrawable() != null);
        assertEquals("In the garden", ((TextView) main.findViewById(R.id.txtV_Title)).getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.progressBar).getVisibility());
        screenshot(main, "j16_photo");
        // Cancel removes the photo view and shows the schedule list again.
        main.findViewById(R.id.ImgV_cancel).performClick();
        idle();
        assertNull(main.findViewById(R.id.ImgV_Photo));
        assertEquals(View.VISIBLE, main.findViewById(R.id.RV_Schedule_Tasks).getVisibility());
    }

    @Test
    public void galleryVideoIsUploadedAndPrepared() throws Exception {
        Activity main = main(true);
        // 4096 zero bytes are enough: the pick is judged by its .mp4 extension and its size.
        Files.write(cached("walk.mp4").toPath(), new byte[4096]);
        pickFromGallery(main, "walk.mp4");
        Activity add = next();
        assertEquals(View.VISIBLE, add.findViewById(R.id.ImgV_Play).getVisibility());
        upload(add, "Afternoon walk");
        File video = stored("videos")[0];
        // The stored video keeps the picked file's length of 4096 bytes.
        assertEquals(4096, video.length());

        resume(main);
        view(main, "Afternoon walk");
        waitFor(() -> main.findViewById(R.id.video_view) != null && main.findViewById(R.id.video_view).getVisibility() == View.VISIBLE);
        // The video_view container's first child is the VideoView.
        VideoView player = (VideoView) ((ViewGroup) main.findViewById(R.id.video_view)).getChildAt(0);
        waitFor(() -> shadowOf(player).getVideoURIString() != null);
        assertEquals(Uri.fromFile(video).toString(), shadowOf(player).getVideoURIString());
        // Robolectric's VideoView plays nothing: its player is told ready, as a device's would be
        shadowOf(player).getOnPreparedListener().onPrepared(new MediaPlayer());
        // After prepare, the position reads 1, the loader is gone and the play icon shows.
        assertEquals(1, player.getCurrentPosition());
        assertEquals(View.GONE, main.findViewById(R.id.progressBar).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.ImgV_Play).getVisibility());
        // Play hides its icon and starts the player.
        main.findViewById(R.id.ImgV_Play).performClick();
        assertEquals(View.GONE, main.findViewById(R.id.ImgV_Play).getVisibility());
        assertTrue(player.isPlaying());
        main.findViewById(R.id.ImgV_cancel).performClick();
        idle();
        assertNull(main.findViewById(R.id.video_view));

        // a stored file that is gone, and the screen left before the failure comes back
        Activity_Main m = (Activity_Main) main;
        m.MShowFragmentMedia(true, "Gone", "gs://local-bucket/21/videos/gone.mp4", false);
        m.getSupportFragmentManager().executePendingTransactions();
        assertTrue(main.findViewById(R.id.video_view) != null);
        m.onBackPressed();
        m.getSupportFragmentManager().executePendingTransactions();
        idle();
        // Back removes the fragment before the failure returns. The late failure must not close
        // the main screen.
        assertNull(main.findViewById(R.id.video_view));
        assertFalse(main.isFinishing());
    }

    @Test
    public void cameraPhotoOpensTheAddScreen() throws Exception {
        Activity main = main(false);
        photoVideo(main);
        // Without permissions, the Photo/Video option asks for three of them at once.
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertEquals(3, asked.requestedPermissions.length);
        // No system dialog runs, so the grant is applied and the result callback called by hand.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        idle();
        tap("Camera");
        Activity cancelled = next();
        // Camera opens a screen that starts ACTION_IMAGE_CAPTURE for a result, passing an output
        // file it has already created.
        Intent capture = shadowOf(cancelled).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        File photo = new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        assertTrue(photo.exists());
        // Cancelling finishes that screen, deletes the empty output file and starts no add screen.
        shadowOf(cancelled).receiveResult(capture, Activity.RESULT_CANCELED, null);
        assertTrue(cancelled.isFinishing());
        assertFalse(photo.exists());
        assertFalse(addScreenStarted());

        photoVideo(main);
        tap("Camera");
        Activity camera = next();
        capture = shadowOf(camera).getNextStartedActivityForResult().intent;
        // The test writes the picture the camera app would, then reports success.
        writePicture(new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, new Intent());
        assertTrue(camera.isFinishing());
        Activity add = next();
        // The add screen is told the file is a photo and gets the output uri as its path.
        assertEquals("photo", add.getIntent().getStringExtra("fileType"));
        assertEquals(capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT).toString(), add.getIntent().getStringExtra("path"));
        ImageView preview = add.findViewById(R.id.ImgV_Photo);
        waitFor(() -> preview.getDrawable() != null);
        screenshot(add, "j15_camera");
    }

    @Test
    public void pickedFilesOfOtherTypesOrOver500MBAreRefused() throws Exception {
        Activity main = main(true);
        Files.write(cached("notes.txt").toPath(), "shopping".getBytes());
        pickFromGallery(main, "notes.txt");
        // A .txt pick is refused by type with a message, and no add screen starts.
        AlertDialog refused = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("The selected file type is not supported.", shadowOf(refused).getMessage().toString());
        refused.dismiss();
        assertFalse(addScreenStarted());

        try (RandomAccessFile big = new RandomAccessFile(cached("long.mp4"), "rw")) {
            // 501 MiB is 525,336,576 bytes, just over the 500 MB limit, so the pick is refused
            // with a size error title.
            big.setLength(501L * 1024 * 1024);
        }
        pickFromGallery(main, "long.mp4");
        refused = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("File Size Error", String.valueOf(shadowOf(refused).getTitle()));
        assertFalse(addScreenStarted());
        // The large file is deleted so it does not stay in the cache.
        cached("long.mp4").delete();
    }

    /** J15: the form comes back, its dialog and loader gone, when the stored file has no address or the server refuses it. */
    @Test
    public void failedUploadBringsTheFormBack() throws Exception {
        Activity main = main(true);
        Activity add = pickGardenPhoto(main);
        ((TextInputLayout) add.findViewById(R.id.txtInput_File_Title)).getEditText().setText("In the garden");
        add.findViewById(R.id.action_Add).performClick();
        Dialog uploading = ShadowDialog.getLatestDialog();
        // the stored file goes before the app asks for its address (the main looper is not run meanwhile)
        long end = System.currentTimeMillis() + 10_000;
        // A name starting with a dot is not taken as the stored file. The loop gives up after 10 s
        // of real time.
        while (stored("photos") == null || stored("photos").length == 0 || stored("photos")[0].getName().startsWith(".")) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
        // Deleting the stored file makes the app's request for its address fail.
        assertTrue(stored("photos")[0].delete());
        // After that failure the dialog closes and the form shows again, with its loader hidden.
        waitFor(() -> !uploading.isShowing());
        assertEquals(View.VISIBLE, add.findViewById(R.id.LIN_Content).getVisibility());
        assertEquals(View.GONE, add.findViewById(R.id.LIN_Loader).getVisibility());

        // Now the storage step succeeds but the server refuses the media. Its message is toasted,
        // the form comes back and the screen stays open.
        server.alter.put("dailyschedulesup/addmedia", reply -> { reply.addProperty("_ErrorMsg", "Not saved"); return reply; });
        add.findViewById(R.id.action_Add).performClick();
        waitFor(() -> "Not saved".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, add.findViewById(R.id.LIN_Content).getVisibility());
        assertEquals(View.GONE, add.findViewById(R.id.LIN_Loader).getVisibility());
        assertFalse(add.isFinishing());
    }
}
