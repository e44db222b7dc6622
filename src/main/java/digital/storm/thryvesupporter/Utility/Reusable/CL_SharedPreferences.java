/*
 * Keeps the app's session data in private Android preference files and reads it back on demand.
 * One constructor saves the supporter's login record and another saves the selected patient link.
 * The context-only constructor is for later reads and single-value updates. Every instance opens
 * the same files by name, so a value committed through one instance is read by any other. A getter
 * called before its value is saved returns its default: 0, the empty string or false, except the
 * permission flag, which starts true. The delete methods empty whole files, reset the
 * unsaved-change flags, or remove single keys of "_UserProfile".
 */
package digital.storm.thryvesupporter.Utility.Reusable;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import digital.storm.thryvesupporter.Models.MDL_SupporterPatients;
import digital.storm.thryvesupporter.Models.Results.MDL_LoginResult;

import java.io.File;

/**
 * Typed access to several private preference files: "_SupporterProfile", "_PatientProfile",
 * "_IsLogin", "_IsFirstPermissionAsk", "_CheckUnsavedChanges" and "_UserProfile". Getters
 * reopen the file and read it on every call, so the fields only hold the last value read or
 * written and never stand in for the stored one.
 */
public class CL_SharedPreferences
{
    /**
     * Every method opens its files through this context; each constructor sets it, and nothing
     * reassigns it afterwards.
     */
    private Context _CurrentContext;
    private PreferenceManager _PrefManager;
    /**
     * Nearly every method reassigns this and the editor to whichever file it touches, so their
     * values after one call say nothing about the file the next call uses.
     */
    private SharedPreferences _SharedPreference;
    private SharedPreferences.Editor _SharedPreferenceEditor;

    private String _FirstName, _Surname, _PreferredName, _Email, _ProfileImage, _AccessToken, _RefreshToken;
    private long _SupporterID, _SupporterPatientID, _PatientID, _PhoneCode,_CountryPhoneCodeID;
    private boolean _FirstInvitedLogin,_Unsaved_Profile_Personal, _Unsaved_Profile_Qualifications, _Unsaved_Profile_Support,_Unsaved_Schedule_PatientChecklist,_IsFirstPermissionAsk,_IsLogin,_Last_Clock_Value,_HasAddedCountry;

    /**
     * Saves the supporter part of a login result into "_SupporterProfile" in one commit. The file
     * is not cleared first, so keys not put here, such as "_PhoneCode" or "_HasAddedCountry", keep
     * any earlier value. A null login result or a null _SupporterRecord throws
     * NullPointerException before commit is reached, so nothing is written.
     */
    public CL_SharedPreferences(MDL_LoginResult _PSupporterLoginResult, Context _PCurrentContext) {
        _CurrentContext = _PCurrentContext;

        _SharedPreference = _CurrentContext.getSharedPreferences("_SupporterProfile", Context.MODE_PRIVATE);
        _SharedPreferenceEditor = _SharedPreference.edit();

        // All puts go into one editor and take effect together at the commit below, so a reader
        // sees either the whole record or none of it.
        _SharedPreferenceEditor.putLong("_SupporterID", _PSupporterLoginResult._SupporterRecord._SupporterID);
        _SharedPreferenceEditor.putString("_FirstName", _PSupporterLoginResult._SupporterRecord._FirstName);
        _SharedPreferenceEditor.putString("_Surname", _PSupporterLoginResult._SupporterRecord._Surname);
        _SharedPreferenceEditor.putString("_PreferredName", _PSupporterLoginResult._SupporterRecord._PreferredName);
        _SharedPreferenceEditor.putString("_Email", _PSupporterLoginResult._SupporterRecord._Email);
        _SharedPreferenceEditor.putString("_ProfileImage", _PSupporterLoginResult._SupporterRecord._ProfileImage);
        _SharedPreferenceEditor.putString("_AccessToken", _PSupporterLoginResult._SupporterRecord._AccessToken);
        _SharedPreferenceEditor.putString("_RefreshToken", _PSupporterLoginResult._SupporterRecord._RefreshToken);
        _SharedPreferenceEditor.putBoolean("_FirstInvitedLogin",_PSupporterLoginResult._FirstInvitedLogin);

        // commit writes on the calling thread and returns whether the write succeeded; that result
        // is ignored here and by every other writer in this class.
        _SharedPreferenceEditor.commit();
    }

