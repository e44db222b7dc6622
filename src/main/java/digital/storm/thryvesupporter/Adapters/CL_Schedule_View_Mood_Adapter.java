/*
 * Lists mood log entries, each row showing the additional info, the first mood value and the time
 * of the mood. onBindViewHolder fills the row inside one try block, reformatting the stored
 * timestamp from a year-first form with a T separator into day, short month and 24-hour time. Any
 * exception during a bind is caught and shown as a long toast rather than stopping the list.
 */
package digital.storm.thryvesupporter.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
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

public class CL_Schedule_View_Mood_Adapter extends RecyclerView.Adapter<CL_Schedule_View_Mood_Adapter.ViewHolder> {

    private LayoutInflater mInflater;
    private CL_Schedule_View_Mood_Adapter.ItemClickListener mClickListener;
    /**
     * Held by reference; row count and order follow this list.
     */
    private List<MDL_MoodLog> _ListData;
    private Context _CONTEXT;

    private CL_Constants_Globals _CONSTANTS;

    public CL_Schedule_View_Mood_Adapter(Context context, List<MDL_MoodLog> data){
        this.mInflater = LayoutInflater.from(context);
        this._ListData = data;
        this._CONSTANTS = new CL_Constants_Globals();
        _CONTEXT = context;
    }

    @Override
    public CL_Schedule_View_Mood_Adapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.lrf_schedule_view_moodlog_row, parent, false);
        return new CL_Schedule_View_Mood_Adapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final CL_Schedule_View_Mood_Adapter.ViewHolder holder, final int position) {
        Date convertedDate;
        String dateString;
        try {
            // Info and mood are set before the time is parsed, so a time that fails to parse, or
            // a missing mood object, leaves only the views after it empty.
            holder._TxtV_AdditionalInfo.setText(_ListData.get(position)._AdditionalInfo);
            holder._TxtV_Mood1.setText(_ListData.get(position)._Mood._Mood1);
            // The pattern has no zone, so the timestamp is read in the device's default time zone;
            // parse reads from the start of the string and may stop before its end.
            convertedDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(_ListData.get(position)._TimeOfMood);
            // Month names come from the default locale, and HH keeps a 24-hour clock, so 21:05
            // stays 21:05.
            dateString = new SimpleDateFormat("dd MMM HH:mm").format(convertedDate);
            holder._TxtV_Time.setText(dateString );
        } catch (Exception Ex) {
            // Because the catch wraps every step, a parse failure and a missing mood object both
            // end here with the same message.
            Toast.makeText(_CONTEXT, "Viva Viv Support has lost connection to it’s database", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public int getItemViewType(int Idx) {
        // Position as view type, so holders are reused only for the same position.
        return Idx;
    }

    @Override
    public int getItemCount() {
        return _ListData.size();
    }

    MDL_MoodLog getItem(int Idx) {
        return _ListData.get(Idx);
    }

    void setClickListener(CL_Schedule_View_Mood_Adapter.ItemClickListener itemClickListerner) {
        this.mClickListener = itemClickListerner;
    }

    //-- Click listener interface
    public interface ItemClickListener { void onItemClick(View view, int Idx); }
    //-- View Holder
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView _TxtV_Time;
        TextView _TxtV_Mood1;
        TextView _TxtV_AdditionalInfo;

        ViewHolder(View itemView) { super(itemView);
            _TxtV_Time = itemView.findViewById(R.id.txtV_Schedule_View_Mood_Time);
            _TxtV_Mood1 = itemView.findViewById(R.id.txtV_Schedule_View_Mood_Mood1);
            _TxtV_AdditionalInfo = itemView.findViewById(R.id.txtV_Schedule_View_Mood_AdditionalInfo);
        }
    }

}
