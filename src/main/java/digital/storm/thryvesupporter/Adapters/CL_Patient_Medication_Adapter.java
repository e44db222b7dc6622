package digital.storm.thryvesupporter.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import digital.storm.thryvesupporter.Models.MDL_PatientMedication;
import digital.storm.thryvesupporter.R;

import java.util.List;

/* =======================================================================-
   Class: CL_Patient_Medication_Adapter
   Description:
   Adapter class for RecyclerView list.
   ======================================================================= */

public class CL_Patient_Medication_Adapter extends RecyclerView.Adapter<CL_Patient_Medication_Adapter.ViewHolder> {

    //region Variables...
    private LayoutInflater mInflater;
    private Context _CONTEXT;
    private ItemClickListener mClickListener;
    /**
     * Held, not copied, so changes to the caller's list appear after a notify call.
     */
    private List<MDL_PatientMedication> _ListData;
    //endregion

    //Constructor
    public CL_Patient_Medication_Adapter(Context PR_Context, List<MDL_PatientMedication> PR_Data) {
        _CONTEXT = PR_Context;
        this.mInflater = LayoutInflater.from(PR_Context);
        _ListData = PR_Data;
    }

    //region Inflate the row layout from xml when needed...
    @Override
    public CL_Patient_Medication_Adapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row has two text views: the description and the dosage.
        View view = mInflater.inflate(R.layout.lrf_patient_medication_row, parent, false);
        return new CL_Patient_Medication_Adapter.ViewHolder(view);
    }
    //endregion

    //region Binds the data to the Viewholder...
    @Override
    public void onBindViewHolder(CL_Patient_Medication_Adapter.ViewHolder holder, int position) {
        // Each item needs a non-null _Medication, or binding throws NullPointerException.
        holder._TxtV_MedicationDesc.setText(_ListData.get(position)._Medication._Description);
        holder._TxtV_Dosage.setText(_ListData.get(position)._Dosage);
    }
    //endregion

    //region Provide a reference to the views for each data item...
    public class ViewHolder extends RecyclerView.ViewHolder{
        TextView _TxtV_MedicationDesc;
        TextView _TxtV_Dosage;
        ViewHolder(View itemView) {
            super(itemView);
            this._TxtV_MedicationDesc = itemView.findViewById(R.id.txtV_Patient_MedicationDesc);
            this._TxtV_Dosage = itemView.findViewById(R.id.txtV_Patient_Dosage);
        }


    }
    //endregion

    // total number of rows
    @Override
    public int getItemCount() {
        return _ListData.size();
    }

    //convenience method for getting data at a position
    MDL_PatientMedication getItem(int id) {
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
        // Each position is its own view type, so a holder is built for every position instead of
        // being reused across rows.
        return position;
    }
}