    /**
     * Saves the link to the chosen patient into "_PatientProfile" and turns the patient's clock
     * text into a boolean.
     */
    public CL_SharedPreferences(MDL_SupporterPatients _SelectedSupporterPatient, Context _PCurrentContext) {
        _CurrentContext = _PCurrentContext;

        _SharedPreference = _CurrentContext.getSharedPreferences("_PatientProfile", Context.MODE_PRIVATE);
        _SharedPreferenceEditor = _SharedPreference.edit();

        _SharedPreferenceEditor.putLong("_SupporterPatientID", _SelectedSupporterPatient._SupporterPatientID);
        _SharedPreferenceEditor.putLong("_PatientID", _SelectedSupporterPatient._PatientID);

        // Only the exact strings "In" and "Out" are mapped. "In" stores true and "Out" stores
        // false. Any other text, such as "in", writes no flag, so the stored flag keeps its
        // earlier value, which is false if it was never set. A null value throws
        // NullPointerException after the two IDs are queued but before commit, so nothing is
        // saved.
        if (_SelectedSupporterPatient._Last_Clock_Value.equals("In")){
            _SharedPreferenceEditor.putBoolean("_Last_Clock_Value", true);
        }
        else if(_SelectedSupporterPatient._Last_Clock_Value.equals("Out")){
            _SharedPreferenceEditor.putBoolean("_Last_Clock_Value", false);
        }
        _SharedPreferenceEditor.commit();
    }

    /**
     * Opens no file itself; each getter or setter opens the file it needs when it is called.
     */
    public CL_SharedPreferences(Context _PCurrentContext) {
        _CurrentContext = _PCurrentContext;
    }

    /**
     * Returns 0 until a login record has been saved, and again after PDeleteAllInfoKeys.
     */
    public long get_SupporterID() {
        _SharedPreference = _CurrentContext.getSharedPreferences("_SupporterProfile", Context.MODE_PRIVATE);
        _SupporterID = _SharedPreference.getLong("_SupporterID", 0);
        return _SupporterID;
    }

    /**
     * Returns "" until a login record is saved, as do the other string getters below. A null name
     * in the login record is stored as a removal by putString, so it also reads back as "".
     */
    public String get_FirstName() {
        _SharedPreference = _CurrentContext.getSharedPreferences("_SupporterProfile", Context.MODE_PRIVATE);
        _FirstName = _SharedPreference.getString("_FirstName", "");
        return _FirstName;
    }

    public String get_Surname() {
        _SharedPreference = _CurrentContext.getSharedPreferences("_SupporterProfile", Context.MODE_PRIVATE);
        _Surname = _SharedPreference.getString("_Surname", "");
        return _Surname;
    }

    public String get_PreferredName() {
        _SharedPreference = _CurrentContext.getSharedPreferences("_SupporterProfile", Context.MODE_PRIVATE);
        _PreferredName = _SharedPreference.getString("_PreferredName", "");
        return _PreferredName;
    }

    public String get_Email() {
        _SharedPreference = _CurrentContext.getSharedPreferences("_SupporterProfile", Context.MODE_PRIVATE);
        _Email = _SharedPreference.getString("_Email", "");
        return _Email;
    }

    public String get_ProfileImage() {
        _SharedPreference = _CurrentContext.getSharedPreferences("_SupporterProfile", Context.MODE_PRIVATE);
        _ProfileImage = _SharedPreference.getString("_ProfileImage", "");
        return _ProfileImage;
    }

