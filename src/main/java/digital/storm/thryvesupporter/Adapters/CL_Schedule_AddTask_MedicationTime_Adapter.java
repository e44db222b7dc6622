/*
 * Shows an editable list of medication times, one row per list item, where tapping a row's time
 * area opens a time picker in 12-hour display. The chosen time is written back into that same list
 * item, both as a zero-padded "HH:mm" string and as raw hour and minute values, and the row's text
 * is updated directly rather than through an adapter notification. The list given to the
 * constructor is held by reference, so the caller sees every edit. Each row also shows the item's
 * error message, or no error when the message is empty.
 */
package digital.storm.thryvesupporter.Adapters;

import android.app.TimePickerDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;

import digital.storm.thryvesupporter.R;
import digital.storm.thryvesupporter.Utility.CL_Schedule_AddTask_MedicationTime;

import java.util.List;

public class CL_Schedule_AddTask_MedicationTime_Adapter extends RecyclerView.Adapter<CL_Schedule_AddTask_MedicationTime_Adapter.ViewHolder>
{


//<editor-fold desc="~~~### Variables ###~~~">

    private List<CL_Schedule_AddTask_MedicationTime> _ListData;
    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;
    private Context _CONTEXT;
    /**
     * Each tap on a row builds a new dialog and replaces the one held here.
     */
    private TimePickerDialog _TimepickerDialog;

//</editor-fold>


//<editor-fold desc="~~~### Constructors ###~~~">

    // data is passed into the constructor
    public CL_Schedule_AddTask_MedicationTime_Adapter(Context context, List<CL_Schedule_AddTask_MedicationTime> lst_Data)
    {
        this.mInflater = LayoutInflater.from(context);
        // The same list object is kept, so changes made by the caller and by the picker land in
        // one place.
        this._ListData = lst_Data;
        this._CONTEXT = context;
    }

//</editor-fold>


//<editor-fold desc="~~~### Methods ###~~~">

    @Override
    public int getItemViewType(int position)
    {
        // Giving each position its own view type means a holder is only ever reused for the same
        // position.
        return position;
    }

