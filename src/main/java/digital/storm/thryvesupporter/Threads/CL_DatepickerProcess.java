package digital.storm.thryvesupporter.Threads;

/**
 * Carries the date chosen in a date picker to the Runnable that applies it. Callers post an
 * anonymous subclass and read _Year, _Month (zero-based, as the picker gives it) and _DayOfMonth
 * in run(). Nothing else is declared here on purpose: a member of the same name as a field of the
 * caller (such as its _Date) would hide that field inside run().
 */
public abstract class CL_DatepickerProcess implements Runnable
{
    protected int _Year;
    protected int _Month;
    protected int _DayOfMonth;

    public CL_DatepickerProcess(int PR_Year, int PR_Month, int PR_DayOfMonth)
    {
        _Year = PR_Year;
        _Month = PR_Month;
        _DayOfMonth = PR_DayOfMonth;
    }
}
