package digital.storm.thryvesupporter.Adapters;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import digital.storm.thryvesupporter.Models.MDL_ScheduleUnactioned_Task;
import digital.storm.thryvesupporter.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Lists unactioned tasks with their day and month, time and task text.
 */
public class CL_Schedule_Unactioned_Task_Adapter extends RecyclerView.Adapter<CL_Schedule_Unactioned_Task_Adapter.ViewHolder>
{


//<editor-fold desc="~~~### Variables ###~~~">

    private List<MDL_ScheduleUnactioned_Task> _ListData;
    private LayoutInflater mInflater;
    private Context _CONTEXT;

//</editor-fold>


//<editor-fold desc="~~~### Constructors ###~~~">

    // data is passed into the constructor
    public CL_Schedule_Unactioned_Task_Adapter(Context context, List<MDL_ScheduleUnactioned_Task> lst_Data)
    {
        this.mInflater = LayoutInflater.from(context);
        this._ListData = lst_Data;
        this._CONTEXT = context;

    }

//</editor-fold>


//<editor-fold desc="~~~### Methods ###~~~">

    @Override
    public int getItemViewType(int position)
    {
        // One view type per position, so RecyclerView never moves a holder to a different
        // position.
        return position;
    }

    // inflates the row layout from xml when needed
    @Override
    public CL_Schedule_Unactioned_Task_Adapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = mInflater.inflate(R.layout.lrf_schedule_unactioned_task_row, parent, false);
        return new CL_Schedule_Unactioned_Task_Adapter.ViewHolder(view);
    }

    // binds the data to the row
    @Override
    public void onBindViewHolder(final CL_Schedule_Unactioned_Task_Adapter.ViewHolder holder, final int Pos)
    {
        // A _TaskDate without "T" is parsed whole. A parse failure or a null field ends up in
        // the catch and shows the toast.
        try
        {
            //Date
            Date Date = new SimpleDateFormat("yyyy-MM-dd").parse(_ListData.get(Pos)._TaskDate.split("T")[0]);
            // Only the part before the first "T" is parsed. A task on the 5th of March gives day
            // "05" and month "Mar", shown as "05 Mar"; the month name follows the device locale.
            String month = (String) DateFormat.format("MMM", Date);
            String day = (String) DateFormat.format("dd", Date);

            //Day and Month
            holder._TxtV_TaskDate.setText(String.valueOf(day + " " + month));

            //Time
            holder._TxtV_TaskTime.setText(_ListData.get(Pos)._TaskTime);

            //Task
            if (_ListData.get(Pos)._Task.contains("Patient"))
            {
                // Only the displayed text changes; the stored _Task keeps its wording. The match
                // is case-sensitive and every occurrence is replaced.
                String Replace = _ListData.get(Pos)._Task.replace("Patient", "Supported");
                holder._TxtV_Task.setText(Replace);
            }
            else
            {
                holder._TxtV_Task.setText(_ListData.get(Pos)._Task);
            }

            //Check single lined
            holder._TxtV_Task1.setVisibility(View.GONE);
            // Resets to the one-line view before measuring so a previous bind's state does not
            // carry over.
            holder._TxtV_Task.setVisibility(View.VISIBLE);//View for counting number of lines
            // When the text runs past one line, the second view is shown in its place. The line
            // count is known only once the row is laid out, so it is read after that.
            holder._TxtV_Task.post(new Runnable()
            {
                @Override
                public void run()
                {
                    if (holder._TxtV_Task.getLineCount() > 1)
                    {
                        holder._TxtV_Task1.setText(holder._TxtV_Task.getText());
                        holder._TxtV_Task1.setVisibility(View.VISIBLE);
                        holder._TxtV_Task.setVisibility(View.GONE);
                    }
                }
            });


        }
        catch (Exception ex)
        {
            Toast.makeText(_CONTEXT, "Viva Viv Support has lost connection to it\u2019s database", Toast.LENGTH_LONG).show();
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

        //<editor-fold desc="~~~### Variables ###~~~">

        TextView _TxtV_TaskTime, _TxtV_TaskDate, _TxtV_Task, _TxtV_Task1;

        //</editor-fold>


        //<editor-fold desc="~~~### Constructors ###~~~">

        ViewHolder(View itemView)
        {
            super(itemView);

            _TxtV_TaskDate = itemView.findViewById(R.id.txtV_TaskDate);
            _TxtV_TaskTime = itemView.findViewById(R.id.txtV_TaskTime);
            _TxtV_Task = itemView.findViewById(R.id.txtV_Task);
            _TxtV_Task1 = itemView.findViewById(R.id.txtV_Task1);
        }

        //</editor-fold>

    }


//</editor-fold>

}
