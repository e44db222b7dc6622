/*
 * Static helpers for Android UI code: they hash text with SHA-256, hide the keyboard, show toasts,
 * build progress dialogs, ask for permissions or open the app's settings page, set bottom
 * navigation labels, turn bitmaps into Base64 JPEG text and back, and check dates against the
 * device clock. Nothing is stored between calls, and each method uses only its arguments,
 * including the preferences and globals objects that callers pass in. The dialog builders return
 * dialogs that are not yet shown, so the caller shows and dismisses them; the settings and
 * permission helpers show their own UI. Several helpers report a failure with a toast and a false
 * or null result instead of throwing.
 */
package digital.storm.thryvesupporter.Utility.Reusable;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.StrictMode;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.bottomnavigation.BottomNavigationItemView;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.bottomnavigation.LabelVisibilityMode;

import digital.storm.thryvesupporter.R;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The class has no fields, and every method is static, so a result depends only on the arguments
 * of that call.
 */
public class CL_Utilities {
    /*
     * Returns the SHA-256 hash of the given text as an upper case hex string
     * */
    public  static  String PComputeHash(String textToHash) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        MessageDigest digester = MessageDigest.getInstance("SHA-256");

        digester.reset();
        // Hashing the UTF-8 bytes gives the same hash on every device whatever the default charset
        // is; a null text throws NullPointerException here.
        byte[] bytesofHash =  digester.digest(textToHash.getBytes("UTF-8"));

