/*
 * Gson-mapped supporter profile, returned inside the login and bio results and nested in the
 * supporter link models. It carries identity and contact details, lookup IDs alongside their
 * expanded objects, status flags, and several credential and token strings. Every field is public
 * and is set only by deserialization or direct assignment; absent keys leave longs at 0, booleans
 * false and objects null.
 */
package digital.storm.thryvesupporter.Models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class MDL_SupporterRecord {
    @SerializedName ("_SupporterID")
    public long _SupporterID ;

    @SerializedName ("_FirstName")
    public String _FirstName ;
    @SerializedName ("_PreferredName")
    public String _PreferredName ;
    @SerializedName ("_Surname")
    public String _Surname ;
    @SerializedName ("_Fullname")
    public String _Fullname ;
    @SerializedName ("_Email")
    public String _Email ;
    @SerializedName ("_MobileNumber")
    public String _MobileNumber ;
    /**
     * Lookup IDs such as this one, _CountryID and _GenderID sit beside the nested
     * _CountryPhoneCode, _Country and _Gender objects; the IDs can be set while those objects stay
     * null when the JSON holds only the IDs.
     */
    @SerializedName ("_PhoneCodeID")
    public long _PhoneCodeID ;
    @SerializedName ("_IDNumber")
    public String _IDNumber ;
    @SerializedName ("_Address")
    public String _Address ;
    @SerializedName ("_AddressGPS")
    public String _AddressGPS ;
    @SerializedName ("_CountryID")
    public long _CountryID ;
    /**
     * Dates here are raw strings as received; nothing in this class parses or validates them.
     */
    @SerializedName ("_DateOfBirth")
    public String _DateOfBirth ;
    @SerializedName ("_GenderID")
    public long _GenderID ;
    @SerializedName ("_hasDriversLicense")
    public boolean _hasDriversLicense ;
    @SerializedName ("_hasOwnTransport")
    public boolean _hasOwnTransport ;
    @SerializedName ("_DateCreated")
    public String _DateCreated ;
    @SerializedName ("_isActive")
    public boolean _isActive ;
    @SerializedName ("_isDeleted")
    public boolean _isDeleted ;
    @SerializedName ("_isVetted")
    public boolean _isVetted ;
    @SerializedName ("_isBlacklisted")
    public boolean _isBlacklisted ;
    @SerializedName ("_ProfileImage")
    public String _ProfileImage ;
    @SerializedName ("_About")
    public String _About ;
    @SerializedName ("_HashPassword")
    public String _HashPassword ;
    @SerializedName ("_isSuccess")
    public boolean _isSuccess;

    @SerializedName("_Gender")
    public MDL_Gender _Gender;

    @SerializedName("_Country")
    public MDL_Country _Country;

    @SerializedName("_CountryPhoneCode")
    public MDL_CountryPhoneCode _CountryPhoneCode;

    /**
     * Null rather than empty when the key is missing, so check before iterating.
     */
    @SerializedName("_SupporterLanguages")
    public ArrayList<MDL_SupporterLanguage> _SupporterLanguages;

    @SerializedName("_PassCode")
    public String _PassCode;

    @SerializedName("_AccessToken")
    public String _AccessToken;

    @SerializedName("_RefreshToken")
    public String _RefreshToken;

    @SerializedName("_PasswordToken")
    public String _PasswordToken;

    @SerializedName("_ConfirmPassword")
    public String _ConfirmPassword;

    @SerializedName("_isInvited")
    public boolean _isInvited;

}
