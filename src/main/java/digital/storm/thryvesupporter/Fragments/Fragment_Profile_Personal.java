/*
 * Shows and edits a supporter's personal profile, turning a server record into form fields and the
 * edited fields back into one update request. onCreateView inflates the layout, and MInit binds
 * every view, adds validation and change-tracking listeners, then starts three requests: all
 * languages, all genders, and the supporter's bio. The bio reply fills the form and is kept in
 * _CompareClass. Text watchers compare each field against that record to set the unsaved-changes
 * flag in shared preferences, and they skip this while _IsLoading is true. Save runs every
 * validator and posts all fields in one call; image upload, the gender and language pickers and
 * the password dialog each run their own request and report through dialogs or toasts.
 */
package digital.storm.thryvesupporter.Fragments;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;

import digital.storm.thryvesupporter.Activities.Activity_CountryCode;
import digital.storm.thryvesupporter.Activities.Activity_PatientSelect;
import digital.storm.thryvesupporter.Adapters.CL_Profile_PersonalLanguage_Adapter;
import digital.storm.thryvesupporter.Models.MDL_Gender;
import digital.storm.thryvesupporter.Models.MDL_Language;
import digital.storm.thryvesupporter.Models.MDL_SupporterRecord;
import digital.storm.thryvesupporter.Models.Results.MDL_GeneralResult;
import digital.storm.thryvesupporter.Models.Results.MDL_GetAllGenderListResult;
import digital.storm.thryvesupporter.Models.Results.MDL_GetAllLanguagesResult;
import digital.storm.thryvesupporter.Models.Results.MDL_GetSupporterBioResult;
import digital.storm.thryvesupporter.R;
import digital.storm.thryvesupporter.Threads.CL_DatepickerProcess;
import digital.storm.thryvesupporter.Utility.CL_Profile_PersonalLanguage;
import digital.storm.thryvesupporter.Utility.Reusable.CL_APIClient;
import digital.storm.thryvesupporter.Utility.Reusable.CL_API_ServerError_Dialog;
import digital.storm.thryvesupporter.Utility.Reusable.CL_ConnectionLostDialog;
import digital.storm.thryvesupporter.Utility.Reusable.CL_Constants_Globals;
import digital.storm.thryvesupporter.Utility.Reusable.CL_Image_FilePicker;
import digital.storm.thryvesupporter.Utility.Reusable.CL_SharedPreferences;
import digital.storm.thryvesupporter.Utility.Reusable.CL_Utilities;
import digital.storm.thryvesupporter.Utility.Reusable.INF_Retrofit_API_Interface;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Every piece of state lives in instance fields shared by view listeners, Retrofit callbacks and
 * short worker threads. A detach followed by an attach (used after Cancel, after a successful save
 * and on a reset) makes onCreateView run again, so MInit rebinds the views, empties _LanguageList
 * and reloads the bio from the server.
 */
public class Fragment_Profile_Personal extends Fragment {

    /***** CLASS INSTANCES *****/
    MDL_SupporterRecord _CompareClass;
    /**
     * Retrofit service proxy, rebuilt by each request method from
     * CL_APIClient.PGetRetrofitAPIClient() just before its call, so whichever request started last
     * owns the current instance.
     */
    INF_Retrofit_API_Interface _APIInterface;
    CL_Image_FilePicker _ImageFile_Picker;
    /**
     * Created in MInit from the view's context. It holds the supporter ID sent with every request,
     * the unsaved-changes flag, the first-login and first-permission-ask flags, the stored profile
     * image and the phone code that onResume reads back.
     */
    CL_SharedPreferences _SharedPreferences;

    // VARIABLES
    View _View;
    /**
     * Taken from the inflated view in MInit and used for every toast, dialog, intent and resource
     * lookup, so it stays null until onCreateView has run.
     */
    Context _CONTEXT;
    /**
     * Supplies PDetermineErrorMsg, which turns server error codes and fixed texts into display
     * messages, and PValidatePassword, used by the new-password check.
     */
    CL_Constants_Globals _CONSTANTS;
    /**
     * Set true at the start of MInit and false once the bio reply has been applied; while true,
     * the text watchers never raise the unsaved flag, so filling the form from the server does not
     * count as a user edit.
     */
    boolean _IsLoading;
    /**
     * _CountryPhoneCodeID is the server ID of the chosen phone code, sent on save as a string; it
     * starts empty and is set from the bio reply or, in onResume, from preferences. _CountryID is
     * only set from the bio reply.
     */
    String _CountryPhoneCodeID = "", _CountryID;
    /**
     * Set true when a profile image is shown from the bio or after a successful upload;
     * MProfileImageValidation reads it to raise or clear the required-image error.
     */
    boolean _HasProfileImage = false;
    /**
     * Request code for the gallery chooser; onActivityResult only hands results that carry this
     * value on to the upload step.
     */
    int _GALLERY_REQUEST_CODE = 1003;

    // RETROFIT
    Retrofit _Retrofit;
    /**
     * Shared by the image-upload spinner and the save spinner; the callbacks dismiss whichever
     * dialog was stored here last.
     */
    ProgressDialog _ProfileProgress;
    /**
     * Upload result dialog, kept in a field so the delayed runnable in MProfileImageConfirmDialog
     * can dismiss it two seconds after it appears.
     */
    AlertDialog _ConfirmationDialog;

    // LANGUAGE
    List<CL_Profile_PersonalLanguage> _LanguageList;
    /**
     * Created in the bio reply handler over _LanguageList, so the list and the adapter share one
     * backing list; MLanguageValidation and MLanguageAdd refresh it with notifyDataSetChanged
     * after changing rows.
     */
    CL_Profile_PersonalLanguage_Adapter _LanguageAdapter;

    // MODEL
    // LANGUAGE
    int _LanguageSelection = -1;
    /**
     * Languages offered by the open dialog, in the same order as its rows, so a row index picks
     * the matching MDL_Language directly.
     */
    List<MDL_Language> _LanguageDialogList;
    /**
     * Full language catalogue from postGetAllLanguages; it stays null until that reply arrives and
     * is the source MLanguageDialog filters.
     */
    List<MDL_Language> _LanguageLoadedList;
    /**
     * Language picker, kept so MLanguageAdd can dismiss it after adding the chosen row.
     */
    AlertDialog _LanguageDialog;
    // GENDER
    int _GenderSelection;
    /**
     * Gender names built from _GenderLoadedList in the same order, so a dialog row index maps
     * straight to the loaded gender with that index.
     */
    ArrayList<String> _GenderDisplayList;
    /**
     * Genders from postGetAllGenders; MGenderDialog scans it to preselect the current gender and
     * MGenderAdd reads the chosen one from it.
     */
    List<MDL_Gender> _GenderLoadedList;
    /**
     * Gender picker, kept so MGenderAdd can dismiss it once a gender is applied.
     */
    AlertDialog _GenderDialog;
    /**
     * Server gender ID sent on save; 0 means no gender and is sent as an empty string rather than
     * "0".
     */
    long _GenderIDSelected;
    // RESET PASSWORD
    AlertDialog _ResetPasswordDialog;

    /***** UI *****/
    // TEXTINPUT LAYOUT - THE HINT (EMAIL, FIRST NAME, ETC)
    TextInputLayout _TextInput_FirstName, _TextInput_Surname, _TextInput_EmailAddress,
            _TextInput_CellphoneNo, _TextInput_DateOfBirth,
            _TextInput_Gender, _TextInput_IDNumber,
            _TextInput_SuburbCity, _TextInput_ProfileImage, _TextInput_CountryPhoneCode,
            _TextInput_NewPassword, _TextInput_RetypedPassword;
    // BUTTONS AND TEXT FIELDS
    Button _Btn_Cancel, _Btn_Save;
    /**
     * Text view whose right-hand compound drawable acts as the button that opens the
     * change-password dialog.
     */
    TextView _PasswordBtn;
    /**
     * Editable form fields; each listed text field except date of birth, gender, country,
     * cellphone and about gets a focus validator, and most get a watcher that compares against
     * _CompareClass.
     */
    EditText _Txt_FirstName, _Txt_Surname, _Txt_EmailAddress, _Txt_PreferredName,
            _Txt_CellphoneNo, _Txt_DateOfBirth, _Txt_Gender,
            _Txt_IDNumber, _Txt_Country, _Txt_SuburbCity,
            _Txt_About,_Txt_CountryPhoneCode,
            _Txt_NewPassword, _Txt_RetypedPassword;
    /**
     * Switches for driver's licence and own transport; a click on either marks the profile
     * unsaved, and their checked state is sent as "true" or "false" on save.
     */
    Switch _SW_HasDrivers, _SW_HasOwnTransport;
    /**
     * _Img_Btn_Language opens the language picker; _Img_Profile shows the loaded or uploaded
     * profile bitmap.
     */
    ImageView _Img_Btn_Language, _Img_Profile;
    /**
     * Opens the image picker after checking storage permissions, and switches to the edit icon
     * once an image is present.
     */
    ImageButton _Img_Btn_ProfileEdit;
    /**
     * Lists the supporter's languages through _LanguageAdapter, set up only once the bio reply
     * arrives.
     */
    RecyclerView _RV_Languages;
    // CALENDAR
    Calendar _Calendar;
    /**
     * Assigned in MInit after the date field's click listener is registered; the listener only
     * reads it when tapped, so by then it has been set.
     */
    DatePickerDialog.OnDateSetListener _OnDateListener;
    /**
     * Birth date kept as yyyy-MM-dd for the API, while the field shows dd MMM yyyy; null until
     * loaded from the bio or picked in the date dialog.
     */
    String _DateOfBirth;

    // INTENT
    int _FileImageRequestCode;
    /**
     * Last gallery result, copied here by onActivityResult so MImageUploadResult can read it
     * without parameters.
     */
    int _FileImageResultCode;
    Intent _FileImageIntent;

    // PAGELOADER
    public static Dialog _PageLoadIndicator;

    // RESET PASSWORD
    public static boolean _Reset = false;


    /**
     * Factory with no arguments; all setup happens later in onCreateView through MInit.
     */
    public static Fragment_Profile_Personal newInstance() {
        return new Fragment_Profile_Personal();
    }

    // START OF THE BRAINS
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated with attachToRoot false because the fragment manager adds the returned view to
        // the container itself.
        _View = inflater.inflate(R.layout.fragment_profile_personal, container, false);

        // INIT METHOD
        MInit(_View);

