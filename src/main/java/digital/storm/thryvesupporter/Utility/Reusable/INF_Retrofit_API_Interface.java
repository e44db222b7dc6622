/*
 * Declares the app's HTTP API as a Retrofit service interface, grouped into entry, user, patient
 * and daily-schedule endpoints, where Retrofit.create turns each abstract method into a POST
 * request. Methods marked @FormUrlEncoded send their @Field arguments as name=value form pairs.
 * Methods taking a @Body JsonObject send that object as the whole request body through the
 * configured converter. Parameterless methods send an empty POST. Each method only returns an
 * unstarted Call: nothing goes over the network until the caller executes or enqueues it, and a
 * successful response body is parsed into the declared result model.
 */
package digital.storm.thryvesupporter.Utility.Reusable;

import com.google.gson.JsonObject;

import digital.storm.thryvesupporter.Models.Results.MDL_AddPatientProblemsSolutions_Result;
import digital.storm.thryvesupporter.Models.Results.MDL_GeneralResult;
import digital.storm.thryvesupporter.Models.Results.MDL_GetAllCareTypes_Result;
import digital.storm.thryvesupporter.Models.Results.MDL_GetAllCountryCodes_Result;
import digital.storm.thryvesupporter.Models.Results.MDL_GetAllGenderListResult;
import digital.storm.thryvesupporter.Models.Results.MDL_GetAllLanguagesResult;
import digital.storm.thryvesupporter.Models.Results.MDL_GetAllQualificationResult;
import digital.storm.thryvesupporter.Models.Results.MDL_GetAllServices_Result;
import digital.storm.thryvesupporter.Models.Results.MDL_GetChecklistLog_Result;
import digital.storm.thryvesupporter.Models.Results.MDL_GetDailySchedule_Result;
import digital.storm.thryvesupporter.Models.Results.MDL_GetGeoFence_Result;
import digital.storm.thryvesupporter.Models.Results.MDL_GetMediaByDailyLogID_Result;
import digital.storm.thryvesupporter.Models.Results.MDL_GetMoodLog_Result;
import digital.storm.thryvesupporter.Models.Results.MDL_GetPatientAllExpandables_Result;
import digital.storm.thryvesupporter.Models.Results.MDL_GetPatientContacts_Result;
import digital.storm.thryvesupporter.Models.Results.MDL_GetSupporterBioResult;
import digital.storm.thryvesupporter.Models.Results.MDL_GetSupporterCareTypeAndServices_Result;
import digital.storm.thryvesupporter.Models.Results.MDL_GetSupporterQualificationsResult;
import digital.storm.thryvesupporter.Models.Results.MDL_LoginResult;
import digital.storm.thryvesupporter.Models.Results.MDL_PatientsBySupporterResult;
import digital.storm.thryvesupporter.Models.Results.MDL_RemoveAilment_Result;
import digital.storm.thryvesupporter.Models.Results.MDL_Schedule_ClockInOut_Result;
import digital.storm.thryvesupporter.Models.Results.RSLT_GetAllActivities;
import digital.storm.thryvesupporter.Models.Results.RSLT_GetAllAilments;
import digital.storm.thryvesupporter.Models.Results.RSLT_GetAllMeals;
import digital.storm.thryvesupporter.Models.Results.RSLT_GetAllPersonalCares;
import digital.storm.thryvesupporter.Models.Results.RSLT_GetAll_Mood;
import digital.storm.thryvesupporter.Models.Results.RSLT_GetCurrentMedication;
import digital.storm.thryvesupporter.Models.Results.RSLT_GetPatientChecklist;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Every path lacks a leading slash, so Retrofit resolves it relative to the base URL's path rather
 * than the host root. Adding a slash would drop any path segment the base URL carries.
 */
public interface INF_Retrofit_API_Interface {
    //----------------------------------------------------------------------------------------------
    //---- ENTRY
    //----------------------------------------------------------------------------------------------
    @FormUrlEncoded
    @POST("api/SupporterEntry/Forgotpass")
    Call<MDL_GeneralResult> postForgotPass(
            @Field("_Email") String email
    );

    /**
     * A Call can be executed or enqueued only once, so a retry needs clone(). On a non-2xx reply,
     * body() is null and the result model is not filled, so callers must check isSuccessful before
     * reading it.
     */
    @FormUrlEncoded
    @POST("api/SupporterEntry/Login")
    Call<MDL_LoginResult> postLogin(
            @Field("_Email") String email,
            @Field("_Password") String password
    );

    //----------------------------------------------------------------------------------------------
    //---- USER
    //----------------------------------------------------------------------------------------------
    @POST("api/UserSup/GetAllCareTypes")
    Call<MDL_GetAllCareTypes_Result> postGetAllCareTypes();

