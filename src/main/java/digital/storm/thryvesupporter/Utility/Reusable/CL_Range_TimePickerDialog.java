/*
 * A TimePickerDialog that keeps the chosen time between a minimum and a maximum set through
 * PSetMin and PSetMax. The constructor reaches the superclass's private picker by reflection and
 * registers this dialog as its time-change listener. onTimeChanged then keeps the last in-range
 * time, snaps the widget back to it and shows it as the title.
 */
package digital.storm.thryvesupporter.Utility.Reusable;

import android.app.TimePickerDialog;
import android.content.Context;
import android.widget.TimePicker;

import java.lang.reflect.Field;
import java.text.DateFormat;
import java.util.Calendar;

public class CL_Range_TimePickerDialog extends TimePickerDialog {
    /**
     * The defaults -1 and 25 lie outside the hours 0–23, so until the bounds are set every time
     * passes both checks.
     */
    private int _MinHour = -1;
    private int _MinMinute = -1;
    private int _MaxHour = 25;
    private int _MaxMinute = 25;
    private int _CurrentHour = 0;
    private int _CurrentMinute = 0;

    private Calendar _Calendar = Calendar.getInstance();
    private DateFormat _DateFormat;

    public CL_Range_TimePickerDialog(Context context, int theme,
                                     OnTimeSetListener callBack, int hourOfDay, int minute,
                                     boolean is24HourView) {
        super(context, theme, callBack, hourOfDay, minute, is24HourView);
        _CurrentHour = hourOfDay;
        _CurrentMinute = minute;
        _DateFormat = DateFormat.getTimeInstance(DateFormat.SHORT);


        // If the field lookup or access throws, the exception is discarded and the picker gets no
        // listener from this dialog, so no range check runs.
        try {
            Class<?> superclass = getClass().getSuperclass();
            Field mTimePickerField = superclass.getDeclaredField("mTimePicker");
            mTimePickerField.setAccessible(true);
            TimePicker mTimePicker = (TimePicker) mTimePickerField.get(this);
            mTimePicker.setOnTimeChangedListener(this);
        } catch (NoSuchFieldException e) {
        } catch (IllegalArgumentException e) {
        } catch (IllegalAccessException e) {
        }
    }

    /*Set minimum time to show in dialog*/
    public void PSetMin(int hour, int min) {
        _MinHour = hour;
        _MinMinute = min;
    }

    /*Set maximum time to show in dialog*/
    public void PSetMax(int hour, int min) {
        _MaxHour = hour;
        _MaxMinute = min;
    }

    @Override
    public void onTimeChanged(TimePicker view, int hour, int minute) {
        // Example with a minimum of 9:30 and a maximum of 17:00: 9:15 fails the minimum test (same
        // hour, minute below 30), so the widget goes back to the previous valid time. 17:00 passes
        // because a time equal to either bound is allowed.
        boolean validTime = true;
        //Check if new time is before minimum time
        if (hour < _MinHour || (hour == _MinHour && minute < _MinMinute))
            validTime = false;
            //Check if new time after maximum time
        else if (hour > _MaxHour || (hour == _MaxHour && minute > _MaxMinute))
            validTime = false;
        if (validTime) {
            _CurrentHour = hour;
            _CurrentMinute = minute;
        }
        //Reset Time in Widget
        updateTime(_CurrentHour, _CurrentMinute);
        //Set title to current time
        updateDialogTitle(view, _CurrentHour, _CurrentMinute);
    }

    /**
     * The shared Calendar has only its hour and minute changed, and the SHORT time format renders
     * the result in the device locale.
     */
    private void updateDialogTitle(TimePicker timePicker, int hour, int minute) {
        _Calendar.set(Calendar.HOUR_OF_DAY, hour);
        _Calendar.set(Calendar.MINUTE, minute);
        setTitle(_DateFormat.format(_Calendar.getTime()));
    }
}
