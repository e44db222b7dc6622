package digital.storm.thryvesupporter.Adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import digital.storm.thryvesupporter.Activities.Activity_Main;
import digital.storm.thryvesupporter.Models.MDL_PatientProblemSolution;
import digital.storm.thryvesupporter.R;

import java.util.List;

/* =======================================================================-
   Class: CL_Patient_ProblemSolution_Adapter
   Description:
   Adapter class for RecyclerView list.
   ======================================================================= */

public class CL_Patient_ProblemSolution_Adapter extends RecyclerView.Adapter<CL_Patient_ProblemSolution_Adapter.ViewHolder> {

    //region Variables...
    private Activity _CONTEXT;
    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;
    /**
     * The list passed to this instance's constructor.
     */
    private List<MDL_PatientProblemSolution> _ListData;
    //endregion

    //Constructors
    public CL_Patient_ProblemSolution_Adapter(Activity PR_Context, List<MDL_PatientProblemSolution> PR_Data) {
        // PR_Context must be an Activity_Main for the Add New button to work.
        this.mInflater = LayoutInflater.from(PR_Context);
        _ListData = PR_Data;
        _CONTEXT = PR_Context;
    }

    //region Inflate the row layout from xml when needed...
    @Override
    public CL_Patient_ProblemSolution_Adapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.lrf_patient_problemsolution_row, parent, false);
        return new CL_Patient_ProblemSolution_Adapter.ViewHolder(view);
    }
    //endregion

    //region Binds the data to the Viewholder...
    @Override
    public void onBindViewHolder(CL_Patient_ProblemSolution_Adapter.ViewHolder holder, final int position) {
        holder._TxtV_Problem.setText(_ListData.get(position)._ProblemDescription);
        holder._TxtV_Solution.setText(_ListData.get(position)._SolutionDescription);
        // Only the last row shows Add New and every other row hides it, so an empty list shows no
        // button at all. Visibility is decided only at bind time. After rows are added, the old
        // last row keeps its button until it is rebound.
        if (position == _ListData.size()-1) {
            holder._BTN_AddNew.setVisibility(View.VISIBLE);
        } else {
            holder._BTN_AddNew.setVisibility(View.GONE);
        }
        // The cast runs only when the button is tapped, so any other activity fails at that
        // moment, not when the list is built.
        holder._BTN_AddNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity_Main)_CONTEXT).MShowAddProblemSolution(true);
            }
        });
    }
    //endregion

    //region Provide a reference to the views for each data item...
    public class ViewHolder extends RecyclerView.ViewHolder{
        TextView _TxtV_Problem;
        TextView _TxtV_Solution;
        Button _BTN_AddNew;
        ViewHolder(View itemView) {
            super(itemView);
            this._TxtV_Problem = itemView.findViewById(R.id.txtV_Problem);
            this._TxtV_Solution = itemView.findViewById(R.id.txtV_Solution);
            this._BTN_AddNew = itemView.findViewById(R.id.btn_AddNew);
        }


    }
    //endregion

    // total number of rows
    @Override
    public int getItemCount() {
        return _ListData.size();
    }

    //convenience method for getting data at a position
    MDL_PatientProblemSolution getItem(int id) {
        // Throws IndexOutOfBoundsException for any id outside 0 to size-1.
        return _ListData.get(id);
    }

    // stores the row click listener
    void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    //each position gets its own view type
    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so the button visibility set on a holder stays with
        // that row.
        return position;
    }
}