        StringBuffer sb = new StringBuffer();
        for (int i = 0;
             i < bytesofHash.length; i++) {
            // The & 0xff maps a negative byte to 0..255, and adding 0x100 always gives three hex
            // digits, so substring(1) keeps two digits with a leading zero: 0x0A gives 10+256=266,
            // "10a", then "0a"; byte -1 gives 255+256=511, "1ff", then "ff".
            sb.append(Integer.toString((bytesofHash[i] & 0xff) + 0x100, 16).substring(1));
        }
        // The 32 digest bytes become 64 hex digits, which are upper-cased only at this last step.
        return sb.toString().toUpperCase();
    }

    /**
     * Hides the soft keyboard for the view's window; a failure such as a null view or context is
     * only printed, so the caller gets no signal.
     */
    public static void PHideKeyboard(View LR_View, Context LR_Context) {
        try {
            InputMethodManager LC_InputManager_ = (InputMethodManager) LR_Context.getSystemService(Context.INPUT_METHOD_SERVICE);
            LC_InputManager_.hideSoftInputFromWindow(LR_View.getWindowToken(), 0);
        } catch (Exception lc_Ex) {
            lc_Ex.printStackTrace();
        }
    }


    /**
     * The long toast joins the app name from resources with the word passed in, so passing
     * "gallery" reads "... requires permission to access your gallery to upload file".
     */
    public static void PToastFileImagePermissionRequired(Context LR_Context, String fileOrImage){
        Toast.makeText(LR_Context,
                LR_Context.getResources().getString(R.string.app_name)
                        + " requires permission to access your " + fileOrImage + " to upload file",
                Toast.LENGTH_LONG).show();
    }

    //Specific Reusable Page Load Indicator Dialog
    public static Dialog PPageloadIdicatorDialog(Context LR_Context){
        // The dialog uses the NoActionBar style and the progress layout, and it is returned
        // without being shown.
        Dialog LC_PageLoadLoadIndicatorDialog =  new Dialog(LR_Context, R.style.NoActionBar_Theme);
        View LC_LayoutView = LayoutInflater.from(LR_Context).inflate(R.layout.layout_progress_load_indicator, null);

        // The no-title feature has to be requested before setContentView, because Android refuses
        // window features once content has been added.
        LC_PageLoadLoadIndicatorDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LC_PageLoadLoadIndicatorDialog.getWindow().setBackgroundDrawableResource(R.color.colour_Screen_BackgroundColour);
        LC_PageLoadLoadIndicatorDialog.setContentView(LC_LayoutView);
        return LC_PageLoadLoadIndicatorDialog;
    }

    public static ProgressDialog PSavingDialog(Context LR_Context){
        // The spinner is returned unshown, and neither back nor an outside touch can cancel it, so
        // the caller must dismiss it when the save ends.
        ProgressDialog LC_SavingDialog =  new ProgressDialog(LR_Context,R.style.GenericDialogTheme);

        LC_SavingDialog.setMax(100);
        LC_SavingDialog.setMessage("Saving");
        LC_SavingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        LC_SavingDialog.setCancelable(false);
        LC_SavingDialog.setCanceledOnTouchOutside(false);

        return LC_SavingDialog;
    }

    /**
     * This is the same locked spinner as the saving dialog; in=true shows "Clocking in" and
     * in=false shows "Clocking out".
     */
    public static ProgressDialog PClockInOutDialog(Context LR_Context, boolean in){
        ProgressDialog LC_SavingDialog =  new ProgressDialog(LR_Context,R.style.GenericDialogTheme);

        LC_SavingDialog.setMax(100);
        if(in){
            LC_SavingDialog.setMessage("Clocking in");
        }
        else{
            LC_SavingDialog.setMessage("Clocking out");
        }
        LC_SavingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        LC_SavingDialog.setCancelable(false);
        LC_SavingDialog.setCanceledOnTouchOutside(false);

        return LC_SavingDialog;
    }

    /**
     * This locked spinner has the same settings as the saving dialog, but the caller chooses its
     * message.
     */
    public static ProgressDialog PAnyGeneralProgressDialog(Context LR_Context, String LR_Message){
        ProgressDialog LC_SavingDialog =  new ProgressDialog(LR_Context,R.style.GenericDialogTheme);

        LC_SavingDialog.setMax(100);
        LC_SavingDialog.setMessage(LR_Message);
        LC_SavingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        LC_SavingDialog.setCancelable(false);
        LC_SavingDialog.setCanceledOnTouchOutside(false);

        return LC_SavingDialog;
    }


    /**
     * The message covers one or more logs, so the same dialog serves single and batch adds.
     */
    public static ProgressDialog PAddingMoodLogsDialog(Context LR_Context){
        ProgressDialog LC_SavingDialog =  new ProgressDialog(LR_Context,R.style.GenericDialogTheme);

        LC_SavingDialog.setMax(100);
        LC_SavingDialog.setMessage("Adding mood log(s)");

        LC_SavingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        LC_SavingDialog.setCancelable(false);
        LC_SavingDialog.setCanceledOnTouchOutside(false);
        return LC_SavingDialog;
    }

    public static void PAppSettingDialog(Context PR_Context) {
        // This cast throws ClassCastException before any dialog is built if the context is not an
        // Activity; the activity is used only for its package name.
        Activity LC_Activity = (Activity) PR_Context;
        AlertDialog.Builder LC_Builder = new AlertDialog.Builder(PR_Context);
        LC_Builder.setMessage(PR_Context.getResources().getString(R.string.app_name)
                +" requires access to your camera, gallery and folders. Please change your permissions for this app.");
        LC_Builder.setPositiveButton("SETTINGS",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        Intent LC_Intent = new Intent();
                        LC_Intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // A package:<app package> URI makes the settings screen open on this app's
                        // own details page, where the user can change its permissions.
                        Uri LC_Uri = Uri.fromParts("package", LC_Activity.getPackageName(), null);
                        LC_Intent.setData(LC_Uri);
                        PR_Context.startActivity(LC_Intent);
                    }
                });
        LC_Builder.setNegativeButton("CANCEL",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Cancel only closes the dialog; no permission request follows.
                        dialog.cancel();
                    }
                });
        LC_Builder.create().show();
    }

    /**
     * The flow is the same as in PAppSettingDialog; only the message names dialer access.
     */
    public static void PAppSettingDialerDialog(Context PR_Context) {
        Activity LC_Activity = (Activity) PR_Context;
        AlertDialog.Builder LC_Builder = new AlertDialog.Builder(PR_Context);
        LC_Builder.setMessage(PR_Context.getResources().getString(R.string.app_name)
                + " requires access to your dialer. Please change your permissions for this app.");
        LC_Builder.setPositiveButton("SETTINGS",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        Intent LC_Intent = new Intent();
                        LC_Intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri LC_Uri = Uri.fromParts("package", LC_Activity.getPackageName(), null);
                        LC_Intent.setData(LC_Uri);
                        PR_Context.startActivity(LC_Intent);
                    }
                });
        LC_Builder.setNegativeButton("CANCEL",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        LC_Builder.create().show();
    }

    public static void PDisableShiftMode(BottomNavigationView BNV) {
        // The first child of the navigation view is assumed to be its menu view, and the cast
        // throws if it is not.
        BottomNavigationMenuView menuView = (BottomNavigationMenuView) BNV.getChildAt(0);
        try {
            // Turns off the private shifting mode flag through reflection
            Field shiftingMode = menuView.getClass().getDeclaredField("mShiftingMode");
            shiftingMode.setAccessible(true);
            shiftingMode.setBoolean(menuView, false);
            shiftingMode.setAccessible(false);
        } catch (NoSuchFieldException e) {
            // If the field is missing or cannot be written, only a log entry results and the
            // method goes on to the label loop.
            Log.e("ERROR NO SUCH FIELD", "Unable to get shift mode field");
        } catch (IllegalAccessException e) {
            Log.e("ERROR ILLEGAL ALG", "Unable to change value of shift mode");
        }
        // The labels are set whether or not the library still has the shifting field.
        for (int i = 0; i < menuView.getChildCount(); i++) {
            // Each child of the menu view is cast to an item view, so any other child type would
            // throw here.
            BottomNavigationItemView item = (BottomNavigationItemView) menuView.getChildAt(i);

            item.setLabelVisibilityMode(LabelVisibilityMode.LABEL_VISIBILITY_LABELED);
            // This re-applies the checked state from the item's menu data, so the item refreshes
            // in the new label mode without changing which item is selected.
            item.setChecked(item.getItemData().isChecked());
        }
    }

    /**
     * Installs an empty StrictMode VM policy, so no VM checks or penalties stay active afterwards.
     * Any exception is ignored.
     */
    public static void PResetVmPolicy(){
        try{
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
        }
        catch (Exception Ex){}
    }

    public static byte[] PConvertBitmap_To_ByteArray(Bitmap PR_BitMap){
        ByteArrayOutputStream LC_Stream = new ByteArrayOutputStream();
        // JPEG at quality 70 is lossy and has no alpha channel, so a round trip through these
        // helpers never gives back the exact bitmap.
        PR_BitMap.compress(Bitmap.CompressFormat.JPEG, 70, LC_Stream);
        return LC_Stream.toByteArray();
    }

    /*Accepts a byte array and return a base64 string
     *Simple encoding implementation for byte arrays on bitmaps
     * */
    public static String PConvertByteArray_To_String(byte[] LR_Array){
        // Base64.DEFAULT inserts line breaks into long output; PConvertString_To_BitMap decodes
        // with the same flag and accepts them.
        return Base64.encodeToString(LR_Array, Base64.DEFAULT);
    }

    public static String PConvertBitmap_To_String(Bitmap PR_BitMap){
        // This chains the two helpers above, so the text is always Base64 of a quality-70 JPEG.
        byte[] LC_Bytes = PConvertBitmap_To_ByteArray(PR_BitMap);
        return PConvertByteArray_To_String(LC_Bytes);
    }

    public static Bitmap PConvertString_To_BitMap(String LR_Image){
        try{
            // Malformed Base64 throws and ends in the catch, which returns null; valid Base64 that
            // is not an image also gives null, because BitmapFactory returns null for it.
            byte [] Bytes = Base64.decode(LR_Image, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(Bytes, 0, Bytes.length);
        }
        catch(Exception ex){
            ex.getMessage();
            return null;
        }
    }

    public static void PGeneralAPIError(String LR_Error, Context LR_Context, CL_Constants_Globals LR_Globals){
        // The globals object turns the raw error into the text the user sees, and this method only
        // displays that text.
        String LC_ErrorMessage = LR_Globals.PDetermineErrorMsg(LR_Error);
        Toast.makeText(LR_Context,
                LC_ErrorMessage,
                Toast.LENGTH_LONG).show();
    }

    public static boolean PCheckActionCallPermission(Activity _Context,Context PR_Context, CL_Constants_Globals PR_Globals) {
        // The permission is checked against the context but requested through the activity, so the
        // grant reaches that activity's onRequestPermissionsResult with request code 113; false
        // means the call must wait for that result.
        int result = ContextCompat.checkSelfPermission(PR_Context, Manifest.permission.CALL_PHONE);
        if (result != PackageManager.PERMISSION_GRANTED){
            //Request permission
            ActivityCompat.requestPermissions(_Context,new String[]{Manifest.permission.CALL_PHONE}, 113);
            return false;
        }
        else{
            return true;
        }
    }

    public static boolean MIsClockIn(CL_SharedPreferences PR_SP, Context PR_Context, CL_Constants_Globals PR_Globals){
        // The last clock value is read from preferences; false means the user is not clocked in,
        // so a toast explains this and the action is blocked.
        if(!PR_SP.is_Last_Clock_Value()){
            Toast.makeText(PR_Context,
                    "You are required to clock in before you can action or add tasks",
                    Toast.LENGTH_LONG).show();
            return false;
        }
        else{
            return true;
        }
    }

    /// <summary>
    /// checks if more than 24 hours have passed since the given creation date and time;
    /// with no time given only the dates are compared
    /// </summary>
    public static boolean PHas24HrsPassed(String LL_CreationTime, String LL_CreationDate, Context LR_Context, CL_Constants_Globals LR_Globals){
        try{
            // 86400000 milliseconds is 24 hours.
            long LC_24HourConstant = 86400000;
            long LC_CurrentDate = System.currentTimeMillis();
            long LC_24HoursAfterCreation = 0;
            // An empty time selects a comparison of whole dates; a null time throws here, and the
            // catch returns false.
            if(LL_CreationTime.equals("")){
                String LC_CurrentDate_ = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
                SimpleDateFormat LC_SpecifiedCreationDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                // Formatting today's date and parsing it back gives today's midnight, so both
                // sides are compared as whole days.
                LC_CurrentDate = LC_SpecifiedCreationDateFormat.parse(LC_CurrentDate_).getTime();
                LC_24HoursAfterCreation = LC_SpecifiedCreationDateFormat.parse(LL_CreationDate).getTime() + LC_24HourConstant;
                // For creation day D, D plus 24 hours is midnight of D+1, which is not less than
                // today's midnight on D+1, so the result is true only from D+2 on.
                if(LC_24HoursAfterCreation < LC_CurrentDate){
                    return true;
                }
                else{
                    return false;
                }
            }
            else{
                long LC_Millis = 0;
                SimpleDateFormat lc_SimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm");
                // The date and time are joined as date + "T" + time, for example "T09:30", and
                // parsed to the minute.
                Date LC_Date = lc_SimpleDateFormat.parse(LL_CreationDate + "T" + LL_CreationTime);
                LC_Millis = LC_Date.getTime();

                LC_24HoursAfterCreation = LC_Millis + LC_24HourConstant;

                // For a creation time of 09:30 on day D, the result becomes true only after 09:30
                // on D+1 by the device clock.
                if(LC_24HoursAfterCreation<LC_CurrentDate){
                    return true;
                }
                else{
                    return false;
                }
            }
        }
        catch(Exception LC_Ex){
            // Any parse error or other exception shows this short toast and returns false, so bad
            // input reads as "not yet passed".
            String LC_Message = "Viva Viv Support has lost connection to it’s database";
            Toast.makeText(LR_Context, LC_Message, Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    /// <summary>
    /// checks if the given date and time lie in the future;
    /// with no time given only the dates are compared
    /// </summary>
    public static boolean PIsFutureDate(String LL_CreationTime, String LL_CreationDate, Context LR_Context, CL_Constants_Globals LR_Globals){
        try{
            long LC_CurrentDate = System.currentTimeMillis();
            long LC_CreationMillis = 0;
            // With an empty time, only calendar dates are compared, as in PHas24HrsPassed.
            if(LL_CreationTime.equals("")){
                String LC_CurrentDate_ = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
                SimpleDateFormat LC_SpecifiedCreationDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                LC_CurrentDate = LC_SpecifiedCreationDateFormat.parse(LC_CurrentDate_).getTime();
                LC_CreationMillis = LC_SpecifiedCreationDateFormat.parse(LL_CreationDate).getTime();
                // Only a date strictly after today counts, so today's date gives false.
                if(LC_CreationMillis > LC_CurrentDate){
                    return true;
                }
                else{
                    return false;
                }
            }
            else{
                long LC_Millis = 0;
                SimpleDateFormat lc_SimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm");
                Date LC_Date = lc_SimpleDateFormat.parse(LL_CreationDate + "T" + LL_CreationTime);
                LC_Millis = LC_Date.getTime();

                LC_CreationMillis = LC_Millis;

                // The exact current instant is the reference, so a time later today counts as
                // future.
                if(LC_CreationMillis>LC_CurrentDate){
                    return true;
                }
                else{
                    return false;
                }
            }
        }
        catch(Exception LC_Ex){
            // A parse failure shows the same toast and returns false, so bad input reads as "not
            // in the future".
            String LC_Message = "Viva Viv Support has lost connection to it’s database";
            Toast.makeText(LR_Context, LC_Message, Toast.LENGTH_SHORT).show();
            return false;
        }
    }
}
