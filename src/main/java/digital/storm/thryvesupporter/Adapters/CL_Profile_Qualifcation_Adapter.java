/*
 * Shows qualifications (course, completion date, organisation) in a RecyclerView. Rows are added
 * through PAddQualification, and a row is deleted by tapping the right-hand drawable of its course
 * text. Both edits change the shared list in place, raise the unsaved-qualifications flag in
 * CL_SharedPreferences and then call notifyDataSetChanged. That call rebinds every row, so each
 * delete listener captures the row's current position. Binding turns a full yyyy-MM-dd completion
 * date into a month name and year.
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

import digital.storm.thryvesupporter.R;
import digital.storm.thryvesupporter.Utility.CL_Profile_Qualifcation;
import digital.storm.thryvesupporter.Utility.Reusable.CL_Constants_Globals;
import digital.storm.thryvesupporter.Utility.Reusable.CL_SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class CL_Profile_Qualifcation_Adapter extends RecyclerView.Adapter<CL_Profile_Qualifcation_Adapter.ViewHolder> {

    private Context _CONTEXT;
    private CL_Constants_Globals _CONSTANTS;
    private LayoutInflater mInflater;
    /**
     * Static, so every instance of this adapter reads and edits the list last passed to any
     * constructor.
     */
    private static List<CL_Profile_Qualifcation> _ListData;
    private ItemClickListener mClickListener;
    private CL_SharedPreferences  _SharedPreferences;

    // data is passed into the constructor
    public CL_Profile_Qualifcation_Adapter(Context context, List<CL_Profile_Qualifcation> listData) {
        this._CONTEXT = context;
        _CONSTANTS = new CL_Constants_Globals();
        this.mInflater = LayoutInflater.from(context);
        _SharedPreferences = new CL_SharedPreferences(_CONTEXT);
        // Keeps the caller's list object itself, so adds and removals made here show up in the
        // caller's list.
        this._ListData = listData;
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.lrf_profile_qualification_row, parent, false);
        return new ViewHolder(view);
    }

    // binds the data to the TextViews in each row
    @Override
    public void onBindViewHolder(final ViewHolder PR_Holder, final int PR_Position) {
        PR_Holder._TxtV_Course.setText(_ListData.get(PR_Position).get_Course());
        // The raw completion text is set first. It stays visible when the value is null, has fewer
        // than three dash-separated parts, or fails to parse below.
        PR_Holder._TxtV_YearCompleted.setText(_ListData.get(PR_Position).get_YearCompleted());
        PR_Holder._TxtV_Organisation.setText(_ListData.get(PR_Position).get_Organization());
        try {
            if (_ListData.get(PR_Position).get_YearCompleted() != null) {
                String VR_TempYearCompleted = _ListData.get(PR_Position).get_YearCompleted();

                // Only a full date is reformatted. For example, "2019-03-15" splits into three
                // parts, parses and becomes "Completed March 2019" with an English default locale,
                // while "2019-03" has two parts and is shown as is.
                String VR_PartsMonthYear[] = VR_TempYearCompleted.split("-");
                if (VR_PartsMonthYear.length > 2 ) {
                    Calendar calendar = Calendar.getInstance();
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    calendar.setTime(simpleDateFormat.parse(VR_TempYearCompleted));
                    // The year is the first split part rather than a calendar field, and the month
                    // name follows the device's default locale.
                    VR_TempYearCompleted = calendar.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault()) + " " + VR_PartsMonthYear[0];
                    VR_TempYearCompleted = "Completed " + VR_TempYearCompleted;
                    PR_Holder._TxtV_YearCompleted.setText(VR_TempYearCompleted);
                }
            }
        } catch (Exception ex) {}

        // a tap released on the right-hand drawable deletes the row
        PR_Holder._TxtV_Course.setOnTouchListener(new View.OnTouchListener()  {
            @Override
            public boolean onTouch(View v, MotionEvent PL_Event) {
                final int VR_DRAWABLE_RIGHT = 2;
                if (PL_Event.getAction() == MotionEvent.ACTION_UP) {
                    // Compound drawables are ordered left, top, right, bottom, so index 2 is the
                    // right one. A release within that drawable's width from the right edge counts
                    // as a delete tap: with a view width of 300 and a 48-pixel drawable, x from
                    // 252 upward.
                    if (PL_Event.getX() >= (PR_Holder._TxtV_Course.getWidth() - PR_Holder._TxtV_Course.getCompoundDrawables()[VR_DRAWABLE_RIGHT].getBounds().width())) {
                        MDeleteQualification(PR_Position);
                        // Returning true consumes the release so it acts only as a delete; every
                        // other event returns false and is left to the view.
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
        TextView _TxtV_Course;
        TextView _TxtV_YearCompleted;
        TextView _TxtV_Organisation;

        ViewHolder(View PR_View) {
            super(PR_View);

            _TxtV_Course = PR_View.findViewById(R.id.txtV_Course);
            _TxtV_YearCompleted = PR_View.findViewById(R.id.txtV_YearCompleted);
            _TxtV_Organisation = PR_View.findViewById(R.id.txtV_Organisation);
        }
    }

    private void MDeleteQualification(final int PR_Position) {
        try {
            // Removes by index, so PR_Position must be the row's position from its latest binding.
            _ListData.remove(PR_Position);
            _SharedPreferences.set_Unsaved_Profile_Qualifications(true);
            // A full refresh rather than a single-item notice, so every remaining row is rebound
            // and its listener picks up the shifted position.
            notifyDataSetChanged();
        } catch (Exception ex) {
            // Any exception during removal, such as an index out of range, ends here in a toast
            // instead of propagating.
            Toast.makeText(_CONTEXT,"Viva Viv Support has lost connection to it\u2019s database", Toast.LENGTH_LONG).show();
        }
    }

    public void PAddQualification(long PR_CourseId, String PR_Course, String PR_YearCompleted, String PR_Organization) {
        try {

            CL_Profile_Qualifcation VR_Qualifcation = new CL_Profile_Qualifcation(PR_CourseId, PR_Course,PR_YearCompleted,PR_Organization);
            // Appends to the end of the list; the new row appears once notifyDataSetChanged
            // rebinds.
            _ListData.add(VR_Qualifcation);
            _SharedPreferences.set_Unsaved_Profile_Qualifications(true);
            notifyDataSetChanged();
        } catch (Exception ex) {
            Toast.makeText(_CONTEXT,"Viva Viv Support has lost connection to it\u2019s database", Toast.LENGTH_LONG).show();
        }
    }

    // convenience method for getting data at a position
    CL_Profile_Qualifcation getItem(int PR_Id) {
        return _ListData.get(PR_Id);
    }

    // stores the click listener
    void setClickListener(ItemClickListener PR_ItemClickListener) {
        this.mClickListener = PR_ItemClickListener;
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    @Override
    public int getItemViewType(int PR_Position) {
        // Returning the position as the view type gives every row its own type, so a holder is
        // reused only for the same position; onCreateViewHolder ignores the type and inflates one
        // layout.
        return PR_Position;
    }
}
