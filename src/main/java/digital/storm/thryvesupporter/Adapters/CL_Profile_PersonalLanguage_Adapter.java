package digital.storm.thryvesupporter.Adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;

import digital.storm.thryvesupporter.R;
import digital.storm.thryvesupporter.Utility.CL_Profile_PersonalLanguage;
import digital.storm.thryvesupporter.Utility.Reusable.CL_Constants_Globals;
import digital.storm.thryvesupporter.Utility.Reusable.CL_SharedPreferences;

import java.util.Arrays;
import java.util.List;

/* =======================================================================
   Class: CL_Profile_PersonalLanguage_Adapter
   Description:
   Adapter class for the personal language list.
   ======================================================================= */

public class CL_Profile_PersonalLanguage_Adapter extends RecyclerView.Adapter<CL_Profile_PersonalLanguage_Adapter.ViewHolder> {

    //region Variables...
    private Context _CONTEXT;
    private List<CL_Profile_PersonalLanguage> _ListData;
    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;
    /**
     * Holds the proficiency checked in the open dialog. "" means nothing has been chosen. Each
     * dialog starts from the row's own proficiency.
     */
    private String _ProficiencySelection = "";
    /**
     * Loaded once from the same array the dialog lists, so a dialog index maps straight into it.
     */
    private final String[] _ProficiencyList;
    /**
     * The one open proficiency dialog. MAddProficiency dismisses it.
     */
    AlertDialog _ProficiencyDialog;
    private CL_Constants_Globals _CONSTANTS;
    private CL_SharedPreferences _SharedPreference;
    //endregion

    //Constructors
    public CL_Profile_PersonalLanguage_Adapter(Context PR_Context, List<CL_Profile_PersonalLanguage> PR_Data) {
        _CONTEXT = PR_Context;
        this._ProficiencyList = _CONTEXT.getResources().getStringArray(R.array.str_Array_Proficiency);
        _CONSTANTS = new CL_Constants_Globals();
        this.mInflater = LayoutInflater.from(PR_Context);
        _ListData = PR_Data;
        _SharedPreference = new CL_SharedPreferences(_CONTEXT);
    }