    /**
     * This and the following lookup calls take no arguments and have no form or body annotation,
     * so Retrofit sends each as a POST with an empty body.
     */
    @POST("api/UserSup/GetCountryCode")
    Call<MDL_GetAllCountryCodes_Result> postGetAllCountryCodes();

    @POST("api/UserSup/GetAllGenders")
    Call<MDL_GetAllGenderListResult> postGetAllGenders();

    @POST("api/UserSup/GetAllLanguages")
    Call<MDL_GetAllLanguagesResult> postGetAllLanguages();

    @POST("api/UserSup/GetAllQualifications")
    Call<MDL_GetAllQualificationResult> postGetAllQualifications();

    @POST("api/UserSup/GetAllServices")
    Call<MDL_GetAllServices_Result> postGetAllServices();

    /**
     * The supporter ID goes as a String even when the caller holds a number. If the argument is
     * null, Retrofit leaves the field out of the form instead of sending an empty value.
     */
    @FormUrlEncoded
    @POST("api/UserSup/GetCareTypeAndServices")
    Call<MDL_GetSupporterCareTypeAndServices_Result> postGetSupporterCareTypeAndServices(
            @Field("_SupporterID") String supporterID
    );

    @FormUrlEncoded
    @POST("api/UserSup/GetSupporterBio")
    Call<MDL_GetSupporterBioResult> postGetSupporterBio(
            @Field("_SupporterID") String supporterID
    );

    @FormUrlEncoded
    @POST("api/UserSup/GetSupporterQualifications")
    Call<MDL_GetSupporterQualificationsResult> postGetSupporterQualifications(
            @Field("_SupporterID") String supporterID
    );

    /**
     * This call does not compare the new password with the retyped copy. It forwards both strings
     * as separate fields, and any check happens outside this method.
     */
    @FormUrlEncoded
    @POST("api/UserSup/ResetPassword")
    Call<MDL_GeneralResult> postResetPass(
            @Field("_UserID") String userID,
            @Field("_NewPassword") String newPassword,
            @Field("_ReTypedPassword") String reTypedPassword
    );

    /**
     * Each list travels as one String field, so the caller must join the IDs into the text form
     * the server parses. Retrofit URL-encodes the joined string as a single value, escaping
     * separators such as commas.
     */
    @FormUrlEncoded
    @POST("api/UserSup/UpdateCareTypeAndServices")
    Call<MDL_GeneralResult> postUpdateSupporterCareTypeAndServices(
            @Field("_SupporterID") String supporterID,
            @Field("_CareTypeList") String careTypeList,
            @Field("_ServicesList") String servicesList
    );

    /**
     * The profile image is a plain form String, so it must already be encoded as text before this
     * call. Its full length is URL-encoded into the request body.
     */
    @FormUrlEncoded
    @POST("api/UserSup/UpdateSupporterImage")
    Call<MDL_GeneralResult> postUpdateProfileImage(
            @Field("_SupporterID") String supporterID,
            @Field("_ProfileImage") String profileImage
    );

    /**
     * Sends all seventeen supporter details as form fields in one request. IDs, dates, the two
     * licence and transport flags and the language lists are all Strings, so their text format is
     * set entirely by the caller.
     */
    @FormUrlEncoded
    @POST("api/UserSup/UpdateSupporterBio")
    Call<MDL_GeneralResult> postUpdateSupporterBio(
            @Field("_SupporterID") String supporterID,
            @Field("_FirstName") String firstName,
            @Field("_Surname") String surname,
            @Field("_PreferredName") String preferredName,
            @Field("_Email") String email,
            @Field("_PhoneCodeID") String phoneCodeID,
            @Field("_MobileNumber") String mobileNumber,
            @Field("_GenderID") String genderID,
            @Field("_DateOfBirth") String dateOfBirth,
            @Field("_IDNumber") String idNumber,
            @Field("_CountryID") String countryID,
            @Field("_Address") String address,
            @Field("_hasDriversLicense") String hasDriversLicense,
            @Field("_hasOwnTransport") String hasOwnTransport,
            @Field("_About") String about,
            @Field("_LanguageIDList") String languageIDList,
            @Field("_LanguageProficiencyList") String languageProficiencyList
    );

    /**
     * Qualification IDs, institutions and completion dates are three separate String fields. The
     * caller builds each one and keeps their entries in matching order.
     */
    @FormUrlEncoded
    @POST("api/UserSup/UpdateQualifications")
    Call<MDL_GeneralResult> postUpdateSupporterQualifications(
            @Field("_SupporterID") String supporterID,
            @Field("_QualificationIDList") String qualificationIDList,
            @Field("_InstitutionList") String institutionList,
            @Field("_DateCompletedList") String dateCompletedList
    );