    /**
     * The token changes only when a new login result is stored through the constructor; no other
     * method here writes "_AccessToken".
     */
    public String get_AccessToken() {
        _SharedPreference = _CurrentContext.getSharedPreferences("_SupporterProfile", Context.MODE_PRIVATE);
        _AccessToken = _SharedPreference.getString("_AccessToken", "");
        return _AccessToken;
    }

    public String get_RefreshToken() {
        _SharedPreference = _CurrentContext.getSharedPreferences("_SupporterProfile", Context.MODE_PRIVATE);
        _RefreshToken = _SharedPreference.getString("_RefreshToken", "");
        return _RefreshToken;
    }

    /**
     * False both when the flag was never saved and when the login result stored false;
     * set_FirstInvitedLogin can overwrite it later.
     */
    public boolean is_FirstInvitedLogin() {
        _SharedPreference = _CurrentContext.getSharedPreferences("_SupporterProfile", Context.MODE_PRIVATE);
        _FirstInvitedLogin = _SharedPreference.getBoolean("_FirstInvitedLogin",false);
        return _FirstInvitedLogin;
    }

    /**
     * This value, "_PhoneCode" and "_HasAddedCountry" sit in "_SupporterProfile" but are written
     * only by their own setters, never by the login constructor.
     */
    public long get_CountryPhoneCodeID() {
        _SharedPreference = _CurrentContext.getSharedPreferences("_SupporterProfile", Context.MODE_PRIVATE);
        _CountryPhoneCodeID = _SharedPreference.getLong("_CountryPhoneCodeID", 0);
        return _CountryPhoneCodeID;
    }

    public long get_PhoneCode() {
        _SharedPreference = _CurrentContext.getSharedPreferences("_SupporterProfile", Context.MODE_PRIVATE);
        _PhoneCode = _SharedPreference.getLong("_PhoneCode", 0);
        return _PhoneCode;
    }

    public boolean is_HasAddedCountry() {
        _SharedPreference = _CurrentContext.getSharedPreferences("_SupporterProfile", Context.MODE_PRIVATE);
        _HasAddedCountry = _SharedPreference.getBoolean("_HasAddedCountry",false);
        return _HasAddedCountry;
    }

    /**
     * Returns 0 until a patient is saved through the patient constructor.
     */
    public long get_SupporterPatientID() {
        _SharedPreference = _CurrentContext.getSharedPreferences("_PatientProfile", Context.MODE_PRIVATE);
        _SupporterPatientID = _SharedPreference.getLong("_SupporterPatientID", 0);
        return _SupporterPatientID;
    }

    public long get_PatientID() {
        _SharedPreference = _CurrentContext.getSharedPreferences("_PatientProfile", Context.MODE_PRIVATE);
        _PatientID = _SharedPreference.getLong("_PatientID", 0);
        return _PatientID;
    }

    /**
     * True means the last stored clock text was "In" or set_Last_Clock_Value(true) ran. False
     * covers "Out", a later set_Last_Clock_Value(false), and the case where nothing has been
     * stored yet.
     */
    public boolean is_Last_Clock_Value() {
        _SharedPreference = _CurrentContext.getSharedPreferences("_PatientProfile", Context.MODE_PRIVATE);
        _Last_Clock_Value = _SharedPreference.getBoolean("_Last_Clock_Value", false);
        return _Last_Clock_Value;
    }

    /**
     * Kept in a file of its own, so clearing "_SupporterProfile" alone leaves this flag as it was.
     */
    public boolean is_IsLogin() {
        _SharedPreference = _CurrentContext.getSharedPreferences("_IsLogin", Context.MODE_PRIVATE);
        _IsLogin = _SharedPreference.getBoolean("_IsLogin", false);
        return _IsLogin;
    }

    /**
     * Unlike every other boolean here, this one defaults to true. On a fresh install or after
     * PDeleteAllInfoKeys the call returns true until set_IsFirstPermissionAsk(false) has been
     * committed.
     */
    public boolean is_IsFirstPermissionAsk(){
        _SharedPreference = _CurrentContext.getSharedPreferences("_IsFirstPermissionAsk", Context.MODE_PRIVATE);
        _IsFirstPermissionAsk = _SharedPreference.getBoolean("_IsFirstPermissionAsk", true);
        return _IsFirstPermissionAsk;
    }

