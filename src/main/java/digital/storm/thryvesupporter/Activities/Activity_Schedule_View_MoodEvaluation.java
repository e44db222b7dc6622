/*
 * Shows a read-only list of mood log entries for one daily log, fetched from the server with the
 * ID passed in the launching intent. onCreate inflates the layout and calls MInit, which reads
 * that ID, sets up the toolbar and then starts the asynchronous request in MLoadMoodEvaluation.
 * The data path, a server error message, an HTTP error, a network failure and a caught exception
 * all end in MClosePageLoader, either directly or through MErrorLoad or MServerErrorLoad, which
 * swaps the loader panel for the content panel. A connectivity receiver is registered in onResume
 * and unregistered in onPause, so those two calls must stay paired.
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
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import digital.storm.thryvesupporter.Adapters.CL_Schedule_View_Mood_Adapter;
import digital.storm.thryvesupporter.Models.MDL_MoodLog;
import digital.storm.thryvesupporter.Models.Results.MDL_GetMoodLog_Result;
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

public class Activity_Schedule_View_MoodEvaluation extends AppCompatActivity
{
    //#region Reusable
    Context _CONTEXT;
    /**
     * Passed to CL_Utilities.PGeneralAPIError whenever the server reports an error message.
     */
    CL_Constants_Globals _CONSTANTS;
    /**
     * A new receiver is created in each onResume; this field holds the instance that onPause must
     * unregister.
     */
    CL_NetworkReceiver _NetworkReceiver;
    //#endregion

    //#region GENERAL
    LinearLayoutManager _LayoutManager;

    /**
     * Both are rebuilt on each load request rather than kept from an earlier one.
     */
    INF_Retrofit_API_Interface _APIInterface;
    Retrofit _Retrofit;
    //#endregion

    //#region Parameters
    String _DailyLogID;
    //#endregion

    //#region Controls
    LinearLayout _LL_Content;
    /**
     * Both panels are looked up only inside MClosePageLoader, so they stay null until the loader
     * is first closed.
     */
    LinearLayout _LL_Loader;

    RecyclerView _RV_ViewMood;
    //#endregion

    //#region Mood log
    List<MDL_MoodLog> _MoodLogList;
    /**
     * Built only when the server returns at least one mood entry.
     */
    CL_Schedule_View_Mood_Adapter _ViewMoodAdapter;
    //#endregion

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule_view_mood_evaluation);

        MInit();
    }

    /**
     * The daily log ID must be read before MLoadMoodEvaluation, because the request sends it. An
     * exception anywhere in setup, including while starting the request, shows the generic toast
     * and reveals the content.
     */
    private void MInit()
    {
        try
        {
            //#region Reusable
            _CONTEXT = this;
            _CONSTANTS = new CL_Constants_Globals();
            //#endregion

            //#region Parameter

            _DailyLogID = (String)getIntent().getSerializableExtra("_DailyLogID");


            //#endregion

            //#region Tool bar
            setSupportActionBar(findViewById(R.id.tb_Schedule_ViewMoodTab));

            // The cancel drawable replaces the usual back arrow. Pressing it reaches
            // onOptionsItemSelected, which finishes the activity.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.cancel);

            getSupportActionBar().setTitle("Completed Mood evaluation");
            //#endregion

            _RV_ViewMood = findViewById(R.id.RV_ViewMoodLog);

            // Called last because the callback configures _RV_ViewMood, which must already be
            // found.
            MLoadMoodEvaluation();
        }
        catch(Exception ex)
        {
            MErrorLoad();
        }
    }

    /**
     * Used for exceptions thrown locally: it reveals the content panel, then shows a long toast.
     */
    private void MErrorLoad()
    {
        MClosePageLoader();

        Toast.makeText(_CONTEXT, "Acme Care has lost connection to it\u2019s database",
            Toast.LENGTH_LONG).show();
    }

    /**
     * Used for non-2xx responses and transport failures: it opens the shared server-error dialog
     * instead of a toast.
     */
    private void MServerErrorLoad()
    {
        MClosePageLoader();

        CL_API_ServerError_Dialog.POpenAlertDialog(_CONTEXT);
    }

    // Hides the loader and shows the content after a short delay
    private void MClosePageLoader()
    {
        Handler
            handler;

        // new Handler() binds to the calling thread's looper, so this method needs a thread with a
        // looper, such as the main thread.
        handler = new Handler();

        _LL_Content = findViewById(R.id.LL_Content);
        _LL_Loader = findViewById(R.id.LL_Loader);

        // The swap waits 100 ms. Calling this method more than once only sets the same
        // visibilities again.
        handler.postDelayed(new Runnable()
        {
            @Override public void run()
            {
                _LL_Loader.setVisibility(View.GONE);
                _LL_Content.setVisibility(View.VISIBLE);
            }
        }, 100);
    }

    private void MLoadMoodEvaluation()
    {
        try
        {
            _Retrofit = CL_APIClient.PGetRetrofitAPIClient();

            _APIInterface = _Retrofit.create(INF_Retrofit_API_Interface.class);

            // enqueue returns at once, so MInit finishes before any data arrives, and the loader
            // stays visible until a callback closes it.
            _APIInterface.postGetMoodLog(_DailyLogID).enqueue(new Callback<MDL_GetMoodLog_Result>()
            {
                @Override public void onResponse(Call<MDL_GetMoodLog_Result> call,
                                                 Response<MDL_GetMoodLog_Result> response)
                {
                    // isSuccessful means an HTTP 2xx code. Only then are the body fields read; the
                    // body and _ErrorMsg are assumed non-null.
                    if(response.isSuccessful())
                    {
                        if(response.body()._isSuccess)
                        {
                            // A non-empty message outranks the success flag. For example,
                            // _isSuccess true with _ErrorMsg "x" shows the error and ignores
                            // _List_MOODS.
                            if(!response.body()._ErrorMsg.equals(""))
                            {
                                MClosePageLoader();

                                CL_Utilities.PGeneralAPIError(
                                    response.body()._ErrorMsg,
                                    _CONTEXT,
                                    _CONSTANTS);
                            }
                            else
                            {
                                // Only a non-empty list sets up the RecyclerView; an empty one
                                // still reveals the content below.
                                if(response.body()._List_MOODS.size() > 0)
                                {
                                    _MoodLogList = new ArrayList<>();

                                    // The adapter works directly on the list object taken from the
                                    // response body.
                                    _MoodLogList = response.body()._List_MOODS;

                                    _ViewMoodAdapter =
                                        new CL_Schedule_View_Mood_Adapter(
                                            _CONTEXT,
                                            _MoodLogList);

                                    // The layout manager and animator are set only here, so an
                                    // empty result leaves the RecyclerView with no layout manager
                                    // and no adapter, and it draws nothing.
                                    _LayoutManager = new LinearLayoutManager(_CONTEXT);
                                    _RV_ViewMood.setLayoutManager(_LayoutManager);
                                    _RV_ViewMood.setItemAnimator(new DefaultItemAnimator());
                                    _RV_ViewMood.setAdapter(_ViewMoodAdapter);
                                }

                                // Runs for both the empty and the non-empty list.
                                MClosePageLoader();
                            }
                        }
                        else
                        {
                            // The server rejected the request; its message is shown after the
                            // loader is closed.
                            MClosePageLoader();

                            CL_Utilities.PGeneralAPIError(
                                response.body()._ErrorMsg,
                                _CONTEXT,
                                _CONSTANTS);
                        }
                    }
                    else
                    {
                        // A non-2xx status gets the same dialog as a network failure.
                        MServerErrorLoad();
                    }
                }

                @Override public void onFailure(Call<MDL_GetMoodLog_Result> call,
                                                Throwable t)
                {
                    // Reached on transport errors and on failures to convert the response body.
                    MServerErrorLoad();
                }
            });
        }
        catch(Exception Ex)
        {
            MErrorLoad();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Returns true without inflating a menu, so the toolbar offers only the home button.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        //noinspection SimplifiableIfStatement
        if(item.getItemId() == android.R.id.home)
        {
            // After finish, the call still falls through to super, whose return value is passed
            // back.
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume()
    {
        _NetworkReceiver = new CL_NetworkReceiver();

        registerReceiver(_NetworkReceiver, new IntentFilter(
            ConnectivityManager.CONNECTIVITY_ACTION));

        // The receiver listens for connectivity change broadcasts only while the activity is in
        // the foreground.
        super.onResume();
    }

    @Override
    protected void onPause()
    {
        // Closes the shared connection-lost dialog before the receiver is removed.
        CL_ConnectionLostDialog.PCloseAlertDialog();

        // Must match the registerReceiver call in onResume: the same instance, once per resume.
        unregisterReceiver(_NetworkReceiver);

        super.onPause();
    }
}