    //----------------------------------------------------------------------------------------------
    //---- PATIENT
    //----------------------------------------------------------------------------------------------
    @FormUrlEncoded
    @POST("api/PatientSup/AddPatientProblemsSolutions")
    Call<MDL_AddPatientProblemsSolutions_Result> postAddProblemAndSolution(
            @Field("_PatientID") String patientID,
            @Field("_Problem") String problem,
            @Field("_Solution") String solution
    );

    /**
     * Patient calls pass the patient ID as a String form field and receive a typed result model.
     */
    @FormUrlEncoded
    @POST("api/PatientSup/GetPatientAllExpandables")
    Call<MDL_GetPatientAllExpandables_Result> postGetPatientAllExpandables(
            @Field("_PatientID") String patientID
    );

    /**
     * This endpoint lives under api/ContactsSup although it sits in the patient section. Moving it
     * would mean changing the path string, not the section.
     */
    @FormUrlEncoded
    @POST("api/ContactsSup/GetContactsByPatientID")
    Call<MDL_GetPatientContacts_Result> postGetPatientContacts(
            @Field("_PatientID") String patientID
    );

    /**
     * The method name carries the Schedule prefix, but the request goes to the PatientSup path.
     */
    @FormUrlEncoded
    @POST("api/PatientSup/GetPatientChecklist")
    Call<RSLT_GetPatientChecklist> postScheduleGetPatientChecklist(
            @Field("_PatientID") String patientID
    );

    @FormUrlEncoded
    @POST("api/PatientSup/GetPatientsBySupporterID")
    Call<MDL_PatientsBySupporterResult> postPatientsBySupporter(
            @Field("_SupporterID") String supporterID
    );

    //----------------------------------------------------------------------------------------------
    //---- DAILY SCHEDULE
    //----------------------------------------------------------------------------------------------
    @FormUrlEncoded
    @POST("api/DailyScheduleSup/AddComment")
    Call<MDL_GeneralResult> postScheduleAddComment(
            @Field("_DailyLogID") String dailyLogID,
            @Field("_SupporterFirstName") String supporterFirstName,
            @Field("_Comment") String comment
    );

    /**
     * This overloads the form-based AddComment above and targets the same path, but here the
     * JsonObject becomes the entire JSON body. Its property names must match what the endpoint
     * reads. Java picks this overload whenever the argument is a JsonObject.
     */
    @POST("api/DailyScheduleSup/AddComment")
    Call<MDL_GeneralResult> postScheduleAddComment(
            @Body JsonObject jsonObject
    );

    /**
     * _isClockIn and _OutZoneInM are Strings, so the caller formats the flag and the distance as
     * text. The result arrives in its own clock-in/out model rather than the general result.
     */
    @FormUrlEncoded
    @POST("api/DailyScheduleSup/ClockInOut")
    Call<MDL_Schedule_ClockInOut_Result> postScheduleClockInOut(
            @Field("_SupporterPatientID") String supporterPatientID,
            @Field("_SupporterFirstName") String supporterFirstName,
            @Field("_PatientID") String patientID,
            @Field("_isClockIn") String isClockIn,
            @Field("_OutZoneInM") String outZoneInM
    );

    /**
     * The answer values and their types go as two separately joined Strings, tied to one daily log
     * ID.
     */
    @FormUrlEncoded
    @POST("api/DailyScheduleSup/CreateChecklistLog")
    Call<MDL_GeneralResult> postScheduleCreateChecklistLog(
            @Field("_DailyLogID") String dailyLogID,
            @Field("_AnswerList") String answerList,
            @Field("_AnswerTypeList") String answerTypeList
    );

    /**
     * This read call sends its criteria as a JSON body rather than form fields, so its keys are
     * chosen by whoever builds the JsonObject.
     */
    @POST("api/DailyScheduleSup/GetCurrentMedication")
    Call<RSLT_GetCurrentMedication> postScheduleGetCurrentMedication(
            @Body JsonObject jsonObject
    );

    /**
     * Marking complete needs only the daily log ID. The incomplete variant below also sends the
     * supporter's first name and a comment.
     */
    @FormUrlEncoded
    @POST("api/DailyScheduleSup/MarkComplete")
    Call<MDL_GeneralResult> postScheduleMarkComplete(
            @Field("_DailyLogID") String dailyLogID
    );

    @FormUrlEncoded
    @POST("api/DailyScheduleSup/MarkInComplete")
    Call<MDL_GeneralResult> postScheduleMarkInComplete(
            @Field("_DailyLogID") String dailyLogID,
            @Field("_SupporterFirstName") String supporterFirstName,
            @Field("_Comment") String comment
    );

