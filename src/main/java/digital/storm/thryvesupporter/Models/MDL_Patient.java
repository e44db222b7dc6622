/*
 * Holds a patient's profile: names, contact number, language, gender, birth date, physical
 * details, address, picture, mobility and a list of medical conditions. Phone code, language,
 * gender and mobility each appear twice, as an ID and as an embedded object, and Gson fills each
 * one independently from its own key. It is not Serializable, and neither are the shown models
 * that embed it.
 */
package digital.storm.thryvesupporter.Models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class MDL_Patient {
    @SerializedName("_PatientID")
    public long _PatientID;

    @SerializedName("_FirstName")
    public String _FirstName;

    @SerializedName("_Surname")
    public String _Surname;

    /**
     * Not built from _FirstName and _Surname here; it holds only what the JSON carries.
     */
    @SerializedName("_Fullname")
    public String _Fullname;

    @SerializedName("_PreferredName")
    public String _PreferredName;

    @SerializedName("_CountryPhoneCode")
    public MDL_CountryPhoneCode _CountryPhoneCode;

    @SerializedName("_PhoneCodeID")
    public long _PhoneCodeID;

    @SerializedName("_MobileNumber")
    public String _MobileNumber;

    @SerializedName("_LanguageID")
    public long _LanguageID;

    @SerializedName("_Language")
    public MDL_Language _Language;

    @SerializedName("_GenderID")
    public long _GenderID;

    @SerializedName("_Gender")
    public MDL_Gender _Gender;

    @SerializedName("_DateOfBirth")
    public String _DateOfBirth;

    /**
     * Weight is text, so no unit or numeric range is enforced.
     */
    @SerializedName("_Weight")
    public String _Weight;

    @SerializedName("_ParalysisExtent")
    public String _ParalysisExtent;

    @SerializedName("_Address")
    public String _Address;

    /**
     * The GPS position is one string and is not split into coordinates here.
     */
    @SerializedName("_AddressGPS")
    public String _AddressGPS;

    @SerializedName("_AdditionalInfo")
    public String _AdditionalInfo;

    @SerializedName("_DateCreated")
    public String _DateCreated;

    @SerializedName("_PatientPicture")
    public String _PatientPicture;

    @SerializedName("_MobilityID")
    public long _MobilityID;

    @SerializedName("_isParalysed")
    public boolean _isParalysed;

    @SerializedName("_isDeleted")
    public boolean _isDeleted;

    @SerializedName("_isSuccess")
    public boolean _isSuccess;

    /**
     * Null rather than empty when the key is missing.
     */
    @SerializedName("_PatientMedical")
    public ArrayList<MDL_PatientMedical> _PatientMedical;

    @SerializedName("_Mobility")
    public MDL_Mobility _Mobility;

    @SerializedName("_Email")
    public String _Email;
}