    /**
     * The four unsaved-change flags share "_CheckUnsavedChanges", so
     * PDeleteUnsavedChangeCheckedKeys resets all of them to false at once.
     */
    public boolean is_Unsaved_Profile_Personal(){
        _SharedPreference = _CurrentContext.getSharedPreferences("_CheckUnsavedChanges", Context.MODE_PRIVATE);
        _Unsaved_Profile_Personal = _SharedPreference.getBoolean("_Unsaved_Profile_Personal", false);
        return _Unsaved_Profile_Personal;
    }

    public boolean is_Unsaved_Profile_Qualifications() {
        _SharedPreference = _CurrentContext.getSharedPreferences("_CheckUnsavedChanges", Context.MODE_PRIVATE);
        _Unsaved_Profile_Qualifications = _SharedPreference.getBoolean("_Unsaved_Profile_Qualifications", false);
        return _Unsaved_Profile_Qualifications;
    }

    public boolean is_Unsaved_Profile_Support() {
        _SharedPreference = _CurrentContext.getSharedPreferences("_CheckUnsavedChanges", Context.MODE_PRIVATE);
        _Unsaved_Profile_Support = _SharedPreference.getBoolean("_Unsaved_Profile_Support", false);
        return _Unsaved_Profile_Support;
    }

    /**
     * Writes only the clock flag; the patient IDs in the same file are left untouched.
     */
    public void set_Last_Clock_Value(boolean _Last_Clock_Value) {
        this._Last_Clock_Value = _Last_Clock_Value;
        _SharedPreference = _CurrentContext.getSharedPreferences("_PatientProfile", Context.MODE_PRIVATE);
        _SharedPreferenceEditor = _SharedPreference.edit();
        _SharedPreferenceEditor.putBoolean("_Last_Clock_Value", _Last_Clock_Value);
        _SharedPreferenceEditor.commit();
    }

    public boolean is_Unsaved_Schedule_PatientChecklist() {
        _SharedPreference = _CurrentContext.getSharedPreferences("_CheckUnsavedChanges", Context.MODE_PRIVATE);
        _Unsaved_Schedule_PatientChecklist = _SharedPreference.getBoolean("_Unsaved_Schedule_PatientChecklist", false);
        return _Unsaved_Schedule_PatientChecklist;
    }

    /**
     * Each setter opens a fresh editor, so it commits only its own key and carries nothing over
     * from edits made in other methods.
     */
    public void set_IsLogin(boolean _IsLogin) {
        this._IsLogin = _IsLogin;
        _SharedPreference = _CurrentContext.getSharedPreferences("_IsLogin", Context.MODE_PRIVATE);
        _SharedPreferenceEditor = _SharedPreference.edit();
        _SharedPreferenceEditor.putBoolean("_IsLogin", _IsLogin);
        _SharedPreferenceEditor.commit();
    }

    public void set_FirstInvitedLogin(boolean _FirstInvitedLogin) {
        this._FirstInvitedLogin = _FirstInvitedLogin;
        _SharedPreference = _CurrentContext.getSharedPreferences("_SupporterProfile", Context.MODE_PRIVATE);
        _SharedPreferenceEditor = _SharedPreference.edit();
        _SharedPreferenceEditor.putBoolean("_FirstInvitedLogin", _FirstInvitedLogin);
        _SharedPreferenceEditor.commit();
    }

    /**
     * Only the stored flag is written; is_IsFirstPermissionAsk reads it back from the file.
     */
    public void set_IsFirstPermissionAsk(boolean _IsFirstPermissionAsk) {
        _SharedPreference = _CurrentContext.getSharedPreferences("_IsFirstPermissionAsk", Context.MODE_PRIVATE);
        _SharedPreferenceEditor = _SharedPreference.edit();
        _SharedPreferenceEditor.putBoolean("_IsFirstPermissionAsk", _IsFirstPermissionAsk);
        _SharedPreferenceEditor.commit();
    }

