/*
 * Binds a list of patient checklist questions into a RecyclerView. Each row shows one input picked
 * by the question's answer type: single line, paragraph, number, time picker, checkbox list, radio
 * list or yes/no switch. Every answer is written straight back into that row's
 * MDL_PatientChecklist (_InputFieldInfo, _MultipleInputIDs or _RadioSelected_Option_Position), and
 * each change raises an unsaved flag in shared preferences. Text and time answers go through small
 * validation methods that store "Answer is required" in _FieldErrorMsg, and onBindViewHolder shows
 * that stored message again whenever a row is rebound, so errors survive scrolling.
 */
package digital.storm.thryvesupporter.Adapters;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;

import digital.storm.thryvesupporter.Models.MDL_PatientChecklist;
import digital.storm.thryvesupporter.R;
import digital.storm.thryvesupporter.Utility.Reusable.CL_Constants_Globals;
import digital.storm.thryvesupporter.Utility.Reusable.CL_Range_TimePickerDialog;
import digital.storm.thryvesupporter.Utility.Reusable.CL_SharedPreferences;

import java.util.Calendar;
import java.util.List;

public class CL_Schedule_Action_PatientChecklist_Adapter extends RecyclerView.Adapter<CL_Schedule_Action_PatientChecklist_Adapter.ViewHolder>{

