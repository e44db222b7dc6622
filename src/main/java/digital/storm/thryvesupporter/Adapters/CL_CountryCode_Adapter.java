/*
 * Lists countries with their dialing codes in a RecyclerView and saves the tapped one.
 * onCreateViewHolder inflates a row, ViewHolder looks up its four views once, and onBindViewHolder
 * fills them and wires a tap to MSelectCountryCode. That method writes the row's ID, phone code
 * and an added-country flag to CL_SharedPreferences, then finishes the host screen, so the context
 * passed in must be an Activity_CountryCode or the cast throws ClassCastException. The list lives
 * in a static field, so every instance reads whichever list was passed in last.
 */
package digital.storm.thryvesupporter.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import digital.storm.thryvesupporter.Activities.Activity_CountryCode;
import digital.storm.thryvesupporter.Models.MDL_CountryPhoneCode;
import digital.storm.thryvesupporter.R;
import digital.storm.thryvesupporter.Utility.Reusable.CL_Constants_Globals;
import digital.storm.thryvesupporter.Utility.Reusable.CL_SharedPreferences;

import java.util.List;

/* =======================================================================
   Class: CL_CountryCode_Adapter
   Description:
   Adapter class for the country phone code list.
   ======================================================================= */

public class CL_CountryCode_Adapter extends RecyclerView.Adapter<CL_CountryCode_Adapter.ViewHolder> {

    //region Variables...
    private Context _CONTEXT;
    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;
    /**
     * Static, so constructing a second adapter replaces the list that any earlier instance reads.
     */
    private static List<MDL_CountryPhoneCode> _ListData;
    private CL_SharedPreferences _SharedPreferences;
    /**
     * Once set it stays true for this adapter's life, so only the first bind of position 0 makes
     * the top divider visible.
     */
    private boolean _FirstLoadLine = false;
    private CL_Constants_Globals _CONSTANTS;
    //endregion

    //Constructors
    public CL_CountryCode_Adapter(Context PR_Context, List<MDL_CountryPhoneCode> PR_Data) {
        _CONTEXT = PR_Context;
        _CONSTANTS = new CL_Constants_Globals();
        this.mInflater = LayoutInflater.from(PR_Context);
        this._SharedPreferences = new CL_SharedPreferences(_CONTEXT);
        _ListData = PR_Data;
    }

    //region Inflate the row layout from xml when needed...
    @Override
    public CL_CountryCode_Adapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.lrf_countrycode_select_row, parent, false);
        return new CL_CountryCode_Adapter.ViewHolder(view);
    }
    //endregion

    //region Binds the data to the Viewholder...
    @Override
    public void onBindViewHolder(ViewHolder holder, final int PR_Position) {
        holder._TxtV_CountryName.setText(_ListData.get(PR_Position)._Country._CountryName);
        // A phone code of 44 shows as "+ 44", with a space after the plus sign.
        holder._TxtV_DialingCode.setText("+ " + _ListData.get(PR_Position)._PhoneCode);
        // Later binds of position 0 skip this block and leave the divider as it already is.
        if (!_FirstLoadLine && PR_Position == 0) {
            //show the top divider once, on the first row...
            holder._View_TopDivider.setVisibility(View.VISIBLE);
            _FirstLoadLine = true;
        }
        // A new listener is set on every bind, replacing the one a recycled holder carried, so a
        // tap always acts on the row's current position.
        holder._RL_CountryCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MSelectCountryCode(PR_Position);
            }
        });
    }
    //endregion

    private void MSelectCountryCode(final int PR_Position) {
        // All three values are written before finish() so that they are stored by the time this
        // screen closes.
        _SharedPreferences.set_CountryPhoneCodeID(_ListData.get(PR_Position)._CountryPhoneCodeID);
        _SharedPreferences.set_PhoneCode(_ListData.get(PR_Position)._PhoneCode);
        _SharedPreferences.set_HasAddedCountry(true);
        ((Activity_CountryCode)_CONTEXT).finish();
    }

    //region Provide a reference to the views for each data item...
    public class ViewHolder extends RecyclerView.ViewHolder{
        TextView _TxtV_CountryName;
        TextView _TxtV_DialingCode;
        View _View_TopDivider;
        RelativeLayout _RL_CountryCode;

        ViewHolder(View itemView) {
            super(itemView);
            this._TxtV_CountryName = itemView.findViewById(R.id.txtV_CountryName);
            this._TxtV_DialingCode = itemView.findViewById(R.id.txtV_DialingCode);
            this._View_TopDivider = itemView.findViewById(R.id.view_TopDivider);
            this._RL_CountryCode = itemView.findViewById(R.id.RL_CountryCode);
        }
    }
    //endregion

    //convenience method for getting data at a position
    MDL_CountryPhoneCode getItem(int id) {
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
        // Returning the position gives every row its own view type, so RecyclerView reuses a
        // holder only for the same position and inflates one per row.
        return position;
    }

    @Override
    public int getItemCount() {
        return _ListData.size();
    }
}
