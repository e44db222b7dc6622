/*
 * Builds the JSON request bodies for schedule, note and media posts, one Gson JsonObject per call.
 * Each method creates a fresh object and adds its String arguments as string properties whose keys
 * equal the parameter names, leading underscore included. No validation or conversion happens, and
 * the class holds no state, so one instance can serve every call.
 */
package digital.storm.thryvesupporter.Utility.Reusable;

import com.google.gson.JsonObject;

public class CL_Retrofit_API_JsonObjects {

    /**
     * Example: ("7", "x", "Done") gives
     * {"_DailyLogID":"7","_SupporterFirstName":"x","_Comment":"Done"}. A null argument is stored
     * as a JSON null under its key rather than left out.
     */
    public JsonObject PPost_Schedule_AddComment_Json(String _DailyLogID, String _SupporterFirstName, String _Comment) {
        JsonObject job = new JsonObject();

        job.addProperty("_DailyLogID", _DailyLogID);
        job.addProperty("_SupporterFirstName", _SupporterFirstName);
        job.addProperty("_Comment", _Comment);

        return job;
    }

    /**
     * Each of the three list parameters arrives as one already-formatted String and is sent
     * unchanged, so any joining of entries is done by the caller.
     */
    public JsonObject PPost_Schedule_CreateMoodLog_Json(String _DailyLogID, String _MoodIDList, String _DateTimeList, String _AdditionalInfoList) {
        JsonObject job = new JsonObject();

        job.addProperty("_DailyLogID", _DailyLogID);
        job.addProperty("_MoodIDList", _MoodIDList);
        job.addProperty("_DateTimeList", _DateTimeList);
        job.addProperty("_AdditionalInfoList", _AdditionalInfoList);

        return job;
    }

    /**
     * Date and time are sent as two separate strings, _TaskDate and _TaskTime, in whatever format
     * the caller passes.
     */
    public JsonObject PPost_Schedule_AddActivity_Json(String _PatientID, String _ActivityID, String _AdditionalInfo, String _TaskDate, String _TaskTime) {
        JsonObject job = new JsonObject();

        job.addProperty("_PatientID", _PatientID);
        job.addProperty("_ActivityID", _ActivityID);
        job.addProperty("_AdditionalInfo", _AdditionalInfo);
        job.addProperty("_TaskDate", _TaskDate);
        job.addProperty("_TaskTime", _TaskTime);

        return job;
    }

    /**
     * Same layout as the activity body, with the appointment details in place of _ActivityID.
     */
    public JsonObject PPost_Schedule_AddAppointment_Json(String _PatientID, String _AppointmentWith, String _AppointmentAddress, String _AppointmentReason, String _AdditionalInfo, String _TaskDate, String _TaskTime) {
        JsonObject job = new JsonObject();

        job.addProperty("_PatientID", _PatientID);
        job.addProperty("_AppointmentWith", _AppointmentWith);
        job.addProperty("_AppointmentAddress", _AppointmentAddress);
        job.addProperty("_AppointmentReason", _AppointmentReason);
        job.addProperty("_AdditionalInfo", _AdditionalInfo);
        job.addProperty("_TaskDate", _TaskDate);
        job.addProperty("_TaskTime", _TaskTime);

        return job;
    }

    /**
     * Has exactly the same keys as PPost_Schedule_AddMoodEvaluation_Json, so the two produce
     * identical JSON for identical arguments.
     */
    public JsonObject PPost_Schedule_AddIncident_Json(String _PatientID, String _AdditionalInfo, String _TaskDate, String _TaskTime) {
        JsonObject job = new JsonObject();

        job.addProperty("_PatientID", _PatientID);
        job.addProperty("_AdditionalInfo", _AdditionalInfo);
        job.addProperty("_TaskDate", _TaskDate);
        job.addProperty("_TaskTime", _TaskTime);

        return job;
    }

    public JsonObject PPost_Schedule_AddMeal_Json(String _PatientID, String _AdditionalInfo, String _MealID, String _TaskDate, String _TaskTime) {
        JsonObject job = new JsonObject();

        job.addProperty("_PatientID", _PatientID);
        job.addProperty("_AdditionalInfo", _AdditionalInfo);
        job.addProperty("_MealID", _MealID);
        job.addProperty("_TaskDate", _TaskDate);
        job.addProperty("_TaskTime", _TaskTime);

        return job;
    }

