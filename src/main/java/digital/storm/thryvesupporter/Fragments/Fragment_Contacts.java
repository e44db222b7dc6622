package digital.storm.thryvesupporter.Fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import digital.storm.thryvesupporter.Adapters.CL_Contacts_Call_Adapter;
import digital.storm.thryvesupporter.Models.MDL_Contact;
import digital.storm.thryvesupporter.Models.MDL_CountryPhoneCode;
import digital.storm.thryvesupporter.Models.Results.MDL_GetPatientContacts_Result;
import digital.storm.thryvesupporter.R;
import digital.storm.thryvesupporter.Utility.Reusable.CL_APIClient;
import digital.storm.thryvesupporter.Utility.Reusable.CL_API_ServerError_Dialog;
import digital.storm.thryvesupporter.Utility.Reusable.CL_ConnectionLostDialog;
import digital.storm.thryvesupporter.Utility.Reusable.CL_Constants_Globals;
import digital.storm.thryvesupporter.Utility.Reusable.CL_SharedPreferences;
import digital.storm.thryvesupporter.Utility.Reusable.CL_Utilities;
import digital.storm.thryvesupporter.Utility.Reusable.INF_Retrofit_API_Interface;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

// Fragment listing the patient's emergency and other contacts.
public class Fragment_Contacts extends Fragment {

    //////////////
    // Objects //
    ////////////

    // Retrofit (Interface).
    Retrofit _Retrofit;
    /**
     * Both fields are assigned in MLoadContacts and stay null until the first load runs.
     */
    INF_Retrofit_API_Interface _APIInterface;

    // Global constants.
    CL_Constants_Globals _CONSTANTS;

    // Root View.
    View _View;

    // Context.
    Context _CONTEXT;

    // SharedPreference.
    CL_SharedPreferences _SHAREDPREFERENCE;

    // Recycler view adapter.
    CL_Contacts_Call_Adapter _Emergency_ContactAdapter;
    /**
     * The other adapter exists only when the reply has at least one other contact. _LayoutManager
     * is replaced before each setLayoutManager call because a LayoutManager can be attached to
     * only one RecyclerView at a time.
     */
    CL_Contacts_Call_Adapter _Other_ContactAdapter;

    // Layout manager.
    RecyclerView.LayoutManager _LayoutManager;

    // Emergency contacts.
    ArrayList<MDL_Contact> _EmergencyContactList;

    // Other contacts.
    ArrayList<MDL_Contact> _OtherContactList;

    ///////////////////////
    // UI - RecyclerView //
    ///////////////////////

    // Emergency contacts.
    RecyclerView _RV_Emergency_Contacts;

    // Other contacts.
    RecyclerView _RV_Other_Contacts;

    ////////////////////
    // UI - Elements //
    //////////////////

    // No other contacts.
    TextView _TxtV_NoOtherContacts;

    //////////////////
    // Constructor //
    ////////////////

    public Fragment_Contacts() {
        // Required empty public constructor
    }

    // Return a new instance of this fragment.
    public static Fragment_Contacts newInstance() {
        return new Fragment_Contacts();
    }

    /////////////////////////
    // Override Functions //
    ///////////////////////

    // Close the connection lost dialog.
    @Override
    public void onPause() {
        CL_ConnectionLostDialog.PCloseAlertDialog();
        super.onPause();
    }

    //////////////////////////
    // Instance Life Cycle //
    ////////////////////////

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View RootView = inflater.inflate(R.layout.fragment_contacts, container, false);

        // This must be set before MInit, since a failure in MInit reaches MPageLoadDialogClose,
        // which looks up its views through _View.
        this._View = RootView;

        // Initialise global constant.
        this.MInit(RootView);

