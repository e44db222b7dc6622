/*
 * A RecyclerView adapter that lists ailments and lets the user end one. Each row shows its task as
 * a bold heading, shows the additional info only when it exists, and shows a resolve button only
 * for entries flagged _isStopAilment. Pressing that button opens a confirmation dialog. YES calls
 * MRemoveAilment, which shows a progress dialog, sends a remove request with the row's _DailyLogID
 * and, on a clean success, asks the host Activity_Main to reload its daily schedules. The
 * response, failure and exception paths each hide the progress dialog through
 * MShowProgressDialog(false, ...), which dismisses it after a delay.
 */
package digital.storm.thryvesupporter.Adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import digital.storm.thryvesupporter.Activities.Activity_Main;
import digital.storm.thryvesupporter.Models.MDL_Ailment;
import digital.storm.thryvesupporter.Models.Results.MDL_RemoveAilment_Result;
import digital.storm.thryvesupporter.R;
import digital.storm.thryvesupporter.Utility.Reusable.CL_APIClient;
import digital.storm.thryvesupporter.Utility.Reusable.CL_Constants_Globals;
import digital.storm.thryvesupporter.Utility.Reusable.CL_SharedPreferences;
import digital.storm.thryvesupporter.Utility.Reusable.CL_Utilities;
import digital.storm.thryvesupporter.Utility.Reusable.INF_Retrofit_API_Interface;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class CL_Ailment_Adapter extends RecyclerView.Adapter<CL_Ailment_Adapter.ViewHolder>
{
    /**
     * The caller's list is held by reference, and every position used by this adapter indexes into
     * it.
     */
    private List<MDL_Ailment> _ListData;
    private LayoutInflater mInflater;

    INF_Retrofit_API_Interface
        _APIInterface;

    Retrofit
        _Retrofit;

    /**
     * Must be an Activity, because dialogs are built on it, and the success path casts it to
     * Activity_Main.
     */
    private Activity
        _CONTEXT;
    private CL_Constants_Globals
        _CONSTANTS;
    private CL_SharedPreferences
        _SHAREDPREFERENCE;
    /**
     * A single slot shared by show and hide. A second show before the hide runs replaces the
     * reference, so only the newer dialog is dismissed.
     */
    ProgressDialog _PAnyGeneralProgressDialog;

    // data is passed into the constructor
    public CL_Ailment_Adapter(Activity context, ArrayList<MDL_Ailment> data)
    {
        _CONTEXT = context;
        this.mInflater = LayoutInflater.from(_CONTEXT);
        this._ListData = data;
        _CONSTANTS = new CL_Constants_Globals();

        _SHAREDPREFERENCE = new CL_SharedPreferences(_CONTEXT);
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View
            view =
            mInflater.inflate(R.layout.lrf_ailment, parent, false);

        return new ViewHolder(view);
    }

    // binds the data to the TextView in each row
    @Override
    public void onBindViewHolder(ViewHolder holder, final int PR_Position)
    {
        // Set on every bind because holders are recycled.
        holder._TxtV_Ailment_Heading.setTypeface(null, Typeface.BOLD);

        // Both branches set visibility because a recycled holder may still carry a previous row's
        // state. For example, a row with null info hides the view, and a later row with "Rest"
        // must show it again.
        if(_ListData.get(PR_Position)._AdditionalInfo == null || _ListData.get(PR_Position)._AdditionalInfo.isEmpty())
        {
            holder._TxtV_Ailment_AdditionalInfo.setVisibility(View.GONE);
        }
        else
        {
            holder._TxtV_Ailment_AdditionalInfo.setVisibility(View.VISIBLE);
        }

        holder._TxtV_Ailment_Heading.setText(_ListData.get(PR_Position)._Task);
        // The text is set even when the view is hidden, so an empty or null value simply clears
        // it.
        holder._TxtV_Ailment_AdditionalInfo.setText(_ListData.get(PR_Position)._AdditionalInfo);

        // Only ailments flagged _isStopAilment can be ended from the list.
        if(_ListData.get(PR_Position)._isStopAilment)
        {
            holder._Img_Btn_Ailment_Resolve.setVisibility(View.VISIBLE);
        }
        else
        {
            holder._Img_Btn_Ailment_Resolve.setVisibility(View.GONE);
        }

        // The click uses the position captured at bind time, so the list must not change without
        // the adapter being notified and the row rebound.
        holder._Img_Btn_Ailment_Resolve.setOnClickListener(new View.OnClickListener()
        {
            @Override public void onClick(View V)
            {
                MShowAilmentModal(PR_Position);
            }
        });
    }

    /**
     * Ending an ailment always goes through this YES/CANCEL confirmation; only YES reaches the
     * server.
     */
    private void MShowAilmentModal(int PR_Position)
    {
        AlertDialog.Builder
            builder;

        builder = new AlertDialog.Builder(_CONTEXT, R.style.GenericDialogTheme);

        builder.setTitle("End ailment");
        builder.setMessage("Are you sure that you want to end this ailment?");

        builder.setPositiveButton("YES", new DialogInterface.OnClickListener()
        {
            @Override public void onClick(DialogInterface dialog, int which)
            {
                // The confirmation is dismissed first, so the progress dialog opened by
                // MRemoveAilment does not sit behind it.
                dialog.dismiss();
                MRemoveAilment(PR_Position);
            }
        });

        builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener()
        {
            @Override public void onClick(DialogInterface dialog, int which)
            {
                dialog.cancel();
            }
        });

        AlertDialog
            ALERTDIALOG =
            builder.create();

        // show() comes before getButton, because an AlertDialog's buttons exist only once the
        // dialog has been created.
        ALERTDIALOG.show();

        ALERTDIALOG.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(
            _CONTEXT.getResources().getColor(R.color.colour_Model_CancelBtnText));
        ALERTDIALOG.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(
            _CONTEXT.getResources().getColor(R.color.colour_Model_BtnText));
    }

    /**
     * The progress dialog is shown synchronously; the request itself starts from a posted
     * runnable.
     */
    private void MRemoveAilment(int PR_Position)
    {
        try
        {
            //#region Loading...
            MShowProgressDialog(true, "Removing ailment");
            //#endregion

            Handler
                handler;

            // The runnable is posted to the main looper, so the request starts on a later pass of
            // the main message loop rather than inside this call.
            handler = new Handler(Looper.getMainLooper());

            handler.post(new Runnable()
            {
                public void run()
                {
                    _Retrofit = CL_APIClient.PGetRetrofitAPIClient();

                    _APIInterface = _Retrofit.create(INF_Retrofit_API_Interface.class);

                    // The row's _DailyLogID is the only key sent to identify the ailment.
                    Call<MDL_RemoveAilment_Result>
                        call =
                        _APIInterface.postRemoveAilment(_ListData.get(PR_Position)._DailyLogID);

                    call.enqueue(new Callback<MDL_RemoveAilment_Result>()
                    {
                        @Override public void onResponse(Call<MDL_RemoveAilment_Result> call,
                                                         Response<MDL_RemoveAilment_Result> response)
                        {
                            // HTTP 2xx. The body and its _ErrorMsg are assumed non-null from here
                            // on.
                            if(response.isSuccessful())
                            {
                                MDL_RemoveAilment_Result
                                    _REMOVE_AILMENT_RESULT =
                                    response.body();

                                if(_REMOVE_AILMENT_RESULT._isSuccess)
                                {
                                    // Only _isSuccess true with an empty _ErrorMsg triggers the
                                    // reload, and the cast requires the host activity to be an
                                    // Activity_Main.
                                    if(!_REMOVE_AILMENT_RESULT._ErrorMsg.equals(""))
                                    {
                                        CL_Utilities.PGeneralAPIError(
                                            _REMOVE_AILMENT_RESULT._ErrorMsg,
                                            _CONTEXT,
                                            _CONSTANTS);
                                    }
                                    else
                                    {
                                        ((Activity_Main)_CONTEXT).MReloadDailySchedules();
                                    }
                                }
                                else
                                {
                                    // The server rejected the removal; its own message is shown.
                                    CL_Utilities.PGeneralAPIError(
                                        _REMOVE_AILMENT_RESULT._ErrorMsg,
                                        _CONTEXT,
                                        _CONSTANTS);
                                }
                            }
                            else
                            {
                                // A non-2xx status gets the generic connection toast rather than
                                // the server's message.
                                Toast.makeText(_CONTEXT, "Acme Care has lost connection to it\u2019s database", Toast.LENGTH_LONG).show();
                            }

                            // Runs after every branch of onResponse, so the progress dialog is
                            // hidden whatever the outcome.
                            MShowProgressDialog(false, "Removing ailment");
                        }

                        @Override public void onFailure(Call<MDL_RemoveAilment_Result> call,
                                                        Throwable t)
                        {
                            // Transport or conversion failures show the same toast as a non-2xx
                            // status.
                            Toast.makeText(_CONTEXT, "Acme Care has lost connection to it\u2019s database", Toast.LENGTH_LONG).show();

                            //#region Loading...
                            MShowProgressDialog(false, "Removing ailment");
                            //#endregion
                        }
                    });
                }
            });
        }
        catch(Exception EX)
        {
            // Covers exceptions thrown while scheduling the request. The caption is ignored when
            // hiding, so it is left empty.
            Toast.makeText(_CONTEXT, "Acme Care has lost connection to it\u2019s database", Toast.LENGTH_LONG).show();

            //#region Loading...
            MShowProgressDialog(false, "");
            //#endregion
        }
    }

    /**
     * true builds and shows a fresh dialog from CL_Utilities; false schedules dismissal after 500
     * ms and clears the field. For example, a show at 0 ms and a response at 200 ms closes the
     * dialog at about 700 ms.
     */
    private void MShowProgressDialog(boolean PR_IS_SHOW, String CAPTION)
    {
        if(PR_IS_SHOW)
        {
            _PAnyGeneralProgressDialog =
                CL_Utilities.PAnyGeneralProgressDialog(
                    _CONTEXT, CAPTION);

            _PAnyGeneralProgressDialog.show();
        }
        else
        {
            Handler
                handler;

            // Bound to the calling thread's looper, which must therefore exist.
            handler = new Handler();

            handler.postDelayed(new Runnable()
            {
                @Override public void run()
                {
                    // The null check lets a hide with no dialog, or a second hide, pass without
                    // error; the second runnable finds the field already null.
                    if(_PAnyGeneralProgressDialog != null)
                    {
                        _PAnyGeneralProgressDialog.dismiss();
                    }

                    _PAnyGeneralProgressDialog = null;
                }
            }, 500);
        }
    }

    // total number of rows
    @Override
    public int getItemCount()
    {
        // The row count follows the shared list directly, so changes to that list need a notify
        // call before they appear.
        return _ListData.size();
    }

    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder
    {
        LinearLayout
            _LL_Ailment_Details;

        TextView
            _TxtV_Ailment_Heading,
            _TxtV_Ailment_AdditionalInfo;
        ImageButton
            _Img_Btn_Ailment_Resolve;

        /**
         * Each holder looks up its views once and keeps them for every later bind.
         */
        public ViewHolder(View itemView)
        {
            super(itemView);

            _LL_Ailment_Details = itemView.findViewById(R.id.LL_Ailment_Details);

            _TxtV_Ailment_Heading = itemView.findViewById(R.id.txtV_Ailment_Heading);
            _TxtV_Ailment_AdditionalInfo = itemView.findViewById(R.id.txtV_Ailment_AdditionalInfo);

            _Img_Btn_Ailment_Resolve = itemView.findViewById(R.id.Img_Btn_Ailment_Resolve);
        }
    }

    // convenience method for getting data at click position
    public MDL_Ailment MGetAilment(int id)
    {
        // id is a list position; a value outside 0 to size - 1 makes the list throw.
        return _ListData.get(id);
    }
}
