/*
 * Lists care types in a RecyclerView; each row shows one care type name and deletes it when its
 * right-hand drawable is tapped. PAddCareType appends one entry, PAddCareTypes replaces the whole
 * list with copies of the given entries, and MDeleteCareType removes a row. Each change ends with
 * notifyDataSetChanged, so all rows rebind with their new positions. Removal and the bulk replace
 * also raise the unsaved-support flag in CL_SharedPreferences, the same flag the service adapter
 * raises.
 */
package digital.storm.thryvesupporter.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import digital.storm.thryvesupporter.Models.MDL_CareType;
import digital.storm.thryvesupporter.R;
import digital.storm.thryvesupporter.Utility.Reusable.CL_Constants_Globals;
import digital.storm.thryvesupporter.Utility.Reusable.CL_SharedPreferences;

import java.util.List;

public class CL_Profile_Support_CareType_Adapter extends RecyclerView.Adapter<CL_Profile_Support_CareType_Adapter.ViewHolder> {

    private Context _CONTEXT;
    private CL_Constants_Globals _CONSTANTS;
    /**
     * Static, so every instance shares the list last given to a constructor, and all edits go to
     * that same caller-owned list.
     */
    private static List<MDL_CareType> _ListData;
    private LayoutInflater mInflater;
    private CL_Profile_Qualifcation_Adapter.ItemClickListener mClickListener;
    private CL_SharedPreferences _SharedPreferences;


    // data is passed into the constructor
    public CL_Profile_Support_CareType_Adapter(Context context, List<MDL_CareType> PR_ListData) {
        _CONTEXT = context;
        _CONSTANTS = new CL_Constants_Globals();
        this.mInflater = LayoutInflater.from(context);
        _SharedPreferences = new CL_SharedPreferences(_CONTEXT);
        _ListData = PR_ListData;
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.lrf_profile_support_caretype_row, parent, false);
        return new ViewHolder(view);
    }

    // binds the data to the TextView in each row
    @Override
    public void onBindViewHolder(final ViewHolder PR_Holder, final int PR_Position) {
        // Only the name in _CareType1 is shown; the id stays in the model for whoever reads the
        // list.
        PR_Holder._TxtV_CareType.setText(_ListData.get(PR_Position)._CareType1);

        // a tap released on the right-hand drawable deletes the row
        PR_Holder._TxtV_CareType.setOnTouchListener(new View.OnTouchListener()  {
            @Override
            public boolean onTouch(View v, MotionEvent PL_Event) {
                final int VR_DRAWABLE_RIGHT = 2;
                if (PL_Event.getAction() == MotionEvent.ACTION_UP) {
                    // Index 2 of getCompoundDrawables is the right drawable. A release at or
                    // beyond the view width minus that drawable's width counts as a delete tap.
                    if (PL_Event.getX() >= (PR_Holder._TxtV_CareType.getWidth() - PR_Holder._TxtV_CareType.getCompoundDrawables()[VR_DRAWABLE_RIGHT].getBounds().width())) {
                        MDeleteCareType(PR_Position);
                        return true;
                    }
                }
                return false;
            }
        });
    }

    // total number of rows
    @Override
    public int getItemCount() {
        return _ListData.size();
    }


    // holds the views of a row
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView _TxtV_CareType;

        ViewHolder(View PR_View) {
            super(PR_View);
            _TxtV_CareType = PR_View.findViewById(R.id.txtV_CareType);
        }
    }

    private void MDeleteCareType(int PR_Position) {
        try {
            // The index is the position captured at the last bind, which stays current because
            // every change here rebinds all rows.
            _ListData.remove(PR_Position);
            _SharedPreferences.set_Unsaved_Profile_Support(true);
            notifyDataSetChanged();
        } catch (Exception ex) {
            // An invalid index or any other failure is caught and reported with a toast.
            Toast.makeText(_CONTEXT,"Viva Viv Support has lost connection to it\u2019s database", Toast.LENGTH_LONG).show();
        }
    }

    public void PAddCareType(long PR_Id, String PR_CareType) {
        try {
            MDL_CareType VR_CareType = new MDL_CareType();
            VR_CareType._CareTypeID = PR_Id;
            VR_CareType._CareType1 = PR_CareType;
            // Unlike removal and the bulk replace, this single append leaves the unsaved-support
            // flag as it is.
            _ListData.add(VR_CareType);
            notifyDataSetChanged();
        } catch (Exception ex) {
            Toast.makeText(_CONTEXT,"Viva Viv Support has lost connection to it\u2019s database", Toast.LENGTH_LONG).show();
        }
    }

    public void PAddCareTypes(List<MDL_CareType> PR_ListData) {
        try {
            // Clearing first means that if the argument is the very list this adapter holds, it is
            // emptied and nothing is copied back.
            _ListData.clear();
            for(MDL_CareType VR_CareType: PR_ListData) {
                // Each entry is copied into a new MDL_CareType holding the id and the name, so
                // later changes to the given objects do not reach the rows.
                MDL_CareType VR_CareTypeCopy = new MDL_CareType();
                VR_CareTypeCopy._CareTypeID = VR_CareType._CareTypeID;
                VR_CareTypeCopy._CareType1 = VR_CareType._CareType1;
                _ListData.add(VR_CareTypeCopy);
            }
            _SharedPreferences.set_Unsaved_Profile_Support(true);
            notifyDataSetChanged();
        } catch (Exception ex) {
            Toast.makeText(_CONTEXT,"Viva Viv Support has lost connection to it\u2019s database", Toast.LENGTH_LONG).show();
        }
    }

    // convenience method for getting data at a position
    MDL_CareType getItem(int PR_Id) {
        return _ListData.get(PR_Id);
    }

    // stores the click listener
    void setClickListener(CL_Profile_Qualifcation_Adapter.ItemClickListener PR_ItemClickListener) {
        this.mClickListener = PR_ItemClickListener;
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    @Override
    public int getItemViewType(int PR_Position) {
        // Position as view type gives each row its own type, so holders are reused only for the
        // same position.
        return PR_Position;
    }
}
