/*
 * Shows a completed checklist as a list of questions, each row holding its own nested list of
 * answers. For every row, onBindViewHolder reads one MDL_ChecklistLog, turns its answer into
 * display strings according to the question's answer type, and hands those strings to a
 * CL_Schedule_View_Checklist_Answers_Adapter inside the row. Each ViewHolder owns the string list
 * that its nested adapter reads, so that list is cleared and rebuilt on every bind. Rows with no
 * usable answer show a single placeholder line instead.
 */
package digital.storm.thryvesupporter.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import digital.storm.thryvesupporter.Models.MDL_ChecklistLog;
import digital.storm.thryvesupporter.Models.MDL_ChecklistOptionsSelected;
import digital.storm.thryvesupporter.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CL_Schedule_View_Checklist_Adapter extends RecyclerView.Adapter<CL_Schedule_View_Checklist_Adapter.ViewHolder> {

    private LayoutInflater mInflater;
    private CL_Schedule_View_Checklist_Adapter.ItemClickListener mClickListener;
    /**
     * Checklist logs held by reference; row count and row order come straight from this list.
     */
    private List<MDL_ChecklistLog> _ListData;

    private Context  _CONTEXT;

    public CL_Schedule_View_Checklist_Adapter(Context context, List<MDL_ChecklistLog> data){
        this.mInflater = LayoutInflater.from(context);
        this._ListData = data;
        _CONTEXT = context;
    }

    @Override
    public CL_Schedule_View_Checklist_Adapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.lrf_schedule_view_checklist_row, parent, false);
        return new CL_Schedule_View_Checklist_Adapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final CL_Schedule_View_Checklist_Adapter.ViewHolder holder, final int position) {
        // Questions are numbered from one by position, so position 0 shows "Question 1"; the
        // number follows list order, not anything stored in the log.
        holder._TxtV_QuestionNo.setText("Question "+(position+1));
        holder._TxtV_Question.setText(_ListData.get(position)._ChecklistQuestion._Question);
        // The holder and its list are reused across binds, so old answers must be dropped before
        // this row's answers are added.
        holder._CheckListAnswersList.clear();
        //fill out the answer details here
        if(_ListData.get(position)._ChecklistQuestion._AnswerType.equals("Single line of text") && _ListData.get(position)._isAnswered){
            holder._CheckListAnswersList.add(_ListData.get(position)._SingleLineInput);
        } else if(_ListData.get(position)._ChecklistQuestion._AnswerType.equals("Paragraph of text")&& _ListData.get(position)._isAnswered){
            holder._CheckListAnswersList.add(_ListData.get(position)._MultiLineInput);
        } else if(_ListData.get(position)._ChecklistQuestion._AnswerType.equals("Number")&& _ListData.get(position)._isAnswered){
            holder._CheckListAnswersList.add(_ListData.get(position)._NumberInput);
        } else if(_ListData.get(position)._ChecklistQuestion._AnswerType.equals("Time")&& _ListData.get(position)._isAnswered){
            // Keeps the first five characters, so a stored "14:30:00" shows as "14:30"; a time
            // shorter than five characters throws here.
            holder._CheckListAnswersList.add(_ListData.get(position)._TimeInput.substring(0,5));
        } else if(_ListData.get(position)._ChecklistQuestion._AnswerType.equals("Multiple choice checkboxes")&& _ListData.get(position)._isAnswered){
            if(_ListData.get(position)._ChecklistOptionsSelected !=null) {
                //---------------- we're going to make sure that the display is correct and in the right order-----
                Collections.sort(_ListData.get(position)._ChecklistOptionsSelected,
                        new Comparator<MDL_ChecklistOptionsSelected>() {
                            @Override
                            public int compare(MDL_ChecklistOptionsSelected option1, MDL_ChecklistOptionsSelected option2) {
                                // Ascending by display order: for orders 3 and 1 the result is 2,
                                // so the option with order 1 comes first.
                                return (option1._ChecklistOption._DisplayOrder - option2._ChecklistOption._DisplayOrder);
                            }
                        });
                //---------------Now take the sorted list and feed it into the answer list-----------
                for (MDL_ChecklistOptionsSelected option : _ListData.get(position)._ChecklistOptionsSelected) {
                    holder._CheckListAnswersList.add(option._ChecklistOption._OptionValue);
                }
            }
        } else if(_ListData.get(position)._ChecklistQuestion._AnswerType.equals("Single choice radio buttons")&& _ListData.get(position)._isAnswered){
            // Radio answers keep the order the selections are stored in; no sort is applied here.
            if(_ListData.get(position)._ChecklistOptionsSelected != null) {
                for (MDL_ChecklistOptionsSelected option : _ListData.get(position)._ChecklistOptionsSelected) {
                    holder._CheckListAnswersList.add(option._ChecklistOption._OptionValue);
                }
            }
        } else if(_ListData.get(position)._ChecklistQuestion._AnswerType.equals("Yes or No")&& _ListData.get(position)._isAnswered){
            // Yes or No answers come from the boolean input, not from a selected option.
            if(_ListData.get(position)._isTrueInput){
                holder._CheckListAnswersList.add("Yes");
            } else {
                holder._CheckListAnswersList.add("No");
            }
        }
        //done the input has been processed
        //we need to now modify the list and populate the adapter
        if(_ListData.get(position)._isAnswered && holder._CheckListAnswersList.size()>0) {
            // A new nested adapter and layout manager are made on every bind; the nested adapter
            // keeps the holder's list itself rather than a copy.
            holder._ChecklistAnswer_Adapter = new CL_Schedule_View_Checklist_Answers_Adapter(_CONTEXT, holder._CheckListAnswersList);
            //-----------------------------Here we now pipe the data into the recycler view itself----------------
            holder._LayoutManager = new LinearLayoutManager(_CONTEXT);
            holder._RV_CheckListAnswers.setLayoutManager(holder._LayoutManager);
            holder._RV_CheckListAnswers.setItemAnimator(new DefaultItemAnimator());
            holder._RV_CheckListAnswers.setAdapter(holder._ChecklistAnswer_Adapter);
        } else {
            // The list was cleared above, so the placeholder is the only line this row shows.
            holder._CheckListAnswersList.add("This question was unanswered");
            holder._ChecklistAnswer_Adapter = new CL_Schedule_View_Checklist_Answers_Adapter(_CONTEXT, holder._CheckListAnswersList);
            //-----------------------------Here we now pipe the data into the recycler view itself----------------
            holder._LayoutManager = new LinearLayoutManager(_CONTEXT);
            holder._RV_CheckListAnswers.setLayoutManager(holder._LayoutManager);
            holder._RV_CheckListAnswers.setItemAnimator(new DefaultItemAnimator());
            holder._RV_CheckListAnswers.setAdapter(holder._ChecklistAnswer_Adapter);
        }
    }

    @Override
    public long getItemId(int Idx) {
        // The id is just the position, so it changes whenever rows move.
        return Idx;
    }

    @Override
    public int getItemViewType(int Idx) {
        // Using the position as view type gives every row its own type, so RecyclerView reuses a
        // holder only for the same position.
        return Idx;
    }

    @Override
    public int getItemCount() {
        return _ListData.size();
    }

    MDL_ChecklistLog getItem(int Idx) {
        return _ListData.get(Idx);
    }

    void setClickListener(CL_Schedule_View_Checklist_Adapter.ItemClickListener itemClickListerner) {
        this.mClickListener = itemClickListerner;
    }

    //-- Click listener interface
    public interface ItemClickListener { void onItemClick(View view, int Idx); }
    //-- View Holder
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView _TxtV_QuestionNo;
        TextView _TxtV_Question;
        RecyclerView _RV_CheckListAnswers;
        /**
         * Created once per holder, filled in onBindViewHolder and shared with the nested answers
         * adapter.
         */
        ArrayList<String> _CheckListAnswersList;
        CL_Schedule_View_Checklist_Answers_Adapter _ChecklistAnswer_Adapter;
        LinearLayoutManager _LayoutManager;
        ViewHolder(View itemView) { super(itemView);
            _TxtV_QuestionNo = itemView.findViewById(R.id.txtV_Schedule_View_Checklist_QuestionNo);
            _TxtV_Question = itemView.findViewById(R.id.txtV_Schedule_View_Checklist_Question);
            _RV_CheckListAnswers = itemView.findViewById(R.id.RV_ViewChecklistAnswers);
            _CheckListAnswersList = new ArrayList<>();
        }
    }

}