    /**
     * The caller's list itself is kept, not a copy, so the answers written into its models here
     * can be read back from the same list by whoever built the adapter.
     */
    private List<MDL_PatientChecklist> _ListData;
    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;
    /**
     * Holds the most recently opened time picker; it is replaced each time a time row is tapped.
     */
    private CL_Range_TimePickerDialog _TimepickerDialog;
    private CL_Constants_Globals _CONSTANTS;
    private Context _CONTEXT;
    /**
     * Used in the shown code only to set the unsaved-checklist flag after an answer changes.
     */
    private CL_SharedPreferences _SHAREDPREFERENCE;
    // data is passed into the constructor
    public CL_Schedule_Action_PatientChecklist_Adapter(Context context, List<MDL_PatientChecklist> data) {
        this.mInflater = LayoutInflater.from(context);
        this._ListData = data;
        this._CONTEXT = context;

        this._CONSTANTS = new CL_Constants_Globals();
        // The preferences wrapper is built from the same context that is kept for toasts, dialogs
        // and the nested option adapters.
        this._SHAREDPREFERENCE = new CL_SharedPreferences(_CONTEXT);
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView adds the row to the parent itself; the parent
        // is passed only so the row's layout params are resolved.
        View view = mInflater.inflate(R.layout.lrf_schedule_action_patientchecklist_row, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Shows the question number (position plus one, so row 0 reads "Question 1") and text, then
     * sets up exactly one input according to _AnswerType. Any exception while binding is caught
     * and reported with a short toast instead of propagating to RecyclerView.
     */
    @Override
    public void onBindViewHolder(final ViewHolder PR_Holder, final int PR_Position)  {

        try
        {
            // Every input is hidden first so that only the branch chosen below turns its own input
            // back on; an answer type matching no branch leaves just the question number and text.
            PR_Holder._TextInput_Schedule_Action_PatientChecklist_SingleLine.setVisibility(View.GONE);
            PR_Holder._TextInput_Schedule_Action_PatientChecklist_Paragraph.setVisibility(View.GONE);
            PR_Holder._TextInput_Schedule_Action_PatientChecklist_NumberInput.setVisibility(View.GONE);
            PR_Holder._LIN_Schedule_Action_PatientChecklist_Time.setVisibility(View.GONE);
            PR_Holder._TBL_Schedule_Action_PatientChecklist_Options.setVisibility(View.GONE);
            PR_Holder._TGL_Schedule_Action_PatientChecklist_YesNo.setVisibility(View.GONE);
            PR_Holder._REL_Schedule_ActionPatientChecklist_InputError.setVisibility(View.GONE);

            //Display the question no & question name
            PR_Holder._TBV_Schedule_Action_PatientChecklist_QuestionNo.setText("Question " + (PR_Position + 1));
            // The question text comes from the nested _ChecklistQuestion model, which also
            // supplies the answer type tested below.
            PR_Holder._TBV_Schedule_Action_PatientChecklist_QuestionInfo.setText(_ListData.get(PR_Position)._ChecklistQuestion._Question);

            // The answer type is matched by exact string equality, so a different spelling or case
            // falls through to the next branch.
            if (_ListData.get(PR_Position)._ChecklistQuestion._AnswerType.equals("Single line of text"))
            {
                PR_Holder._TextInput_Schedule_Action_PatientChecklist_SingleLine.setVisibility(View.VISIBLE);
                // This watcher is attached before the saved text is restored below. Restoring that
                // text fires afterTextChanged, which returns at once, since the text is the stored
                // answer: the checklist is not marked unsaved when nothing changed.
                PR_Holder._TextInput_Schedule_Action_PatientChecklist_SingleLine.getEditText().addTextChangedListener(new TextWatcher()
                {
                    public void afterTextChanged(Editable PR_E)
                    {
                        if (PR_E.toString().equals(_ListData.get(PR_Position)._InputFieldInfo)) return;
                        // Copies the new text into the model before validating, so validation
                        // reads the current answer. Example: deleting every character stores ""
                        // and MSingleLineValidation then sets "Answer is required".
                        _ListData.get(PR_Position)._InputFieldInfo = PR_Holder._TextInput_Schedule_Action_PatientChecklist_SingleLine.getEditText().getText().toString();

                        _SHAREDPREFERENCE.set_Unsaved_Schedule_PatientChecklist(true);
                        MSingleLineValidation(PR_Holder, PR_Position);
                    }

                    public void beforeTextChanged(CharSequence PR_S, int PR_Start, int PR_Count, int PR_After) {}

                    public void onTextChanged(CharSequence PR_S, int PR_Start, int PR_Before, int PR_Count) {}
                });

                // A stored error from an earlier validation is shown again on rebind; an empty or
                // null message clears any error left on the field.
                if (!TextUtils.isEmpty(_ListData.get(PR_Position)._FieldErrorMsg))
                    PR_Holder._TextInput_Schedule_Action_PatientChecklist_SingleLine.setError(_ListData.get(PR_Position)._FieldErrorMsg);
                else
                    PR_Holder._TextInput_Schedule_Action_PatientChecklist_SingleLine.setError(null);

                //Display user input if they have previous saved
                if(_ListData.get(PR_Position)._InputFieldInfo != null)
                    PR_Holder._TextInput_Schedule_Action_PatientChecklist_SingleLine.getEditText().setText(_ListData.get(PR_Position)._InputFieldInfo);
            }

            else if (_ListData.get(PR_Position)._ChecklistQuestion._AnswerType.equals("Paragraph of text"))
            {
                // Same pattern as the single-line branch, but the text is kept in the paragraph
                // field and checked by MParagraphValidation.
                PR_Holder._TextInput_Schedule_Action_PatientChecklist_Paragraph.setVisibility(View.VISIBLE);
                PR_Holder._TextInput_Schedule_Action_PatientChecklist_Paragraph.getEditText().addTextChangedListener(new TextWatcher() {
                    public void afterTextChanged(Editable PR_E)
                    {
                        if (PR_E.toString().equals(_ListData.get(PR_Position)._InputFieldInfo)) return;
                        _ListData.get(PR_Position)._InputFieldInfo = PR_Holder._TextInput_Schedule_Action_PatientChecklist_Paragraph.getEditText().getText().toString();

                        _SHAREDPREFERENCE.set_Unsaved_Schedule_PatientChecklist(true);
                        MParagraphValidation(PR_Holder, PR_Position);
                    }

                    public void beforeTextChanged(CharSequence PR_S, int PR_Start, int PR_Count, int PR_After) {}

                    public void onTextChanged(CharSequence PR_S, int PR_Start, int PR_Before, int PR_Count) {}
                });

                if (!TextUtils.isEmpty(_ListData.get(PR_Position)._FieldErrorMsg))
                    PR_Holder._TextInput_Schedule_Action_PatientChecklist_Paragraph.setError(_ListData.get(PR_Position)._FieldErrorMsg);
                else
                    PR_Holder._TextInput_Schedule_Action_PatientChecklist_Paragraph.setError(null);

                //Display user input if they have previous saved
                if(_ListData.get(PR_Position)._InputFieldInfo != null)
                    PR_Holder._TextInput_Schedule_Action_PatientChecklist_Paragraph.getEditText().setText(_ListData.get(PR_Position)._InputFieldInfo);
            }

            else if (_ListData.get(PR_Position)._ChecklistQuestion._AnswerType.equals("Number"))
            {
                // Same pattern again for the number field, checked by MNumberValidation.
                PR_Holder._TextInput_Schedule_Action_PatientChecklist_NumberInput.setVisibility(View.VISIBLE);
                PR_Holder._TextInput_Schedule_Action_PatientChecklist_NumberInput.getEditText().addTextChangedListener(new TextWatcher() {
                    public void afterTextChanged(Editable PR_E)
                    {
                        // Skips restoring saved text the same way as the other text watchers, so
                        // only real edits mark the checklist unsaved.
                        if (PR_E.toString().equals(_ListData.get(PR_Position)._InputFieldInfo)) return;
                        _ListData.get(PR_Position)._InputFieldInfo = PR_Holder._TextInput_Schedule_Action_PatientChecklist_NumberInput.getEditText().getText().toString();

                        _SHAREDPREFERENCE.set_Unsaved_Schedule_PatientChecklist(true);
                        MNumberValidation(PR_Holder, PR_Position);
                    }

                    public void beforeTextChanged(CharSequence PR_S, int PR_Start, int PR_Count, int PR_After) {}

                    public void onTextChanged(CharSequence PR_S, int PR_Start, int PR_Before, int PR_Count) {}
                });

                if (!TextUtils.isEmpty(_ListData.get(PR_Position)._FieldErrorMsg))
                    PR_Holder._TextInput_Schedule_Action_PatientChecklist_NumberInput.setError(_ListData.get(PR_Position)._FieldErrorMsg);
                else
                    PR_Holder._TextInput_Schedule_Action_PatientChecklist_NumberInput.setError(null);

                //Display user input if they have previous saved
                if(_ListData.get(PR_Position)._InputFieldInfo != null)
                    PR_Holder._TextInput_Schedule_Action_PatientChecklist_NumberInput.getEditText().setText(_ListData.get(PR_Position)._InputFieldInfo);
            }

            else if (_ListData.get(PR_Position)._ChecklistQuestion._AnswerType.equals("Time"))
            {
                PR_Holder._LIN_Schedule_Action_PatientChecklist_Time.setVisibility(View.VISIBLE);

                // The time row is a plain TextView with no TextInputLayout of its own, so errors
                // for it (and for the checkbox, radio and yes/no rows) go on the shared error
                // layout made visible here.
                PR_Holder._REL_Schedule_ActionPatientChecklist_InputError.setVisibility(View.VISIBLE);

                if (!TextUtils.isEmpty(_ListData.get(PR_Position)._FieldErrorMsg))
                    PR_Holder._TextInput_Schedule_ActionPatientChecklist_InputError.setError(_ListData.get(PR_Position)._FieldErrorMsg);
                else
                    PR_Holder._TextInput_Schedule_ActionPatientChecklist_InputError.setError(null);

                // Tapping anywhere in the time row opens the picker; the chosen time is written to
                // both the TextView and the model there.
                PR_Holder._LIN_Schedule_Action_PatientChecklist_Time.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View PR_V) {
                        MTimePickerDialog(PR_Position, PR_Holder);
                    }
                });

                //Display user input if they have previous saved
                if(_ListData.get(PR_Position)._InputFieldInfo != null)
                    PR_Holder._TBV_Schedule_Action_PatientChecklist_Time.setText(_ListData.get(PR_Position)._InputFieldInfo);
            }

            else if (_ListData.get(PR_Position)._ChecklistQuestion._AnswerType.equals("Multiple choice checkboxes"))
            {
                PR_Holder._TBL_Schedule_Action_PatientChecklist_Options.setVisibility(View.VISIBLE);
                PR_Holder._REL_Schedule_ActionPatientChecklist_InputError.setVisibility(View.VISIBLE);

                if (!TextUtils.isEmpty(_ListData.get(PR_Position)._FieldErrorMsg))
                    PR_Holder._TextInput_Schedule_ActionPatientChecklist_InputError.setError(_ListData.get(PR_Position)._FieldErrorMsg);
                else
                    PR_Holder._TextInput_Schedule_ActionPatientChecklist_InputError.setError(null);

                PR_Holder._CL_CheckListAdapter = new CL_Schedule_Action_PatientChecklist_CheckboxList_Adapter(_CONTEXT, _ListData.get(PR_Position)._Options, _ListData.get(PR_Position)._MultipleInputIDs);
                PR_Holder._TBL_Schedule_Action_PatientChecklist_Options.setAdapter(PR_Holder._CL_CheckListAdapter);

                // Each tap toggles one option in or out of the selection, then re-checks whether
                // at least one option is still chosen.
                PR_Holder._TBL_Schedule_Action_PatientChecklist_Options.setOnItemClickListener(new AdapterView.OnItemClickListener()
                {

                    public void onItemClick(AdapterView<?> PR_Parent, View PR_View, int PR_APosition, long PR_ID) {

                        //If the option id is not stored in _MultipleInputIDs add it, otherwise remove it
                        if (!_ListData.get(PR_Position)._MultipleInputIDs.contains(Long.toString(_ListData.get(PR_Position)._Options.get(PR_APosition)._OptionID))) {
                            _ListData.get(PR_Position)._MultipleInputIDs.add(Long.toString(_ListData.get(PR_Position)._Options.get(PR_APosition)._OptionID));
                        } else
                            _ListData.get(PR_Position)._MultipleInputIDs.remove(Long.toString(_ListData.get(PR_Position)._Options.get(PR_APosition)._OptionID));

                        // An empty selection after a toggle means the last box was cleared.
                        // Example: with only option ID 42 chosen, tapping it removes "42", the
                        // size drops to 0 and "Answer is required" is shown and stored.
                        if (_ListData.get(PR_Position)._MultipleInputIDs.size() > 0) {
                            PR_Holder._TextInput_Schedule_ActionPatientChecklist_InputError.setError(null);
                            _ListData.get(PR_Position)._FieldErrorMsg = "";
                        } else {
                            PR_Holder._TextInput_Schedule_ActionPatientChecklist_InputError.setError("Answer is required");
                            _ListData.get(PR_Position)._FieldErrorMsg = "Answer is required";
                        }

                        PR_Holder._CL_CheckListAdapter.notifyDataSetChanged();

                        _SHAREDPREFERENCE.set_Unsaved_Schedule_PatientChecklist(true);
                    }
                });
            }

            else if (_ListData.get(PR_Position)._ChecklistQuestion._AnswerType.equals("Single choice radio buttons"))
            {
                PR_Holder._TBL_Schedule_Action_PatientChecklist_Options.setVisibility(View.VISIBLE);
                PR_Holder._REL_Schedule_ActionPatientChecklist_InputError.setVisibility(View.VISIBLE);

                if (!TextUtils.isEmpty(_ListData.get(PR_Position)._FieldErrorMsg))
                    PR_Holder._TextInput_Schedule_ActionPatientChecklist_InputError.setError(_ListData.get(PR_Position)._FieldErrorMsg);
                else
                    PR_Holder._TextInput_Schedule_ActionPatientChecklist_InputError.setError(null);

                // CHOICE_MODE_SINGLE lets the ListView hold at most one selected option for this
                // row.
                PR_Holder._TBL_Schedule_Action_PatientChecklist_Options.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                PR_Holder._CL_RadioListAdapter = new CL_Schedule_Action_PatientChecklist_RadioList_Adapter(_CONTEXT, _ListData.get(PR_Position)._Options);

                PR_Holder._TBL_Schedule_Action_PatientChecklist_Options.setAdapter(PR_Holder._CL_RadioListAdapter);

                // -1 in _RadioSelected_Option_Position means nothing is chosen yet; any other
                // value is the option's index in _Options and is restored into the radio adapter.
                if(_ListData.get(PR_Position)._RadioSelected_Option_Position != -1) {
                    PR_Holder._CL_RadioListAdapter.PSetSelectedIndex(_ListData.get(PR_Position)._RadioSelected_Option_Position);
                    PR_Holder._CL_RadioListAdapter.notifyDataSetChanged();
                }

                PR_Holder._TBL_Schedule_Action_PatientChecklist_Options.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> PR_AParent, View PR_View, int PR_APosition, long PR_AID) {

                        // The tapped index is stored both in the radio adapter, which draws the
                        // selection, and in the model, which keeps it across rebinds. Any pick
                        // clears the required-answer error because a choice now exists.
                        PR_Holder._CL_RadioListAdapter.PSetSelectedIndex(PR_APosition);
                        _ListData.get(PR_Position)._RadioSelected_Option_Position = PR_APosition;
                        _ListData.get(PR_Position)._FieldErrorMsg = "";
                        PR_Holder._CL_RadioListAdapter.notifyDataSetChanged();

                        _SHAREDPREFERENCE.set_Unsaved_Schedule_PatientChecklist(true);
                        PR_Holder._TextInput_Schedule_ActionPatientChecklist_InputError.setError(null);
                    }
                });
            }

            else if (_ListData.get(PR_Position)._ChecklistQuestion._AnswerType.equals("Yes or No"))
            {
                PR_Holder._TGL_Schedule_Action_PatientChecklist_YesNo.setVisibility(View.VISIBLE);
                // The switch is reset before the stored value is applied, with no listener, so
                // this is not taken as an answer. Any value other than "true" shows as off.
                PR_Holder._TGL_Schedule_Action_PatientChecklist_YesNo.setOnCheckedChangeListener(null);
                PR_Holder._TGL_Schedule_Action_PatientChecklist_YesNo.setChecked(false);

                // The shared error layout is shown for yes/no rows as well, though only a stored
                // error is cleared here and none is set.
                PR_Holder._REL_Schedule_ActionPatientChecklist_InputError.setVisibility(View.VISIBLE);

                // An unanswered question is stored as "false", so an untouched switch is kept as a
                // No answer; this write does not raise the unsaved flag.
                if(_ListData.get(PR_Position)._InputFieldInfo == null)
                    _ListData.get(PR_Position)._InputFieldInfo = "false";

                if(_ListData.get(PR_Position)._InputFieldInfo != null)
                    if(_ListData.get(PR_Position)._InputFieldInfo.equals("true"))
                        PR_Holder._TGL_Schedule_Action_PatientChecklist_YesNo.setChecked(true);

                // Each change of the switch, by a tap or a drag of its thumb, stores its state as
                // "true" or "false" and clears any error shown for this row.
                PR_Holder._TGL_Schedule_Action_PatientChecklist_YesNo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton PR_V, boolean PR_IsChecked) {
                        _ListData.get(PR_Position)._InputFieldInfo = String.valueOf(PR_IsChecked);

                        PR_Holder._TextInput_Schedule_ActionPatientChecklist_InputError.setError(null);
                        _SHAREDPREFERENCE.set_Unsaved_Schedule_PatientChecklist(true);
                    }


                });
            }
        }
        catch (Exception e)
        {Toast.makeText(_CONTEXT, "Viva Viv Support has lost connection to it\u2019s database", Toast.LENGTH_SHORT).show();}

    }

    /**
     * Opens a time picker that starts at the current hour and minute, and on confirmation stores
     * the chosen time for the row at PR_Position, shows it in that holder, validates it and raises
     * the unsaved flag.
     */
    private void MTimePickerDialog(final int PR_Position, final ViewHolder PR_Holder) {

        try{
            // Read once when the dialog is built, so the picker opens at the time the row was
            // tapped.
            final Calendar c = Calendar.getInstance();

            _TimepickerDialog = new CL_Range_TimePickerDialog(_CONTEXT, R.style.GenericDialogTheme, new TimePickerDialog.OnTimeSetListener() {

                @Override
                public void onTimeSet(TimePicker PR_View, int PR_HourOfDay, int PR_Minute) {
                    // The four branches zero-pad hour and minute so the text is always two digits
                    // each, with a 0–23 hour. Examples: 9 and 5 give "09:05", 9 and 30 give
                    // "09:30", 14 and 7 give "14:07", 14 and 30 give "14:30".
                    if (PR_HourOfDay < 10 && PR_Minute < 10){
                        PR_Holder._TBV_Schedule_Action_PatientChecklist_Time.setText("0" + PR_HourOfDay + ":" + "0" + PR_Minute);
                        _ListData.get(PR_Position)._InputFieldInfo = "0" + PR_HourOfDay + ":" + "0" + PR_Minute;
                    }

                    else if (PR_HourOfDay < 10 ){
                        PR_Holder._TBV_Schedule_Action_PatientChecklist_Time.setText("0" + PR_HourOfDay + ":" + PR_Minute);
                        _ListData.get(PR_Position)._InputFieldInfo = "0" + PR_HourOfDay + ":" + PR_Minute;
                    }

                    else if (PR_Minute < 10 ) {
                        PR_Holder._TBV_Schedule_Action_PatientChecklist_Time.setText(PR_HourOfDay + ":" + "0" + PR_Minute);
                        _ListData.get(PR_Position)._InputFieldInfo = PR_HourOfDay + ":" + "0" + PR_Minute;
                    }

                    else{
                        PR_Holder._TBV_Schedule_Action_PatientChecklist_Time.setText(PR_HourOfDay + ":" + PR_Minute);
                        _ListData.get(PR_Position)._InputFieldInfo = PR_HourOfDay + ":" + PR_Minute;
                    }

                    // Runs after the value is stored, so the error layout reads a non-empty answer
                    // and is cleared.
                    MTimeValidation(PR_Holder, PR_Position);

                    _SHAREDPREFERENCE.set_Unsaved_Schedule_PatientChecklist(true);
                }

            }, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), false);
            // The dialog must be shown before its buttons can be fetched and recoloured on the
            // next line.
            _TimepickerDialog.show();

            // Recolours only the negative (cancel) button, using a colour from the app's
            // resources.
            _TimepickerDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(_CONTEXT.getResources().getColor(R.color.colour_Model_CancelBtnText));
        }

        catch (Exception e) {Toast.makeText(_CONTEXT, "Viva Viv Support has lost connection to it\u2019s database", Toast.LENGTH_SHORT).show();}
    }


    /**
     * Sets "Answer is required" when the stored answer is null or exactly "", otherwise clears the
     * error to null, then shows the result on the single-line field. Any other text passes,
     * including only spaces.
     */
    private void MSingleLineValidation(ViewHolder PR_Holder, int PR_Position)
    {
        if(_ListData.get(PR_Position)._InputFieldInfo == null)
            _ListData.get(PR_Position)._FieldErrorMsg = "Answer is required";
        else if (_ListData.get(PR_Position)._InputFieldInfo.equals(""))
            _ListData.get(PR_Position)._FieldErrorMsg = "Answer is required";
        else
            _ListData.get(PR_Position)._FieldErrorMsg = null;

        PR_Holder._TextInput_Schedule_Action_PatientChecklist_SingleLine.setError(_ListData.get(PR_Position)._FieldErrorMsg);
    }

    /**
     * The same rule as MSingleLineValidation, with the result shown on the paragraph field.
     */
    private void MParagraphValidation(ViewHolder PR_Holder, int PR_Position)
    {
        if(_ListData.get(PR_Position)._InputFieldInfo == null)
            _ListData.get(PR_Position)._FieldErrorMsg = "Answer is required";
        else if (_ListData.get(PR_Position)._InputFieldInfo.equals(""))
            _ListData.get(PR_Position)._FieldErrorMsg = "Answer is required";
        else
            _ListData.get(PR_Position)._FieldErrorMsg = null;

        PR_Holder._TextInput_Schedule_Action_PatientChecklist_Paragraph.setError(_ListData.get(PR_Position)._FieldErrorMsg);
    }

    /**
     * The same emptiness rule; the text is not parsed as a number here, so any non-empty string
     * passes.
     */
    private void MNumberValidation(ViewHolder PR_Holder, int PR_Position)
    {
        if(_ListData.get(PR_Position)._InputFieldInfo == null)
            _ListData.get(PR_Position)._FieldErrorMsg = "Answer is required";
        else if (_ListData.get(PR_Position)._InputFieldInfo.equals(""))
            _ListData.get(PR_Position)._FieldErrorMsg = "Answer is required";
        else
            _ListData.get(PR_Position)._FieldErrorMsg = null;

        PR_Holder._TextInput_Schedule_Action_PatientChecklist_NumberInput.setError(_ListData.get(PR_Position)._FieldErrorMsg);
    }

    /**
     * The same rule for the stored "HH:MM" text, but the result goes to the shared error layout
     * because the time row has no input field of its own.
     */
    private void MTimeValidation(ViewHolder PR_Holder, int PR_Position)
    {
        if(_ListData.get(PR_Position)._InputFieldInfo == null)
            _ListData.get(PR_Position)._FieldErrorMsg = "Answer is required";
        else if (_ListData.get(PR_Position)._InputFieldInfo.equals(""))
            _ListData.get(PR_Position)._FieldErrorMsg = "Answer is required";
        else
            _ListData.get(PR_Position)._FieldErrorMsg = null;

        PR_Holder._TextInput_Schedule_ActionPatientChecklist_InputError.setError(_ListData.get(PR_Position)._FieldErrorMsg);
    }


    // total number of rows
    @Override
    public int getItemCount() {
        // One row per checklist item; an empty list shows no rows.
        return _ListData.size();
    }

    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * The fourth TextInputLayout holds no typed text here; it only carries error messages for
         * the time, checkbox, radio and yes/no rows.
         */
        TextInputLayout _TextInput_Schedule_Action_PatientChecklist_Paragraph, _TextInput_Schedule_Action_PatientChecklist_SingleLine, _TextInput_Schedule_Action_PatientChecklist_NumberInput, _TextInput_Schedule_ActionPatientChecklist_InputError;
        ListView _TBL_Schedule_Action_PatientChecklist_Options;
        Switch _TGL_Schedule_Action_PatientChecklist_YesNo;
        /**
         * A new nested adapter is created on each bind of a checkbox or radio row and stored here
         * so that row's click handler can refresh it.
         */
        CL_Schedule_Action_PatientChecklist_CheckboxList_Adapter _CL_CheckListAdapter;
        CL_Schedule_Action_PatientChecklist_RadioList_Adapter _CL_RadioListAdapter;
        TextView _TBV_Schedule_Action_PatientChecklist_QuestionNo, _TBV_Schedule_Action_PatientChecklist_QuestionInfo, _TBV_Schedule_Action_PatientChecklist_Time;
        LinearLayout _LIN_Schedule_Action_PatientChecklist_Time;
        RelativeLayout _REL_Schedule_ActionPatientChecklist_InputError;

        /**
         * Each view is looked up once per holder, so binding only sets visibility, text and
         * listeners.
         */
        ViewHolder(View itemView) {
            super(itemView);
            _TBV_Schedule_Action_PatientChecklist_QuestionNo = itemView.findViewById(R.id.TBV_Schedule_Action_PatientChecklist_QuestionNo);
            _TBV_Schedule_Action_PatientChecklist_QuestionInfo = itemView.findViewById(R.id.TBV_Schedule_Action_PatientChecklist_QuestionInfo);
            _TBV_Schedule_Action_PatientChecklist_Time = itemView.findViewById(R.id.TBV_Schedule_Action_PatientChecklist_Time);
            _TextInput_Schedule_Action_PatientChecklist_Paragraph = itemView.findViewById(R.id.textInput_Schedule_Action_PatientChecklist_Paragraph);
            _TextInput_Schedule_Action_PatientChecklist_SingleLine = itemView.findViewById(R.id.textInput_Schedule_Action_PatientChecklist_SingleLine);
            _TextInput_Schedule_Action_PatientChecklist_NumberInput = itemView.findViewById(R.id.textInput_Schedule_Action_PatientChecklist_NumberInput);
            _TextInput_Schedule_ActionPatientChecklist_InputError = itemView.findViewById(R.id.textInput_Schedule_ActionPatientChecklist_InputError);
            _TGL_Schedule_Action_PatientChecklist_YesNo = itemView.findViewById(R.id.TGL_Schedule_Action_PatientChecklist_YesNo);
            _LIN_Schedule_Action_PatientChecklist_Time = itemView.findViewById(R.id.LIN_Schedule_Action_PatientChecklist_Time);
            _TBL_Schedule_Action_PatientChecklist_Options = itemView.findViewById(R.id.TBL_Schedule_Action_PatientChecklist_Options);
            _REL_Schedule_ActionPatientChecklist_InputError = itemView.findViewById(R.id.REL_Schedule_ActionPatientChecklist_InputError);

            // Removing the divider and its height leaves the option rows with no line or gap
            // between them.
            _TBL_Schedule_Action_PatientChecklist_Options.setDivider(null);
            _TBL_Schedule_Action_PatientChecklist_Options.setDividerHeight(0);

        }
    }

    /**
     * The position doubles as the row id.
     */
    @Override
    public long getItemId(int PR_Position)
    {return PR_Position;}
    // convenience method for getting data at a position
    MDL_PatientChecklist getItem(int PR_Id) {
        // Returns the model at that index, including any answers already written into it by the
        // row's listeners.
        return _ListData.get(PR_Id);
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so RecyclerView only reuses a holder for the same
        // position, and the position captured by listeners in onBindViewHolder stays that holder's
        // row.
        return position;
    }

    // allows clicks events to be caught
    void setClickListener(ItemClickListener itemClickListener) {
        // Stores the listener in mClickListener, replacing any earlier one.
        this.mClickListener = itemClickListener;
    }

    /**
     * Callback type held by mClickListener and set through setClickListener.
     */
    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }
}
