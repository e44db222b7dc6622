/*
 * Displays a plain list of strings, one text row each, and serves as the nested answer list inside
 * each checklist question row. It keeps the list it is given by reference, so a caller that
 * changes that list changes what is shown on the next bind.
 */
package digital.storm.thryvesupporter.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import digital.storm.thryvesupporter.R;

import java.util.ArrayList;
import java.util.List;

public class CL_Schedule_View_Checklist_Answers_Adapter extends RecyclerView.Adapter<CL_Schedule_View_Checklist_Answers_Adapter.ViewHolder> {

    private LayoutInflater mInflater;
    private CL_Schedule_View_Checklist_Answers_Adapter.ItemClickListener mClickListener;
    private List<String> _ListData;

    public CL_Schedule_View_Checklist_Answers_Adapter(Context context, ArrayList<String> data){
        this.mInflater = LayoutInflater.from(context);
        this._ListData = data;
    }

    @Override
    public CL_Schedule_View_Checklist_Answers_Adapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.lrf_schedule_view_checklist_answer_row, parent, false);
        return new CL_Schedule_View_Checklist_Answers_Adapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final CL_Schedule_View_Checklist_Answers_Adapter.ViewHolder holder, final int position) {
        // Each row shows the one string at its index; the row count also comes from the list size,
        // so both read the same list.
        holder._TxtV_AnswerText.setText(_ListData.get(position));
    }

    @Override
    public long getItemId(int Idx) {
        // The id equals the position, so it carries no identity of the string itself.
        return Idx;
    }

    @Override
    public int getItemViewType(int Idx) {
        // Each position is its own view type, so holders are not shared between positions.
        return Idx;
    }

    @Override
    public int getItemCount() {
        return _ListData.size();
    }

    String getItem(int Idx) {
        return _ListData.get(Idx);
    }

    void setClickListener(CL_Schedule_View_Checklist_Answers_Adapter.ItemClickListener itemClickListerner) {
        this.mClickListener = itemClickListerner;
    }

    //-- Click listener interface
    public interface ItemClickListener { void onItemClick(View view, int Idx); }
    //-- View Holder
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView _TxtV_AnswerText;
        ViewHolder(View itemView) { super(itemView);
            // The text view is looked up once per holder, so each bind only sets text.
            _TxtV_AnswerText = itemView.findViewById(R.id.txtV_Schedule_View_Checklist_Answer);
        }
    }

}
