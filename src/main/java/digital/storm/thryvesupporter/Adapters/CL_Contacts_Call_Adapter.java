package digital.storm.thryvesupporter.Adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import digital.storm.thryvesupporter.Models.MDL_Contact;
import digital.storm.thryvesupporter.R;
import digital.storm.thryvesupporter.Utility.Reusable.CL_Constants_Globals;

import java.util.List;

/**
 * Lists contacts with their phone numbers and a button to dial each one.
 */
public class CL_Contacts_Call_Adapter extends RecyclerView.Adapter<CL_Contacts_Call_Adapter.ViewHolder>
{
    private List<MDL_Contact> _ListData;
    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;

    private Context
        _CONTEXT;
    private CL_Constants_Globals
        _CONSTANTS;

    private Activity
        _Actiivty;

    // data is passed into the constructor
    public CL_Contacts_Call_Adapter(Context context, List<MDL_Contact> data, Activity PR_ACTIVITY)
    {
        // The context inflates rows and starts the dialer.
        this._CONTEXT = context;

        this.mInflater = LayoutInflater.from(_CONTEXT);

        this._ListData = data;

        _CONSTANTS = new CL_Constants_Globals();

        _Actiivty = PR_ACTIVITY;
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View
            view =
            mInflater.inflate(R.layout.lrf_contact_phoneinfo_row, parent, false);

        return new ViewHolder(view);
    }

    // binds the data to the TextView in each row
    @Override
    public void onBindViewHolder(ViewHolder holder, final int PR_Position)
    {
        holder._TxtV_ContactName.setText(_ListData.get(PR_Position)._Name);

        // The relationship is shown only when it is non-null and non-empty. Otherwise the layout's
        // default visibility applies.
        if(_ListData.get(PR_Position)._Relationship != null)
        {
            if(!_ListData.get(PR_Position)._Relationship.equals(""))
            {
                holder._TxtV_Relationship.setVisibility(View.VISIBLE);
                holder._TxtV_Relationship.setText(_ListData.get(PR_Position)._Relationship);
            }
        }

        String
            COMBINEDPHONECONTACTDETAILS;

        // _CountryPhoneCode must be non-null. For example, code "27" and number "821234567"
        // display as "+27 821234567".
        COMBINEDPHONECONTACTDETAILS =
            "+" + _ListData.get(PR_Position)._CountryPhoneCode._PhoneCode + " " + _ListData.get(PR_Position)._ContactNumber;

        holder._TxtV_Contact_CellNo.setText(COMBINEDPHONECONTACTDETAILS);

        holder._Img_Btn_Contact_Call.setOnClickListener(new View.OnClickListener()
        {
            @Override public void onClick(View V)
            {
                MDial(PR_Position);
            }
        });
    }

    private void MDial(int PR_Position)
    {
        try
        {
            Intent
                intent;

            // ACTION_DIAL only opens the dialer with the number filled in; the user still
            // places the call, so it needs no call permission.
            intent = new Intent(Intent.ACTION_DIAL);

            // Written without a space. For example, the values above give
            // "tel:+27821234567".
            intent.setData(Uri.parse("tel:+" +
                _ListData.get(PR_Position)._CountryPhoneCode._PhoneCode +
                _ListData.get(PR_Position)._ContactNumber
            ));

            _CONTEXT.startActivity(intent);
        }
        catch(Exception EX)
        {
            // For example, no dialer app is installed.
            Toast.makeText(_CONTEXT, "No app could be opened to call this contact", Toast.LENGTH_LONG).show();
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
        TextView
            _TxtV_ContactName,
            _TxtV_Relationship,
            _TxtV_Contact_CellNo;
        ImageButton
            _Img_Btn_Contact_Call;

        ViewHolder(View itemView)
        {
            super(itemView);

            _TxtV_ContactName = itemView.findViewById(R.id.txtV_Contact_Name);
            _TxtV_Relationship = itemView.findViewById(R.id.txtV_Contact_Relationship);
            _TxtV_Contact_CellNo = itemView.findViewById(R.id.txtV_Contact_CellNo);

            _Img_Btn_Contact_Call = itemView.findViewById(R.id.img_Btn_Contact_Call);
        }
    }

    @Override public int getItemViewType(int position) {
        // Each position gets its own view type. RecyclerView reuses holders only within a view
        // type, so a row is never rebound to another position, and the one-way relationship
        // visibility above holds.
        return position;
    }

    // convenience method for getting data at click position
    MDL_Contact getItem(int id)
    {
        return _ListData.get(id);
    }

    // allows clicks events to be caught
    void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    // parent activity will implement this method to respond to click events
    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }
}