    /**
     * Single-key body: ("42") gives {"_PatientID":"42"}.
     */
    public JsonObject PPost_Schedule_GetCurrentMedication_Json(String _PatientID) {
        JsonObject job = new JsonObject();

        job.addProperty("_PatientID", _PatientID);

        return job;
    }

    /**
     * Unlike the other task bodies, this one carries _TimesList instead of _TaskTime, plus a
     * _SupporterID. It inserts _AdditionalInfo before _MedicationID, and because JsonObject keeps
     * insertion order, the serialized key order differs from the parameter order.
     */
    public JsonObject PPost_Schedule_AddMedication_Json(String _PatientID, String _MedicationID, String _Dosage, String _AdditionalInfo, String _TaskDate, String _TimesList, String _SupporterID) {
        JsonObject job = new JsonObject();

        job.addProperty("_PatientID", _PatientID);
        job.addProperty("_AdditionalInfo", _AdditionalInfo);
        job.addProperty("_MedicationID", _MedicationID);
        job.addProperty("_Dosage", _Dosage);
        job.addProperty("_TaskDate", _TaskDate);
        job.addProperty("_TimesList", _TimesList);
        job.addProperty("_SupporterID", _SupporterID);

        return job;
    }

    public JsonObject PPost_Schedule_AddMoodEvaluation_Json(String _PatientID, String _AdditionalInfo, String _TaskDate, String _TaskTime) {
        JsonObject job = new JsonObject();

        job.addProperty("_PatientID", _PatientID);
        job.addProperty("_AdditionalInfo", _AdditionalInfo);
        job.addProperty("_TaskDate", _TaskDate);
        job.addProperty("_TaskTime", _TaskTime);

        return job;
    }

    /**
     * Same five keys as the meal body, with _PersonalCareID in place of _MealID.
     */
    public JsonObject PPost_Schedule_AddPersonalCare_Json(String _PatientID, String _AdditionalInfo, String _PersonalCareID, String _TaskDate, String _TaskTime) {
        JsonObject job = new JsonObject();

        job.addProperty("_PatientID", _PatientID);
        job.addProperty("_AdditionalInfo", _AdditionalInfo);
        job.addProperty("_PersonalCareID", _PersonalCareID);
        job.addProperty("_TaskDate", _TaskDate);
        job.addProperty("_TaskTime", _TaskTime);

        return job;
    }

    /**
     * Uses _DateStarted instead of the _TaskDate and _TaskTime pair.
     */
    public JsonObject PPost_Schedule_AddAilment_Json(String _PatientID, String _AilmentID, String _AdditionalInfo, String _DateStarted) {
        JsonObject job = new JsonObject();

        job.addProperty("_PatientID", _PatientID);
        job.addProperty("_AilmentID", _AilmentID);
        job.addProperty("_AdditionalInfo", _AdditionalInfo);
        job.addProperty("_DateStarted", _DateStarted);

        return job;
    }

    /**
     * The key here is _FirstName, whereas the comment and media bodies use _SupporterFirstName.
     */
    public JsonObject PPost_AddNote_Json(String _PatientID, String _FirstName, String _Note) {
        JsonObject job = new JsonObject();

        job.addProperty("_PatientID", _PatientID);
        job.addProperty("_FirstName", _FirstName);
        job.addProperty("_Note", _Note);

        return job;
    }

    /**
     * _FileSize and _Thumbnail are strings as well, so a size is sent as text, for example "2048",
     * not as a JSON number.
     */
    public JsonObject PPost_Schedule_Add_Photos_Videos_Json(String _PatientID, String _SupporterFirstName, String _Title, String _MediaType, String _DownloadURL, String _FileGUID, String _FileSize, String _Thumbnail) {
        JsonObject job = new JsonObject();

        job.addProperty("_PatientID", _PatientID);
        job.addProperty("_SupporterFirstName", _SupporterFirstName);
        job.addProperty("_Title", _Title);
        job.addProperty("_MediaType", _MediaType);
        job.addProperty("_DownloadURL", _DownloadURL);
        job.addProperty("_FileGUID", _FileGUID);
        job.addProperty("_FileSize", _FileSize);
        job.addProperty("_Thumbnail", _Thumbnail);

        return job;
    }
}
