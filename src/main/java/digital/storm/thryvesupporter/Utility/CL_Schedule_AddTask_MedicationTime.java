package digital.storm.thryvesupporter.Utility;

/**
 * One medication time row when adding a medication task. _Time is the chosen "HH:mm" text (empty
 * until a time is picked), _ErrorMsg the row's validation text (empty when valid), and _Hour and
 * _Minutes the numbers the row's time picker opens at.
 */
public class CL_Schedule_AddTask_MedicationTime
{
    //region Fields
    public String _Time = "";
    public String _ErrorMsg = "";

    // The picker opens at 06:00 until a time is chosen, as the task's own time picker does.
    public int _Hour = 6;
    public int _Minutes = 0;
    //endregion
}
