/*
 * Lists services in a RecyclerView; each row shows one service name and removes it when its
 * right-hand drawable is tapped. PAddService appends one entry, PAddServices replaces the list
 * with copies of the given entries, and MDeleteService removes a row. Every change calls
 * notifyDataSetChanged so all rows rebind with current positions. Removal and the bulk replace
 * raise the same unsaved-support flag in CL_SharedPreferences that the care-type adapter uses, so
 * edits on either list mark the support profile as unsaved.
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

import digital.storm.thryvesupporter.Models.MDL_Service;
import digital.storm.thryvesupporter.R;
import digital.storm.thryvesupporter.Utility.Reusable.CL_Constants_Globals;
import digital.storm.thryvesupporter.Utility.Reusable.CL_SharedPreferences;

import java.util.List;

public class CL_Profile_Support_Service_Adapter extends RecyclerView.Adapter<CL_Profile_Support_Service_Adapter.ViewHolder> {
        private Context _CONTEXT;
        private CL_Constants_Globals _CONSTANTS;
        /**
         * Static, so every instance shares the list last passed to a constructor, which is the
         * caller's own list object.
         */
        private static List<MDL_Service> _ListData;
        private LayoutInflater mInflater;
        private CL_Profile_Qualifcation_Adapter.ItemClickListener mClickListener;
        private CL_SharedPreferences _SharedPreferences;


        // data is passed into the constructor
        public CL_Profile_Support_Service_Adapter(Context context, List<MDL_Service> PR_ListData) {
            _CONTEXT = context;
            _CONSTANTS = new CL_Constants_Globals();
            this.mInflater = LayoutInflater.from(context);
            _SharedPreferences = new CL_SharedPreferences(_CONTEXT);
            _ListData = PR_ListData;
        }

        // inflates the row layout from xml when needed
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = mInflater.inflate(R.layout.lrf_profile_support_service_row, parent, false);
            return new ViewHolder(view);
        }

        // binds the data to the TextView in each row
        @Override
        public void onBindViewHolder(final ViewHolder PR_Holder, final int PR_Position) {
            // Only the name in _Service1 is displayed; the id is kept in the model.
            PR_Holder._TxtV_Service.setText(_ListData.get(PR_Position)._Service1);

            // a tap released on the right-hand drawable deletes the row
            PR_Holder._TxtV_Service.setOnTouchListener(new View.OnTouchListener()  {
                @Override
                public boolean onTouch(View v, MotionEvent PL_Event) {
                    final int VR_DRAWABLE_RIGHT = 2;
                    if (PL_Event.getAction() == MotionEvent.ACTION_UP) {
                        // Index 2 is the right-hand compound drawable. A release whose x is at
                        // least the view width minus that drawable's width is taken as a delete
                        // tap.
                        if (PL_Event.getX() >= (PR_Holder._TxtV_Service.getWidth() - PR_Holder._TxtV_Service.getCompoundDrawables()[VR_DRAWABLE_RIGHT].getBounds().width())) {
                            MDeleteService(PR_Position);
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
            TextView _TxtV_Service;

            ViewHolder(View PR_View) {
                super(PR_View);
                _TxtV_Service = PR_View.findViewById(R.id.txtV_Services);
            }
        }

        private void MDeleteService(int PR_Position) {
            try {
                // The position comes from the last bind and stays current because each change
                // rebinds every row.
                _ListData.remove(PR_Position);
                notifyDataSetChanged();
                // Here the refresh runs before the flag is raised; the care-type adapter does the
                // same two steps in the other order, with the same result for the list.
                _SharedPreferences.set_Unsaved_Profile_Support(true);
            } catch (Exception ex) {
                // An out-of-range index or any other failure is caught and shown as a toast.
                Toast.makeText(_CONTEXT,"Viva Viv Support has lost connection to it\u2019s database", Toast.LENGTH_LONG).show();
            }
        }

        public void PAddService(long PR_Id, String PR_Service) {
            try {
                MDL_Service VR_Service = new MDL_Service();
                VR_Service._ServiceID = PR_Id;
                VR_Service._Service1 = PR_Service;
                // This single append does not raise the unsaved-support flag; only removal and
                // PAddServices do.
                _ListData.add(VR_Service);
                notifyDataSetChanged();
            } catch (Exception ex) {
                Toast.makeText(_CONTEXT,"Viva Viv Support has lost connection to it\u2019s database", Toast.LENGTH_LONG).show();
            }
        }

        public void PAddServices(List<MDL_Service> PR_ListData) {
            try {
                // If the argument is the same list this adapter holds, clearing empties it before
                // the loop, so nothing is added back.
                _ListData.clear();
                for(MDL_Service VR_Service: PR_ListData) {
                    // Each entry becomes a new MDL_Service carrying the id and name, so later
                    // edits to the passed objects do not change the rows.
                    MDL_Service VR_ServiceCopy = new MDL_Service();
                    VR_ServiceCopy._ServiceID = VR_Service._ServiceID;
                    VR_ServiceCopy._Service1 = VR_Service._Service1;
                    _ListData.add(VR_ServiceCopy);
                }
                notifyDataSetChanged();
                _SharedPreferences.set_Unsaved_Profile_Support(true);
            } catch (Exception ex) {
                Toast.makeText(_CONTEXT, "Viva Viv Support has lost connection to it\u2019s database", Toast.LENGTH_LONG).show();
            }
        }

        // convenience method for getting data at a position
        MDL_Service getItem(int PR_Id) {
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
            // Each position is its own view type, so a holder is reused only for the same
            // position.
            return PR_Position;
        }
}