    /**
     * Replaces only the image key and leaves the rest of the login record as it was saved. Passing
     * null removes the key, so get_ProfileImage then returns "".
     */
    public void set_ProfileImage(String _ProfileImage) {
        this._ProfileImage = _ProfileImage;
        _SharedPreference = _CurrentContext.getSharedPreferences("_SupporterProfile", Context.MODE_PRIVATE);
        _SharedPreferenceEditor = _SharedPreference.edit();
        _SharedPreferenceEditor.putString("_ProfileImage", _ProfileImage);
        _SharedPreferenceEditor.commit();
    }

    /**
     * Each unsaved-change setter writes one key in "_CheckUnsavedChanges" and commits it alone, so
     * setting one page's flag never changes another's.
     */
    public void set_Unsaved_Profile_Personal(boolean _Unsaved_Profile_Personal) {
        this._Unsaved_Profile_Personal = _Unsaved_Profile_Personal;
        _SharedPreference = _CurrentContext.getSharedPreferences("_CheckUnsavedChanges", Context.MODE_PRIVATE);
        _SharedPreferenceEditor = _SharedPreference.edit();
        _SharedPreferenceEditor.putBoolean("_Unsaved_Profile_Personal", _Unsaved_Profile_Personal );
        _SharedPreferenceEditor.commit();
    }

    public void set_Unsaved_Profile_Qualifications(boolean _Unsaved_Profile_Qualifications) {
        this._Unsaved_Profile_Qualifications = _Unsaved_Profile_Qualifications;
        _SharedPreference = _CurrentContext.getSharedPreferences("_CheckUnsavedChanges", Context.MODE_PRIVATE);
        _SharedPreferenceEditor = _SharedPreference.edit();
        _SharedPreferenceEditor.putBoolean("_Unsaved_Profile_Qualifications", _Unsaved_Profile_Qualifications );
        _SharedPreferenceEditor.commit();
    }

    public void set_Unsaved_Profile_Support(boolean _Unsaved_Profile_Support) {
        this._Unsaved_Profile_Support = _Unsaved_Profile_Support;
        _SharedPreference = _CurrentContext.getSharedPreferences("_CheckUnsavedChanges", Context.MODE_PRIVATE);
        _SharedPreferenceEditor = _SharedPreference.edit();
        _SharedPreferenceEditor.putBoolean("_Unsaved_Profile_Support", _Unsaved_Profile_Support );
        _SharedPreferenceEditor.commit();
    }

    public void set_Unsaved_Schedule_PatientChecklist(boolean _Unsaved_Schedule_PatientChecklist) {
        this._Unsaved_Schedule_PatientChecklist = _Unsaved_Schedule_PatientChecklist;
        _SharedPreference = _CurrentContext.getSharedPreferences("_CheckUnsavedChanges", Context.MODE_PRIVATE);
        _SharedPreferenceEditor = _SharedPreference.edit();
        _SharedPreferenceEditor.putBoolean("_Unsaved_Schedule_PatientChecklist", _Unsaved_Schedule_PatientChecklist );
        _SharedPreferenceEditor.commit();
    }

    /**
     * Stored as a long; get_CountryPhoneCodeID returns 0 until this has been called.
     */
    public void set_CountryPhoneCodeID(long _CountryPhoneCodeID) {
        this._CountryPhoneCodeID = _CountryPhoneCodeID;
        _SharedPreference = _CurrentContext.getSharedPreferences("_SupporterProfile", Context.MODE_PRIVATE);
        _SharedPreferenceEditor = _SharedPreference.edit();
        _SharedPreferenceEditor.putLong("_CountryPhoneCodeID", _CountryPhoneCodeID );
        _SharedPreferenceEditor.commit();
    }

    public void set_PhoneCode(long _PhoneCode) {
        this._PhoneCode = _PhoneCode;
        _SharedPreference = _CurrentContext.getSharedPreferences("_SupporterProfile", Context.MODE_PRIVATE);
        _SharedPreferenceEditor = _SharedPreference.edit();
        _SharedPreferenceEditor.putLong("_PhoneCode", _PhoneCode );
        _SharedPreferenceEditor.commit();
    }

