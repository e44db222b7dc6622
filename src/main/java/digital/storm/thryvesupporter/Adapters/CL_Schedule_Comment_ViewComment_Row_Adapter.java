package digital.storm.thryvesupporter.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import digital.storm.thryvesupporter.Models.MDL_CommentLog;
import digital.storm.thryvesupporter.R;
import digital.storm.thryvesupporter.Utility.Reusable.CL_Constants_Globals;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Lists comment log entries, each showing a reformatted timestamp and the comment text.
 */
public class CL_Schedule_Comment_ViewComment_Row_Adapter extends RecyclerView.Adapter<CL_Schedule_Comment_ViewComment_Row_Adapter.ViewHolder>
{


//<editor-fold desc="~~~### Variables ###~~~">

    private CL_Constants_Globals _CONSTANTS;
    private List<MDL_CommentLog> _ListData;
    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;
    private Context _CONTEXT;

//</editor-fold>


//<editor-fold desc="~~~### Constructors ###~~~">

    // data is passed into the constructor
    public CL_Schedule_Comment_ViewComment_Row_Adapter(Context context, List<MDL_CommentLog> lst_Data)
    {
        this.mInflater = LayoutInflater.from(context);
        this._ListData = lst_Data;
        this._CONTEXT = context;
        this._CONSTANTS = new CL_Constants_Globals();
    }

//</editor-fold>


//<editor-fold desc="~~~### Methods ###~~~">

    @Override
    public int getItemViewType(int position)
    {
        // Each position gets its own view type, so holders are never shared between positions.
        return position;
    }

    // inflates the row layout from xml when needed
    @Override
    public CL_Schedule_Comment_ViewComment_Row_Adapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = mInflater.inflate(R.layout.lrf_schedule_comment_viewcomment_row, parent, false);
        return new CL_Schedule_Comment_ViewComment_Row_Adapter.ViewHolder(view);
    }

    // binds the data to the row
    @Override
    public void onBindViewHolder(final CL_Schedule_Comment_ViewComment_Row_Adapter.ViewHolder holder, final int Pos)
    {
        // A timestamp that does not match the pattern, a null field or a bad index all land in the
        // catch. The comment is set first, so it still shows; a toast is shown instead of the time.
        try
        {
            holder._TBV_Schedule_ViewComment_Comment.setText(_ListData.get(Pos)._Comment);

            //region ### Date Time ###

            Date commentDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(_ListData.get(Pos)._CommentDateTime);
            // Input must start in the form "yyyy-MM-dd'T'HH:mm:ss"; parse ignores any trailing
            // text such as fractional seconds. Year and seconds are dropped, so a comment on the
            // 5th of March at 14:07:00 shows "05 Mar 14:07". The month name follows the device
            // locale.
            String strDate = new SimpleDateFormat("dd MMM HH:mm").format(commentDate);

            holder._TBV_Schedule_ViewComment_DateTime.setText(strDate);
            //endregion
        }
        catch (Exception ex)
        {
            Toast.makeText(_CONTEXT, "Viva Viv Support has lost connection to it\u2019s database", Toast.LENGTH_LONG).show();
        }
    }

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

        TextView _TBV_Schedule_ViewComment_DateTime, _TBV_Schedule_ViewComment_Comment;

        //</editor-fold>


        //<editor-fold desc="~~~### Constructors ###~~~">

        ViewHolder(View itemView)
        {
            super(itemView);

            _TBV_Schedule_ViewComment_Comment = itemView.findViewById(R.id.TBV_Schedule_ViewComment_Comment);
            _TBV_Schedule_ViewComment_DateTime = itemView.findViewById(R.id.TBV_Schedule_ViewComment_DateTime);
        }

        //</editor-fold>

    }

    // convenience method for getting data at click position
    MDL_CommentLog getItem(int id)
    {
        return _ListData.get(id);
    }

    // allows clicks events to be caught
    void setClickListener(CL_Schedule_Comment_ViewComment_Row_Adapter.ItemClickListener itemClickListener)
    {
        this.mClickListener = itemClickListener;
    }

    public interface ItemClickListener
    {
        void onItemClick(View view, int position);
    }

//</editor-fold>

}
