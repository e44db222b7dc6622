package digital.storm.thryvesupporter.Fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputLayout;

import digital.storm.thryvesupporter.Activities.Activity_Main;
import digital.storm.thryvesupporter.Models.Results.MDL_AddPatientProblemsSolutions_Result;
import digital.storm.thryvesupporter.R;
import digital.storm.thryvesupporter.Utility.Reusable.CL_APIClient;
import digital.storm.thryvesupporter.Utility.Reusable.CL_API_ServerError_Dialog;
import digital.storm.thryvesupporter.Utility.Reusable.CL_Constants_Globals;
import digital.storm.thryvesupporter.Utility.Reusable.CL_SharedPreferences;
import digital.storm.thryvesupporter.Utility.Reusable.CL_Utilities;
import digital.storm.thryvesupporter.Utility.Reusable.INF_Retrofit_API_Interface;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

// Fragment to add a problem and its solution for a patient.
public class Fragment_Add_Problem_Solution extends Fragment {

    //////////////
    // Objects //
    ////////////

    // Retrofit (Interface).
    Retrofit _Retrofit;
    /**
     * Both fields are assigned afresh on every add request and stay null until the first one.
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

    /////////////////////////
    // UI - Text Elements //
    ///////////////////////

    // Problem.
    TextInputLayout _TextInput_Problem;
    /**
     * Errors are set on the TextInputLayout, not on the EditText, and validation reads them back
     * from the layout.
     */
    EditText _Txt_Problem;

    // Solution.
    TextInputLayout _TextInput_Solution;
    EditText _Txt_Solution;

    ////////////////////
    // UI - Elements //
    //////////////////

    // Close button.
    ImageView _ImgV_Cancel;

    // Add button.
    Button _BTN_Add;

    // Loading Panel.
    LinearLayout _LL_ProblemSolution_Loader;

    //////////////////
    // Constructor //
    ////////////////

    public Fragment_Add_Problem_Solution() {
        // Required empty public constructor
    }

    // Return a new instance of this fragment.
    public static Fragment_Add_Problem_Solution newInstance() {
        return new Fragment_Add_Problem_Solution();
    }

    //////////////////////////
    // Instance Life Cycle //
    ////////////////////////

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * MInit has to run after inflation because it looks up every view in RootView.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View RootView = inflater.inflate(R.layout.fragment_add_problem_solution, container, false);

        this._View = RootView;

        // Initialise global constant.
        this.MInit(RootView);

