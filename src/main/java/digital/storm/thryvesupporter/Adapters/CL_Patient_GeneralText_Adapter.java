package digital.storm.thryvesupporter.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import digital.storm.thryvesupporter.R;

import java.util.List;

/* =======================================================================
   Class: CL_Patient_GeneralText_Adapter
   Description:
   Adapter class for RecyclerView list. usually for standard text lines
   with nothing special
   ======================================================================= */

public class CL_Patient_GeneralText_Adapter extends RecyclerView.Adapter<CL_Patient_GeneralText_Adapter.ViewHolder> {

    //region Variables...
    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;
    /**
     * Each string is one row. The list is held, not copied, so changes to it appear after a notify
     * call.
     */
    private List<String> _ListData;
    //endregion

    //Constructors
    public CL_Patient_GeneralText_Adapter(Context PR_Context, List<String> PR_Data) {
        this.mInflater = LayoutInflater.from(PR_Context);
        _ListData = PR_Data;
    }

    //region Inflate the row layout from xml when needed...
    @Override
    public CL_Patient_GeneralText_Adapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // CL_Patient_MedicalCondition_Adapter uses this same row layout and text id.
        View view = mInflater.inflate(R.layout.lrf_patient_general_text_row, parent, false);
        return new CL_Patient_GeneralText_Adapter.ViewHolder(view);
    }
    //endregion

    //region Binds the data to the Viewholder...
    @Override
    public void onBindViewHolder(CL_Patient_GeneralText_Adapter.ViewHolder holder, int position) {
        holder._TxtV_GeneralText.setText(_ListData.get(position));
    }
    //endregion

    //region Provide a reference to the views for each data item...
    public class ViewHolder extends RecyclerView.ViewHolder{
        TextView _TxtV_GeneralText;
        ViewHolder(View itemView) {
            super(itemView);
            this._TxtV_GeneralText = itemView.findViewById(R.id.txtV_Patient_GeneralTextLine);
        }

    }
    //endregion

    // total number of rows
    @Override
    public int getItemCount() {
        return _ListData.size();
    }

    //convenience method for getting data at a position
    String getItem(int id) {
        // Throws IndexOutOfBoundsException for any id outside 0 to size-1.
        return _ListData.get(id);
    }

    // stores the row click listener
    void setClickListener(CL_Patient_GeneralText_Adapter.ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    //each position gets its own view type
    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so holders are never shared between positions and
        // onCreateViewHolder runs once per position.
        return position;
    }
}
