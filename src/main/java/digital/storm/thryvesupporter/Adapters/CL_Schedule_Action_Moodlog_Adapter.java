/*
 * Shows mood log entries in a RecyclerView. Each row gives a formatted time with the mood name
 * and, when present, extra notes; tapping the right-hand drawable on the time-and-mood text
 * removes the entry. Unlike the profile adapters, the list field belongs to each instance and
 * removal sets no unsaved flag. Any failure while binding a row, including an unparseable time, is
 * caught and shown as a toast, and that row's views stay as they were.
 */
package digital.storm.thryvesupporter.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import digital.storm.thryvesupporter.Models.MDL_MoodLog;
import digital.storm.thryvesupporter.R;
import digital.storm.thryvesupporter.Utility.Reusable.CL_Constants_Globals;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CL_Schedule_Action_Moodlog_Adapter extends RecyclerView.Adapter<CL_Schedule_Action_Moodlog_Adapter.ViewHolder> {

    private List<MDL_MoodLog> _ListData;
    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;
    private Context _CONTEXT;
    private CL_Constants_Globals _CONSTANTS;

    // data is passed into the constructor
    public CL_Schedule_Action_Moodlog_Adapter(Context context, List<MDL_MoodLog> data) {
        this.mInflater = LayoutInflater.from(context);
        // Keeps the caller's list object, so removals here are visible to the caller.
        this._ListData = data;
        _CONTEXT = context;
        _CONSTANTS = new CL_Constants_Globals();
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.lrf_schedule_moodlog_row, parent, false);
        return new ViewHolder(view);
    }

    // binds the data to the TextViews in each row
    @Override
    public void onBindViewHolder(final ViewHolder PR_Holder, final int PR_Position) {

        try {
            // Expects minute precision, e.g. "2020-05-04T13:45". Text after the minutes is ignored
            // by parse, but a string without the T or the minutes throws and ends in the catch
            // below.
            Date date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm").parse(_ListData.get(PR_Position)._TimeOfMood);
            // Reformats as day, short month name and time in the default locale, e.g. "04 May
            // 13:45".
            String VR_newDate = new SimpleDateFormat("dd MMM HH:mm").format(date);

            // The mood name comes from the nested _Mood; a null _Mood throws and lands in the
            // catch.
            PR_Holder._TBV_TimeMood.setText(VR_newDate + " "  + _ListData.get(PR_Position)._Mood._Mood1);


            // Notes are hidden when null or exactly one space; an empty string or other whitespace
            // is still shown.
            if (_ListData.get(PR_Position)._AdditionalInfo == null) {
                PR_Holder._TBV_AdditionalInfo.setVisibility(View.GONE);
            } else if (_ListData.get(PR_Position)._AdditionalInfo.equals(" ")) {
                PR_Holder._TBV_AdditionalInfo.setVisibility(View.GONE);
            } else {
                // Visibility is set in every branch because a holder rebound after a removal may
                // still be hidden from an earlier binding.
                PR_Holder._TBV_AdditionalInfo.setVisibility(View.VISIBLE);
                PR_Holder._TBV_AdditionalInfo.setText(_ListData.get(PR_Position)._AdditionalInfo);
            }


            // a tap released on the right-hand drawable deletes the row
            PR_Holder._TBV_TimeMood.setOnTouchListener(new View.OnTouchListener()  {
                @Override
                public boolean onTouch(View v, MotionEvent PL_Event) {
                    final int VR_DRAWABLE_RIGHT = 2;
                    if (PL_Event.getAction() == MotionEvent.ACTION_UP) {
                        // Index 2 is the right-hand drawable. A release within its width from the
                        // view's right edge counts as a delete tap.
                        if (PL_Event.getX() >= (PR_Holder._TBV_TimeMood.getWidth() - PR_Holder._TBV_TimeMood.getCompoundDrawables()[VR_DRAWABLE_RIGHT].getBounds().width())) {
                            MDeleteMoodLog(PR_Position);
                            return true;
                        }
                    }
                    return false;
                }
            });
        } catch (Exception ex) {
            Toast.makeText(_CONTEXT,"Viva Viv Support has lost connection to it\u2019s database", Toast.LENGTH_LONG).show();
        }
    }

    private void MDeleteMoodLog(int PR_Position) {
        try {
            // Removes the entry only from the in-memory list; the full refresh then rebinds every
            // row with its shifted position.
            _ListData.remove(PR_Position);
            notifyDataSetChanged();
        } catch (Exception ex) {
            Toast.makeText(_CONTEXT,"Viva Viv Support has lost connection to it\u2019s database", Toast.LENGTH_LONG).show();
        }
    }

    // total number of rows
    @Override
    public int getItemCount() {
        return _ListData.size();
    }


    // holds the views of a row
    public class ViewHolder extends RecyclerView.ViewHolder  {
        TextView _TBV_TimeMood;
        TextView _TBV_AdditionalInfo;


        ViewHolder(View itemView) {
            super(itemView);
            _TBV_TimeMood = itemView.findViewById(R.id.TBV_Schedule_MoodLog_Row_TimeMood);
            _TBV_AdditionalInfo = itemView.findViewById(R.id.TBV_Schedule_MoodLog_Row_AdditionalInfo);
        }

    }

    // convenience method for getting data at a position
    MDL_MoodLog getItem(int PR_Id) {
        return _ListData.get(PR_Id);
    }

    // stores the click listener
    void setClickListener(ItemClickListener PR_ItemClickListener) {
        this.mClickListener = PR_ItemClickListener;
    }

    public interface ItemClickListener {
        void onItemClick(View PR_View, int PR_Position);
    }

    @Override
    public int getItemViewType(int PR_Position) {
        // Position as view type gives each row its own type, so holders are reused only for the
        // same position.
        return PR_Position;
    }
}