    // inflates the row layout from xml when needed
    @Override
    public CL_Schedule_AddTask_MedicationTime_Adapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = mInflater.inflate(R.layout.lrf_schedule_addtask_medicationtime_row, parent, false);
        return new CL_Schedule_AddTask_MedicationTime_Adapter.ViewHolder(view);
    }

    // binds the data to the row
    @Override
    public void onBindViewHolder(final CL_Schedule_AddTask_MedicationTime_Adapter.ViewHolder holder, final int Pos)
    {
        holder._LIN_Schedule_AddTask_MedicationTimeRow_Time.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Pos is captured when the row is bound. If items are added or removed without a
                // rebind, the picker edits the item at the old index.
                MTimePickerDialog(holder, Pos);
            }
        });

        // _Time and _ErrorMsg must not be null, because setText shows _Time and isEmpty is called
        // on _ErrorMsg.
        holder._TBV_Schedule_AddTask_MedicationTimeRow_Time.setText(_ListData.get(Pos)._Time);

        //Set Error
        if (!_ListData.get(Pos)._ErrorMsg.isEmpty())
        {
            holder._TextInput_Schedule_AddTask_MedicationTimeRow_TimeError.setError(_ListData.get(Pos)._ErrorMsg);
        }
        else
        {
            // The error is cleared explicitly so that a holder shown again for this position does
            // not keep an old error.
            holder._TextInput_Schedule_AddTask_MedicationTimeRow_TimeError.setError(null);
        }
    }

    private void MTimePickerDialog(final CL_Schedule_AddTask_MedicationTime_Adapter.ViewHolder holder, final int Pos)
    {

        _TimepickerDialog = new TimePickerDialog(_CONTEXT, R.style.GenericDialogTheme, new TimePickerDialog.OnTimeSetListener()
        {
            @Override
            public void onTimeSet(TimePicker view, int hr, int min)
            {
                // The hour is always 0–23 here, even with the 12-hour display. For example, 9 and
                // 5 give "09:05", 9 and 30 give "09:30", 14 and 7 give "14:07", and 14 and 30 give
                // "14:30".
                if (hr < 10 && min < 10)
                {
                    _ListData.get(Pos)._Time = "0" + hr + ":" + "0" + min;
                    holder._TBV_Schedule_AddTask_MedicationTimeRow_Time.setText(_ListData.get(Pos)._Time);
                }
                else if (hr < 10)
                {
                    _ListData.get(Pos)._Time = "0" + hr + ":" + min;
                    holder._TBV_Schedule_AddTask_MedicationTimeRow_Time.setText(_ListData.get(Pos)._Time);
                }
                else if (min < 10)
                {
                    _ListData.get(Pos)._Time = hr + ":" + "0" + min;
                    holder._TBV_Schedule_AddTask_MedicationTimeRow_Time.setText(_ListData.get(Pos)._Time);
                }
                else
                {
                    _ListData.get(Pos)._Time = hr + ":" + min;
                    holder._TBV_Schedule_AddTask_MedicationTimeRow_Time.setText(_ListData.get(Pos)._Time);
                }

                // The raw values are stored because they become the picker's starting time the
                // next time this row is tapped.
                _ListData.get(Pos)._Hour = hr;
                _ListData.get(Pos)._Minutes = min;

                // The text was just set to a non-empty string, so this check always clears the
                // error at this point.
                MMedicationValidation(holder);
            }

        }, _ListData.get(Pos)._Hour, _ListData.get(Pos)._Minutes, false);
        _TimepickerDialog.show();
        // AlertDialog creates its buttons only when the dialog is shown, so the cancel colour can
        // only be set after show().
        _TimepickerDialog.getButton(_TimepickerDialog.BUTTON_NEGATIVE).setTextColor(_CONTEXT.getResources().getColor(R.color.colour_Model_CancelBtnText));
    }

    //region ### Validation ###

    private void MMedicationValidation(CL_Schedule_AddTask_MedicationTime_Adapter.ViewHolder holder)
    {
        //Medication
        if (holder._TBV_Schedule_AddTask_MedicationTimeRow_Time.getText().toString().trim().isEmpty())
        {
            holder._TextInput_Schedule_AddTask_MedicationTimeRow_TimeError.setError("Please select a time");
        }
        else
        {
            holder._TextInput_Schedule_AddTask_MedicationTimeRow_TimeError.setError(null);
        }
    }
    //endregion

    // total number of rows
    @Override
    public int getItemCount()
    {
        return _ListData.size();
    }

    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder
    {

        //<editor-fold desc="~~~### Variables ###~~~">

        TextView _TBV_Schedule_AddTask_MedicationTimeRow_Time;
        LinearLayout _LIN_Schedule_AddTask_MedicationTimeRow_Time;
        TextInputLayout _TextInput_Schedule_AddTask_MedicationTimeRow_TimeError;

        //</editor-fold>


        //<editor-fold desc="~~~### Constructors ###~~~">

        ViewHolder(View itemView)
        {
            super(itemView);

            // Views are looked up once per holder and reused on every bind.
            _TBV_Schedule_AddTask_MedicationTimeRow_Time = itemView.findViewById(R.id.TBV_Schedule_AddTask_MedicationTimeRow_Time);
            _LIN_Schedule_AddTask_MedicationTimeRow_Time = itemView.findViewById(R.id.LIN_Schedule_AddTask_MedicationTimeRow_Time);
            _TextInput_Schedule_AddTask_MedicationTimeRow_TimeError = itemView.findViewById(R.id.textInput_Schedule_AddTask_MedicationTimeRow_TimeError);
        }

        //</editor-fold>

    }

    // convenience method for getting data at click position
    CL_Schedule_AddTask_MedicationTime getItem(int id)
    {
        // Any id outside 0 to size()-1 throws IndexOutOfBoundsException from the list.
        return _ListData.get(id);
    }

    // allows clicks events to be caught
    void setClickListener(CL_Schedule_AddTask_MedicationTime_Adapter.ItemClickListener itemClickListener)
    {
        this.mClickListener = itemClickListener;
    }

    public interface ItemClickListener
    {
        void onItemClick(View view, int position);
    }

//</editor-fold>

}
