/*
 * Shows the checklist log for a single daily log in a read-only RecyclerView. onCreate calls
 * MInit, which sets up the toolbar, reads the daily log ID from the intent and starts
 * MLoadPatientChecklist. That method fetches the checklist with Retrofit and binds the returned
 * list to the adapter when it is non-empty. Each outcome closes the page loader: success, an error
 * message from the server, an HTTP or network failure through MServerErrorLoad, and exceptions
 * through MErrorLoad. A network receiver is registered in onResume and unregistered in onPause.
 */
package digital.storm.thryvesupporter.Activities;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import digital.storm.thryvesupporter.Adapters.CL_Schedule_View_Checklist_Adapter;
import digital.storm.thryvesupporter.Models.MDL_ChecklistLog;
import digital.storm.thryvesupporter.Models.Results.MDL_GetChecklistLog_Result;
import digital.storm.thryvesupporter.R;
import digital.storm.thryvesupporter.Utility.Reusable.CL_APIClient;
import digital.storm.thryvesupporter.Utility.Reusable.CL_API_ServerError_Dialog;
import digital.storm.thryvesupporter.Utility.Reusable.CL_ConnectionLostDialog;
import digital.storm.thryvesupporter.Utility.Reusable.CL_Constants_Globals;
import digital.storm.thryvesupporter.Utility.Reusable.CL_NetworkReceiver;
import digital.storm.thryvesupporter.Utility.Reusable.CL_Utilities;
import digital.storm.thryvesupporter.Utility.Reusable.INF_Retrofit_API_Interface;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class Activity_Schedule_View_Checklist_Evaluation extends AppCompatActivity {

    //TODO - UI
    RecyclerView _RV_ViewCheckList;
    /**
     * Created only when the server returns at least one checklist entry, so it stays null for an
     * empty result.
     */
    CL_Schedule_View_Checklist_Adapter _ViewChecklistAdapter;
    LinearLayout _LL_Content, _LL_Loader;

    //TODO - Models
    List<MDL_ChecklistLog> _ChecklistLogList;

    //TODO - Utilities
    Context _CONTEXT;
    CL_Constants_Globals _CONSTANTS;
    LinearLayoutManager _LayoutManager;
    CL_NetworkReceiver _NetworkReceiver;

    //TODO - VARIABLES
    String _DailyLogID;

    //TODO - RETROFIT
    INF_Retrofit_API_Interface _APIInterface;
    Retrofit _Retrofit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule_view_checklist_evaluation);

        MInit();
    }

    /**
     * MLoadPatientChecklist runs last, after the toolbar and RecyclerView are set up, because its
     * callback binds to _RV_ViewCheckList.
     */
    private void MInit() {
        try {
            _CONTEXT = this;
            _CONSTANTS = new CL_Constants_Globals();

            //Toolbar Return
            final Toolbar _TB_ViewCheckListEvaluation = findViewById(R.id.tb_Schedule_ViewChecklistTab);
            setSupportActionBar(_TB_ViewCheckListEvaluation);
            // These calls depend on setSupportActionBar having run just before; the cancel icon
            // acts as the only way out through the home branch.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.cancel);
            getSupportActionBar().setTitle("Supported checklist");

            //UI
            _RV_ViewCheckList = findViewById(R.id.RV_ViewChecklistLog);

            //Daily Log ID
            _DailyLogID = (String) getIntent().getSerializableExtra("_DailyLogID");

            MLoadPatientChecklist();

        } catch (Exception e) {
            // A setup exception reveals the page and shows a toast through MErrorLoad instead of
            // leaving the loader visible.
            MErrorLoad();
        }
    }

    //TODO - Method Page Loader && Handle Error Load
    private void MErrorLoad() {
        // The loader is closed first so the error toast appears over the visible, possibly empty,
        // content.
        MClosePageLoader();
        Toast.makeText(_CONTEXT, "Bluegum Care has lost connection to it\u2019s database", Toast.LENGTH_LONG).show();
    }

    /**
     * Shared by non-2xx responses and request failures, so both show the same server error dialog.
     */
    private void MServerErrorLoad() {
        //API RESPONSE FAILURE
        MClosePageLoader();
        CL_API_ServerError_Dialog.POpenAlertDialog(_CONTEXT);
    }

    private void MClosePageLoader() {
        // A Handler with no argument uses the current thread's looper; every caller here runs on
        // the main thread.
        Handler handler = new Handler();
        _LL_Content = findViewById(R.id.LL_Content);
        _LL_Loader = findViewById(R.id.LL_Loader);
        handler.postDelayed(new Runnable() {
            public void run() {
                _LL_Loader.setVisibility(View.GONE);
                _LL_Content.setVisibility(View.VISIBLE);
            }
        }, 100);
    }

    //TODO - Method - Load Patient Checklist
    private void MLoadPatientChecklist() {
        try {
            //INITIALIZE NEW CLIENT
            _Retrofit = CL_APIClient.PGetRetrofitAPIClient();
            _APIInterface = _Retrofit.create(INF_Retrofit_API_Interface.class);

            // The call is asynchronous; MInit returns before the result arrives, and the loader
            // stays visible until a callback closes it.
            _APIInterface.postGetChecklistLog(_DailyLogID).enqueue(new Callback<MDL_GetChecklistLog_Result>() {
                @Override
                public void onResponse(Call<MDL_GetChecklistLog_Result> call, Response<MDL_GetChecklistLog_Result> response) {
                    if (response.isSuccessful())
                    {
                        // A success flag with a non-empty _ErrorMsg is still treated as an error:
                        // the loader is closed and the message is shown.
                        if(response.body()._isSuccess) {

                            if (!response.body()._ErrorMsg.equals("")) {
                                MClosePageLoader();
                                CL_Utilities.PGeneralAPIError(response.body()._ErrorMsg, _CONTEXT, _CONSTANTS);
                            } else {

                                // Only a non-empty list is bound; an empty one still closes the
                                // page loader below.
                                if (response.body()._List_CHECKLISTLOG.size() > 0) {

                                    _ChecklistLogList = new ArrayList<>();
                                    // The adapter is bound to the list object returned in the
                                    // response body.
                                    _ChecklistLogList = response.body()._List_CHECKLISTLOG;

                                    // The layout manager, animator and adapter are attached only
                                    // here, so an empty result leaves the RecyclerView with
                                    // nothing bound.
                                    _ViewChecklistAdapter = new CL_Schedule_View_Checklist_Adapter(_CONTEXT, _ChecklistLogList);
                                    _LayoutManager = new LinearLayoutManager(_CONTEXT);
                                    _RV_ViewCheckList.setLayoutManager(_LayoutManager);
                                    _RV_ViewCheckList.setItemAnimator(new DefaultItemAnimator());
                                    _RV_ViewCheckList.setAdapter(_ViewChecklistAdapter);
                                }

                                //Page Loader
                                MClosePageLoader();
                            }
                        }else{
                            // A failed result is handled the same way as an error message on
                            // success: reveal the page, then show the server's message.
                            MClosePageLoader();
                            CL_Utilities.PGeneralAPIError(response.body()._ErrorMsg, _CONTEXT, _CONSTANTS);
                        }

                    } else {
                        //API RESPONSE FAILURE
                        MServerErrorLoad();
                    }
                }

                // Reached when no HTTP response arrives, for example when the connection drops.
                @Override
                public void onFailure(Call<MDL_GetChecklistLog_Result> call, Throwable t) {
                    //API RESPONSE FAILURE
                    MServerErrorLoad();
                }
            });
        } catch (Exception ex) {
            //Exception Error
            MErrorLoad();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Nothing is inflated, so the toolbar shows only the cancel icon set in MInit.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //noinspection SimplifiableIfStatement
        if (item.getItemId() == android.R.id.home) {
            // Only the cancel icon is handled; it closes the page and every item still goes to
            // super.
            this.finish();
        }
        return super.onOptionsItemSelected(item);
    }

    //TODO - ON RESUME/PAUSE - Connection Receiver
    @Override
    protected void onResume() {
        // A new receiver is registered on every resume and paired with the unregister in onPause.
        _NetworkReceiver = new CL_NetworkReceiver();
        registerReceiver(_NetworkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Closes any open connection-lost dialog before the receiver is removed, so none is left
        // showing while the page is paused.
        CL_ConnectionLostDialog.PCloseAlertDialog();
        this.unregisterReceiver(this._NetworkReceiver);
        super.onPause();
    }
}
