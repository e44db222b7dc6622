package digital.storm.thryvesupporter.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import digital.storm.thryvesupporter.Models.MDL_PatientMedical;
import digital.storm.thryvesupporter.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/* =======================================================================
   Class: CL_Patient_MedicalCondition_Adapter
   Description:
   Adapter class for RecyclerView list.
   ======================================================================= */

public class CL_Patient_MedicalCondition_Adapter extends RecyclerView.Adapter<CL_Patient_MedicalCondition_Adapter.ViewHolder> {

    //region Variables...
    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;
    private List<MDL_PatientMedical> _ListData;
    //endregion

    //Constructor
    public CL_Patient_MedicalCondition_Adapter(Context PR_Context, List<MDL_PatientMedical> PR_Data) {
        this.mInflater = LayoutInflater.from(PR_Context);
        _ListData = PR_Data;
    }

    //region Inflate the row layout from xml when needed...
    @Override
    public CL_Patient_MedicalCondition_Adapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Reuses the general text row, so only one TextView is available for each condition.
        View view = mInflater.inflate(R.layout.lrf_patient_general_text_row, parent, false);
        return new CL_Patient_MedicalCondition_Adapter.ViewHolder(view);
    }
    //endregion

    //region Binds the data to the Viewholder...
    @Override
    public void onBindViewHolder(CL_Patient_MedicalCondition_Adapter.ViewHolder holder, int position) {
        // With a date the row reads "<condition> since <date>". Without one it shows only the
        // condition.
        if (_ListData.get(position)._DiagnosisDate != null) {
            String _Date = _ListData.get(position)._DiagnosisDate;
            // Keeps the text before the first "T", so "yyyy-MM-ddThh:mm:ss" becomes "yyyy-MM-dd".
            // The value must contain a "T", or substring(0, -1) throws
            // StringIndexOutOfBoundsException.
            _Date = _Date.substring(0, _Date.indexOf("T"));
            try {
                // Reformats to month abbreviation and year, so month 03 gives "Mar" followed by
                // the year. Both formats use the device's default locale.
                Date inputDate = new SimpleDateFormat("yyyy-MM-dd").parse(_Date.toString());
                _Date = new SimpleDateFormat("MMM yyyy").format(inputDate);
            } catch (ParseException ex) {
                // On ParseException, _Date still holds the yyyy-MM-dd text, and that is shown
                // after "since".
                ex.printStackTrace();
            }
            _Date = _ListData.get(position)._MedicalCondition._Condition + " since " + _Date;
            holder._TxtV_GeneralText.setText(_Date);
        } else {
            holder._TxtV_GeneralText.setText(_ListData.get(position)._MedicalCondition._Condition);
        }
    }
    //endregion

    // total number of rows
    @Override
    public int getItemCount() {
        return _ListData.size();
    }

    //region Provide a reference to the views for each data item...
    public class ViewHolder extends RecyclerView.ViewHolder{
        TextView _TxtV_GeneralText;
        ViewHolder(View itemView) {
            super(itemView);
            this._TxtV_GeneralText = itemView.findViewById(R.id.txtV_Patient_GeneralTextLine);
        }

    }
    //endregion

    //convenience method for getting data at a position
    MDL_PatientMedical getItem(int id) {
        // Throws IndexOutOfBoundsException for any id outside 0 to size-1.
        return _ListData.get(id);
    }

    // stores the row click listener
    void setClickListener(CL_Patient_MedicalCondition_Adapter.ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    //each position gets its own view type
    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so holders are never recycled between positions.
        return position;
    }
}
