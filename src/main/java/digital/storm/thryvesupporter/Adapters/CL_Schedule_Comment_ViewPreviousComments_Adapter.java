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
 * Lists earlier comment log entries, each showing a shortened timestamp above its comment text.
 */
public class CL_Schedule_Comment_ViewPreviousComments_Adapter extends RecyclerView.Adapter<CL_Schedule_Comment_ViewPreviousComments_Adapter.ViewHolder>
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
    public CL_Schedule_Comment_ViewPreviousComments_Adapter(Context context, List<MDL_CommentLog> lst_Data)
    {
        this.mInflater = LayoutInflater.from(context);
        this._ListData = lst_Data;
        this._CONSTANTS = new CL_Constants_Globals();
        this._CONTEXT = context;
    }

//</editor-fold>


//<editor-fold desc="~~~### Methods ###~~~">

    @Override
    public int getItemViewType(int position)
    {
        // Returning the position makes every row its own view type, so a holder is only rebound at
        // the position it was made for.
        return position;
    }

    // inflates the row layout from xml when needed
    @Override
    public CL_Schedule_Comment_ViewPreviousComments_Adapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = mInflater.inflate(R.layout.lrf_schedule_comment_viewpreviouscomments_row, parent, false);
        return new CL_Schedule_Comment_ViewPreviousComments_Adapter.ViewHolder(view);
    }

    // binds the data to the row
    @Override
    public void onBindViewHolder(final CL_Schedule_Comment_ViewPreviousComments_Adapter.ViewHolder holder, final int Pos)
    {
        // Any exception here, such as a timestamp in another format or a null _CommentDateTime,
        // skips the rest of the bind and shows a toast. The comment is set first, so it still shows.
        try
        {
            //region ### Comment ###

            holder._TBV_Schedule_Comment_PrevComment.setText(_ListData.get(Pos)._Comment);
            //endregion

            //region ### DateTime ###

            Date commentDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(_ListData.get(Pos)._CommentDateTime);
            // The stored value must begin with "yyyy-MM-dd'T'HH:mm:ss"; extra characters after the
            // seconds are ignored by parse. The shown form keeps day, short month and 24-hour
            // time, e.g. 14:07:00 on the 5th of March becomes "05 Mar 14:07", with the month name
            // in the device locale.
            String strDate = new SimpleDateFormat("dd MMM HH:mm").format(commentDate);

            holder._TBV_Schedule_Comment_PrevDateTime.setText(strDate);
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

        TextView _TBV_Schedule_Comment_PrevDateTime, _TBV_Schedule_Comment_PrevComment;

        //</editor-fold>


        //<editor-fold desc="~~~### Constructors ###~~~">

        ViewHolder(View itemView)
        {
            super(itemView);

            _TBV_Schedule_Comment_PrevDateTime = itemView.findViewById(R.id.TBV_Schedule_Comment_PrevDateTime);
            _TBV_Schedule_Comment_PrevComment = itemView.findViewById(R.id.TBV_Schedule_Comment_PrevComment);
        }

        //</editor-fold>

    }

    // convenience method for getting data at click position
    MDL_CommentLog getItem(int id)
    {
        return _ListData.get(id);
    }

    // allows clicks events to be caught
    void setClickListener(CL_Schedule_Comment_ViewPreviousComments_Adapter.ItemClickListener itemClickListener)
    {
        this.mClickListener = itemClickListener;
    }

    public interface ItemClickListener
    {
        void onItemClick(View view, int position);
    }

//</editor-fold>

}
