/*
 * Lets the user add a comment to a daily log and shows that log's earlier comments, newest first,
 * in a RecyclerView. onCreate calls MInit, which reads the comment list and daily log ID from the
 * launching intent, sets up the toolbar and the comment field, sorts and binds the list, and then
 * reveals the content. Tapping the add action runs MAddComment, which validates the text, ignores
 * repeat taps within one second and posts the comment through Retrofit. The activity finishes only
 * when the server reports success with an empty error message. A network receiver is registered in
 * onResume and unregistered in onPause.
 */
package digital.storm.thryvesupporter.Activities;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;

import digital.storm.thryvesupporter.Adapters.CL_Schedule_Comment_ViewPreviousComments_Adapter;
import digital.storm.thryvesupporter.Models.MDL_CommentLog;
import digital.storm.thryvesupporter.Models.Results.MDL_GeneralResult;
import digital.storm.thryvesupporter.R;
import digital.storm.thryvesupporter.Utility.Reusable.CL_APIClient;
import digital.storm.thryvesupporter.Utility.Reusable.CL_API_ServerError_Dialog;
import digital.storm.thryvesupporter.Utility.Reusable.CL_ConnectionLostDialog;
import digital.storm.thryvesupporter.Utility.Reusable.CL_Constants_Globals;
import digital.storm.thryvesupporter.Utility.Reusable.CL_NetworkReceiver;
import digital.storm.thryvesupporter.Utility.Reusable.CL_SharedPreferences;
import digital.storm.thryvesupporter.Utility.Reusable.CL_Utilities;
import digital.storm.thryvesupporter.Utility.Reusable.INF_Retrofit_API_Interface;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

public class Activity_Schedule_Comment_Add extends AppCompatActivity {

    //TODO - UI
    CL_Schedule_Comment_ViewPreviousComments_Adapter _PrevCommentAdapter;
    RecyclerView _TBL_PrevComments;
    TextInputLayout _TextInput_Schedule_Comment_Add_AddComment;
    LinearLayout _LL_Content, _LL_Loader;

    //TODO - Utilities
    CL_Constants_Globals _CONSTANTS;
    Context _CONTEXT;
    CL_SharedPreferences _SHAREDPREFERENCE;
    LinearLayoutManager _LayoutManager;
    CL_NetworkReceiver _NetworkReceiver;

    //TODO - RETROFIT
    INF_Retrofit_API_Interface _APIInterface;
    Retrofit _Retrofit;

    //TODO - MODEL
    ArrayList<MDL_CommentLog> _CommentLogList;