    public void set_HasAddedCountry(boolean _HasAddedCountry) {
        this._HasAddedCountry = _HasAddedCountry;
        _SharedPreference = _CurrentContext.getSharedPreferences("_SupporterProfile", Context.MODE_PRIVATE);
        _SharedPreferenceEditor = _SharedPreference.edit();
        _SharedPreferenceEditor.putBoolean("_HasAddedCountry", _HasAddedCountry );
        _SharedPreferenceEditor.commit();
    }

    /**
     * Wipes stored data in three stages. It first empties each named file through its editor. It
     * then deletes every file in the package's shared_prefs directory and finally clears the
     * default preferences.
     */
    @SuppressWarnings("ResultOfMethodCallIgnored")
    public void PDeleteAllInfoKeys(Context _PContext){

        // The clears use _CurrentContext, while the directory path and the default preferences
        // below use _PContext.
        _SharedPreference = _CurrentContext.getSharedPreferences("_SupporterProfile", Context.MODE_PRIVATE);
        _SharedPreferenceEditor = _SharedPreference.edit();
        _SharedPreferenceEditor.clear();
        _SharedPreferenceEditor.commit();

        _SharedPreference = _CurrentContext.getSharedPreferences("_PatientProfile", Context.MODE_PRIVATE);
        _SharedPreferenceEditor = _SharedPreference.edit();
        _SharedPreferenceEditor.clear();
        _SharedPreferenceEditor.commit();

        _SharedPreference = _CurrentContext.getSharedPreferences("_IsLogin", Context.MODE_PRIVATE);
        _SharedPreferenceEditor = _SharedPreference.edit();
        _SharedPreferenceEditor.clear();
        _SharedPreferenceEditor.commit();

        _SharedPreference = _CurrentContext.getSharedPreferences("_CheckUnsavedChanges", Context.MODE_PRIVATE);
        _SharedPreferenceEditor = _SharedPreference.edit();
        _SharedPreferenceEditor.clear();
        _SharedPreferenceEditor.commit();

        _SharedPreference = _CurrentContext.getSharedPreferences("_Last_Clock_Value", Context.MODE_PRIVATE);
        _SharedPreferenceEditor = _SharedPreference.edit();
        _SharedPreferenceEditor.clear();
        _SharedPreferenceEditor.commit();

        // Same clear-and-commit as the blocks above, written as one chained call per file. This
        // also empties "_UserProfile", which otherwise only PDeleteByProfileKey and
        // PUpdateProfileKeys touch.
        _CurrentContext.getSharedPreferences("_IsFirstPermissionAsk", Context.MODE_PRIVATE).edit().clear().commit();
        _CurrentContext.getSharedPreferences("_UserProfile", Context.MODE_PRIVATE).edit().clear().commit();

        // The path is asked from the context, so it is right for every device user. It already
        // ends in a slash, so each child path gets a double slash, e.g.
        // ".../shared_prefs//_IsLogin.xml", which File treats the same as a single one.
        String dir = _PContext.getApplicationInfo().dataDir + "/shared_prefs/";
        // list() returns bare file names, which are joined back onto dir below.
        String[] children = new File(dir).list();
        // The directory may be missing or unreadable at this path
        if (children != null) {
            // This removes every preferences file of the package, including any not cleared
            // above. Delete results are ignored, so a file that cannot be removed stays without
            // any sign.
            for (String aChildren : children)
                new File(dir + "/" + aChildren).delete();
        }
        // Clears the default preferences, the only file here opened through PreferenceManager
        // instead of by a fixed name.
        _SharedPreference = PreferenceManager.getDefaultSharedPreferences(_PContext);
        _SharedPreference.edit().clear().commit();
    }

