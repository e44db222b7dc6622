/*
 * Loads a supporter's qualifications from the server into a list, lets the user add entries
 * through a separate activity, and posts the whole list back. On view creation, MInit wires the
 * buttons and starts the fetch, keyed by the supporter ID stored in shared preferences. The
 * response fills _QualificationList and the adapter, then the loader panel is swapped for the
 * content. Saving joins the list into three '#'-separated strings and posts them. A successful
 * save, Cancel, or a set _Reset flag detaches and reattaches the fragment, which rebuilds the view
 * and fetches the list again.
 */
package digital.storm.thryvesupporter.Fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import digital.storm.thryvesupporter.Activities.Activity_ProfileQualifcation_Add;
import digital.storm.thryvesupporter.Adapters.CL_Profile_Qualifcation_Adapter;
import digital.storm.thryvesupporter.Models.Results.MDL_GeneralResult;
import digital.storm.thryvesupporter.Models.Results.MDL_GetSupporterQualificationsResult;
import digital.storm.thryvesupporter.R;
import digital.storm.thryvesupporter.Utility.CL_Profile_Qualifcation;
import digital.storm.thryvesupporter.Utility.Reusable.CL_APIClient;
import digital.storm.thryvesupporter.Utility.Reusable.CL_API_ServerError_Dialog;
import digital.storm.thryvesupporter.Utility.Reusable.CL_ConnectionLostDialog;
import digital.storm.thryvesupporter.Utility.Reusable.CL_Constants_Globals;
import digital.storm.thryvesupporter.Utility.Reusable.CL_SharedPreferences;
import digital.storm.thryvesupporter.Utility.Reusable.CL_Utilities;
import digital.storm.thryvesupporter.Utility.Reusable.INF_Retrofit_API_Interface;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class Fragment_Profile_Qualifications extends Fragment {

    /**
     * Kept so MPageLoaderDismiss can find the loader and content panels after onCreateView has
     * returned.
     */
    View _View;

    Context _CONTEXT;
    CL_Constants_Globals _CONSTANTS;
    CL_SharedPreferences _SharedPreferences;

    INF_Retrofit_API_Interface _APIInterface;
    Retrofit _Retrofit;

    ProgressDialog _SavingProgress;

    ImageView _Img_Btn_Qualification;
    Button _Btn_Cancel;
    Button _Btn_Save;

    RecyclerView _RV_Qualification;

    CL_Profile_Qualifcation_Adapter _QualificationAdapter;
    /**
     * Null until the first successful load; it is replaced on every load and is read by the save
     * thread and by MAddQualification.
     */
    List<CL_Profile_Qualifcation> _QualificationList;

    /**
     * Static, so one flag is shared by every instance of this fragment; setUserVisibleHint reads
     * it and clears it after a reload.
     */
    public static boolean _Reset;
    @Override
    public void onPause() {
        // Closes any connection-lost dialog so it does not stay open over whatever page is shown
        // next.
        CL_ConnectionLostDialog.PCloseAlertDialog();
        super.onPause();
    }

    public static Fragment_Profile_Qualifications newInstance() {
        return new Fragment_Profile_Qualifications();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View LC_View = inflater.inflate(R.layout.fragment_profile_qualifications,container,false);
        _View = LC_View;

        MInit(LC_View);

        return LC_View;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // The reload only runs when the page is being hidden, so the user does not see it rebuild.
        // Detach then attach recreates the view, which runs onCreateView and MInit again and
        // refetches the list.
        if(!isVisibleToUser) {
            if(_Reset) {
                getFragmentManager().beginTransaction().detach(this).commit();
                getFragmentManager().beginTransaction().attach(this).commit();
                _Reset =  false;
            }
        }
    }

    /**
     * The context and preferences must be set before MLoadQualifcationList runs, because the fetch
     * reads the supporter ID from preferences. If any step throws, the loader is still dismissed
     * so the page is not left stuck on it.
     */
    private void MInit( View LP_View) {
        try {
            //These are the fields that are initialised/Declared.
            //They include all field that are used on the page.
            _CONTEXT = getContext();
            _CONSTANTS = new CL_Constants_Globals();
            _SharedPreferences = new CL_SharedPreferences(_CONTEXT);

            _Img_Btn_Qualification = LP_View.findViewById(R.id.img_Btn_Qualifications);
            _Btn_Cancel = LP_View.findViewById(R.id.btn_Qualification_Cancel);
            _Btn_Save = LP_View.findViewById(R.id.btn_Qualification_Save);
            _RV_Qualification = LP_View.findViewById(R.id.RV_QualificationList);

            _Btn_Cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MCancel();
                }
            });

            _Btn_Save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CL_Utilities.PHideKeyboard(view,_CONTEXT);
                    MQualifications();
                }
            });

            _Img_Btn_Qualification.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MAddQualification();
                }
            });;

            // Runs last so the RecyclerView and listeners exist before the response callback fills
            // the list.
            MLoadQualifcationList();
        }
        catch (Exception E) {
            MPageLoaderDismiss();
            Toast.makeText(_CONTEXT,"Helpline Hub has lost connection to it\u2019s database",Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Rebuilds the view, so the list is fetched from the server again and local additions are
     * dropped. The unsaved flag in preferences is then cleared.
     */
    private void MCancel() {
        try {
            getFragmentManager().beginTransaction().detach(this).commit();
            getFragmentManager().beginTransaction().attach(this).commit();
            _SharedPreferences.set_Unsaved_Profile_Qualifications(false);
        }
        catch (Exception E) {
            Toast.makeText(_CONTEXT, "Helpline Hub has lost connection to it\u2019s database", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Handler() binds to the calling thread's Looper, so this must be called from a thread that
     * has one. After a 100 ms delay, the loader is hidden and the content panel is shown.
     */
    private void MPageLoaderDismiss() {
        Handler handler = new Handler();
        final RelativeLayout LC_RL_Profile_Qualification = _View.findViewById(R.id.RL_Profile_Qualifications);
        final LinearLayout LC_LL_Profile_Qualification_Loader = _View.findViewById(R.id.LL_Profile_Qualification_Loader);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                LC_LL_Profile_Qualification_Loader.setVisibility(View.GONE);
                LC_RL_Profile_Qualification.setVisibility(View.VISIBLE);
            }
        }, 100);
    }

    private void MLoadQualifcationList() {
        // Only the setup runs on the main looper; the request itself is asynchronous through
        // enqueue.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    _Retrofit = CL_APIClient.PGetRetrofitAPIClient();
                    _APIInterface = _Retrofit.create(INF_Retrofit_API_Interface.class);

                    final String LC_SupporterID = Long.toString(_SharedPreferences.get_SupporterID());

                    _APIInterface.postGetSupporterQualifications(LC_SupporterID).enqueue(new Callback<MDL_GetSupporterQualificationsResult>() {
                        @Override
                        public void onResponse(Call<MDL_GetSupporterQualificationsResult> call, Response<MDL_GetSupporterQualificationsResult> response) {

                            // Read before the success check. Retrofit leaves body() null for
                            // non-2xx responses, so LC_Result is only dereferenced inside the
                            // successful branch.
                            MDL_GetSupporterQualificationsResult LC_Result = response.body();

                            //When a value is returned!
                            if(response.isSuccessful()) {
                                // Three outcomes are handled. Success with an empty message builds
                                // the list. A false success flag or a non-empty message is shown
                                // through PDetermineErrorMsg. An HTTP error or a network failure
                                // opens the server-error dialog.
                                if(LC_Result._isSuccess) {
                                    if(!LC_Result._ErrorMsg.equals("")) {
                                        MPageLoaderDismiss();
                                        MGeneralDisplayAPIError(LC_Result._ErrorMsg);
                                    }
                                    else {
                                        CL_Profile_Qualifcation LC_Qualifcation = null;

                                        // A new list on each load replaces the old one, so the
                                        // adapter and the add activity always get the latest
                                        // server data.
                                        _QualificationList = new ArrayList<>();

                                        //Populate RecyclerView
                                        for(int i = 0; i < LC_Result._List_SUPPORTERQUALIFICATIONS.size(); ++i) {
                                            // Each server record becomes one row. The constructor
                                            // takes the qualification ID, the name from the nested
                                            // _Qualification1, the completion date and the
                                            // organisation, in that order.
                                            LC_Qualifcation = new CL_Profile_Qualifcation(LC_Result._List_SUPPORTERQUALIFICATIONS.get(i)._QualificationID, LC_Result._List_SUPPORTERQUALIFICATIONS.get(i)._Qualification._Qualification1,LC_Result._List_SUPPORTERQUALIFICATIONS.get(i)._DateCompleted,LC_Result._List_SUPPORTERQUALIFICATIONS.get(i)._Organisation);
                                            _QualificationList.add(LC_Qualifcation);
                                        }

                                        _QualificationAdapter = new CL_Profile_Qualifcation_Adapter(_CONTEXT, _QualificationList);

                                        LinearLayoutManager LC_RV_Layout_Manager = new LinearLayoutManager(_CONTEXT);

                                        _RV_Qualification.setLayoutManager(LC_RV_Layout_Manager);
                                        _RV_Qualification.setItemAnimator(new DefaultItemAnimator());
                                        // The layout manager and adapter are set again on every
                                        // load, so a reload replaces whatever the list showed
                                        // before.
                                        _RV_Qualification.setAdapter(_QualificationAdapter);

                                        MPageLoaderDismiss();
                                    }
                                }
                                else {
                                    MPageLoaderDismiss();
                                    MGeneralDisplayAPIError(LC_Result._ErrorMsg);
                                }
                            }
                            else {
                                MPageLoaderDismiss();
                                CL_API_ServerError_Dialog.POpenAlertDialog(_CONTEXT);
                            }
                        }

                        @Override
                        public void onFailure(Call<MDL_GetSupporterQualificationsResult> call, Throwable t) {
                            MPageLoaderDismiss();
                            CL_API_ServerError_Dialog.POpenAlertDialog(_CONTEXT);
                        }
                    });

                }
                catch (Exception E) {
                    MPageLoaderDismiss();
                    Log.v("ERROR =>","Error Occuried: " + E.getMessage());
                    Toast.makeText(_CONTEXT,E.getMessage(),Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * The saving dialog is created and shown on the calling UI thread first. The string building
     * and the request then run on a new worker thread.
     */
    private void MQualifications() {
        try {
            _SavingProgress = CL_Utilities.PSavingDialog(_CONTEXT);
            _SavingProgress.show();

            Thread LC_Thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    String LC_sQualifications = "";
                    String LC_sOrganizations = "";
                    String LC_sYears = "";
                    int i;
                    try {
                        //Join the list into '#'-separated values
                        for(i = 0; i < _QualificationList.size(); ++i) {

                            LC_sQualifications += _QualificationList.get(i).get_QualificationID();
                            LC_sOrganizations += _QualificationList.get(i).get_Organization();
                            LC_sYears += _QualificationList.get(i).get_YearCompleted();

                            if(i != _QualificationList.size() - 1) {
                                LC_sQualifications += "#";
                                LC_sOrganizations += "#";
                                LC_sYears += "#";
                            }
                        }

                        _Retrofit = CL_APIClient.PGetRetrofitAPIClient();
                        _APIInterface = _Retrofit.create(INF_Retrofit_API_Interface.class);

                        String LC_SupporterID = Long.toString(_SharedPreferences.get_SupporterID());

                        // Retrofit on Android delivers these callbacks on the main thread by
                        // default, which is why they can show toasts and dismiss the dialog
                        // directly.
                        _APIInterface.postUpdateSupporterQualifications(LC_SupporterID,LC_sQualifications,LC_sOrganizations,LC_sYears).enqueue(new Callback<MDL_GeneralResult>() {
                            @Override
                            public void onResponse(Call<MDL_GeneralResult> call, Response<MDL_GeneralResult> response) {
                                //When a value is returned!
                                if(response.isSuccessful()) {
                                    MDL_GeneralResult LC_Result = response.body();

                                    if(LC_Result._isSuccess) {
                                        if(!LC_Result._ErrorMsg.equals("")) {
                                            MSavingProgressDismiss();
                                            MGeneralDisplayAPIError(LC_Result._ErrorMsg);
                                        }
                                        else {

                                            MSavingProgressDismiss();

                                            // Rebuilding the view reloads the list from the
                                            // server, so the page shows the saved state. The
                                            // unsaved flag is cleared only on this success path.
                                            getFragmentManager().beginTransaction().detach(Fragment_Profile_Qualifications.this).commit();
                                            getFragmentManager().beginTransaction().attach(Fragment_Profile_Qualifications.this).commit();

                                            _SharedPreferences.set_Unsaved_Profile_Qualifications(false);
                                        }
                                    }
                                    else {
                                        MSavingProgressDismiss();
                                        MGeneralDisplayAPIError(LC_Result._ErrorMsg);
                                    }
                                }
                                else {
                                    MSavingProgressDismiss();
                                    CL_API_ServerError_Dialog.POpenAlertDialog(_CONTEXT);
                                }
                            }

                            @Override
                            public void onFailure(Call<MDL_GeneralResult> call, Throwable t) {
                                MSavingProgressDismiss();
                                Toast.makeText(_CONTEXT,"Helpline Hub has lost connection to it\u2019s database",Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                    catch (Exception E) {
                        MSavingProgressDismiss();
                        // This runs on the worker thread, which has no Looper for a toast.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(_CONTEXT,"Helpline Hub has lost connection to it\u2019s database",Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                }
            });

            LC_Thread.start();
        }
        catch (Exception E) {
            MSavingProgressDismiss();
            Toast.makeText(_CONTEXT,"Helpline Hub has lost connection to it\u2019s database",Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The dialog field is null until MQualifications has run once, hence the check.
     */
    private void MSavingProgressDismiss() {
        if(_SavingProgress != null) {
            _SavingProgress.dismiss();
        }
    }

    /**
     * The current list is passed so the add activity can see the existing entries. Request code 1
     * must match the check in onActivityResult.
     */
    private void MAddQualification() {
        Intent LC_QualificationAddIntent = new Intent(_CONTEXT, Activity_ProfileQualifcation_Add.class);
        // The cast requires the list to be serializable. ArrayList is, and so must every
        // CL_Profile_Qualifcation in it.
        LC_QualificationAddIntent.putExtra("Existing_QualificationList",(Serializable) _QualificationList);
        startActivityForResult(LC_QualificationAddIntent,1);
    }

    /**
     * The raw server error string is mapped to display text by PDetermineErrorMsg before being
     * shown.
     */
    private void MGeneralDisplayAPIError(String LP_Error) {
        Toast.makeText(_CONTEXT,_CONSTANTS.PDetermineErrorMsg(LP_Error),Toast.LENGTH_LONG).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request code 1 is handled, and only once the list has loaded. A
        // cancelled add leaves the list unchanged.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK && _QualificationAdapter != null) {
            // The extra key "_Qualificaion" must match, spelling included, the key the add
            // activity puts its result under. Otherwise get returns null and the next line throws.
            CL_Profile_Qualifcation LC_Qualification = (CL_Profile_Qualifcation) data.getExtras().get("_Qualificaion");
            // The new row goes only to the adapter; nothing is sent to the server until Save runs
            // MQualifications.
            _QualificationAdapter.PAddQualification(LC_Qualification.get_QualificationID(),LC_Qualification.get_Course(),LC_Qualification.get_YearCompleted(),LC_Qualification.get_Organization());

        }
    }
}