    //TODO - VARIABLES
    private long mLastAddCommentTime = 0;
    /**
     * ID of the daily log being commented on; read from the intent in MInit and sent unchanged as
     * the first argument of postScheduleAddComment.
     */
    String _DailyLogID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule_comment_add);

        MInit();
    }

    private void MInit() {
        // Any exception during setup is caught below and shown as a toast, for example when the
        // list extra is missing and the sort below gets a null list.
        try {
            _CONTEXT = this;
            _CONSTANTS = new CL_Constants_Globals();
           _SHAREDPREFERENCE = new CL_SharedPreferences(_CONTEXT);

           //UI Variables
            _TextInput_Schedule_Comment_Add_AddComment = findViewById(R.id.textInput_Schedule_Comment_Add);
            _TBL_PrevComments = findViewById(R.id.TBL_PreviousComments);

            //Pass Data - Intents
            _CommentLogList = (ArrayList<MDL_CommentLog>) getIntent().getSerializableExtra("_CommentSectionList");
            // getSerializableExtra returns null when the key is absent, so a missing ID stays null
            // and is posted as such.
            _DailyLogID = (String) getIntent().getSerializableExtra("_DailyLogID");

            //Toolbar Icon
            final Toolbar _TB_AddComment = findViewById(R.id.tb_Schedule_Comment_AddCommentTab);
            setSupportActionBar(_TB_AddComment);
            // getSupportActionBar only returns the toolbar once setSupportActionBar has run, so
            // these calls must come after it.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            // The cancel icon replaces the back arrow; tapping it reaches the android.R.id.home
            // branch of onOptionsItemSelected, which closes the page without saving.
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.cancel);
            getSupportActionBar().setTitle("Add a comment");

            //Validate the comment as it is typed; keep scrolling inside the comment field while it has focus.
            _TextInput_Schedule_Comment_Add_AddComment.getEditText().addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // Running validation on every keystroke shows the error as soon as the field
                    // is emptied and clears it once text is typed; the boolean result is not
                    // needed here.
                    MAddCommentValidation();
                }

                @Override
                public void afterTextChanged(Editable editable) {}
            });

            _TextInput_Schedule_Comment_Add_AddComment.getEditText().setOnTouchListener(new View.OnTouchListener()
            {
                @Override
                public boolean onTouch(View view, MotionEvent event)
                {
                    // Only while the field has focus does it claim touch events, so the outer
                    // layout scrolls normally until the user taps into the comment box.
                    if (_TextInput_Schedule_Comment_Add_AddComment.getEditText().hasFocus())
                    {
                        // Stops the parent from intercepting the gesture, so dragging scrolls the
                        // text inside the field rather than the page.
                        view.getParent().requestDisallowInterceptTouchEvent(true);
                        // A scroll action hands control back to the parent and is consumed here;
                        // every other event returns false so the EditText still handles it.
                        if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_SCROLL)
                        {
                            view.getParent().requestDisallowInterceptTouchEvent(false);
                            return true;
                        }
                    }
                    return false;
                }
            });

            //Order by comment log ID, newest first
            Collections.sort(_CommentLogList, new Comparator<MDL_CommentLog>()
            {
                @Override
                public int compare(MDL_CommentLog object1, MDL_CommentLog object2) {
                    // Descending order: for IDs 3 and 7, compare(3, 7) returns 7 - 3 = 4, which is
                    // positive, so 7 is placed before 3.
                    return (int) object2._CommentLogID - (int) object1._CommentLogID;
                }
            });

            // The adapter is given the list that was just sorted, so it shows the comments newest
            // first.
            _PrevCommentAdapter = new CL_Schedule_Comment_ViewPreviousComments_Adapter(_CONTEXT, _CommentLogList);
            _LayoutManager = new LinearLayoutManager(_CONTEXT);
            _TBL_PrevComments.setLayoutManager(_LayoutManager);
            _TBL_PrevComments.setItemAnimator(new DefaultItemAnimator());
            _TBL_PrevComments.setAdapter(_PrevCommentAdapter);

        } catch (Exception e) {
            // Shows the error toast but still falls through to MClosePageLoader, so the page is
            // revealed even when setup failed.
            Toast.makeText(_CONTEXT, _CONSTANTS.PDetermineErrorMsg("Bluegum Care has lost connection to it\u2019s database"), Toast.LENGTH_LONG).show();
        }

        // Called outside the try block so the loader is always replaced, on success or after an
        // exception.
        MClosePageLoader(); //*** SHOW PAGE
    }

    //TODO Cancel Add Icon + Check Icon
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // This menu supplies the action_Add item that onOptionsItemSelected routes to MAddComment.
        getMenuInflater().inflate(R.menu.mrf_add_item, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home (cancel) button discards the comment; the add action submits it; super still
        // receives every item.
        if (item.getItemId() == android.R.id.home) {
            this.finish();
        }else if (item.getItemId() == R.id.action_Add) {
            MAddComment();
        }
        return super.onOptionsItemSelected(item);
    }

    //TODO - Method Page Loader
    private void MClosePageLoader() {
        // A Handler created with no argument uses the looper of the current thread, which is the
        // main thread here because onCreate calls this through MInit.
        Handler handler = new Handler();
        _LL_Content = findViewById(R.id.LL_Content);
        _LL_Loader = findViewById(R.id.LL_Loader);
        // After 100 ms the loader layout is hidden and the content layout is shown; the views are
        // looked up again on every call.
        handler.postDelayed(new Runnable() {
            public void run() {
                _LL_Loader.setVisibility(View.GONE);
                _LL_Content.setVisibility(View.VISIBLE);
            }
        }, 100);
    }

    //TODO - Method Add Comment
    private void MAddComment() {
        try {
            // Validation runs before the double-tap guard, so an empty comment only shows the
            // field error and never updates mLastAddCommentTime.
            if (MAddCommentValidation()) {

                //***--- Prevent Double Tap
                if (SystemClock.elapsedRealtime() - mLastAddCommentTime < 1000){
                    return;
                }
                mLastAddCommentTime = SystemClock.elapsedRealtime();
                //***--- END Prevent Double Tap

                Handler uiHandler = new Handler(Looper.getMainLooper());
                // The request is built inside a Runnable posted to the main looper; enqueue then
                // runs it asynchronously, and Retrofit on Android delivers the callbacks on the
                // main thread.
                uiHandler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // A new Retrofit client and API proxy are created for every submission.
                        _Retrofit = CL_APIClient.PGetRetrofitAPIClient();
                        _APIInterface = _Retrofit.create(INF_Retrofit_API_Interface.class);

                        // Sends the daily log ID, the first name stored in shared preferences and
                        // the raw comment text; the text is trimmed only for the validation check,
                        // not here.
                        _APIInterface.postScheduleAddComment(_DailyLogID, _SHAREDPREFERENCE.get_FirstName(),  _TextInput_Schedule_Comment_Add_AddComment.getEditText().getText().toString())
                                .enqueue(new retrofit2.Callback<MDL_GeneralResult>() {
                                    @Override
                                    public void onResponse(Call<MDL_GeneralResult> call, Response<MDL_GeneralResult> response) {
                                        if (response.isSuccessful()) {

                                            // Only a 2xx response reaches this point; the body is
                                            // read as the general result of the add call.
                                            MDL_GeneralResult _Result = response.body();

                                            // A success flag is not enough on its own: a non-empty
                                            // _ErrorMsg is still shown as an error and the page
                                            // stays open.
                                            if (_Result._isSuccess) {

                                                //System Error
                                                if (!_Result._ErrorMsg.equals("")) {
                                                    CL_Utilities.PGeneralAPIError(_Result._ErrorMsg, _CONTEXT, _CONSTANTS);
                                                } else {
                                                    // Closing the page on a clean success returns the
                                                    // user to the previous screen.
                                                    finish();
                                                }
                                            } else {
                                                CL_Utilities.PGeneralAPIError(_Result._ErrorMsg, _CONTEXT, _CONSTANTS);
                                            }

                                        } else {
                                            //API RESPONSE FAILURE
                                            CL_API_ServerError_Dialog.POpenAlertDialog(_CONTEXT);
                                        }
                                    }

                                    // Reached when the request itself fails, for example with no
                                    // connection; it shows the same server error dialog as a
                                    // non-2xx response.
                                    @Override
                                    public void onFailure(Call<MDL_GeneralResult> call, Throwable t) {
                                        //API RESPONSE FAILURE
                                        CL_API_ServerError_Dialog.POpenAlertDialog(_CONTEXT);
                                    }
                                });
                    }
                });
            }
        } catch (Exception ex) {
            // Any exception while validating or building the request is reported as a toast
            // instead of crashing the page.
            Toast.makeText(_CONTEXT, _CONSTANTS.PDetermineErrorMsg("Bluegum Care has lost connection to it\u2019s database"), Toast.LENGTH_LONG).show();
        }
    }

    //--------------------------
    //Method - Validation
    //--------------------------

    private boolean MAddCommentValidation() {
        // Trimming means whitespace-only input counts as empty: "   " becomes "" and the error is
        // shown.
        if (_TextInput_Schedule_Comment_Add_AddComment.getEditText().getText().toString().trim().isEmpty()) {
            _TextInput_Schedule_Comment_Add_AddComment.setError("Please enter a comment");
            return false;
        }
        // A null error clears any message left from a previous empty state.
        _TextInput_Schedule_Comment_Add_AddComment.setError(null);
        return true;
    }

    //TODO - ON RESUME/PAUSE - Connection Receiver
    @Override
    protected void onResume() {
        // A new receiver is registered on every resume and paired with the unregister in onPause,
        // so the same instance is never registered twice.
        _NetworkReceiver = new CL_NetworkReceiver();
        registerReceiver(_NetworkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Closes any connection-lost dialog before the receiver stops listening, so a dialog is
        // not left open while the page is paused.
        CL_ConnectionLostDialog.PCloseAlertDialog();
        this.unregisterReceiver(this._NetworkReceiver);
        super.onPause();
    }
}
