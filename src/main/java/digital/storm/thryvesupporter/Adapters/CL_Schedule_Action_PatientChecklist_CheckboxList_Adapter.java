/*
 * Fills an adapter-backed list with one checkbox per checklist option, ticking those whose option
 * id appears in the id list given to the constructor. The id list is read on every getView call,
 * so changes to it show once the list is redrawn. Nothing here writes to that list or listens for
 * a checkbox being toggled.
 */
package digital.storm.thryvesupporter.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import digital.storm.thryvesupporter.Models.MDL_ChecklistOption;
import digital.storm.thryvesupporter.R;
import digital.storm.thryvesupporter.Utility.Reusable.CL_SharedPreferences;

import java.util.ArrayList;

public class CL_Schedule_Action_PatientChecklist_CheckboxList_Adapter extends BaseAdapter {

    private Context _CONTEXT;
    private ArrayList<MDL_ChecklistOption> _ListData;
    private ArrayList<String> _IDList;
    private CL_SharedPreferences _SHAREDPREFERENCE;

    public CL_Schedule_Action_PatientChecklist_CheckboxList_Adapter(Context context, ArrayList<MDL_ChecklistOption> data, ArrayList<String> PR_IDList) {
        this._CONTEXT = context;
        this._ListData = data;
        // Keeps the caller's list of ids, held as strings, which getView compares against.
        _IDList = PR_IDList;
        this._SHAREDPREFERENCE = new CL_SharedPreferences(_CONTEXT);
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
        // The position doubles as the item id.
        return PR_Position;
    }

    // an option is checked when its id is in the id list
    @Override
    public View getView(final int PR_Position, View PR_ConvertView, ViewGroup PR_ViewGroup) {


        // Reuses a row view when the list passes one back and inflates only when none is given.
        if (PR_ConvertView == null) {
            PR_ConvertView = LayoutInflater.from(_CONTEXT).inflate(R.layout.lrf_schedule_action_patientchecklist_checkbox_row, PR_ViewGroup, false);
        }
        // A new holder is built and its lookup repeated on every call; it is never stored on the
        // view, so it only groups the lookup.
        ViewHolder VR_Holder = new ViewHolder();
        VR_Holder._CB_Schedule_Action_PatientChecklist_Row_Checkbox = PR_ConvertView.findViewById(R.id.CB_Schedule_Action_PatientChecklist_Row);
        VR_Holder._CB_Schedule_Action_PatientChecklist_Row_Checkbox.setText(_ListData.get(PR_Position)._OptionValue);
        // Ids are compared as decimal strings, e.g. option id 7 is checked only if "7" is in the
        // list.
        if(_IDList.contains(Long.toString(_ListData.get(PR_Position)._OptionID))) {
            VR_Holder._CB_Schedule_Action_PatientChecklist_Row_Checkbox.setChecked(true);
        } else {
            // Unchecking explicitly matters because a reused row view may still be checked from
            // another option.
            VR_Holder._CB_Schedule_Action_PatientChecklist_Row_Checkbox.setChecked(false);
        }
        return PR_ConvertView;
    }

    public class ViewHolder {
        CheckBox _CB_Schedule_Action_PatientChecklist_Row_Checkbox;
    }
}
