/*
 * Fills an adapter-backed list with one radio button per checklist option, checking only the row
 * whose position equals the selected index. The index starts at -1, so no row is checked until
 * PSetSelectedIndex is called.
 */
package digital.storm.thryvesupporter.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;

import digital.storm.thryvesupporter.Models.MDL_ChecklistOption;
import digital.storm.thryvesupporter.R;

import java.util.ArrayList;

public class CL_Schedule_Action_PatientChecklist_RadioList_Adapter extends BaseAdapter {

    private Context _CONTEXT;
    private ArrayList<MDL_ChecklistOption> _ListData;
    /**
     * -1 matches no position and so means nothing is selected.
     */
    private int _SelectedIndex = -1;

    public CL_Schedule_Action_PatientChecklist_RadioList_Adapter(Context context, ArrayList<MDL_ChecklistOption> data) {
        this._CONTEXT = context;
        this._ListData = data;
    }

    public void PSetSelectedIndex(int PR_Index) {
        // Only stores the index; rows change when the list next draws them, since no change notice
        // is sent here.
        this._SelectedIndex = PR_Index;
    }

    @Override
    public int getCount() {
        return _ListData.size();
    }

    @Override
    public Object getItem(int PR_Position) {
        return _ListData.get(PR_Position);
    }

    @Override
    public long getItemId(int PR_Position) {
        return PR_Position;
    }

    // only the row at the selected index is checked
    @Override
    public View getView(final int PR_Position, View PR_ConvertView, ViewGroup PR_ViewGroup) {
        // Reuses a row view when one is passed in and inflates only when none is given.
        if (PR_ConvertView == null) {
            PR_ConvertView = LayoutInflater.from(_CONTEXT).inflate(R.layout.lrf_schedule_action_patientchecklist_radio_row, PR_ViewGroup, false);
        }

        ViewHolder VR_Holder = new ViewHolder();
        VR_Holder._RB_Schedule_Action_PatientChecklist_Row_Radio = PR_ConvertView.findViewById(R.id.RB_Schedule_Action_PatientChecklist_Row);
        VR_Holder._RB_Schedule_Action_PatientChecklist_Row_Radio.setText(_ListData.get(PR_Position)._OptionValue);
        // Only one position can equal the index, so at most one button is checked; an index past
        // the last row checks none.
        if(_SelectedIndex == PR_Position ) {
            VR_Holder._RB_Schedule_Action_PatientChecklist_Row_Radio.setChecked(true);
        } else {
            // Unchecking is needed because a reused row view may still be checked from the earlier
            // selection.
            VR_Holder._RB_Schedule_Action_PatientChecklist_Row_Radio.setChecked(false);
        }

        return PR_ConvertView;
    }

    public class ViewHolder {
       RadioButton _RB_Schedule_Action_PatientChecklist_Row_Radio;
    }
}