        // The same view is kept in _View so MPageLoadDialogClose can look up the loader and form
        // layouts later.
        return _View;

    }

    /**
     * Requests the supporter's bio and fills every form field, the language list and the profile
     * image from it. Posting the work to the main looper queues it behind the current MInit call,
     * so every listener is registered before any field is filled. Each branch of the reply and the
     * failure path call MPageLoadDialogClose so the loader gives way to the form whatever the
     * outcome.
     */
    private void MLoadFields() {

        // SET UP THE RETROFIT CLASS
        Handler handlerLoadFields = new Handler(Looper.getMainLooper());
        // Runs on the main thread, which is required because the reply handling below touches
        // views.
        handlerLoadFields.post(new Runnable() {
            @Override
            public void run() {
                // Guards only the client setup and enqueue; exceptions inside the callbacks are
                // not caught here.
                try{

                    // SET UP THE RETROFIT CLASS
                    _Retrofit = CL_APIClient.PGetRetrofitAPIClient();
                    // The supporter ID comes from preferences and is sent as a decimal string,
                    // e.g. 42 becomes "42".
                    _APIInterface = _Retrofit.create(INF_Retrofit_API_Interface.class);

                    // GET DATA TO SEND TO CONTROLLER
                    String SupporterID = Long.toString(_SharedPreferences.get_SupporterID());

                    // CALL BACK
                    _APIInterface.postGetSupporterBio(SupporterID)
                            .enqueue(new Callback<MDL_GetSupporterBioResult>() {
                                // Retrofit on Android delivers this callback on the main thread.
                                @Override
                                public void onResponse(Call<MDL_GetSupporterBioResult> call, Response<MDL_GetSupporterBioResult> response) {

                                    // SUCCESSFUL
                                    if(response.isSuccessful()) {

                                        // GET RESULTS
                                        MDL_GetSupporterBioResult LC_PostGetBio = response.body();

                                        // Success needs both _isSuccess and an empty _ErrorMsg; a
                                        // false flag or a non-empty message sends the message text
                                        // to a toast through MGeneralDisplayAPIError.
                                        if (LC_PostGetBio._isSuccess) {

                                            // _CompareClass is set before the fields are filled so
                                            // the watchers fired by the setText calls below
                                            // already have a record to compare against, while
                                            // _IsLoading still stops them flagging.
                                            if (LC_PostGetBio._ErrorMsg.equals("")) {

                                                // MANAGE TO COMPARE THE CLASSES
                                                _CompareClass = LC_PostGetBio._Supporter;

                                                // Because this callback is already on the main
                                                // thread, runOnUiThread runs the block at once,
                                                // before _IsLoading is cleared below.
                                                getActivity().runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {

                                                        // SETTING
                                                        // FIRSTNAME AND SURNAME
                                                        _Txt_FirstName.setText(LC_PostGetBio._Supporter._FirstName);
                                                        // Each setText fires that field's watcher and
                                                        // focus-independent logic, but with _IsLoading still
                                                        // true no unsaved flag is raised.
                                                        _Txt_Surname.setText(LC_PostGetBio._Supporter._Surname);
                                                        // EMAIL
                                                        _Txt_EmailAddress.setText(LC_PostGetBio._Supporter._Email);
                                                        // MOBILE NUMBER
                                                        _Txt_CellphoneNo.setText(LC_PostGetBio._Supporter._MobileNumber);
                                                        // PREFERRED NAME
                                                        _Txt_PreferredName.setText(LC_PostGetBio._Supporter._PreferredName);
                                                        // DATEOFBIRTH AND "_DATEOFBIRTH" IS JUST USED TO SEND TO THE API
                                                        try {
                                                            // CHANGE DATE FORMAT
                                                            if(LC_PostGetBio._Supporter._DateOfBirth != null) {
                                                                // The server sends dates as yyyy-MM-ddTHH:mm:ss.
                                                                // Example: 1990-04-07T00:00:00 parses, _DateOfBirth
                                                                // keeps 1990-04-07 for the API, and in an English
                                                                // locale the field shows 07 Apr 1990.
                                                                Date BirthDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(LC_PostGetBio._Supporter._DateOfBirth);
                                                                // GET DATE
                                                                _DateOfBirth = LC_PostGetBio._Supporter._DateOfBirth.substring(0, LC_PostGetBio._Supporter._DateOfBirth.indexOf("T"));
                                                                SimpleDateFormat BirthDateSDF = new SimpleDateFormat("dd MMM yyyy");
                                                                // The display format is the same dd MMM yyyy used by
                                                                // the date picker listener, so loaded and picked
                                                                // dates look alike.
                                                                String PatientBirthDate = BirthDateSDF.format(BirthDate);
                                                                // display the date to the textview
                                                                _Txt_DateOfBirth.setText(PatientBirthDate);
                                                            }
                                                        } catch (ParseException e) {
                                                            // A date that does not match the pattern leaves the
                                                            // field empty and _DateOfBirth unset, because the
                                                            // substring step comes after the parse.
                                                            e.printStackTrace();
                                                        }
                                                        // GENDER
                                                        if(LC_PostGetBio._Supporter._Gender != null) {
                                                            // Shows the nested gender name but takes the ID from
                                                            // the record's own _GenderID field, which is what
                                                            // save sends back.
                                                            _Txt_Gender.setText(LC_PostGetBio._Supporter._Gender._Gender1);
                                                            _GenderIDSelected = LC_PostGetBio._Supporter._GenderID;
                                                        } else {
                                                            // With no gender in the record the ID is reset to 0,
                                                            // so MGenderDialog preselects nothing and save sends
                                                            // an empty gender.
                                                            _GenderIDSelected = 0;
                                                        }
                                                        // IDNUMBER
                                                        _Txt_IDNumber.setText(LC_PostGetBio._Supporter._IDNumber);
                                                        // COUNTRY
                                                        _Txt_Country.setText(LC_PostGetBio._Supporter._Country._CountryName);
                                                        // SUBURBCITY
                                                        _Txt_SuburbCity.setText(LC_PostGetBio._Supporter._Address);
                                                        // HAS DRIVERS AND HAS OWN TRANSPORT
                                                        _SW_HasDrivers.setChecked(LC_PostGetBio._Supporter._hasDriversLicense);
                                                        // setChecked does not trigger the switches' click
                                                        // listeners, so filling them does not mark the
                                                        // profile unsaved.
                                                        _SW_HasOwnTransport.setChecked(LC_PostGetBio._Supporter._hasOwnTransport);
                                                        // ABOUT
                                                        _Txt_About.setText(LC_PostGetBio._Supporter._About);
                                                        // COUNTRYID
                                                        _CountryID = Long.toString(LC_PostGetBio._Supporter._CountryID);
                                                        // COUNTRYCODE
                                                        if(LC_PostGetBio._Supporter._CountryPhoneCode != null) {
                                                            // Shown with a leading plus, e.g. code 27 becomes
                                                            // "+27"; the phone-code watcher builds the same "+"
                                                            // form when comparing, so the loaded value counts as
                                                            // unchanged.
                                                            _Txt_CountryPhoneCode.setText("+" + Long.toString(LC_PostGetBio._Supporter._CountryPhoneCode._PhoneCode));
                                                            // The code's server ID is what save sends, not the
                                                            // displayed number.
                                                            _CountryPhoneCodeID = Long.toString(LC_PostGetBio._Supporter._CountryPhoneCode._CountryPhoneCodeID);
                                                            // UNHIDE THE HINT
                                                            if(!_Txt_CountryPhoneCode.getText().equals("")) {
                                                                // Removes the "Region" hint set in MInit so it no
                                                                // longer shows with the code.
                                                                _Txt_CountryPhoneCode.setHint(null);
                                                            }
                                                        }

                                                        // LOAD THE LANGUAGES
                                                        // BECAUSE ITS A OBJECT AND WE NEED KEY - VALUE
                                                        for (int i = 0; i < LC_PostGetBio._Supporter._SupporterLanguages.size(); i++) {

                                                            // Each server language becomes a row holding its ID,
                                                            // name and proficiency; rows are appended to
                                                            // _LanguageList, which MInit has just emptied.
                                                            CL_Profile_PersonalLanguage LC_Language = new CL_Profile_PersonalLanguage(
                                                                    LC_PostGetBio._Supporter._SupporterLanguages.get(i)._LanguageID,     // LANGUAGEID
                                                                    LC_PostGetBio._Supporter._SupporterLanguages.get(i)._Language._Language1, // LANGUAGE
                                                                    LC_PostGetBio._Supporter._SupporterLanguages.get(i)._Proficiency     // PROFICIENCY
                                                            );
                                                            // ADD IT TO THE LIST
                                                            _LanguageList.add(LC_Language);
                                                        }
                                                        // SET IT TO THE ADAPTER
                                                        _LanguageAdapter = new CL_Profile_PersonalLanguage_Adapter(_CONTEXT, _LanguageList);
                                                        // The adapter and layout manager are created here
                                                        // rather than in MInit, so the list only appears
                                                        // once the bio reply has arrived.
                                                        LinearLayoutManager LC_LayoutManager = new LinearLayoutManager(_CONTEXT);
                                                        _RV_Languages.setLayoutManager(LC_LayoutManager);
                                                        _RV_Languages.setItemAnimator(new DefaultItemAnimator());
                                                        _RV_Languages.setAdapter(_LanguageAdapter);

                                                        // LOAD THE PROFILE IMAGE
                                                        if (LC_PostGetBio._Supporter._ProfileImage != null) {
                                                            // A string that fails to decode is logged and leaves
                                                            // the default image, with _HasProfileImage still
                                                            // false so the required-image error can appear on
                                                            // save.
                                                            try {

                                                                Bitmap LC_ProfileImage;

                                                                // CONVERT THE STORED IMAGE STRING TO A BITMAP
                                                                LC_ProfileImage = CL_Utilities.PConvertString_To_BitMap(LC_PostGetBio._Supporter._ProfileImage);

                                                                // DISPLAY IMAGE
                                                                _Img_Profile.setImageBitmap(LC_ProfileImage);
                                                                // Switches the edit button's icon once an image is
                                                                // present.
                                                                _Img_Btn_ProfileEdit.setImageDrawable(_CONTEXT.getResources().getDrawable(R.drawable.profile_edit_image));

                                                                // REMOVE HINT
                                                                _HasProfileImage = true;

                                                            } catch (Exception ex) {
                                                                // The tag and message go to the error log only; the
                                                                // user sees no message for a failed decode.
                                                                Log.e("Create file error : ",ex.getMessage());
                                                            }

                                                        }

                                                        // REMOVE ANY ERRORS
                                                        _TextInput_FirstName.setError (null);
                                                        // Clears errors the focus validators may have raised
                                                        // while the fields were still empty before the data
                                                        // arrived; the phone-code error is not reset in this
                                                        // list.
                                                        _TextInput_Surname.setError (null);
                                                        _TextInput_EmailAddress.setError (null);
                                                        _TextInput_CellphoneNo.setError (null);
                                                        _TextInput_DateOfBirth.setError (null);
                                                        _TextInput_Gender.setError (null);
                                                        _TextInput_IDNumber.setError (null);
                                                        _TextInput_SuburbCity.setError (null);
                                                        _TextInput_ProfileImage.setError (null);

                                                    }
                                                });

                                                // CLOSE THE PROGRESS DIALOG
                                                MPageLoadDialogClose();

                                                // SET IT AFTER THE METHOD THAT LOADS IS DONE
                                                _IsLoading = false;

                                            } else {

                                                // CLOSE THE PROGRESS DIALOG
                                                MPageLoadDialogClose();

                                                // ERROR MESSAGE
                                                MGeneralDisplayAPIError(LC_PostGetBio._ErrorMsg);

                                            }

                                        } else {

                                            // CLOSE THE PROGRESS DIALOG
                                            MPageLoadDialogClose();

                                            // SEND ERROR MESSAGE
                                            MGeneralDisplayAPIError(LC_PostGetBio._ErrorMsg);

                                        }
                                    } else {

                                        // CLOSE THE PROGRESS DIALOG
                                        MPageLoadDialogClose();

                                        // API SERVER ERROR
                                        CL_API_ServerError_Dialog.POpenAlertDialog(_CONTEXT);

                                    }
                                }

                                // On a network failure the form is still revealed, empty, and a
                                // fixed connection-lost text is passed through PDetermineErrorMsg
                                // into a long toast.
                                @Override
                                public void onFailure(Call<MDL_GetSupporterBioResult> call, Throwable t) {

                                    // CLOSE THE PROGRESS DIALOG
                                    MPageLoadDialogClose();

                                    // UNEXPECTED EXCEPTION OCCURRED!
                                    Toast.makeText(_CONTEXT, _CONSTANTS.PDetermineErrorMsg("Viva Viv Support has lost connection to it’s database"), Toast.LENGTH_LONG).show();
                                }
                            });

                } catch (final Exception ex) {

                    // CLOSE THE PROGRESS DIALOG
                    MPageLoadDialogClose();

                    // LOG
                    Log.v("ERROR =>", "Error Occuried: "+ ex.getMessage());
                    // Shows the raw exception message from client setup or enqueue.
                    Toast.makeText(_CONTEXT, ex.getMessage(), Toast.LENGTH_LONG).show();

                }
            }
        });
    }

    /**
     * Swaps the loading layout for the form 100 ms after being called. new Handler() with no
     * argument binds to the calling thread's looper, and every caller in this class runs on the
     * main thread.
     */
    private void MPageLoadDialogClose() {

        // HANDLER FOR THE DELAYED SWITCH OF THE LAYOUTS
        Handler PageLoadHandler = new Handler();

        // On the LinearLayout, make it disappear.
        final RelativeLayout LC_RL_Profile_Personal = _View.findViewById(R.id.RL_Profile_Personal);
        // Looked up from _View on each call, so it reads the layouts of the view built by the
        // latest onCreateView.
        final LinearLayout LC_LL_Profile_Personal_Loader = _View.findViewById(R.id.LL_Profile_Personal_Loader);
        // The delay runs after the current main-thread work, so the fields filled just before are
        // already set when the form is revealed.
        PageLoadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

                // GONE
                LC_LL_Profile_Personal_Loader.setVisibility(View.GONE);

                // UNHIDE THE OTHER FORM
                LC_RL_Profile_Personal.setVisibility(View.VISIBLE);

            }
        }, 100);

    }

    /**
     * Loads the full language catalogue into _LanguageLoadedList. The worker thread only enqueues
     * the call; Retrofit runs the request on its own executor and calls back on the main thread,
     * so the list is written on the main thread.
     */
    private void MLoadLanguageList() {

        new Thread(new Runnable() {
            @Override
            public void run() {

                // SET UP RETROFIT
                _Retrofit = CL_APIClient.PGetRetrofitAPIClient();
                // Replaces the shared _Retrofit and _APIInterface fields, which the other loaders
                // also overwrite when they run.
                _APIInterface = _Retrofit.create(INF_Retrofit_API_Interface.class);

                _APIInterface.postGetAllLanguages()
                        .enqueue(new Callback<MDL_GetAllLanguagesResult>() {
                            @Override
                            public void onResponse(Call<MDL_GetAllLanguagesResult> call, Response<MDL_GetAllLanguagesResult> response) {

                                // Only a 2xx reply is read; other status codes leave the catalogue
                                // unset and show no message.
                                if(response.isSuccessful()) {

                                    // GET RESULTS
                                    MDL_GetAllLanguagesResult LC_Result = response.body();

                                    // A false success flag or a non-empty error message closes the
                                    // page loader and toasts the translated message.
                                    if (LC_Result._isSuccess) {

                                        if (LC_Result._ErrorMsg.equals("")) {

                                            // Kept as the same list object the reply holds;
                                            // MLanguageDialog later filters it against the chosen
                                            // languages.
                                            _LanguageLoadedList = LC_Result._List_LANGUAGES;

                                        } else {

                                            // CLOSE THE PROGRESS DIALOG
                                            MPageLoadDialogClose();

                                            // ERROR MESSAGE
                                            MGeneralDisplayAPIError(LC_Result._ErrorMsg);

                                        }

                                    } else {

                                        // CLOSE THE PROGRESS DIALOG
                                        MPageLoadDialogClose();

                                        // ERROR MESSAGE
                                        MGeneralDisplayAPIError(LC_Result._ErrorMsg);

                                    }
                                }

                            }

                            @Override
                            public void onFailure(Call<MDL_GetAllLanguagesResult> call, Throwable t) {

                                // CLOSE THE PROGRESS DIALOG
                                MPageLoadDialogClose();

                                Toast.makeText(_CONTEXT, _CONSTANTS.PDetermineErrorMsg("Viva Viv Support has lost connection to it’s database"), Toast.LENGTH_LONG).show();
                                // The return ends the callback; nothing follows it.
                                return;
                            }
                        });

            }
        }).start();

    }

    /**
     * Loads the gender list and builds _GenderDisplayList in the same order, so a dialog row index
     * picks the matching MDL_Gender. Unlike the language loader, its error paths leave the page
     * loader alone and only show a toast.
     */
    private void MLoadGenderList(){
        // THREADING
        new Thread(new Runnable() {
            @Override
            public void run() {

                // SET UP RETROFIT
                _Retrofit = CL_APIClient.PGetRetrofitAPIClient();
                _APIInterface = _Retrofit.create(INF_Retrofit_API_Interface.class);

                _APIInterface.postGetAllGenders()
                        .enqueue(new Callback<MDL_GetAllGenderListResult>() {
                            @Override
                            public void onResponse(Call<MDL_GetAllGenderListResult> call, Response<MDL_GetAllGenderListResult> response) {

                                if(response.isSuccessful()) {

                                    // GET RESULTS
                                    MDL_GetAllGenderListResult LC_Result = response.body();

                                    if (LC_Result._isSuccess) {

                                        if (LC_Result._ErrorMsg.equals("")) {

                                            // Stored before the display names are built, so
                                            // MGenderDialog and MGenderAdd index the same list.
                                            _GenderLoadedList = LC_Result._List_GENDER;

                                            _GenderDisplayList = new ArrayList<String>();
                                            for (int i = 0; i < _GenderLoadedList.size(); i++) {
                                                // Example: genders with IDs 4 and 7 named Female and
                                                // Male give display rows 0 and 1, and row 1 maps
                                                // back to ID 7.
                                                _GenderDisplayList.add(_GenderLoadedList.get(i)._Gender1);
                                            }

                                        } else {

                                            // ERROR MESSAGE
                                            MGeneralDisplayAPIError(LC_Result._ErrorMsg);

                                        }

                                    } else {

                                        // ERROR MESSAGE
                                        MGeneralDisplayAPIError(LC_Result._ErrorMsg);

                                    }
                                }

                            }

                            @Override
                            public void onFailure(Call<MDL_GetAllGenderListResult> call, Throwable t) {

                                Toast.makeText(_CONTEXT, _CONSTANTS.PDetermineErrorMsg("Viva Viv Support has lost connection to it’s database"), Toast.LENGTH_LONG).show();
                                // The return ends the callback; nothing follows it.
                                return;
                            }
                        });
            }
        }).start();
    }

    /**
     * Binds views and listeners, starts the three loads, then opens the password dialog at once
     * for a first invited login. _IsLoading is set first so the watchers registered below ignore
     * the bio fill. Any exception swaps the loader for the form and is only logged.
     */
    private void MInit(View ItemView) {
        // INIT METHOD
        try{

            // SET IT BEFORE THE METHOD THAT LOADS THE DETAILS
            _IsLoading = true;

            // INIT
            _CONTEXT = ItemView.getContext();
            _CONSTANTS = new CL_Constants_Globals();
            _SharedPreferences = new CL_SharedPreferences(_CONTEXT);
            // Started empty on every MInit, so a rebuilt view never shows languages from before
            // the reload.
            _LanguageList = new ArrayList<>();

            // PASSWORD
            _PasswordBtn = ItemView.findViewById(R.id.btn_Password);
            // Only the right-hand drawable opens the dialog; touches elsewhere fall through to the
            // view's normal handling.
            _PasswordBtn.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        // A lift-off counts as a drawable tap when its x lies within the
                        // drawable's width of the view's right edge. Example: right edge 1000 and
                        // drawable width 60, so a raw x of 940 or more opens the dialog. Index 2
                        // of getCompoundDrawables is the right drawable.
                        if (event.getRawX() >= (_PasswordBtn.getRight() - _PasswordBtn.getCompoundDrawables()[2].getBounds().width()) ) {

                            // SHOW CHANGE PASSWORD DIALOG
                            MResetPasswordDialog();

                            // Returning true consumes the touch so no other click handling
                            // follows.
                            return true;
                        }
                    }
                    // Returning false lets the view handle every other event normally.
                    return false;

                }
            });

            // TEXT INPUT LAYOUT - THE HINT (EMAIL, FIRSTNAME, ETC)
            _TextInput_FirstName = ItemView.findViewById(R.id.textInput_FirstName);
            // The TextInputLayouts hold the error text, and MProfileValidation reads their
            // getError values to decide whether to save.
            _TextInput_Surname = ItemView.findViewById(R.id.textInput_Surname);
            _TextInput_EmailAddress = ItemView.findViewById(R.id.textInput_Email);
            _TextInput_CellphoneNo = ItemView.findViewById(R.id.textInput_CellNo);
            _TextInput_DateOfBirth = ItemView.findViewById(R.id.textInput_BirthDate);
            _TextInput_Gender = ItemView.findViewById(R.id.textInput_Gender);
            _TextInput_IDNumber = ItemView.findViewById(R.id.textInput_IDNumber);
            _TextInput_SuburbCity = ItemView.findViewById(R.id.textInput_SuburbCity);
            _TextInput_ProfileImage = ItemView.findViewById(R.id.textInput_ProfileImage);
            _TextInput_CountryPhoneCode = ItemView.findViewById(R.id.textInput_CountryPhoneCode);

            // BUTTONS AND TEXT FIELDS
            _Txt_FirstName = ItemView.findViewById(R.id.txt_FirstName);
            _Txt_Surname = ItemView.findViewById(R.id.txt_Surname);
            _Txt_EmailAddress = ItemView.findViewById(R.id.txt_Email);
            _Txt_PreferredName = ItemView.findViewById(R.id.txt_PreferredName);
            _Txt_CellphoneNo = ItemView.findViewById(R.id.txt_CellNo);
            _Txt_DateOfBirth = ItemView.findViewById(R.id.txt_BirthDate);
            _Txt_Gender = ItemView.findViewById(R.id.txt_Gender);
            _Txt_IDNumber = ItemView.findViewById(R.id.txt_IDNumber);
            _Txt_Country = ItemView.findViewById(R.id.txt_Country);
            _Txt_SuburbCity = ItemView.findViewById(R.id.txt_SuburbCity);
            _Txt_CountryPhoneCode = ItemView.findViewById(R.id.txt_CountryPhoneCode);
            _SW_HasDrivers = ItemView.findViewById(R.id.sw_DriverLicense);
            _SW_HasOwnTransport = ItemView.findViewById(R.id.sw_OwnTransport);
            _Img_Btn_Language = ItemView.findViewById(R.id.img_Btn_Language);
            _RV_Languages = ItemView.findViewById(R.id.RV_LanguageList);
            _Txt_About = ItemView.findViewById(R.id.txt_About);
            _Btn_Cancel = ItemView.findViewById(R.id.btn_Cancel);
            _Btn_Save = ItemView.findViewById(R.id.btn_Save);
            _RV_Languages = ItemView.findViewById(R.id.RV_LanguageList);
            _Img_Profile = ItemView.findViewById(R.id.cirImgV_ProfileImage);
            _Img_Btn_ProfileEdit = ItemView.findViewById(R.id.img_Btn_Profile);

            // UPDATE THE REGION HINT
            _Txt_CountryPhoneCode.setHint("Region");

            // FOCUS LISTENERS TO KNOW WHEN FIELDS ARE NO LONGER IN FOCUS
            _Txt_FirstName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                // Each field below is validated when it loses focus, so errors appear as the user
                // moves on rather than only on save.
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus) {
                        MFirstNameValidation();
                    }
                }
            });
            // Surname is checked on focus loss in the same way.
            _Txt_Surname.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus) {
                        MSurnameValidation();
                    }
                }
            });
            // Email is checked for emptiness and the stored pattern on focus loss.
            _Txt_EmailAddress.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus) {
                        MEmailValidation();
                    }
                }
            });
            // The birth-date error is only raised here, when the field loses focus.
            _Txt_DateOfBirth.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus) {
                        MDateOfBirthValidation();
                    }
                }
            });
            // Gender is checked on focus loss; the field itself is filled by the gender dialog.
            _Txt_Gender.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus) {
                        MGenderValidation();
                    }
                }
            });
            // ID number is checked for emptiness on focus loss.
            _Txt_IDNumber.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus) {
                        MIDNumberValidation();
                    }
                }
            });
            // Suburb and city are checked for emptiness on focus loss.
            _Txt_SuburbCity.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus) {
                        MSuburbCityValidation();
                    }
                }
            });

            //ANY EDIT WILL MAKE A FLAG TRUE (UNSAVED CHANGES)
            _Txt_FirstName.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
                // Marks the profile unsaved only when the text differs from the loaded value and
                // the bio fill is done. With no loaded record nothing is flagged; with a loaded
                // null name any change counts. Example: loaded Anna, typing Annas raises the flag,
                // and deleting back to Anna does not lower it.
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                    // COMPARE DIFFERENCES AND DONT ADD ONTEXTCHANGED TO THE LOAD METHODS.
                    if (_CompareClass != null) {
                        if (_CompareClass._FirstName != null) {
                            if (!_CompareClass._FirstName.equals(_Txt_FirstName.getText().toString())) {
                                if (!_IsLoading)
                                    _SharedPreferences.set_Unsaved_Profile_Personal(true);
                            }

                        } else if (!_IsLoading) {
                            _SharedPreferences.set_Unsaved_Profile_Personal(true);
                        }

                    }

                }
                @Override
                public void afterTextChanged(Editable s) { }
            });
            _Txt_Surname.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
                // Same comparison as the first-name watcher, against the loaded surname.
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                    // COMPARE DIFFERENCES AND DONT ADD ONTEXTCHANGED TO THE LOAD METHODS.
                    if (_CompareClass != null) {
                        if (_CompareClass._Surname != null) {
                            if (!_CompareClass._Surname.equals(_Txt_Surname.getText().toString())) {
                                if (!_IsLoading)
                                    _SharedPreferences.set_Unsaved_Profile_Personal(true);
                            }
                        } else if (!_IsLoading) {
                            _SharedPreferences.set_Unsaved_Profile_Personal(true);
                        }

                    }

                }
                @Override
                public void afterTextChanged(Editable s) { }
            });
            _Txt_EmailAddress.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
                // Same comparison, against the loaded email.
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                    // COMPARE DIFFERENCES AND DONT ADD ONTEXTCHANGED TO THE LOAD METHODS.
                    if (_CompareClass != null) {
                        if (_CompareClass._Email != null) {
                            if (!_CompareClass._Email.equals(_Txt_EmailAddress.getText().toString())) {
                                if (!_IsLoading)
                                    _SharedPreferences.set_Unsaved_Profile_Personal(true);
                            }
                        } else if (!_IsLoading) {
                            _SharedPreferences.set_Unsaved_Profile_Personal(true);
                        }

                    }

                }
                @Override
                public void afterTextChanged(Editable s) { }
            });
            _Txt_CellphoneNo.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
                // Same comparison, against the loaded mobile number as the server sent it.
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                    // COMPARE DIFFERENCES AND DONT ADD ONTEXTCHANGED TO THE LOAD METHODS.
                    if (_CompareClass != null) {
                        if (_CompareClass._MobileNumber != null) {
                            if (!_CompareClass._MobileNumber.equals(_Txt_CellphoneNo.getText().toString())) {
                                if (!_IsLoading)
                                    _SharedPreferences.set_Unsaved_Profile_Personal(true);
                            }
                        } else if (!_IsLoading) {
                            _SharedPreferences.set_Unsaved_Profile_Personal(true);
                        }

                    }

                }
                @Override
                public void afterTextChanged(Editable s) { }
            });
            _Txt_CountryPhoneCode.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
                // Compares against "+" followed by the loaded code, matching how the field is
                // filled. Setting the field in onResume fires this watcher, so a newly chosen code
                // different from the loaded one marks the profile unsaved.
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                    // COMPARE DIFFERENCES AND DONT ADD ONTEXTCHANGED TO THE LOAD METHODS.
                    if (_CompareClass != null) {
                        if (_CompareClass._CountryPhoneCode != null) {
                            if (!("+" + _CompareClass._CountryPhoneCode._PhoneCode).equals(_Txt_CountryPhoneCode.getText().toString())) {
                                if (!_IsLoading)
                                    _SharedPreferences.set_Unsaved_Profile_Personal(true);
                            }
                        } else if (!_IsLoading) {
                            _SharedPreferences.set_Unsaved_Profile_Personal(true);
                        }

                    }

                }
                // Runs after every change, including text set by the bio fill or onResume, so the
                // region error clears as soon as a code appears.
                @Override
                public void afterTextChanged(Editable s) {

                    // VALIDATE IF THERE IS SOMETHING IN THE REGION FIELD
                    MRegionValidation();

                }
            });
            _Txt_PreferredName.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
                // Same comparison, against the loaded preferred name.
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                    // COMPARE DIFFERENCES AND DONT ADD ONTEXTCHANGED TO THE LOAD METHODS.
                    if (_CompareClass != null) {
                        if (_CompareClass._PreferredName != null) {
                            if (!_CompareClass._PreferredName.equals(_Txt_PreferredName.getText().toString())) {
                                if (!_IsLoading)
                                    _SharedPreferences.set_Unsaved_Profile_Personal(true);
                            }
                        } else if (!_IsLoading) {
                            _SharedPreferences.set_Unsaved_Profile_Personal(true);
                        }

                    }

                }
                @Override
                public void afterTextChanged(Editable s) { }
            });
            _Txt_IDNumber.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
                // Same comparison, against the loaded ID number.
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                    // COMPARE DIFFERENCES AND DONT ADD ONTEXTCHANGED TO THE LOAD METHODS.
                    if (_CompareClass != null) {
                        if (_CompareClass._IDNumber != null) {
                            if (!_CompareClass._IDNumber.equals(_Txt_IDNumber.getText().toString())) {
                                if (!_IsLoading)
                                    _SharedPreferences.set_Unsaved_Profile_Personal(true);
                            }
                        } else if (!_IsLoading) {
                            _SharedPreferences.set_Unsaved_Profile_Personal(true);
                        }

                    }

                }
                @Override
                public void afterTextChanged(Editable s) { }
            });
            _Txt_SuburbCity.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
                // Same comparison, against the loaded address, which fills the suburb and city
                // field.
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                    // COMPARE DIFFERENCES AND DONT ADD ONTEXTCHANGED TO THE LOAD METHODS.
                    if (_CompareClass != null) {
                        if (_CompareClass._Address != null) {
                            if (!_CompareClass._Address.equals(_Txt_SuburbCity.getText().toString())) {
                                if (!_IsLoading)
                                    _SharedPreferences.set_Unsaved_Profile_Personal(true);
                            }
                        } else if (!_IsLoading) {
                            _SharedPreferences.set_Unsaved_Profile_Personal(true);
                        }

                    }

                }
                @Override
                public void afterTextChanged(Editable s) { }
            });
            _Txt_About.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
                // Same comparison, against the loaded about text.
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                    // COMPARE DIFFERENCES AND DONT ADD ONTEXTCHANGED TO THE LOAD METHODS.
                    if (_CompareClass != null) {
                        if (_CompareClass._About != null) {
                            if (!_CompareClass._About.equals(_Txt_About.getText().toString())) {
                                if (!_IsLoading)
                                    _SharedPreferences.set_Unsaved_Profile_Personal(true);
                            }
                        } else if (!_IsLoading) {
                            _SharedPreferences.set_Unsaved_Profile_Personal(true);
                        }

                    }

                }
                @Override
                public void afterTextChanged(Editable s) { }
            });

            // THIS CALLS THE LOAD LANGUAGE METHOD
            MLoadLanguageList();

            // THIS CALLS THE LOAD GENDER METHOD
            MLoadGenderList();

            // THIS CALLS THE LOADFIELDS METHOD, TO LOAD USER DETAILS
            MLoadFields();

            /***** BUTTON LISTENERS *****/
            // CANCEL (ATTACHES THE FRAGMENT)
            _Btn_Cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Two separate transactions, detach then attach, rebuild the view so MInit
                    // reloads the bio and discards every unsaved edit. Commits run later on the
                    // main thread, so the flag below is cleared before the rebuild.
                    getFragmentManager().beginTransaction().detach(Fragment_Profile_Personal.this).commit();
                    getFragmentManager().beginTransaction().attach(Fragment_Profile_Personal.this).commit();
                    _SharedPreferences.set_Unsaved_Profile_Personal(false);
                }
            });

            // SAVE
            _Btn_Save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // HIDE KEYBOARD
                    CL_Utilities.PHideKeyboard(v, _CONTEXT);

                    // Validation, the request and the reload on success all happen inside
                    // MProfile.
                    MProfile();

                }
            });

            // DATE OF BIRTH DATE
            _Calendar = Calendar.getInstance();
            _Txt_DateOfBirth.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Defaults to today's date when no birth date is known.
                    int year   = _Calendar.get(Calendar.YEAR);
                    int month  = _Calendar.get(Calendar.MONTH);
                    int day    = _Calendar.get(Calendar.DAY_OF_MONTH);

                    // GET THE DATE OF BIRTH
                    if (_DateOfBirth != null) {

                        // Reuses the stored API date so the picker opens on the current birth date
                        // instead of today.
                        String LC_DateOfBirth = _DateOfBirth;

                        // split the date
                        String[] LC_DOBSplit = LC_DateOfBirth.split("-");

                        // Example: 1990-04-07 splits into three parts and gives year 1990, month
                        // index 3 and day 7, because DatePickerDialog months run from 0 to 11. Any
                        // other shape keeps today's date.
                        if (LC_DOBSplit.length == 3) {
                            year = Integer.parseInt(LC_DOBSplit[0]);
                            month =  Integer.parseInt(LC_DOBSplit[1]) - 1;
                            day = Integer.parseInt(LC_DOBSplit[2]);
                        }
                    }

                    // The holo theme gives the spinner-style picker; the listener assigned later
                    // in MInit receives the chosen date.
                    DatePickerDialog dialog = new DatePickerDialog(_CONTEXT,
                            android.R.style.Theme_Holo_Light_Dialog_MinWidth,
                            _OnDateListener,
                            year,
                            month,
                            day);

                    // The transparent window background lets the themed picker show without the
                    // default dialog frame.
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    // Capping the picker at the current time stops a future birth date from being
                    // chosen.
                    dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
                    dialog.show();

                    // The buttons only exist after show(), so they are restyled here rather than
                    // through the builder.
                    final Button PostiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                    PostiveButton.setText("DONE");
                    PostiveButton.setTextColor(getResources().getColor(R.color.colour_Model_BtnText));

                    final Button NegativeButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                    NegativeButton.setText("CANCEL");
                    NegativeButton.setTextColor(getResources().getColor(R.color.colour_Model_CancelBtnText));

                }
            });
            // DATE PICKER DIALOG LISTENER FOR DATE OF BIRTH
            _OnDateListener = new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month,int dayOfMonth) {

                    // The handler is created on the main thread, so the posted work runs there
                    // after the dialog callback returns.
                    Handler handler = new Handler();

                    // The chosen year, month and day reach run() through the _Year, _Month and
                    // _DayOfMonth fields it reads.
                    handler.post(new CL_DatepickerProcess(year, month, dayOfMonth) {
                        @Override
                        public void run() {
                            //Get the selected date
                            Calendar calendar = Calendar.getInstance();
                            // Sets the chosen fields on a calendar for now, so only the date
                            // changes; the time of day is ignored by the display format.
                            calendar.set(Calendar.MONTH,_Month);
                            calendar.set(Calendar.DAY_OF_MONTH,_DayOfMonth);
                            calendar.set(Calendar.YEAR,_Year);
                            Date date = calendar.getTime();
                            // FORMAT DISPLAY DATE
                            SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy");
                            // The display uses dd MMM yyyy, the same pattern as the bio fill.
                            String DisplayDate = dateFormat.format(date);
                            // display the date to the textview
                            _Txt_DateOfBirth.setText(DisplayDate);

                            // FORMAT THE FULL DATE TO SEND TO THE CONTROLLER.
                            if ((_Month+1) < 10 && _DayOfMonth < 10) {
                                // Pads month and day to two digits for the API. Example: year
                                // 1990, month index 3, day 7 gives 1990-04-07; month index 11, day
                                // 25 gives 1990-12-25.
                                _DateOfBirth = _Year + "-0" + (_Month+1) + "-0" + _DayOfMonth;
                            } else if ((_Month+1)  < 10) {
                                _DateOfBirth = _Year + "-0" + (_Month+1) + "-" + _DayOfMonth;
                            } else if (_DayOfMonth < 10) {
                                _DateOfBirth = _Year + "-" + (_Month+1) + "-0" + _DayOfMonth;
                            } else {
                                _DateOfBirth = _Year + "-" + (_Month+1) + "-" + _DayOfMonth;
                            }

                            // SET UNSAVED SETTINGS TO TRUE
                            _SharedPreferences.set_Unsaved_Profile_Personal(true);

                        }

                    });

                }
            };

            // POPUP LANGUAGE
            _Img_Btn_Language.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // CALL LANGUAGE DIALOG METHOD
                    MLanguageDialog();

                }
            });

            // POPUP GENDER
            _Txt_Gender.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // CALL GENDER DIALOG METHOD
                    MGenderDialog();

                }
            });

            // PROFILE IMAGE
            _Img_Btn_ProfileEdit.setOnClickListener(new View.OnClickListener() {
                // The picker opens only when both read and write storage are granted; otherwise
                // both are requested with code 100, and onRequestPermissionsResult opens the
                // picker if they are then granted.
                @Override
                public void onClick(View v) {

                    // HIDE KEYBOARD
                    CL_Utilities.PHideKeyboard(v, _CONTEXT);

                    // CHECK IF THE DEVICE HAS THE CORRECT PERMISSIONS
                    if (ContextCompat.checkSelfPermission(_CONTEXT, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(_CONTEXT, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

                        MIntentImageUpload();

                    } else {

                        requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
                    }

                }
            });

            // HAS DRIVERS
            _SW_HasDrivers.setOnClickListener(new View.OnClickListener() {
                // Any click counts as an edit, even one that toggles the switch back to its loaded
                // state.
                @Override
                public void onClick(View v) {

                    // SET UNSAVED SETTINGS TO TRUE
                    _SharedPreferences.set_Unsaved_Profile_Personal(true);

                }
            });

            // HAS OWN TRANSPORT
            _SW_HasOwnTransport.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // SET UNSAVED SETTINGS TO TRUE
                    _SharedPreferences.set_Unsaved_Profile_Personal(true);

                }
            });

            // COUNTRY PHONE CODE
            _Txt_CountryPhoneCode.setOnClickListener(new View.OnClickListener() {
                // Opens the country-code screen; the code read from preferences when this fragment
                // resumes is applied in onResume.
                @Override
                public void onClick(View v) {

                    Intent CountryCodeIntent = new Intent(_CONTEXT, Activity_CountryCode.class);
                    startActivity(CountryCodeIntent);

                }
            });

            // SHOW CHANGE PASSWORD IF FIRST LOGIN
            if (_SharedPreferences.is_FirstInvitedLogin()) {
                // just open the dialog
                MResetPasswordDialog();
            }

        } catch (Exception ex) {

            // CLOSE THE PROGRESS DIALOG
            MPageLoadDialogClose();

            // LOG
            Log.v("ERROR =>", "Error Occuried: "+ ex.getMessage());

        }
    }

    // RESET
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Runs when this page becomes hidden while the static _Reset flag is true: the detach and
        // attach rebuild the fragment and reload it, and the flag is cleared so it happens once.
        if (!isVisibleToUser && _Reset) {  // IF FLAG TRUE
            getFragmentManager().beginTransaction().detach(this).commit();
            getFragmentManager().beginTransaction().attach(this).commit();   // RESET FRAGMENT
            _Reset = false;
        }
    }

    /**
     * Applies a phone code stored in preferences once is_HasAddedCountry is set, then clears that
     * flag so the same code is not applied on later resumes.
     */
    @Override
    public void onResume() {

        // SET THE REGION ID AND HINT
        if (_SharedPreferences != null) {
            if (_SharedPreferences.is_HasAddedCountry()) {
                // COUNTRY PHONE CODE ID
                _CountryPhoneCodeID = Long.toString(_SharedPreferences.get_CountryPhoneCodeID());
                // Shown with a leading plus, the same form the watcher and the bio fill use; this
                // setText also reruns MRegionValidation through the watcher.
                _Txt_CountryPhoneCode.setText("+" + Long.toString(_SharedPreferences.get_PhoneCode()));
                // SET TO FALSE
                _SharedPreferences.set_HasAddedCountry(false);
                // UNHIDE THE HINT
                if(!_Txt_CountryPhoneCode.getText().equals("")) {
                    // Removes the "Region" hint once a code is shown.
                    _Txt_CountryPhoneCode.setHint(null);
                }
            }

        }

        // The framework call comes after the form update; the fields are already bound because
        // onCreateView runs before onResume.
        super.onResume();

    }

    /***** UPLOAD IMAGE *****/
    private void MIntentImageUpload() {

        // ACTION_GET_CONTENT with the external images URI as data asks for an image from any app
        // that can provide one.
        Intent FileIntent = new Intent(Intent.ACTION_GET_CONTENT, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

        // The picker returns with this request code (1003), the only one onActivityResult
        // reacts to.
        startActivityForResult(Intent.createChooser(FileIntent, getString(R.string.select_file)), _GALLERY_REQUEST_CODE);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Code 100 comes from the profile-image button. Codes 111 and 112 chain: after 112, a
        // write permission not granted is requested once with 111 on the first ask only; after
        // 111, a camera permission not granted is requested once with 112. Once the first-ask flag
        // is cleared, both cases open the picker whether or not the permission was granted.
        switch (requestCode) {
            case 100: // IF THE USER ALLOWS THE STORAGE PERMISSIONS FROM THE PROFILE IMAGE EDIT
                // The permission state is read again instead of from grantResults, so the picker
                // opens only if both storage permissions are now held.
                if (ContextCompat.checkSelfPermission(_CONTEXT, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(_CONTEXT, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    // OPEN FILE PICKER
                    MIntentImageUpload();
                }
                break;
            case 112: // IF THE USER ALLOWS THE CAMERA PERMISSION
                // The first-ask flag in preferences limits the extra request to one attempt across
                // the two chained codes.
                if (ContextCompat.checkSelfPermission(_CONTEXT, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    // CHECK IF WE ARE ASKING FOR THE FIRST TIME FOR THIS PERMISSION
                    if (_SharedPreferences.is_IsFirstPermissionAsk()) {
                        // ASK FOR PERMISSION
                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 111);
                        // SET IT TO FALSE
                        _SharedPreferences.set_IsFirstPermissionAsk(false);
                    } else {
                        // OPEN FILE PICKER
                        MIntentImageUpload();
                    }
                } else {
                    // OPEN FILE PICKER
                    MIntentImageUpload();
                }
                break;
            case 111: // IF THE USER ALLOWS THE WRITE PERMISSION
                // Mirrors case 112 with the camera permission and the opposite request code.
                if (ContextCompat.checkSelfPermission(_CONTEXT, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    // CHECK IF WE ARE ASKING FOR THE FIRST TIME FOR THIS PERMISSION
                    if (_SharedPreferences.is_IsFirstPermissionAsk()) {
                        // ASK FOR PERMISSION
                        requestPermissions(new String[]{Manifest.permission.CAMERA}, 112);
                        // SET IT TO FALSE
                        _SharedPreferences.set_IsFirstPermissionAsk(false);
                    } else {
                        // OPEN FILE PICKER
                        MIntentImageUpload();
                    }
                } else {
                    // OPEN FILE PICKER
                    MIntentImageUpload();
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The framework call runs first so any nested handling of the result still happens.
        super.onActivityResult(requestCode, resultCode, data);

        try {
            // THE REQUEST IS USING FILE INTENT
            if (requestCode == _GALLERY_REQUEST_CODE) {

                _FileImageRequestCode = requestCode;
                _FileImageResultCode = resultCode;
                _FileImageIntent = data;

                // The stored result and intent are read inside MImageUploadResult; the result code
                // is not checked here but passed to the decoder.
                MImageUploadResult();
            }
        } catch (Exception ex) {
            // The stack trace goes to the log; the user sees a fixed connection-lost text instead.
            ex.printStackTrace();

            // UNEXPECTED EXCEPTION OCCURRED!
            Toast.makeText(_CONTEXT, "Viva Viv Support has lost connection to it’s database", Toast.LENGTH_LONG).show();

        }

    }

    /**
     * Decodes the picked image through CL_Image_FilePicker; a null bitmap skips the upload.
     * Otherwise it shows a spinner the user cannot dismiss, sends the image as a string with the
     * supporter ID, and on success shows the image and stores the string in preferences.
     */
    private void MImageUploadResult() {

        // PICK RESULT
        final Bitmap LC_AddImage = CL_Image_FilePicker.PGetImageBytesResult(_CONTEXT, _FileImageResultCode, _FileImageIntent);

        if (LC_AddImage != null) {

            // RETROFIT NOTIFICATION
            _ProfileProgress = new ProgressDialog(_CONTEXT, R.style.GenericDialogTheme);
            _ProfileProgress.setMax(100);
            _ProfileProgress.setMessage("Image upload in progress");
            _ProfileProgress.setTitle("Uploading image");
            _ProfileProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // Not cancellable and not closed by outside touches, so it stays until
            // MProfileImageConfirmDialog dismisses it.
            _ProfileProgress.setCancelable(false);
            _ProfileProgress.setCanceledOnTouchOutside(false);
            _ProfileProgress.show();

            // THREADING
            new Thread(new Runnable() {
                @Override
                public void run() {

                    // SET UP RETROFIT
                    _Retrofit = CL_APIClient.PGetRetrofitAPIClient();
                    _APIInterface = _Retrofit.create(INF_Retrofit_API_Interface.class);

                    // GET DATA TO SEND TO CONTROLLER
                    String SupporterID = Long.toString(_SharedPreferences.get_SupporterID());
                    // Converting the bitmap to a string runs on this worker thread, keeping that
                    // work off the main thread.
                    String ProfileImage = CL_Utilities.PConvertBitmap_To_String(LC_AddImage);

                    // CALL BACK
                    _APIInterface.postUpdateProfileImage(SupporterID, ProfileImage)
                            .enqueue(new Callback<MDL_GeneralResult>() {
                                // Retrofit on Android calls back on the main thread, so the views
                                // below can be updated directly.
                                @Override
                                public void onResponse(Call<MDL_GeneralResult> call, Response<MDL_GeneralResult> response) {

                                    if(response.isSuccessful()) {

                                        // GET RESULTS
                                        MDL_GeneralResult LC_Result = response.body();

                                        if (LC_Result._isSuccess) {

                                            // Success needs both _isSuccess and an empty error
                                            // message; either failure shows the translated message
                                            // and a failed-upload dialog.
                                            if (LC_Result._ErrorMsg.equals("")) {

                                                // UPDATES PROFILE IMAGE
                                                _Img_Profile.setImageBitmap(LC_AddImage);
                                                _Img_Btn_ProfileEdit.setImageDrawable(_CONTEXT.getResources().getDrawable(R.drawable.profile_edit_image));

                                                // SET THE PROFILE IMAGE TO SHARED PREFERENCES
                                                _SharedPreferences.set_ProfileImage(ProfileImage);

                                                // CLOSE RETROFIT NOTIFICATION
                                                MProfileImageConfirmDialog(true);

                                            } else {

                                                // SEND ERROR MESSAGE
                                                MGeneralDisplayAPIError(LC_Result._ErrorMsg);

                                                // CLOSE RETROFIT NOTIFICATION
                                                MProfileImageConfirmDialog(false);

                                            }

                                        } else {

                                            // SEND ERROR MESSAGE
                                            MGeneralDisplayAPIError(LC_Result._ErrorMsg);

                                            // CLOSE RETROFIT NOTIFICATION
                                            MProfileImageConfirmDialog(false);

                                        }

                                    } else {

                                        // CLOSE RETROFIT NOTIFICATION
                                        MProfileImageConfirmDialog(false);

                                    }

                                }

                                @Override
                                public void onFailure(Call<MDL_GeneralResult> call, Throwable t) {

                                    // CLOSE RETROFIT NOTIFICATION
                                    MProfileImageConfirmDialog(false);

                                }
                            });

                }
            }).start();

        }

    }

    /**
     * Dismisses the upload spinner and shows a result dialog that closes itself after 2000 ms.
     * Failure adds an OK button; success adds no button and sets _HasProfileImage so the
     * required-image error clears on the next save.
     */
    private void MProfileImageConfirmDialog(boolean LoadSuccess) {

        // CLOSE THE PROGRESS DIALOG
        _ProfileProgress.dismiss();

        // CONFIRMATION POPUP
        AlertDialog.Builder LC_AlertDialog = new AlertDialog.Builder(_CONTEXT, R.style.GenericDialogTheme);

        // The else-if branch below covers every true value, so exactly one message is set.
        if (!LoadSuccess) {
            // ERROR
            LC_AlertDialog.setMessage("The image file could not be uploaded");
            LC_AlertDialog.setTitle("Upload failed");
            LC_AlertDialog.setNegativeButton("OK",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
        } else if (LoadSuccess) {
            LC_AlertDialog.setMessage("The image was successfully uploaded.");
            LC_AlertDialog.setTitle("Upload Successful");

            // REMOVE HINT
            _HasProfileImage = true;

        }

        // CREATE DIALOG
        _ConfirmationDialog = LC_AlertDialog.create();
        _ConfirmationDialog.show();

        // Created on the main thread, where every caller runs, so the delayed dismiss also runs
        // there.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {

                // Dismisses the dialog stored in the field, which is the one shown just above
                // unless another upload replaced it in those two seconds.
                _ConfirmationDialog.dismiss();

            }
        }, 2000);
    }

    /***** SAVING OF DETAILS *****/
    private void MProfile() {

        // Validates, shows the saving dialog, then on a worker thread gathers every field and
        // enqueues postUpdateSupporterBio. On success it dismisses the dialog and rebuilds the
        // fragment so the form reloads from the server; server errors go through MProfileAPIError
        // so email codes land on the email field.
        try {

            // OPen dialog until procedure is complete
            if (MProfileValidation()) {

                // Stored in _ProfileProgress so the callbacks and the catch below can dismiss it.
                _ProfileProgress = CL_Utilities.PSavingDialog(_CONTEXT);
                _ProfileProgress.show();

                // THREADING
                new Thread(new Runnable() {
                    @Override
                    public void run() {

                        // SET UP RETROFIT
                        _Retrofit = CL_APIClient.PGetRetrofitAPIClient();
                        // The fields below are read on the worker thread after the request has
                        // been built.
                        _APIInterface = _Retrofit.create(INF_Retrofit_API_Interface.class);

                        // GET DATA TO SEND TO CONTROLLER
                        // SUPPORTER ID
                        String SupporterID = Long.toString(_SharedPreferences.get_SupporterID());

                        // HASDRIVER
                        String HasDriver = _SW_HasDrivers.isChecked() ? Boolean.toString(true) : Boolean.toString(false);

                        // HAS OWNTRANSPORT
                        String HasOwnTransport = _SW_HasOwnTransport.isChecked() ? Boolean.toString(true) : Boolean.toString(false);

                        // GET THE LANGUAGES
                        String LanguageID = "";
                        // Joins language IDs and proficiencies with # in matching order so they
                        // pair by position. Example: languages 3 with proficiency P1 and 8 with P2
                        // give "3#8" and "P1#P2"; an empty list sends two empty strings.
                        String Proficiency = "";

                        // ONLY IF THERE IS AT LEAST ONE
                        if (_LanguageList.size() > 0) {

                            for (int i = 0; i < _LanguageList.size(); i++) {
                                LanguageID += Long.toString(_LanguageList.get(i).get_LanguageID()); // ADD THE PRIMARY KEY INTO THE PARAMETER
                                Proficiency += _LanguageList.get(i).get_Proficiency(); // ADD THE PROFICIENCY INTO THE PARAMETER

                                // PUT # BETWEEN THE LANGUAGE IF ITS NOT THE LAST
                                if (i != _LanguageList.size() - 1) {
                                    LanguageID += "#";
                                    Proficiency += "#";
                                }

                            }

                        } else if (_LanguageList.size() == 1) {
                            LanguageID = Long.toString(_LanguageList.get(0).get_LanguageID()); // ADD THE PRIMARY KEY INTO THE PARAMETER
                            Proficiency = _LanguageList.get(0).get_Proficiency(); // ADD THE PROFICIENCY INTO THE PARAMETER
                        }

                        //  GENDER CHECK
                        String GenderID = "";
                        // A gender ID of 0 means none and is sent as an empty string.
                        if (_GenderIDSelected != 0) {
                            GenderID = Long.toString(_GenderIDSelected);
                        }

                        // CELLPHONE NUMBER
                        String MobileNumber = _Txt_CellphoneNo.getText().toString();
                        // COUNTRY PHONE CODE ID 10197
                        if(_CountryPhoneCodeID.equals("10197")) {
                            // if the first character is a 0 then remove it.
                            if (MobileNumber.charAt(0) == '0') {
                                MobileNumber = MobileNumber.substring(1);
                            }
                        }

                        // CALL BACK
                        _APIInterface.postUpdateSupporterBio(SupporterID,                               // @SupporterID
                                                             _Txt_FirstName.getText().toString(),        // @FirstName
                                                             _Txt_Surname.getText().toString(),          // @Surname
                                                             _Txt_PreferredName.getText().toString(),    // @PerferredName
                                                             _Txt_EmailAddress.getText().toString(),     // @Email
                                                             _CountryPhoneCodeID,                        // @CountryPhoneCode
                                                             MobileNumber, // @MobileNumber
                                                             GenderID,                                   // @GenderID
                                                             _DateOfBirth, // @DateOfBirth
                                                             _Txt_IDNumber.getText().toString(),         // @IDNumber
                                                             _CountryID,                                 // @CountryID
                                                             _Txt_SuburbCity.getText().toString(),       // @Address
                                                             HasDriver,                                  // @HasDriver
                                                             HasOwnTransport,                            // @HasOwnTransport
                                                             _Txt_About.getText().toString(),            // @About
                                                             LanguageID,
                                                             Proficiency)
                                .enqueue(new Callback<MDL_GeneralResult>() {
                                    @Override
                                    public void onResponse(Call<MDL_GeneralResult> call, Response<MDL_GeneralResult> response) {

                                        if(response.isSuccessful()) {

                                            // GET RESULTS
                                            MDL_GeneralResult LC_Result = response.body();

                                            if (LC_Result._isSuccess) {

                                                // Success needs both _isSuccess and an empty error
                                                // message.
                                                if (LC_Result._ErrorMsg.equals("")) {

                                                    // STOP PROGRESS NOTIFICATION
                                                    _ProfileProgress.dismiss();

                                                    // Two separate transactions rebuild the view so
                                                    // MInit reloads the saved record; the unsaved flag
                                                    // is cleared before that rebuild runs.
                                                    getFragmentManager().beginTransaction().detach(Fragment_Profile_Personal.this).commit();
                                                    getFragmentManager().beginTransaction().attach(Fragment_Profile_Personal.this).commit();   // RESET FRAGMENT

                                                    // SET THE FLAG TO FALSE
                                                    _SharedPreferences.set_Unsaved_Profile_Personal(false);

                                                } else {

                                                    // STOP PROGRESS NOTIFICATION
                                                    _ProfileProgress.dismiss();

                                                    // SEND ERROR MESSAGE
                                                    MProfileAPIError(LC_Result._ErrorMsg);

                                                }

                                            } else {

                                                // STOP PROGRESS NOTIFICATION
                                                _ProfileProgress.dismiss();

                                                // SEND ERROR MESSAGE
                                                MProfileAPIError(LC_Result._ErrorMsg);

                                            }


                                        } else {

                                            // STOP PROGRESS NOTIFICATION
                                            _ProfileProgress.dismiss();

                                            // API SERVER ERROR
                                            CL_API_ServerError_Dialog.POpenAlertDialog(_CONTEXT);

                                        }

                                    }

                                    // A network failure shows the general server-error dialog, the
                                    // same as a non-2xx reply.
                                    @Override
                                    public void onFailure(Call<MDL_GeneralResult> call, Throwable t) {

                                        // STOP PROGRESS NOTIFICATION
                                        _ProfileProgress.dismiss();

                                        // API SERVER ERROR
                                        CL_API_ServerError_Dialog.POpenAlertDialog(_CONTEXT);

                                    }

                                });

                    }
                }).start();

            }

        } catch (Exception ex) {

            // CLOSE ERROR
            if(_ProfileProgress != null) {
                // The dialog may not exist yet if validation itself threw, hence the null check.
                _ProfileProgress.dismiss();
            }

            // The exception is only logged; the user sees a fixed connection-lost text.
            Log.v("ERROR ->", "Exception occuried : " + ex.getLocalizedMessage());
            Toast.makeText(_CONTEXT, "Viva Viv Support has lost connection to it’s database", Toast.LENGTH_LONG).show();

        }

    }

    /**
     * Runs the field checks so every error shows at once, then passes only if each TextInputLayout
     * error is empty and MLanguageValidation passes. MLanguageValidation is last in the chain, so
     * it only runs when every field error is empty.
     */
    private boolean MProfileValidation() {

        MFirstNameValidation();
        MSurnameValidation();
        MEmailValidation();
        MCellphoneNumberValidation();
        MRegionValidation();
        MGenderValidation();
        MIDNumberValidation();
        MSuburbCityValidation();
        MProfileImageValidation();

        return  (
                TextUtils.isEmpty(_TextInput_FirstName.getError()) &&
                        TextUtils.isEmpty(_TextInput_Surname.getError()) &&
                        TextUtils.isEmpty(_TextInput_EmailAddress.getError()) &&
                        TextUtils.isEmpty(_TextInput_CellphoneNo.getError()) &&
                        TextUtils.isEmpty(_TextInput_DateOfBirth.getError()) &&
                        TextUtils.isEmpty(_TextInput_Gender.getError()) &&
                        TextUtils.isEmpty(_TextInput_IDNumber.getError()) &&
                        TextUtils.isEmpty(_TextInput_SuburbCity.getError()) &&
                        TextUtils.isEmpty(_TextInput_ProfileImage.getError()) &&
                        TextUtils.isEmpty(_TextInput_CountryPhoneCode.getError()) &&
                        MLanguageValidation()
        );

    }

    /**
     * Sets one of three states on the email layout: required, invalid against
     * CL_Constants_Globals._EMAILPATTERN, or no error.
     */
    private void MEmailValidation() {

        String sEmailAddress = _Txt_EmailAddress.getText().toString();

        if (sEmailAddress.isEmpty()) {
            _TextInput_EmailAddress.setError("Email is required");
        } else if (!sEmailAddress.matches(CL_Constants_Globals._EMAILPATTERN)) {
            _TextInput_EmailAddress.setError("Invalid email address");
        } else {
            _TextInput_EmailAddress.setError(null);
        }

    }

    private void MFirstNameValidation() {

        // Only emptiness is checked; whitespace counts as text.
        if (_Txt_FirstName.getText().toString().isEmpty()) {
            _TextInput_FirstName.setError("First name is required");
        } else {
            _TextInput_FirstName.setError(null);
        }

    }

    private void MSurnameValidation() {

        // Only emptiness is checked, as for first name.
        if (_Txt_Surname.getText().toString().isEmpty()) {
            _TextInput_Surname.setError("Surname is required");
        } else {
            _TextInput_Surname.setError(null);
        }

    }

    private void MDateOfBirthValidation() {

        // Checks the displayed text, which the date dialog and the bio fill both set.
        if (_Txt_DateOfBirth.getText().toString().isEmpty()) {
            _TextInput_DateOfBirth.setError("Birth date is required");
        } else {
            _TextInput_DateOfBirth.setError(null);
        }

    }

    private void MCellphoneNumberValidation() {

        // Checks the raw text before any leading zero is dropped for save.
        String MobileNumber = _Txt_CellphoneNo.getText().toString();

        if (MobileNumber.isEmpty()) {
            _TextInput_CellphoneNo.setError("Mobile number is required");
        } else if (MobileNumber.length() < 9) {
            _TextInput_CellphoneNo.setError("Mobile number entered is too short");
        } else {
            _TextInput_CellphoneNo.setError(null);
        }

    }

    /***** ON PAUSE *****/
    @Override
    public void onPause() {

        // Closes any open connection-lost dialog so it does not stay over another screen.
        CL_ConnectionLostDialog.PCloseAlertDialog();
        super.onPause();

    }

    /**
     * Rows with a null proficiency get an error message stored on the row itself, and the adapter
     * refresh lets the list show it; the result is false if any row has no proficiency.
     */
    private boolean MLanguageValidation() {

        boolean isValid = true;

        // CHECK FOR PROFICIENCY
        for (int i = 0; i < _LanguageList.size(); i++) {
            if (_LanguageList.get(i).get_Proficiency() == null) {
                _LanguageList.get(i).set_ErrorMsg("Language proficiency is required");
                isValid = false;
            }
        }

        // Refreshes the list so any error messages just stored on rows are drawn.
        _LanguageAdapter.notifyDataSetChanged();

        // IS VALID BOOLEAN
        return isValid;

    }

    private void MGenderValidation() {

        // Checks the displayed name; the ID itself is set by MGenderAdd or the bio fill.
        if (_Txt_Gender.getText().toString().isEmpty()) {
            _TextInput_Gender.setError("Gender is required");
        } else {
            _TextInput_Gender.setError(null);
        }

    }

    private void MIDNumberValidation() {

        // Only emptiness is checked; no format is enforced for the ID number.
        if (_Txt_IDNumber.getText().toString().isEmpty()) {
            _TextInput_IDNumber.setError("ID Number is required");
        } else {
            _TextInput_IDNumber.setError(null);
        }

    }

    private void MSuburbCityValidation() {

        // Only emptiness is checked on the address text.
        if (_Txt_SuburbCity.getText().toString().isEmpty()) {
            _TextInput_SuburbCity.setError("Suburb and city are required");
        } else {
            _TextInput_SuburbCity.setError(null);
        }

    }

    /**
     * The region is required only when a mobile number is present. Example: empty code with
     * 821234567 raises the error; empty code with an empty number does not.
     */
    private void MRegionValidation() {

        String CountryPhoneCode = _Txt_CountryPhoneCode.getText().toString(); // COUNTRY PHONE CODE
        String MobileNumber = _Txt_CellphoneNo.getText().toString(); // CELL NUMBER

        // IF YOU FILLED IN A CELL NUMBER WITHOUT A COUNTRY PHONE CODE
        if ((CountryPhoneCode.isEmpty()) && (!MobileNumber.isEmpty())) {
            _TextInput_CountryPhoneCode.setError("Region is required");
        } else {
            _TextInput_CountryPhoneCode.setError(null);
        }

    }

    private void MProfileImageValidation() {

        // Reads the flag set by a loaded or uploaded image, since there is no text field to check.
        if (!_HasProfileImage) {
            _TextInput_ProfileImage.setError("Profile Picture is required");
        } else {
            _TextInput_ProfileImage.setError(null);
        }

    }

    /**
     * Codes _ER_1, _ER_2 and _ER_3 are shown on the email field; any other code goes to a long
     * toast. Both paths translate the code through PDetermineErrorMsg.
     */
    private void MProfileAPIError(String sErrorMsg) {

        // USE SWITCH TO ALLOCATE THE ERROR TO THE "IDEAL" TEXTINPUT LAYOUT
        switch (sErrorMsg) {

            // EMAIL
            case "_ER_1":
            case "_ER_2":
            case "_ER_3":
                _TextInput_EmailAddress.setError(_CONSTANTS.PDetermineErrorMsg(sErrorMsg));
                break;
            default:
                // WE USE A TOAST FOR OTHER ERRORS
                Toast.makeText(_CONTEXT, _CONSTANTS.PDetermineErrorMsg(sErrorMsg), Toast.LENGTH_LONG).show();
                break;
        }

    }

    /***** RESET PASSWORD *****/
    private void MResetPasswordDialog() {

        // CONFIRMATION POPUP
        AlertDialog.Builder LC_ResetDialog = new AlertDialog.Builder(_CONTEXT, R.style.GenericDialogTheme);

        // GET LAYOUT
        final View view = getLayoutInflater().inflate(R.layout.lrf_resetpassword, null);

        // FIRST INVITED LOGIN
        Boolean LC_FirstInvitedLogin = _SharedPreferences.is_FirstInvitedLogin();

        // Builds the password dialog with a null positive listener, then after show() puts a real
        // listener on that button, so the dialog stays open when validation fails. For a first
        // invited login it has no cancel button and cannot be cancelled.
        LC_ResetDialog.setView(view)
                .setTitle("Change Password")
                .setPositiveButton("RESET", null);

        // IF NOT FIRST INVITED LOGIN => ALLOW YOU CANCEL
        if (!LC_FirstInvitedLogin) {
            // CANCEL BUTTON
            LC_ResetDialog.setNegativeButton("CANCEL",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                            dialog.cancel();
                        }
                    });
        } else {
            // TELL THE DIALOG THAT YOU CANT CANCLE IT
            LC_ResetDialog.setCancelable(false);
        }

        //INITIALIZE SELECTION VARIABLES
        _TextInput_NewPassword = view.findViewById(R.id.textInput_newPassword);
        // The password fields are rebound to this dialog's views each time it opens, so the
        // validators read the dialog opened most recently.
        _TextInput_RetypedPassword = view.findViewById(R.id.textInput_retypedPassword);
        _Txt_NewPassword = view.findViewById(R.id.txt_newPassword);
        _Txt_RetypedPassword = view.findViewById(R.id.txt_retypedPassword);

        // FOCUS LISTENERS TO KNOW WHEN FIELDS ARE NO LONGER IN FOCUS
        _Txt_NewPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            // Validates each password field when it loses focus, as the profile fields do.
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    MNewPasswordValidation();
                }
            }
        });
        _Txt_RetypedPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    MRetypedPasswordValidation();
                }
            }
        });

        // CREATE
        _ResetPasswordDialog = LC_ResetDialog.create();
        _ResetPasswordDialog.show();

        // getButton only returns the button after show(), so the real listener is attached here.
        final Button PositiveButton = _ResetPasswordDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        PositiveButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                // DONT CLOSE IF ITS NOT VALID
                // SEND NEW PASSWORD AND RETYPE PASSWORD TO THE CONTROLLER AND RETROFIT
                MResetPassword();

            }
        });

        // CHANGE THE BUTTON COLORS
        PositiveButton.setTextColor(getResources().getColor(R.color.colour_Model_BtnText));
        // NEGATIVE
        if (!LC_FirstInvitedLogin) {
            // The cancel button only exists when not in the first-login case.
            _ResetPasswordDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.colour_Model_CancelBtnText));
        }

    }

    /**
     * Hashes both entries with CL_Utilities.PComputeHash on the main thread and sends both hashes
     * with the supporter ID. On success it clears the first-login flag, then opens patient
     * selection when no patient ID is stored (0) or closes the dialog otherwise; server errors
     * appear under the retype field.
     */
    private void MResetPassword() {

        try {

            // Nothing is sent unless both password errors are empty after validation.
            if (MResetPasswordValidation()) {

                // SEND MESSAGE TO CONTROLLER AND RETROFIT
                // CREATE HASH (PASSWORD)
                final String LC_HashPassword = CL_Utilities.PComputeHash(_Txt_NewPassword.getText().toString());

                // CREATE HASH (CONFIRM PASSWORD)
                final String LC_HashPassword_Confirm = CL_Utilities.PComputeHash(_Txt_RetypedPassword.getText().toString());

                // THREADING
                new Thread(new Runnable() {
                    @Override
                    public void run() {

                        // SET UP RETROFIT
                        _Retrofit = CL_APIClient.PGetRetrofitAPIClient();
                        _APIInterface = _Retrofit.create(INF_Retrofit_API_Interface.class);

                        // GET DATA TO SEND TO CONTROLLER
                        String SupporterID = Long.toString(_SharedPreferences.get_SupporterID());

                        // CALL BACK
                        _APIInterface.postResetPass(SupporterID, LC_HashPassword, LC_HashPassword_Confirm)
                                .enqueue(new Callback<MDL_GeneralResult>() {
                                    @Override
                                    public void onResponse(Call<MDL_GeneralResult> call, Response<MDL_GeneralResult> response) {

                                        if(response.isSuccessful()) {

                                            // GET RESULTS
                                            MDL_GeneralResult LC_Result = response.body();

                                            if (LC_Result._isSuccess) {

                                                // Success needs both _isSuccess and an empty error
                                                // message.
                                                if (LC_Result._ErrorMsg.equals("")) {

                                                    // FIRST LOGIN IS TURNED OFF
                                                    _SharedPreferences.set_FirstInvitedLogin(false);

                                                    // CHECK IF THEY HAVE PATIENTS
                                                    if (_SharedPreferences.get_PatientID() == 0) {

                                                        // OPEN THE ACTIVITY PATIENT SELECT
                                                        Intent PatientIntent = new Intent(_CONTEXT, Activity_PatientSelect.class);
                                                        // In this branch the dialog itself is not dismissed
                                                        // before the new activity starts.
                                                        startActivity(PatientIntent);

                                                    } else {
                                                        // CLOSE DIALOG
                                                        _ResetPasswordDialog.dismiss();
                                                    }

                                                } else {

                                                    // SEND ERROR MESSAGE
                                                    MResetPassDisplayAPIError(LC_Result._ErrorMsg);

                                                }

                                            } else {

                                                // SEND ERROR MESSAGE
                                                MResetPassDisplayAPIError(LC_Result._ErrorMsg);

                                            }

                                        } else {

                                            // API SERVER ERROR
                                            CL_API_ServerError_Dialog.POpenAlertDialog(_CONTEXT);

                                        }

                                    }

                                    // A network failure shows the general server-error dialog.
                                    @Override
                                    public void onFailure(Call<MDL_GeneralResult> call, Throwable t) {

                                        // API SERVER ERROR
                                        CL_API_ServerError_Dialog.POpenAlertDialog(_CONTEXT);

                                    }
                                });
                    }
                }).start();

            }

        } catch (Exception ex) {

            // UNEXPECTED EXCEPTION OCCURRED!
            Toast.makeText(_CONTEXT, "Viva Viv Support has lost connection to it’s database", Toast.LENGTH_LONG).show();

        }

    }

    /**
     * Runs both checks first so both fields show their errors, then passes only when both error
     * texts are empty.
     */
    private boolean MResetPasswordValidation() {

        MNewPasswordValidation();
        MRetypedPasswordValidation();

        return  (
                TextUtils.isEmpty(_TextInput_NewPassword.getError()) &&
                TextUtils.isEmpty(_TextInput_RetypedPassword.getError())
        );

    }

    /**
     * Checks emptiness, a length of at least six, then PValidatePassword; only when those pass and
     * the retype field has text are the two compared. A match also clears a "Passwords must match"
     * error on the retype field. Example: new Abc123 and retype Abc124 mark the new field;
     * correcting retype to Abc123 and leaving it clears both.
     */
    private void MNewPasswordValidation() {

        String NewPassword = _Txt_NewPassword.getText().toString();
        String ConfirmPassword = _Txt_RetypedPassword.getText().toString();

        if (NewPassword.isEmpty()) {
            _TextInput_NewPassword.setError("Password is required");
        } else if (NewPassword.length() < 6) {
            // Length under six gets the same message as a failed password rule, so the user sees
            // one description of the requirements.
            _TextInput_NewPassword.setError("Password must have a minimum of six characters with at least one number, letter and capital letter and no spaces");
        } else if (!_CONSTANTS.PValidatePassword(NewPassword)) {
            _TextInput_NewPassword.setError("Password must have a minimum of six characters with at least one number, letter and capital letter and no spaces");
        } else if (!ConfirmPassword.isEmpty()){

            if (!NewPassword.equals(ConfirmPassword)) {
                _TextInput_NewPassword.setError("Passwords must match");
            } else {

                _TextInput_NewPassword.setError(null);

                // IF THEY MATCH RETYPED PASSWORD

                // REMOVE ERROR
                if (!TextUtils.isEmpty(_TextInput_RetypedPassword.getError())) {
                    if (_TextInput_RetypedPassword.getError().equals("Passwords must match")) {
                        _TextInput_RetypedPassword.setError(null);
                    }
                }

            }

        } else {
            _TextInput_NewPassword.setError(null);
        }

    }

    /**
     * Mirror of MNewPasswordValidation for the retype field, checking the pattern with
     * CL_Constants_Globals._PASSWORDPATTERN; a match clears only a "Passwords must match" error on
     * the new-password field.
     */
    private void MRetypedPasswordValidation() {

        String NewPassword = _Txt_NewPassword.getText().toString();
        String ConfirmPassword = _Txt_RetypedPassword.getText().toString();

        if (ConfirmPassword.isEmpty()) {
            _TextInput_RetypedPassword.setError("Password is required");
        } else if (ConfirmPassword.length() < 6) {
            _TextInput_RetypedPassword.setError("Password must have a minimum of six characters with at least one number, letter and capital letter and no spaces");
        } else if (!ConfirmPassword.matches(CL_Constants_Globals._PASSWORDPATTERN)) {
            _TextInput_RetypedPassword.setError("Password must have a minimum of six characters with at least one number, letter and capital letter and no spaces");
        } else if (!NewPassword.isEmpty()) {

            if (!NewPassword.equals(ConfirmPassword)) {
                _TextInput_RetypedPassword.setError("Passwords must match");
            } else {

                _TextInput_RetypedPassword.setError(null);

                // IF THEY MATCH NEW PASSWORD

                // REMOVE ERROR
                if (!TextUtils.isEmpty(_TextInput_NewPassword.getError())) {
                    if (_TextInput_NewPassword.getError().equals("Passwords must match")) {
                        _TextInput_NewPassword.setError(null);
                    }
                }

            }

        } else {
            _TextInput_RetypedPassword.setError(null);
        }

    }

    /**
     * Server errors for the reset always go under the retype field after translation through
     * PDetermineErrorMsg.
     */
    private void MResetPassDisplayAPIError(String sErrorMsg) {

        // RETYPED IS THE COMMON FIELD
        _TextInput_RetypedPassword.setError(_CONSTANTS.PDetermineErrorMsg(sErrorMsg));

    }

    /**
     * Translates a server code or fixed text through PDetermineErrorMsg and shows it as a long
     * toast.
     */
    private void MGeneralDisplayAPIError(String sErrorMsg) {

        // SEND TOAST
        Toast.makeText(_CONTEXT, _CONSTANTS.PDetermineErrorMsg(sErrorMsg), Toast.LENGTH_LONG).show();

    }

    /***** GENDER *****/
    private void MGenderDialog() {

        // Builds a single-choice gender list, preselects the row whose ID matches
        // _GenderIDSelected, and records taps in _GenderSelection. The ADD button is rewired after
        // show() so tapping a row only highlights it; MGenderAdd applies the choice.
        try {

            AlertDialog.Builder builder = new AlertDialog.Builder(_CONTEXT, R.style.GenericDialogTheme);

            // Copies the display names into an array because setSingleChoiceItems takes a String
            // array.
            String[] Genders = new String[_GenderDisplayList.size()];
            Genders = _GenderDisplayList.toArray(Genders);

            // DETERMINE IF THE USER EVER SELECTED SOMETHING => SELECT THEM
            _GenderSelection = -1; // DESELECT BY DEFAULT

            // LOOP THROUGH THEIR SYSTEM ID`S
            for (int i = 0; i < _GenderLoadedList.size(); i++) {
                // Example: with loaded IDs 4 and 7 and _GenderIDSelected 7, row 1 is preselected;
                // an ID of 0 matches nothing and leaves -1.
                if (_GenderLoadedList.get(i)._GenderID == _GenderIDSelected) {
                    _GenderSelection = i;
                    break;
                }
            }

            // A null positive listener keeps the dialog from closing on its own; the real handler
            // is set after show().
            builder.setTitle("Gender")
                    .setPositiveButton("ADD", null)
                    .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                            dialog.cancel();

                            // RESET THE SELECTION
                            _GenderSelection = -1;
                        }
                    })
                    .setSingleChoiceItems(Genders, _GenderSelection, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //IDENTIFY SELECTED ITEM
                            _GenderSelection = which;
                        }
                    });
            _GenderDialog = builder.create();
            _GenderDialog.show();
            try {
                // Keeps the scroll bar visible on long lists; any exception is ignored because
                // only the look is affected.
                _GenderDialog.getListView().setScrollbarFadingEnabled(false);
            } catch (Exception x) {

            }

            //OVERRIDE LISTENER FOR BUTTON POSITIVE ON ALERTDIALOG => OVERRIDE METHOD TO PREVENT AUTO-CLOSE ON LISTITEM CLICK
            _GenderDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // With no row chosen, MGenderAdd shows a toast and leaves the dialog open.
                    MGenderAdd();

                }
            });

            // CHANGE THE BUTTON COLORS
            _GenderDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(_CONTEXT.getResources().getColor(R.color.colour_Model_BtnText));
            _GenderDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(_CONTEXT.getResources().getColor(R.color.colour_Model_CancelBtnText));

        } catch (Exception ex) {

            // UNEXPECTED EXCEPTION OCCURRED!
            Toast.makeText(_CONTEXT, "Viva Viv Support has lost connection to it’s database", Toast.LENGTH_LONG).show();

        }

    }

    /**
     * Applies the chosen row: stores its ID for save, shows its name, closes the dialog, clears
     * the selection and marks the profile unsaved. With no row chosen it only shows a toast.
     */
    private void MGenderAdd() {
        if (_GenderSelection != -1) {

            // GET THE ID
            _GenderIDSelected = _GenderLoadedList.get(_GenderSelection)._GenderID;


            // Setting the text does not reach a watcher, since the gender field has none; the flag
            // below is set directly.
            _Txt_Gender.setText(_GenderLoadedList.get(_GenderSelection)._Gender1);

            // CLOSE DIALOG
            _GenderDialog.dismiss();

            // RESET THE SELECTION
            _GenderSelection = -1;

            // SET THE UNSAVED PROFILE CHANGES TO TRUE
            _SharedPreferences.set_Unsaved_Profile_Personal(true);

        } else {
            Toast.makeText(_CONTEXT, "Please select a gender.", Toast.LENGTH_LONG).show();
        }
    }

    /***** LANGUAGE *****/
    private void MLanguageDialog() {

        // Offers only languages not already on the profile: _LanguageDialogList keeps the filtered
        // models and FilteredLanguageList their names in the same order, so a row index maps to
        // the right model. The ADD button is rewired after show(), as in the gender dialog.
        try {

            AlertDialog.Builder builder = new AlertDialog.Builder(_CONTEXT, R.style.GenericDialogTheme);

            // ONLY ADD LANGUAGES THAT THEY DIDNT CHOOSE
            List<String> FilteredLanguageList = new ArrayList<>();
            _LanguageDialogList = new ArrayList<>();
            for (MDL_Language LC_Language : _LanguageLoadedList) {

                // Marks a catalogue language as already chosen when its ID matches any row on the
                // profile.
                Boolean LC_RemoveLanguage = false;
                // CHECK IF THE LANGUAGE IS ALREADY SELECTED
                for (CL_Profile_PersonalLanguage LC_ChosenLanguage : _LanguageList) {

                    // IF ITS AVAILABLE REMOVE
                    if(LC_ChosenLanguage.get_LanguageID() == LC_Language._LanguageID) {
                        // Example: catalogue IDs 1, 2 and 3 with 2 already chosen give dialog rows
                        // for 1 and 3, so row 1 maps to ID 3.
                        LC_RemoveLanguage = true;
                        break;
                    }

                }

                if(!LC_RemoveLanguage) {
                    _LanguageDialogList.add(LC_Language);
                    FilteredLanguageList.add(LC_Language._Language1);
                }

            }

            // CONVERT THE FILTER TO A ARRAY
            String[] LC_Languages = FilteredLanguageList.toArray(new String[FilteredLanguageList.size()]);

            // DESELECT BY DEFAULT, AS THE LIST OPENS WITH NO ROW CHOSEN
            _LanguageSelection = -1;

            // Opens with no row checked (-1), matching the reset of _LanguageSelection above.
            builder.setTitle("Language")
                    .setPositiveButton("ADD", null)
                    .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                            // Cancelling clears the chosen row so a reopened dialog starts empty.
                            dialog.cancel();

                            // RESET THE SELECTION
                            _LanguageSelection = -1;
                        }
                    })
                    .setSingleChoiceItems(LC_Languages, -1, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //IDENTIFY SELECTED ITEM
                            _LanguageSelection = which;
                        }
                    });
            _LanguageDialog = builder.create();
            _LanguageDialog.show();
            try {
                // Keeps the scroll bar visible; any exception is ignored because only the look is
                // affected.
                _LanguageDialog.getListView().setScrollbarFadingEnabled(false);
            } catch (Exception x) {

            }

            //OVERRIDE LISTENER FOR BUTTON POSITIVE ON ALERTDIALOG => OVERRIDE METHOD TO PREVENT AUTO-CLOSE ON LISTITEM CLICK
            _LanguageDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // With no row chosen, MLanguageAdd shows a toast and keeps the dialog open.
                    MLanguageAdd();

                }
            });

            // CHANGE THE BUTTON COLORS
            _LanguageDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(_CONTEXT.getResources().getColor(R.color.colour_Model_BtnText));
            _LanguageDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(_CONTEXT.getResources().getColor(R.color.colour_Model_CancelBtnText));

        } catch (Exception ex) {

            // UNEXPECTED EXCEPTION OCCURRED!
            Toast.makeText(_CONTEXT, "Viva Viv Support has lost connection to it’s database", Toast.LENGTH_LONG).show();

        }

    }

    /**
     * Adds the chosen language as a new row with a null proficiency, which MLanguageValidation
     * flags until one is set, then refreshes the list, closes the dialog and marks the profile
     * unsaved.
     */
    private void MLanguageAdd() {

        try {

            // The index refers to _LanguageDialogList, not the full catalogue, since the dialog
            // rows were filtered.
            if (_LanguageSelection != -1) {

                // WE NEED TO USE THE LANGUAGE DIALOG LOADED LIST WHICH FILTERS THE SELECTIONS
                CL_Profile_PersonalLanguage Lc_Language = new CL_Profile_PersonalLanguage(
                        _LanguageDialogList.get(_LanguageSelection)._LanguageID,    // LANGUAGE ID
                        _LanguageDialogList.get(_LanguageSelection)._Language1, // LANGAUGE NAME
                        null                                       // PROFICIENCY
                );

                // ADD
                _LanguageList.add(Lc_Language);

                // UPDATE THE ADAPTER
                _LanguageAdapter.notifyDataSetChanged();

                // CLOSE DIALOG
                _LanguageDialog.dismiss();

                // RESET THE SELECTION
                _LanguageSelection = -1;

                // SET THE UNSAVED PROFILE CHANGES
                _SharedPreferences.set_Unsaved_Profile_Personal(true);

            } else {
                // The dialog stays open so a language can still be chosen.
                Toast.makeText(_CONTEXT, "Please select a Language.", Toast.LENGTH_LONG).show();
            }

        } catch (Exception ex) {

            // UNEXPECTED EXCEPTION OCCURRED!
            Toast.makeText(_CONTEXT, "Viva Viv Support has lost connection to it’s database", Toast.LENGTH_LONG).show();

        }

    }
}// CLASS