    //region Inflate the row layout from xml when needed...
    @Override
    public CL_Profile_PersonalLanguage_Adapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.lrf_profile_personallanguage_row, parent, false);
        return new CL_Profile_PersonalLanguage_Adapter.ViewHolder(view);
    }
    //endregion

    //region Binds the data to the Viewholder...
    @Override
    public void onBindViewHolder(final CL_Profile_PersonalLanguage_Adapter.ViewHolder PR_Holder, final int PR_Position) {

        PR_Holder._TxtV_Language.setText(_ListData.get(PR_Position).get_LanguageDesc());
        PR_Holder._Txt_Proficiency.setText(_ListData.get(PR_Position).get_Proficiency());
        PR_Holder._Txt_Proficiency.setHint("Indicate language proficiency");

        // A touch listener, not a click listener, so the release point can be tested against the
        // icon on the right.
        PR_Holder._TxtV_Language.setOnTouchListener(new View.OnTouchListener() { //allow click on the right icon
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Index 2 of getCompoundDrawables is the right drawable. The layout must set
                    // one, or this throws NullPointerException. With a view 600 wide and an icon
                    // 48 wide, a release at x 552 or more of the view deletes the row.
                    if (event.getX() >= (PR_Holder._TxtV_Language.getWidth() - PR_Holder._TxtV_Language.getCompoundDrawables()[2].getBounds().width())) {
                        MDeleteLanguage(PR_Position);//delete the row
                        return true;
                    }
                }
                // Returning false leaves every other touch to the view's normal handling.
                return false;
            }
        });

        PR_Holder._Txt_Proficiency.setOnClickListener(new View.OnClickListener() {//pick proficiency
            @Override
            public void onClick(View view) {
                MProficiencyDialog(PR_Position, PR_Holder);
            }
        });

        // The error is set or cleared on every bind, so it follows the model and not the reused
        // view.
        if (!TextUtils.isEmpty(_ListData.get(PR_Position).get_ErrorMsg())) {//sets the error of the text field validation
            PR_Holder._TextInput_Proficiency.setError(_ListData.get(PR_Position).get_ErrorMsg());
        } else {
            PR_Holder._TextInput_Proficiency.setError(null);
        }
    }
    //endregion

    //region MDeleteLanguage...removes a language from a list....
    private void MDeleteLanguage(int PRPosition) {
        try {
            // A full refresh rebinds every row, so listeners pick up the shifted positions they
            // capture at bind time.
            _ListData.remove(PRPosition);//removes the whole row a language from the language list
            notifyDataSetChanged();
            // Marks the personal profile as having unsaved changes.
            _SharedPreference.set_Unsaved_Profile_Personal(true);
        } catch(Exception Ex){
            // Any failure in the removal shows this toast instead of propagating.
            Toast.makeText(_CONTEXT, "Viva Viv Support has lost connection to it\u2019s database", Toast.LENGTH_LONG).show();
        }
    }
    //endregion

    //region MProficiencyDialog...Selects language proficiency
    private void MProficiencyDialog(final int PR_Position, final ViewHolder PR_Holder) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(_CONTEXT, R.style.GenericDialogTheme);
            String _CheckItem = _ListData.get(PR_Position).get_Proficiency();
            // -1 pre-checks no item. It is used when the proficiency is null or is not in the
            // array.
            int _Choice = -1;
            if (_CheckItem != null) {
                List _ListProficiency;
                _ListProficiency = Arrays.asList(_CONTEXT.getResources().getStringArray(R.array.str_Array_Proficiency));
                for (int i = 0; i < _ListProficiency.size(); i++) {
                    if (_CheckItem.equals(_ListProficiency.get(i))) {
                        _Choice = i;
                        break;
                    }
                }
            }
            // The pre-checked item, if any, is the selection until another is tapped.
            _ProficiencySelection = _Choice == -1 ? "" : _ProficiencyList[_Choice];
            // ADD gets a null listener here and is replaced after show().
            builder.setTitle("Language Proficiency")
                    .setPositiveButton("ADD", null)
                    .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface PR_Dialog, int PR_Which) {
                            // Cancel discards the tapped selection.
                            PR_Dialog.cancel();
                            _ProficiencySelection = "";
                        }
                    })
                    .setSingleChoiceItems(R.array.str_Array_Proficiency, _Choice, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // A tap replaces the selection.
                            _ProficiencySelection = _ProficiencyList[which];
                        }
                    });
            _ProficiencyDialog = builder.create();
            _ProficiencyDialog.show();

            // getButton returns the button only after show(). Replacing its click listener keeps
            // the dialog open until MAddProficiency dismisses it.
            Button positiveButton = _ProficiencyDialog.getButton(AlertDialog.BUTTON_POSITIVE);
            positiveButton.setOnClickListener(new View.OnClickListener() { //positive is overrided here to prevent auto dismiss
                @Override
                public void onClick(View view) {
                    MAddProficiency(PR_Position, PR_Holder);
                }
            });
            // The colours are set after show() because the buttons exist only from then on.
            _ProficiencyDialog.getButton(_ProficiencyDialog.BUTTON_POSITIVE).setTextColor(_CONTEXT.getResources().getColor(R.color.colour_Model_BtnText));
            _ProficiencyDialog.getButton(_ProficiencyDialog.BUTTON_NEGATIVE).setTextColor(_CONTEXT.getResources().getColor(R.color.colour_Model_CancelBtnText));

        } catch(Exception Ex){
            Toast.makeText(_CONTEXT, "Viva Viv Support has lost connection to it\u2019s database", Toast.LENGTH_LONG).show();
        }
    }
    //endregion

    //region MAddProficiency...
    private void MAddProficiency(int PRPosition, ViewHolder PRHolder) {
        try {
            // An empty selection keeps the dialog open and shows a toast.
            if (!_ProficiencySelection.equals("")) {
                _ListData.get(PRPosition).set_Proficiency(_ProficiencySelection);
                PRHolder._Txt_Proficiency.setText(_ProficiencySelection);
                PRHolder._Txt_Proficiency.setHint(null);
                // Clearing the model's error lets the next bind remove the field's error.
                _ListData.get(PRPosition).set_ErrorMsg(null);
                _ProficiencyDialog.dismiss();
                // Rebinds all rows after the dialog closes. The selection is reset afterwards.
                notifyDataSetChanged();
                _ProficiencySelection = "";
                _SharedPreference.set_Unsaved_Profile_Personal(true);
            } else {
                Toast.makeText(_CONTEXT, "Please select a Proficiency.", Toast.LENGTH_LONG).show();
            }
        } catch(Exception Ex){
            Toast.makeText(_CONTEXT, "Viva Viv Support has lost connection to it\u2019s database", Toast.LENGTH_LONG).show();
        }
    }
    //endregion

    //region Provide a reference to the views for each data item...
    public class ViewHolder extends RecyclerView.ViewHolder{
        TextView _TxtV_Language;
        EditText _Txt_Proficiency;
        TextInputLayout _TextInput_Proficiency;
        ViewHolder(View itemView) {
            super(itemView);
            this._TxtV_Language = itemView.findViewById(R.id.txt_Language);
            this._Txt_Proficiency = itemView.findViewById(R.id.txt_Proficiency);
            this._TextInput_Proficiency = itemView.findViewById(R.id.textInput_Proficiency);
        }
    }
    //endregion

    // total number of rows
    @Override
    public int getItemCount() {
        return _ListData.size();
    }

    //convenience method for getting data at a position
    CL_Profile_PersonalLanguage getItem(int id) {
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
        // Each position is its own view type, so holders and their listeners are never reused
        // across positions.
        return position;
    }
}