    /**
     * Empties the shared unsaved-change file, after which each of the four flag getters returns
     * false.
     */
    public void PDeleteUnsavedChangeCheckedKeys()
    {
        _SharedPreference = _CurrentContext.getSharedPreferences("_CheckUnsavedChanges", Context.MODE_PRIVATE);
        _SharedPreferenceEditor = _SharedPreference.edit();
        _SharedPreferenceEditor.clear();
        _SharedPreferenceEditor.commit();
    }

    /**
     * Removes one key from "_UserProfile" in two steps. The name is first mapped to a number, and
     * the number then picks the key to remove and commit. A null PKey throws NullPointerException
     * at the string switch.
     */
    public void PDeleteByProfileKey(String PKey)
    {
        // -1 matches no case in the second switch. A name that is not listed, such as "_Phone",
        // therefore removes nothing and commits nothing.
        int caseID = -1;

        _SharedPreference = _CurrentContext.getSharedPreferences("_UserProfile", Context.MODE_PRIVATE);
        _SharedPreferenceEditor = _SharedPreference.edit();
        
        if(_SharedPreferenceEditor != null) {
            // Set ID of key
            switch (PKey) {
                case "_Company":
                    caseID = 1;
                    break;
                case "_Email":
                    caseID = 2;
                    break;
                case "_Password":
                    caseID = 3;
                    break;
                case "_PracticeID":
                    caseID = 4;
                    break;
                case "_Surname":
                    caseID = 5;
                    break;
                case "_UserID":
                    caseID = 6;
                    break;
                case "_FirstName":
                    caseID = 7;
                    break;
                case "_Cellphone":
                    // "_Cellphone" maps to 0, which the second switch also handles, so the
                    // starting -1 is the only value that means no match.
                    caseID = 0;
                    break;
            }

            // Get name and remove/delete specified key
            switch (caseID) {
                // Each case removes its key and commits at once, so at most one key leaves the
                // file per call.
                case 0: // _Cellphone
                    _SharedPreferenceEditor.remove("_Cellphone");
                    _SharedPreferenceEditor.commit();
                    break;
                case 1: // _Company
                    _SharedPreferenceEditor.remove("_Company");
                    _SharedPreferenceEditor.commit();
                    break;
                case 2: // _Email
                    _SharedPreferenceEditor.remove("_Email");
                    _SharedPreferenceEditor.commit();
                    break;
                case 3: // _Password
                    _SharedPreferenceEditor.remove("_Password");
                    _SharedPreferenceEditor.commit();
                    break;
                case 4: // _PracticeID
                    _SharedPreferenceEditor.remove("_PracticeID");
                    _SharedPreferenceEditor.commit();
                    break;
                case 5: // _Surname
                    _SharedPreferenceEditor.remove("_Surname");
                    _SharedPreferenceEditor.commit();
                    break;
                case 6: // _UserID
                    _SharedPreferenceEditor.remove("_UserID");
                    _SharedPreferenceEditor.commit();
                    break;
                case 7: // _FirstName
                    _SharedPreferenceEditor.remove("_FirstName");
                    _SharedPreferenceEditor.commit();
                    break;
            }
        }

    }

    /**
     * Overwrites five "_UserProfile" strings in one commit. "_Password", "_PracticeID" and
     * "_UserID", which PDeleteByProfileKey can remove, are not written here and keep their values.
     * A null argument removes that key, because putString treats null as a removal.
     */
    public void PUpdateProfileKeys(String fName, String sName, String email, String cell, String company)
    {
        _SharedPreference = _CurrentContext.getSharedPreferences("_UserProfile", Context.MODE_PRIVATE);
        _SharedPreferenceEditor = _SharedPreference.edit();

        _SharedPreferenceEditor.putString("_Cellphone",cell);
        _SharedPreferenceEditor.putString("_Company",company);
        _SharedPreferenceEditor.putString("_Email",email);
        _SharedPreferenceEditor.putString("_Surname",sName);
        _SharedPreferenceEditor.putString("_FirstName",fName);

        // All five values take effect together when this commit runs.
        _SharedPreferenceEditor.commit();
    }
}