        return RootView;
    }

    // Method to initialise global constant and all UI element on launch.
    private void MInit(final View view) {

        // Initialise context.
        this._CONTEXT = this.getContext();

        // Initialise global constants.
        this._CONSTANTS = new CL_Constants_Globals();

        // The RecyclerViews, the placeholder text and _SHAREDPREFERENCE must all be set before
        // MLoadContacts, which reads them in its runnable and callbacks. Any exception here goes
        // through MErrorMsg.
        try {
            // Emergency contact - UI RecyclerView.
            this._RV_Emergency_Contacts = view.findViewById(R.id.RV_Contacts_Emergency);

            // Other contact - UI RecyclerView.
            this._RV_Other_Contacts = view.findViewById(R.id.RV_Contacts_Other);

            // Other contact - No contacts.
            this._TxtV_NoOtherContacts = view.findViewById(R.id.txtV_NoOtherContacts);

            // Shared preferences - Initialise.
            this._SHAREDPREFERENCE = new CL_SharedPreferences(this._CONTEXT);

            // Load contacts.
            this.MLoadContacts();

        } catch (Exception ex) {
            // Error message.
            this.MErrorMsg();
        }
    }

    // Page load dialog close function.
    private void MPageLoadDialogClose() {

        // Handler() binds to the calling thread's looper, and all callers run on the main thread.
        // The loader hides and the contact layout appears 100 ms after the call.
        Handler handler = new Handler();

        // Both views are looked up on each call. Both ids must be LinearLayouts in
        // fragment_contacts, or the cast throws.
        final LinearLayout LC_LL_Contacts = this._View.findViewById(R.id.LL_Contacts);

        final LinearLayout LC_LL_Contacts_Loader = this._View.findViewById(R.id.LL_Contacts_Loader);

        handler.postDelayed(new Runnable() {
            public void run() {
                // gone.
                LC_LL_Contacts_Loader.setVisibility(View.GONE);

                // appear
                LC_LL_Contacts.setVisibility(View.VISIBLE);
            }
        }, 100);
    }

    // Error message.
    private void MErrorMsg() {

        // No other contacts.
        MNoOtherContacts();

        // Page load dialog close.
        this.MPageLoadDialogClose();

        // Error message.
        Toast.makeText(this._CONTEXT, "Carelink Support has lost connection to it\u2019s database", Toast.LENGTH_LONG).show();
    }

    // General Server error.
    private void MServerError() {

        // No other contacts.
        MNoOtherContacts();

        // Page load dialog close.
        this.MPageLoadDialogClose();

        // Server error.
        CL_API_ServerError_Dialog.POpenAlertDialog(this._CONTEXT);

    }

    // Load contacts from database.
    private void MLoadContacts() {
        // The try covers only queuing the runnable. Exceptions inside run() or the callbacks
        // happen later and bypass MErrorMsg.
        try {
            // Run on the main thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                // The stored patient id is sent as is, including "0".
                @Override
                public void run() {

                    // Retrofit.
                    Fragment_Contacts.this._Retrofit = CL_APIClient.PGetRetrofitAPIClient();
                    // The client and interface are rebuilt on every load and replace the fields.
                    Fragment_Contacts.this._APIInterface = Fragment_Contacts.this._Retrofit.create(INF_Retrofit_API_Interface.class);

                    // Convert to String.
                    String PatId = Long.toString(Fragment_Contacts.this._SHAREDPREFERENCE.get_PatientID());

                    // Post patient id.
                    Call<MDL_GetPatientContacts_Result> resultCall = Fragment_Contacts.this._APIInterface.postGetPatientContacts(PatId);

                    // On response.
                    resultCall.enqueue(new Callback<MDL_GetPatientContacts_Result>() {
                        // A 2xx reply must carry a body with a non-null _ErrorMsg, and an empty
                        // string means no error. On the clean path the other list is the reply's
                        // own list object, while the emergency list is a new one.
                        @Override
                        public void onResponse(Call<MDL_GetPatientContacts_Result> call, Response<MDL_GetPatientContacts_Result> response) {

                            // Status code = 200.
                            if (response.isSuccessful()) {

                                // Get response result.
                                MDL_GetPatientContacts_Result GetPatientContacts_Result = response.body();

                                //isSuccess - TRUE
                                if (GetPatientContacts_Result._isSuccess) {

                                    // API ERROR.
                                    if (!GetPatientContacts_Result._ErrorMsg.equals("")) {
                                        // Error messagae.
                                        Fragment_Contacts.this.MAPIError(GetPatientContacts_Result._ErrorMsg);
                                    } else {

                                        // Both lists are rebuilt on each clean reply, so a second
                                        // load does not repeat rows.
                                        Fragment_Contacts.this._EmergencyContactList = new ArrayList<MDL_Contact>();
                                        Fragment_Contacts.this._OtherContactList = new ArrayList<MDL_Contact>();

                                        // Emergency contact - Helpline number from API (Pre-Loaded).
                                        if (GetPatientContacts_Result._Helpline != null) {

                                            // Getting the helpline number.
                                            MDL_Contact Helpline = new MDL_Contact();
                                            // The helpline row takes only the call centre phone,
                                            // the phone code and a fixed name from the reply.
                                            Helpline._ContactNumber = GetPatientContacts_Result._Helpline._CallCentrePhone;
                                            // A fresh MDL_CountryPhoneCode is made because only
                                            // _PhoneCode is copied across, not the reply's own
                                            // object.
                                            Helpline._CountryPhoneCode = new MDL_CountryPhoneCode();

                                            // Emergency contact.
                                            Helpline._isEmergency = true;
                                            // _Helpline._CountryPhoneCode is read without a check,
                                            // so it must be non-null whenever _Helpline is
                                            // present.
                                            Helpline._CountryPhoneCode._PhoneCode = GetPatientContacts_Result._Helpline._CountryPhoneCode._PhoneCode;
                                            Helpline._Name = "Carelink Helpline";

                                            // Adding to list of emergency contacts.
                                            Fragment_Contacts.this._EmergencyContactList.add(Helpline);
                                        }

                                        // Emergency contacts.
                                        if (GetPatientContacts_Result._List_EMERGENCYCONTACTS != null) {
                                            // The helpline stays first in the emergency list: a
                                            // helpline plus two API contacts gives three rows with
                                            // the helpline at position 0.
                                            Fragment_Contacts.this._EmergencyContactList.addAll(GetPatientContacts_Result._List_EMERGENCYCONTACTS);
                                        }

                                        // Recycler View - Initialise.
                                        Fragment_Contacts.this._Emergency_ContactAdapter = new CL_Contacts_Call_Adapter(Fragment_Contacts.this._CONTEXT, Fragment_Contacts.this._EmergencyContactList, Fragment_Contacts.this.getActivity());

                                        // Recycler View - Init.
                                        Fragment_Contacts.this._LayoutManager = new LinearLayoutManager(Fragment_Contacts.this._CONTEXT);

                                        // Set layout manager to position the items.
                                        Fragment_Contacts.this._RV_Emergency_Contacts.setLayoutManager(Fragment_Contacts.this._LayoutManager);

                                        // Set item animator.
                                        Fragment_Contacts.this._RV_Emergency_Contacts.setItemAnimator(new DefaultItemAnimator());

                                        // Bind adapter.
                                        Fragment_Contacts.this._RV_Emergency_Contacts.setAdapter(Fragment_Contacts.this._Emergency_ContactAdapter);

                                        // Other contacts.
                                        if (GetPatientContacts_Result._List_OTHERCONTACTS != null) {
                                            // If greater than zero.
                                            if (GetPatientContacts_Result._List_OTHERCONTACTS.size() > 0) {

                                                // Contact List.
                                                Fragment_Contacts.this._OtherContactList = GetPatientContacts_Result._List_OTHERCONTACTS;

                                                // Recycler View - Initialise.
                                                Fragment_Contacts.this._Other_ContactAdapter = new CL_Contacts_Call_Adapter(Fragment_Contacts.this._CONTEXT, Fragment_Contacts.this._OtherContactList, Fragment_Contacts.this.getActivity());

                                                // Recycler View - Init.
                                                Fragment_Contacts.this._LayoutManager = new LinearLayoutManager(Fragment_Contacts.this._CONTEXT);

                                                // Set layout manager to position the items.
                                                Fragment_Contacts.this._RV_Other_Contacts.setLayoutManager(Fragment_Contacts.this._LayoutManager);

                                                // Set item animator.
                                                Fragment_Contacts.this._RV_Other_Contacts.setItemAnimator(new DefaultItemAnimator());

                                                // Bind adapter.
                                                Fragment_Contacts.this._RV_Other_Contacts.setAdapter(Fragment_Contacts.this._Other_ContactAdapter);
                                            } else {
                                                // No other contacts.
                                                MNoOtherContacts();
                                            }
                                        } else {
                                            // No other contacts.
                                            MNoOtherContacts();
                                        }

                                        // Page load dialog close.
                                        MPageLoadDialogClose();

                                        // Call permission check, unless the tab was left before
                                        // the reply came.
                                        if (getActivity() != null)
                                            CL_Utilities.PCheckActionCallPermission(getActivity(), Fragment_Contacts.this._CONTEXT, Fragment_Contacts.this._CONSTANTS);
                                    }
                                }
                                //isSuccess - False
                                else {
                                    // Error messagae.
                                    Fragment_Contacts.this.MAPIError(GetPatientContacts_Result._ErrorMsg);
                                }
                            } else
                                // Bad request or server error. Re-try later.
                            {
                                // Only 500 and 404 open the server error dialog. Any other non-2xx
                                // code, for example 401 or 503, just hides the loader and shows
                                // the no-other-contacts text without a message.
                                if (response.code() == 500 || response.code() == 404) {
                                    // Panic - no response from server.
                                    Fragment_Contacts.this.MServerError();
                                } else {

                                    // No other contacts.
                                    MNoOtherContacts();

                                    // Page load dialog close.
                                    MPageLoadDialogClose();
                                }
                            }
                        }

                        // This is reached when no HTTP reply arrives, and it is handled like a 500
                        // or 404.
                        @Override
                        public void onFailure(Call<MDL_GetPatientContacts_Result> call, Throwable t) {
                            // OOPS !!! - Server/Connection error.
                            // Show server error dialog.
                            Fragment_Contacts.this.MServerError();
                        }
                    });
                }
            });

        } catch (Exception ex) {
            // Error message.
            this.MErrorMsg();
        }
    }

    // Error message.
    private void MAPIError(String ErrorMsg) {
        // No other contacts.
        MNoOtherContacts();

        // Page load dialog close.
        this.MPageLoadDialogClose();

        // Generic error message.
        CL_Utilities.PGeneralAPIError(ErrorMsg, this._CONTEXT, this._CONSTANTS);
    }

    // No other contacts.
    private void MNoOtherContacts() {
        // Only the other-contacts section is affected; the emergency list keeps whatever it shows.
        // Nothing here sets _RV_Other_Contacts visible again, so once hidden it stays hidden for
        // this view.
        this._RV_Other_Contacts.setVisibility(View.GONE);
        this._TxtV_NoOtherContacts.setVisibility(View.VISIBLE);
    }
}