        return RootView;
    }

    // Method to initialise global constant and all UI element on launch.
    private void MInit(View view) {

        // Initialise context.
        this._CONTEXT = this.getContext();

        // Initialise global constants.
        this._CONSTANTS = new CL_Constants_Globals();

        // Shared preference.
        this._SHAREDPREFERENCE = new CL_SharedPreferences(this._CONTEXT);

        try {

            // Get UI elements by id (UI - elements).
            this._TextInput_Problem = view.findViewById(R.id.textInput_Problem);
            this._TextInput_Solution = view.findViewById(R.id.textInput_Solution);
            this._Txt_Problem = view.findViewById(R.id.txt_Problem);
            this._Txt_Solution = view.findViewById(R.id.txt_Solution);
            this._ImgV_Cancel = view.findViewById(R.id.ImgV_back);
            this._BTN_Add = view.findViewById(R.id.btn_Add);
            this._LL_ProblemSolution_Loader = view.findViewById(R.id.LL_ProblemSolution_Loader);

            // Close interaction.
            this._ImgV_Cancel.setOnClickListener(new View.OnClickListener() {
                // The cast assumes the host is Activity_Main; any other host throws
                // ClassCastException on tap.
                @Override
                public void onClick(View view) {
                    ((Activity_Main) Fragment_Add_Problem_Solution.this.getActivity()).MShowAddProblemSolution(false);
                }
            });

            // Add request interaction.
            this._BTN_Add.setOnClickListener(new View.OnClickListener() {
                // Both fields are validated on every tap, even if they were never focused, so
                // untouched empty fields get their error here.
                @Override
                public void onClick(View view) {

                    // Validate user input and post the request.
                    if (Fragment_Add_Problem_Solution.this.MInputValidation()) {

                        // Add problem and solution for patient.
                        Fragment_Add_Problem_Solution.this.MAddProblemAndSolution();
                    }
                }
            });

            // Problem On Focus change listener - Validation at run time.
            this._Txt_Problem.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // Errors update only when the field loses focus. Typing into a flagged field
                    // keeps the error until the next blur or Add tap.
                    if (!hasFocus) {
                        Fragment_Add_Problem_Solution.this.MProblemValidation();
                    }
                }
            });

            // Solution On Focus change listener - Validation at run time.
            this._Txt_Solution.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus) {
                        Fragment_Add_Problem_Solution.this.MSolutionValidation();
                    }
                }
            });
        } catch (Exception ex) {
            // Any exception while wiring the views, such as a missing id, lands here and shows
            // this message. Listeners after the failing line stay unset.
            Toast.makeText(this._CONTEXT, "Carelink Support has lost connection to it\u2019s database", Toast.LENGTH_LONG).show();
        }
    }

    // Method to validate request inputs.
    private boolean MInputValidation() {

        // Problem Validation.
        this.MProblemValidation();

        // Solution Validation.
        this.MSolutionValidation();

        // Both validators run first so both fields show their errors at once. A cleared error
        // reads back as null, which TextUtils.isEmpty treats as empty. Text of only spaces is not
        // empty, so it passes.
        if (TextUtils.isEmpty(this._TextInput_Problem.getError()) && TextUtils.isEmpty(this._TextInput_Solution.getError())) {
            return true;
        }
        return false;
    }

    // Method to (Re)- Validate Problem.
    private void MProblemValidation() {

        // Problem is required.
        if (this._Txt_Problem.getText().toString().isEmpty())
            this._TextInput_Problem.setError("Problem is required");
        else
            this._TextInput_Problem.setError(null);
    }

    // Method to (Re)- Validate Solution.
    private void MSolutionValidation() {

        // Solution is required.
        if (this._Txt_Solution.getText().toString().isEmpty())
            this._TextInput_Solution.setError("Solution is required");
        else
            this._TextInput_Solution.setError(null);
    }

    // Method to add problem and solution to patient record.
    private void MAddProblemAndSolution() {

        // The try only covers showing the loader and queuing the runnable. Exceptions thrown later
        // inside run() or the callbacks are not caught here.
        try {

            // Progress Loading.
            this.MPageLoadDialog(true);

            // The tap already runs on the main thread, so this post defers reading the fields and
            // sending until after the click handler returns.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                // A stored patient id of 0 becomes "0". In that case the loader is hidden and
                // nothing is sent, with no message to the user.
                @Override
                public void run() {

                    // Convert to String.
                    String PatId = Long.toString(Fragment_Add_Problem_Solution.this._SHAREDPREFERENCE.get_PatientID());

                    // Problem.
                    final String Problem = Fragment_Add_Problem_Solution.this._Txt_Problem.getText().toString();

                    // Solution.
                    final String Solution = Fragment_Add_Problem_Solution.this._Txt_Solution.getText().toString();

                    // Stop if the patient id is lost.
                    if (PatId.equals("0")) {

                        // Page load dialog close.
                        Fragment_Add_Problem_Solution.this.MPageLoadDialog(false);

                    } else {

                        // Retrofit.
                        Fragment_Add_Problem_Solution.this._Retrofit = CL_APIClient.PGetRetrofitAPIClient();
                        // A new client and interface are built on each request and replace the
                        // fields.
                        Fragment_Add_Problem_Solution.this._APIInterface = Fragment_Add_Problem_Solution.this._Retrofit.create(INF_Retrofit_API_Interface.class);

                        // Post problem,solution and patient id for api referencing.
                        Call<MDL_AddPatientProblemsSolutions_Result> resultCall = Fragment_Add_Problem_Solution.this._APIInterface.postAddProblemAndSolution(PatId, Problem, Solution);

                        // On response.
                        resultCall.enqueue(new Callback<MDL_AddPatientProblemsSolutions_Result>() {
                            // A 2xx reply must carry a body with a non-null _ErrorMsg, and an
                            // empty string means no error. Each error branch hides the loader;
                            // on success the page is closed by the reload.
                            @Override
                            public void onResponse(Call<MDL_AddPatientProblemsSolutions_Result> call, Response<MDL_AddPatientProblemsSolutions_Result> response) {

                                // Status code = 200.
                                if (response.isSuccessful()) {

                                    // Get response result.
                                    MDL_AddPatientProblemsSolutions_Result AddPatientProblemsSolutions_Result = response.body();

                                    //isSuccess - TRUE
                                    if (AddPatientProblemsSolutions_Result._isSuccess) {

                                        // API ERROR.
                                        if (!AddPatientProblemsSolutions_Result._ErrorMsg.equals("")) {

                                            // Closing the page load dialog.
                                            Fragment_Add_Problem_Solution.this.MPageLoadDialog(false);

                                            // Generic error message.
                                            CL_Utilities.PGeneralAPIError(AddPatientProblemsSolutions_Result._ErrorMsg, Fragment_Add_Problem_Solution.this._CONTEXT, Fragment_Add_Problem_Solution.this._CONSTANTS);
                                        } else {

                                            // Reload Expandable list.
                                            ((Activity_Main) Fragment_Add_Problem_Solution.this.getActivity()).MReloadExpandables();
                                        }

                                    }
                                    //isSuccess - False
                                    else {
                                        // Closing the page load dialog.
                                        Fragment_Add_Problem_Solution.this.MPageLoadDialog(false);

                                        // Error message.
                                        CL_Utilities.PGeneralAPIError(AddPatientProblemsSolutions_Result._ErrorMsg, Fragment_Add_Problem_Solution.this._CONTEXT, Fragment_Add_Problem_Solution.this._CONSTANTS);
                                    }
                                } else
                                    // Bad request or server error. Re-try later.
                                {
                                    // Close page load dialog.
                                    Fragment_Add_Problem_Solution.this.MPageLoadDialog(false);

                                    // Panic - no response from server.
                                    CL_API_ServerError_Dialog.POpenAlertDialog(Fragment_Add_Problem_Solution.this._CONTEXT);
                                }

                            }

                            // This is reached when no HTTP reply arrives, for example with no
                            // network. It shows the same dialog as a non-2xx reply.
                            @Override
                            public void onFailure(Call<MDL_AddPatientProblemsSolutions_Result> call, Throwable t) {
                                // OOPS !!! - Server/Connection error.
                                // Close page load dialog.
                                Fragment_Add_Problem_Solution.this.MPageLoadDialog(false);

                                // Show server error dialog.
                                CL_API_ServerError_Dialog.POpenAlertDialog(Fragment_Add_Problem_Solution.this._CONTEXT);
                            }

                        });
                    }
                }
            });

        } catch (Exception ex) {

            // Closing the page load dialog.
            this.MPageLoadDialog(false);

            // This is only reached if showing the loader or posting the runnable throws.
            Toast.makeText(this._CONTEXT, "Carelink Support has lost connection to it\u2019s database", Toast.LENGTH_LONG).show();
        }
    }

    // Function to open/close page load dialog.
    private void MPageLoadDialog(Boolean isOpen) {

        // Open
        if (isOpen) {
            // Show loading Panel.
            this._LL_ProblemSolution_Loader.setVisibility(View.VISIBLE);
        }
        // Close
        else {

            // Handler() binds to the calling thread's looper. Every caller here runs on the main
            // thread, since Retrofit delivers callbacks there on Android. The panel hides 100 ms
            // later, so a show made within those 100 ms is undone when the hide runs.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    // Close loading Panel.
                    Fragment_Add_Problem_Solution.this._LL_ProblemSolution_Loader.setVisibility(View.GONE);
                }
            }, 100);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