    /**
     * These lookups key on the daily log ID alone and return log-specific models.
     */
    @FormUrlEncoded
    @POST("api/DailyScheduleSup/GetMoodLog")
    Call<MDL_GetMoodLog_Result> postGetMoodLog(
            @Field("_DailyLogID") String dailyLogID
    );

    @FormUrlEncoded
    @POST("api/DailyScheduleSup/GetCheckListLog")
    Call<MDL_GetChecklistLog_Result> postGetChecklistLog(
            @Field("_DailyLogID") String dailyLogID
    );

    /**
     * Removal is addressed by daily log ID only, with no separate ailment identifier field.
     */
    @FormUrlEncoded
    @POST("api/DailyScheduleSup/RemoveAilment")
    Call<MDL_RemoveAilment_Result> postRemoveAilment(
            @Field("_DailyLogID") String dailyLogID
    );

    /**
     * From here on, most add and create calls take a JsonObject body. The request shape is defined
     * wholly by the JsonObject the caller builds, so this interface enforces no field names.
     */
    @POST("api/DailyScheduleSup/AddMedication")
    Call<MDL_GeneralResult> postScheduleAddMedication(
            @Body JsonObject jsonObject
    );

    /**
     * Parameterless reference lists again go as empty-body POSTs.
     */
    @POST("api/DailyScheduleSup/GetAllMoods")
    Call<RSLT_GetAll_Mood> postGetAllMoods();

    @POST("api/DailyScheduleSup/CreateMoodLog")
    Call<MDL_GeneralResult> postScheduleCreateMoodLog(
            @Body JsonObject jsonObject
    );

    @POST("api/DailyScheduleSup/GetAllMeals")
    Call<RSLT_GetAllMeals> postScheduleGetAllMeals();

    @POST("api/DailyScheduleSup/AddMeal")
    Call<MDL_GeneralResult> postScheduleAddMeal(
            @Body JsonObject jsonObject
    );

    @POST("api/DailyScheduleSup/GetAllPersonalCares")
    Call<RSLT_GetAllPersonalCares> postScheduleGetAllPersonalCares();

    @POST("api/DailyScheduleSup/AddPersonalCare")
    Call<MDL_GeneralResult> postScheduleAddPersonalCare(
            @Body JsonObject jsonObject
    );

    @POST("api/DailyScheduleSup/GetAllActivities")
    Call<RSLT_GetAllActivities> postGetAllActivities();

    /**
     * The log date is a free-form String, so the date format must be agreed between caller and
     * server.
     */
    @FormUrlEncoded
    @POST("api/DailyScheduleSup/GetDailySchedule")
    Call<MDL_GetDailySchedule_Result> postGetDailySchedule(
            @Field("_PatientID") String patientID,
            @Field("_LogDate") String logDate
    );

    @POST("api/DailyScheduleSup/AddAppointment")
    Call<MDL_GeneralResult> postScheduleCreateAppointment(
            @Body JsonObject jsonObject
    );

    @POST("api/DailyScheduleSup/AddActivity")
    Call<MDL_GeneralResult> postScheduleCreateActivity(
            @Body JsonObject jsonObject
    );

    @POST("api/DailyScheduleSup/AddIncident")
    Call<MDL_GeneralResult> postScheduleAddIncident(
            @Body JsonObject jsonObject
    );

    /**
     * Media for a daily log is fetched with form fields, while adding media below uses a JSON
     * body.
     */
    @FormUrlEncoded
    @POST("api/DailyScheduleSup/GetMediaByDailyLogID")
    Call<MDL_GetMediaByDailyLogID_Result> postGetMediaByDailyLogID(
            @Field("_DailyLogID") String dailyLogID
    );

    @POST("api/DailyScheduleSup/AddMedia")
    Call<MDL_GeneralResult> postAddPhotosVideos(
            @Body JsonObject jsonObject
    );

    @POST("api/DailyScheduleSup/AddNote")
    Call<MDL_GeneralResult> postAddNote(
            @Body JsonObject jsonObject
    );

    @POST("api/DailyScheduleSup/AddAilment")
    Call<MDL_GeneralResult> postScheduleAddAilment(
            @Body JsonObject jsonObject
    );

    @POST("api/DailyScheduleSup/AddMoodEvaluation")
    Call<MDL_GeneralResult> postScheduleAddMoodEvaluation(
            @Body JsonObject jsonObject
    );

    /**
     * This is the only endpoint under api/Geo. It takes no arguments, so it sends no identifier
     * with the request.
     */
    @POST("api/Geo/GeoFence")
    Call<MDL_GetGeoFence_Result> postGetGeofence();

    /**
     * Like the other lookups, this sends an empty POST and parses the reply into its own RSLT
     * model.
     */
    @POST("api/DailyScheduleSup/GetAllAilments")
    Call<RSLT_GetAllAilments> postGetAllAilment();
}
