package digital.storm.thryvesupporter.Fragments;

import android.content.Context;
import android.graphics.Bitmap;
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
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import digital.storm.thryvesupporter.Activities.Activity_Main;
import digital.storm.thryvesupporter.Adapters.CL_Patient_GeneralText_Adapter;
import digital.storm.thryvesupporter.Adapters.CL_Patient_MedicalCondition_Adapter;
import digital.storm.thryvesupporter.Adapters.CL_Patient_Medication_Adapter;
import digital.storm.thryvesupporter.Adapters.CL_Patient_ProblemSolution_Adapter;
import digital.storm.thryvesupporter.Models.MDL_PatientCareType;
import digital.storm.thryvesupporter.Models.MDL_PatientLikesDislike;
import digital.storm.thryvesupporter.Models.MDL_PatientMedical;
import digital.storm.thryvesupporter.Models.MDL_PatientMedication;
import digital.storm.thryvesupporter.Models.MDL_PatientProblemSolution;
import digital.storm.thryvesupporter.Models.MDL_PatientService;
import digital.storm.thryvesupporter.Models.Results.MDL_GetPatientAllExpandables_Result;
import digital.storm.thryvesupporter.R;
import digital.storm.thryvesupporter.Utility.Reusable.CL_APIClient;
import digital.storm.thryvesupporter.Utility.Reusable.CL_API_ServerError_Dialog;
import digital.storm.thryvesupporter.Utility.Reusable.CL_ConnectionLostDialog;
import digital.storm.thryvesupporter.Utility.Reusable.CL_Constants_Globals;
import digital.storm.thryvesupporter.Utility.Reusable.CL_SharedPreferences;
import digital.storm.thryvesupporter.Utility.Reusable.CL_Utilities;
import digital.storm.thryvesupporter.Utility.Reusable.INF_Retrofit_API_Interface;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.cachapa.expandablelayout.ExpandableLayout;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link Fragment_Patient#newInstance} factory method to
 * create an instance of this fragment.
 */
public class Fragment_Patient extends Fragment {

    /**
     * The fields below are all filled in MInit. They are valid only after onCreateView has run.
     */
    Context _CONTEXT;
    View _View;
    INF_Retrofit_API_Interface _APIInterface;
    Retrofit _Retrofit;

    LinearLayout _LL_Patient_Info, _LL_NoProblemSolution, _LL_Paralysis;
    RelativeLayout _RL_NoPatientInfo, _RL_PatientBio, _RL_PatientLikesDislikes, _RL_Patient_ProblemSolutions, _RL_Patient_Medications, _RL_Paitent_SupportRequrired;
    ImageView _ImgV_PatientBioArrow, _ImgV_PatientLikesDislikesArrow, _ImgV_Patient_ProblemSolutionsArrow, _ImgV_Patient_MedicationsArrow,
                _ImgV_Patient_SupportRequiredArrow, _ImgV_Patient_ProfileImage;
    CL_Constants_Globals _CONSTANTS;
    CL_SharedPreferences _SHAREDPREFERENCE;
    Button _BTN_AddNew;
    ScrollView _SV_Patient;


    /**
     * Each flag records whether its own section is expanded. All five start as false, matching
     * the collapsed state set in MInit.
     */
    boolean _IsExpanded_PatientBio = false, _IsExpanded_PatientLikesDislikes = false, _IsExpanded_Patient_ProblemSolutions = false,
                _IsExpanded_Patient_Medications = false, _IsExpanded_Patient_SupportRequired = false;
    ExpandableLayout _Expandable_PatientBio, _Expandable_PatientLikesDislikes, _Expandable_Patient_ProblemSolutions, _Expandable_Patient_Medications, _Expandable_Patient_SupportRequired;


    /*----------------
    TEXTVIEWS
     */
    TextView _TxtV_Patient_BirthDate, _TxtV_Patient_Weight, _TxtV_Patient_Gender, _TxtV_Patient_HomeLanguage, _TxtV_Patient_Address, _TxtV_Patient_Mobility,
                _TxtV_Patient_AdditionalConditionInfo, _TxtV_Patient_NoLikes, _TxtV_Patient_NoDislikes, _TxtV_Patient_NoCareTypes, _TxtV_Patient_NoServices,
                _TxtV_Patient_Paralysis;

    /*----------------
    CAREHUB ADAPTERS
     */
    CL_Patient_GeneralText_Adapter _LikeAdapter, _DislikeAdapter, _CareTypeAdapter, _ServiceAdapter;
    CL_Patient_MedicalCondition_Adapter _MedicalConditionAdapter;
    CL_Patient_ProblemSolution_Adapter _ProblemSolutionAdapter;
    CL_Patient_Medication_Adapter _MedicationAdapter;

    RecyclerView.LayoutManager _LayoutManager;


    /*----------------
    CAREHUB RECYLCLE VIEWS
    */
    RecyclerView _RV_PatientBio_MedicalConditions, _RV_Patient_Likes, _RV_Patient_Dislikes, _RV_Patient_ProblemsSolutions,
                    _RV_Patient_Medications, _RV_Patient_CareTypes, _RV_Paitent_Services;

    /*------------------------------------------------------------------
    LISTS THAT ARE NECESARRY FOR RECYCLE VIEWS -- THESE LISTS WILL PASS AS PARAMETERS TO ADAPTERS
     */
    List<String> _LikeList, _DislikeList, _CareTypeList, _ServiceList;
    List<MDL_PatientMedical> _MedicalConditionList;
    List<MDL_PatientProblemSolution> _ProblemSolutionList;
    List<MDL_PatientMedication> _MedicationList;

    /**
     * No arguments are passed. The patient to show is read from shared preferences when the data
     * loads.
     */
    public static Fragment_Patient newInstance() {
        return new Fragment_Patient();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_patient, container, false);
        // _View is stored before MInit runs because MPageLoadDialogClose finds the loader and page
        // layouts through _View. If this order is reversed, the first error path inside MInit
        // would fail on a null view.
        _View = view; // MAKE THE MAIN VIEW LOCAL
        // MInit needs the inflated view and returns before any data arrives. The patient data is
        // filled in later, asynchronously, by MLoadExpandables.
        MInit(view); // THIS IS THE INITIAL METHOD -- THIS RUNS AS THE PAGE LOADS
        return view;
    }


    /**
     * This sets up the context, constants and preferences, looks up all views, wires the five
     * section headers and the add button, then collapses everything and starts the load. Any
     * exception during setup removes the loader and shows a connection-loss toast.
     */
    private void MInit(View view){
        // _CONTEXT is read here, so it is valid only after onCreateView has started.
        _CONTEXT = getContext(); //THIS IS THE CONTEXT
        _CONSTANTS = new CL_Constants_Globals(); //THIS IS THE CONSTANTS START UP
        _SHAREDPREFERENCE = new CL_SharedPreferences(_CONTEXT); //THIS IS THE SHARED PREFERNCES START UP



        // A failed view lookup or listener setup lands in the catch below instead of crashing the
        // fragment.
        try{
            /*------------------------------------------------------------------
            MAIN SCROLLVIEW
             */
            _SV_Patient = view.findViewById(R.id.SV_Patient); //THIS IS THE MAIN SCROLL VIEW


             /*------------------------------------------------------------------
            EXPANDABLE LAYOUTS
             */
            _Expandable_PatientBio = view.findViewById(R.id.expandable_PatientBio); //THIS IS THE EXPANDABLE FOR THE PATIENT BIO
            _Expandable_PatientLikesDislikes = view.findViewById(R.id.expandable_Patient_LikesDislike); //THIS IS THE EXPANDABLE FOR THE LIKES AND DISLIKES

            _Expandable_Patient_ProblemSolutions = view.findViewById(R.id.expandable_Patient_ProblemSolutions); //THIS IS THE EXPANDABLE FOR THE FTMC PROBLEMS
            _Expandable_Patient_Medications = view.findViewById(R.id.expandable_Patient_Medications); //THIS IS THE EXPANDABLE FOR THE ACTUAL PATIENT MEDICATIONS

            _Expandable_Patient_SupportRequired = view.findViewById(R.id.expandable_Patient_CareType_Services); //THIS IS THE EXPANDABLE FOR THE PATIENT CARE TYPES


            /*------------------------------------------------------------------
            RELATIVE LAYOUT
             */
            _RL_PatientBio = view.findViewById(R.id.RL_PatientBio);  //THIS IS THE BUTTON FOR THE PATIENT BIO
            _RL_PatientLikesDislikes = view.findViewById(R.id.RL_Patient_LikesDislike); //THIS IS THE BUTTON FOR THE LIKES AND DISLIKES

            _RL_Patient_ProblemSolutions = view.findViewById(R.id.RL_Patient_ProblemSolutions); //THIS IS THE BUTTON FOR THE FTMC PROBLEMS
            _RL_Patient_Medications = view.findViewById(R.id.RL_Patient_Medications); //THIS IS THE BUTTON FOR THE ACTUAL PATIENT MEDICATIONS

            _RL_Paitent_SupportRequrired = view.findViewById(R.id.RL_Patient_CareType_Services); //THIS IS THE BUTTON FOR THE PATIENT SUPPORT REQURIED

            _RL_NoPatientInfo = view.findViewById(R.id.RL_NoPatientInfo); //THIS IS THE RELATIVE LAYOUT FOR NO CARE HUBS


            _LL_Paralysis = view.findViewById(R.id.LL_Patient_Paralysis); //THIS IS THE LINEAR LAYOUT FOR THE PARALYSIS. IT IS HIDDED IF NOT PARALYSED.
            _LL_Patient_Info = view.findViewById(R.id.LL_Patient_Info); //THIS HOLDS ALL THE INFORMATION ABOUT THE PATIENT HUB. IT IS HIDDED IF NO HUBS

            _LL_NoProblemSolution = view.findViewById(R.id.LL_NoProblemSolution);

            _BTN_AddNew = view.findViewById(R.id.btn_AddNew); //THIS IS THE BUTTON TO OPEN THE "ADD NEW PROBLEM"

            /*------------------------------------------------------------------
            IMAGEVIEW AELLIPSE ARROWS. THE ARROWS CHANGE WHEN AN EXPANDABLE OPENS OR CLOSES
             */
            _ImgV_PatientBioArrow = view.findViewById(R.id.ImgV_ExpandPatientBio); //THIS IS THE ARROW FOR THE PATIENT BIO
            _ImgV_PatientLikesDislikesArrow = view.findViewById(R.id.ImgV_Expand_Patient_LikesDislike); //THIS IS THE ARROW FOR THE LIKE AND DISLIKE

            _ImgV_Patient_ProblemSolutionsArrow = view.findViewById(R.id.ImgV_Expand_Patient_ProblemSolutions); //THIS IS THE ARROW FOR THE FTMC PROBLEMS
            _ImgV_Patient_MedicationsArrow = view.findViewById(R.id.ImgV_Expand_Patient_Medications); //THIS IS THE ARROW FOR THE ACTUAL MEDICATION TAKE

            _ImgV_Patient_SupportRequiredArrow = view.findViewById(R.id.ImgV_Expand_Patient_CareType_Services); //THIS IS THE ARROW FOR THE PATIENT SUPPORT REQUIRED

            _ImgV_Patient_ProfileImage = view.findViewById(R.id.cirImg_Patient_Image); //THIS IS THE PROFILE THUMBNAIL


            /*------------------------------------------------------------------
            RECYCELE VIEW
             */

            _RV_PatientBio_MedicalConditions = view.findViewById(R.id.RV_Patient_MedicalConditions); //THIS IS THE RECYLE VIEW FOR THE MEDICAL CONDITION
            _RV_Patient_Likes = view.findViewById(R.id.RV_Patient_Likes); //THIS IS THE RECYCLE VIEW FOR THE PATIENT LIKES
            _RV_Patient_Dislikes = view.findViewById(R.id.RV_Patient_Dislikes); //THIS IS THE RECYCLE VIEW FOR THE PATIENT DISLIKES

            _RV_Patient_ProblemsSolutions = view.findViewById(R.id.RV_Patient_ProblemSolutions); //THIS IS THE RECYCLE VIEW FOR THE ACTUAL FTMC PROBLEMS
            _RV_Patient_Medications = view.findViewById(R.id.RV_Patient_Medications); //THIS IS THE RECYCLE VIEW FOR THE MEDICATIONS ACTUALLY BEING TAKEN

            _RV_Patient_CareTypes = view.findViewById(R.id.RV_Patient_CareTypes); //THIS IS THE RECYCLE VIEW FOR THE CARE TYPES THAT ARE BEING ASSIGNED
            _RV_Paitent_Services = view.findViewById(R.id.RV_Patient_Services); //THIS IS THE RECYCLE VIEW FOR THE HOW THE SUPPORTER WILL SERVICE THE PATIENT


            /*------------------------------------------------------------------
            EXPANDABLE BIO TEXTVIEW
             */
            _TxtV_Patient_BirthDate = view.findViewById(R.id.txtV_Patient_BirthDate); //THIS IS THE BIRTHDATE OF THE PATIENT
            _TxtV_Patient_Weight = view.findViewById(R.id.txtV_Patient_Weight); // THIS ITEM IS A WEIGH OF THE PATIENT
            _TxtV_Patient_Gender = view.findViewById(R.id.txtV_Patient_Gender); // THIS ITEM IS THE GENDER
            _TxtV_Patient_HomeLanguage = view.findViewById(R.id.txtV_Patient_HomeLanguage); // THIS ITEM IS THE HOME LANGUAGE FO THE PATIENT
            _TxtV_Patient_Address = view.findViewById(R.id.txtV_Patient_Address); // THIS ITEM IS THE ADDRESS
            _TxtV_Patient_Mobility = view.findViewById(R.id.txtV_Patient_Mobility); // THIS ITEM IS THE MOBILITY TYPE
            _TxtV_Patient_AdditionalConditionInfo = view.findViewById(R.id.txtV_Patient_AdditionalConditionInfo); // THIS ITEM ARE THE ADDITIONAL INFORMATION ON MEDICAL CONDITIONS
            _TxtV_Patient_NoLikes = view.findViewById(R.id.txtV_Patient_NoLikes); //THIS IS THE TEXTVIEW THAT WILL SHOW NO LIKES
            _TxtV_Patient_NoDislikes = view.findViewById(R.id.txtV_Patient_NoDislikes); //THIS IS THE TEXTVIEW THAT WILL SHOW NO DISLIKES
            _TxtV_Patient_NoCareTypes = view.findViewById(R.id.txtV_Patient_NoCareTypes); //THIS IS THE TEXTVIEW THAT WILL SHOW NO CARE TYPES
            _TxtV_Patient_NoServices = view.findViewById(R.id.txtV_Patient_NoServices); //THIS IS THE TEXTVIEW THAT WILL SHOW NO SERVICES

            _TxtV_Patient_Paralysis = view.findViewById(R.id.txtV_Patient_Paralysis); //THIS ITEM IS THE EXTENT OF THE PARSALISIS IF IT IS PARALYSED -- THIS ONLY SHOWS ON CERTAIN BIO COND.



            /*------------------------------------------------------------------
            Click Listeners for RELATIVE LAYOUT
             */

            _RL_PatientBio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(!_IsExpanded_PatientBio) { //if not clicked before
                        // Opening any section first collapses all five and resets their arrows, so
                        // at most one section is expanded at a time.
                        MCloseAllExpandables();  // it will close all the expandables (MAKE SURE ALL EXPANDABLES ARE COLLAPSED)
                        _ImgV_PatientBioArrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_expandedless)); //CHANGE IMAGE TO ARROW UP
                        _Expandable_PatientBio.expand(); //EXPAND ECLIPSE
                        _IsExpanded_PatientBio = true; //expanded
                        // Passing true scrolls so the tapped header's top edge lines up with the
                        // top of the scroll view.
                        MSetScrollExpandablePosition(_RL_PatientBio, true);
                    }else if(_IsExpanded_PatientBio){ //if clicked before
                        _ImgV_PatientBioArrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_expandeddown)); //CHANGE IMAGE TO ARROW DOWN
                        _Expandable_PatientBio.collapse(); //COLLAPSE ECLIPSE
                        _IsExpanded_PatientBio = false; // collapsed
                    }
                }
            });

            _RL_PatientLikesDislikes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                if(!_IsExpanded_PatientLikesDislikes) {  //if not clicked before
                    MCloseAllExpandables(); // it will close all the expandables (MAKE SURE ALL EXPANDABLES ARE COLLAPSED)
                    _ImgV_PatientLikesDislikesArrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_expandedless)); //CHANGE IMAGE TO ARROW UP
                    _Expandable_PatientLikesDislikes.expand(); //EXPAND ECLIPSE
                    _IsExpanded_PatientLikesDislikes = true; //expanded
                    MSetScrollExpandablePosition(_RL_PatientLikesDislikes, true);
                }else if(_IsExpanded_PatientLikesDislikes){ //if clicked before
                    _ImgV_PatientLikesDislikesArrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_expandeddown)); //CHANGE IMAGE TO ARROW DOWN
                    _Expandable_PatientLikesDislikes.collapse(); //COLLAPSE ECLIPSE
                    _IsExpanded_PatientLikesDislikes = false; // collapsed
                }
                }
            });

            _RL_Patient_ProblemSolutions.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                if(!_IsExpanded_Patient_ProblemSolutions) {  //if not clicked before
                    MCloseAllExpandables(); // it will close all the expandables (MAKE SURE ALL EXPANDABLES ARE COLLAPSED)
                    _ImgV_Patient_ProblemSolutionsArrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_expandedless)); //CHANGE IMAGE TO ARROW UP
                    _Expandable_Patient_ProblemSolutions.expand(); //EXPAND ECLIPSE
                    _IsExpanded_Patient_ProblemSolutions = true; //expanded
                    MSetScrollExpandablePosition(_RL_Patient_ProblemSolutions, true);
                }else if(_IsExpanded_Patient_ProblemSolutions){ //if clicked before
                    _ImgV_Patient_ProblemSolutionsArrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_expandeddown)); //CHANGE IMAGE TO ARROW DOWN
                    _Expandable_Patient_ProblemSolutions.collapse(); //COLLAPSE ECLIPSE
                    _IsExpanded_Patient_ProblemSolutions = false; // collapsed
                }
                }
            });

            _RL_Patient_Medications.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                if(!_IsExpanded_Patient_Medications) {  //if not clicked before
                    MCloseAllExpandables(); // it will close all the expandables (MAKE SURE ALL EXPANDABLES ARE COLLAPSED)
                    _ImgV_Patient_MedicationsArrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_expandedless)); //CHANGE IMAGE TO ARROW UP
                    _Expandable_Patient_Medications.expand(); //EXPAND ECLIPSE
                    _IsExpanded_Patient_Medications = true; //expanded
                    MSetScrollExpandablePosition(_RL_Patient_Medications, true);
                }else if(_IsExpanded_Patient_Medications){ //if clicked before
                    _ImgV_Patient_MedicationsArrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_expandeddown)); //CHANGE IMAGE TO ARROW DOWN
                    _Expandable_Patient_Medications.collapse(); //COLLAPSE ECLIPSE
                    _IsExpanded_Patient_Medications = false; // collapsed
                }
                }
            });
            _RL_Paitent_SupportRequrired.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                if(!_IsExpanded_Patient_SupportRequired) {  //if not clicked before
                    MCloseAllExpandables(); // it will close all the expandables (MAKE SURE ALL EXPANDABLES ARE COLLAPSED)
                    _ImgV_Patient_SupportRequiredArrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_expandedless)); //CHANGE IMAGE TO ARROW UP
                    _Expandable_Patient_SupportRequired.expand(); //EXPAND ECLIPSE
                    _IsExpanded_Patient_SupportRequired = true; //expanded
                    MSetScrollExpandablePosition(_RL_Paitent_SupportRequrired, true);
                }else if(_IsExpanded_Patient_SupportRequired){ //if clicked before
                    _ImgV_Patient_SupportRequiredArrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_expandeddown)); //CHANGE IMAGE TO ARROW DOWN
                    _Expandable_Patient_SupportRequired.collapse(); //COLLAPSE ECLIPSE
                    _IsExpanded_Patient_SupportRequired = false; // collapsed
                }
                }
            });

            // The add-new button calls into the host activity. The cast requires this fragment to
            // be hosted by Activity_Main; any other host throws ClassCastException.
            _BTN_AddNew.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((Activity_Main)getActivity()).MShowAddProblemSolution(true);
                }
            });


            // Every section starts collapsed with a down arrow, which matches the five expansion
            // flags starting as false.
            MCloseAllExpandables(); //One last close all of the expandables (MAKE SURE ALL EXPANDABLES ARE COLLAPSED)
            // Loading starts only after all listeners are set and the sections are collapsed.
            MLoadExpandables(); //THIS WILL LOAD THE INFORMATION BY API CALL


        }catch (Exception e){
            MPageLoadDialogClose();
            Toast.makeText(_CONTEXT, "Brightleaf Care has lost connection to it\u2019s database", Toast.LENGTH_LONG).show(); //toast if there is any error (AS OF CURRENT - THIS IS DATABASE ERROR
        }



    }

    /**
     * If boolTopOrBottom is true, this scrolls to the header's top edge; if false, to its bottom
     * edge. The position is read when the runnable runs, about 100 ms later, not when it is
     * posted. That way it reflects layout changes from sections above that were just collapsed.
     */
    private void MSetScrollExpandablePosition(final RelativeLayout PR_Expandable, boolean boolTopOrBottom){
    // A no-argument Handler uses the calling thread's looper. Callers are click listeners, so this
    // runs on the main thread.
    Handler handler = new Handler();
    if(boolTopOrBottom){
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                // Only the vertical position changes; x stays 0.
                _SV_Patient.smoothScrollTo(0, PR_Expandable.getTop());

            }
        }, 100);
    }else {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                _SV_Patient.smoothScrollTo(0, PR_Expandable.getBottom());

            }
        }, 100);
    }

    }

    /**
     * This hides the loader and shows the page after about 100 ms. It depends on _View, so it may
     * only be called after onCreateView has stored it.
     */
    private void MPageLoadDialogClose(){
        Handler handler = new Handler();
        final LinearLayout LC_LL_Patient = _View.findViewById(R.id.LL_Patient); //THIS IS THE LINEAL LAYOUT FOR THE MAIN PAGE
        final LinearLayout LC_LL_Patient_Loader = _View.findViewById(R.id.LL_Patient_Loader); //THIS IS THE LINEAL LAYOUT FOR THE PAGE LOADER

        // Both layouts change in the same runnable, so the loader and the page are never shown
        // together.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                LC_LL_Patient_Loader.setVisibility(View.GONE);
                LC_LL_Patient.setVisibility(View.VISIBLE);
            }

        }, 100);




    }



    /**
     * This collapses all five sections, clears their flags and sets each arrow to "down". It uses the views looked up
     * in MInit, so it must not run before those lookups.
     */
    private void MCloseAllExpandables(){ //THIS WILL CLOSE ALL THE EXPANDABLES

        /*------------------------------------------------------------------
        CLOSING ALL THE ECLIPSES ON THIS PAGE
         */
        _Expandable_PatientBio.collapse();
        _Expandable_PatientLikesDislikes.collapse();

        _Expandable_Patient_ProblemSolutions.collapse();
        _Expandable_Patient_Medications.collapse();

        _Expandable_Patient_SupportRequired.collapse();
        _IsExpanded_PatientBio = _IsExpanded_PatientLikesDislikes = _IsExpanded_Patient_ProblemSolutions = _IsExpanded_Patient_Medications = _IsExpanded_Patient_SupportRequired = false;

        /*------------------------------------------------------------------
        CHANGING BACK TO DOWN ARROWS AS ALL THE ECLIPSES ARE NOW CLOSED
         */
        _ImgV_PatientBioArrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_expandeddown));
        _ImgV_PatientLikesDislikesArrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_expandeddown));

        _ImgV_Patient_ProblemSolutionsArrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_expandeddown));
        _ImgV_Patient_MedicationsArrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_expandeddown));

        _ImgV_Patient_SupportRequiredArrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_expandeddown));

    }

    /**
     * This loads all section data with one API call, keyed on the patient ID held in shared
     * preferences.
     */
    private void MLoadExpandables(){ //THIS WILE LOAD THE INFORMATION FOR THESE ECLIPSES BY API

        try{
            // Posting with a main-looper Handler delays the load until MInit has returned and the
            // view is back to the framework. The Retrofit call below is enqueued, so the network
            // work itself runs off the main thread.
            Handler handler = new Handler(Looper.getMainLooper()); // RUNS THE LOAD ON THE MAIN THREAD
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // The stored ID is a long turned into text. For example, 1234 becomes "1234"
                    // and 0 becomes "0". The value "0" is how "no patient selected" is recognised.
                    String _PatientID = Long.toString(_SHAREDPREFERENCE.get_PatientID()); // THIS IS THE PATIENT ID



                    // This branch makes no API call. It shows the "no patient" layout and removes
                    // the loader straight away.
                    if(_PatientID.equals("0")){ //NO PATIENT HAS BEEN SELECTED
                        MNoPatients(); //THIS WILL LOAD UP THE "NO PATIENT"
                        MPageLoadDialogClose(); //THIS WILL CLOSE THE LOADER AND OPEN THE CAREHUB INFO
                    }else { //THE PATIENT ID IS FOUND
                        /*------------------------------------------------------------------
                        LOAD UP THE INTERFACE WITH RETROFIT
                        // THIS IS CALLING THE POSTGETPATIENTALLEXPANDABLES METHOD - INF_RETROFIT_API_INTERFACE
                         */
                        _Retrofit = CL_APIClient.PGetRetrofitAPIClient();
                        // A new API interface is created from the shared Retrofit client on each
                        // load.
                        _APIInterface = _Retrofit.create(INF_Retrofit_API_Interface.class);
                        // The patient ID is sent as text, in the same form it was checked in
                        // above.
                        Call<MDL_GetPatientAllExpandables_Result> _Call = _APIInterface.postGetPatientAllExpandables(_PatientID);
                        _Call.enqueue(new Callback<MDL_GetPatientAllExpandables_Result>() {
                            @Override
                            public void onResponse(Call<MDL_GetPatientAllExpandables_Result> call, Response<MDL_GetPatientAllExpandables_Result> response) {
                                // isSuccessful() is true only for HTTP 2xx responses. _isSuccess
                                // is a separate flag inside the parsed body, so a request can pass
                                // the first check and fail the second.
                                if(response.isSuccessful()){ //this check if the connection is established
                                    MDL_GetPatientAllExpandables_Result result = response.body(); //the result of the class
                                    if(result._isSuccess){ //if it passed response. THIS CHECK FOR ANY EXCEPTION FOR THE API
                                        // With _isSuccess true, a non-empty _ErrorMsg still means
                                        // nothing from the result is rendered. The page shows "no
                                        // patient" and the message goes to PGeneralAPIError instead.
                                        if(!result._ErrorMsg.equals("")){
                                            MNoPatients();
                                            MPageLoadDialogClose(); //CLOSE THE LOADER AND SHOW THE PAGE
                                            CL_Utilities.PGeneralAPIError(result._ErrorMsg, _CONTEXT, _CONSTANTS); //if there is any error
                                        }else { //If there is no error
                                            // A successful response can still carry no patient. In
                                            // that case the same "no patient" layout is shown as
                                            // when no ID is stored.
                                            if(result._Patient != null){ //CHECK THE PATIENT IS NOT NULL
                                            /*YES
                                                PATIENT EXISTS!!!
                                             */

                                                /*----------------
                                                PATIENT PROFILE. You must convert string to bitmap
                                                 */
                                                if(result._Patient._PatientPicture != null && !result._Patient._PatientPicture.isEmpty()){
                                                    // The picture string is decoded by
                                                    // PConvertString_To_BitMap. If decoding fails, the
                                                    // error is logged and the profile image keeps its
                                                    // layout default, while the rest of the fields are
                                                    // still filled.
                                                    try{
                                                        Bitmap _bitmapImage = CL_Utilities.PConvertString_To_BitMap(result._Patient._PatientPicture);
                                                        _ImgV_Patient_ProfileImage.setImageBitmap(_bitmapImage);
                                                    }catch (Exception e){
                                                        Log.e("Create file error : ", e.getMessage());
                                                    }

                                                }

                                                /*----------------
                                                BIRTHDATE
                                                 */
                                                try{
                                                    if(result._Patient._DateOfBirth != null){
                                                        Date date = null;
                                                        // The API date looks like "1985-03-07T00:00:00" and
                                                        // is shown as "07 Mar 1985". Both formats use the
                                                        // device's default time zone, so the calendar day
                                                        // does not shift. The month name follows the default
                                                        // locale. parse(String) reads from the start of the
                                                        // text and may ignore trailing characters, so a
                                                        // value like "1985-03-07T00:00:00.123" still parses.
                                                        // Text that does not match throws ParseException,
                                                        // and the birth date then keeps its layout default.
                                                        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss"); //THIS IS THE FORMAT OF INPUT FROM API
                                                        date = inputFormat.parse(result._Patient._DateOfBirth);
                                                        SimpleDateFormat outputformat = new SimpleDateFormat("dd MMM yyyy"); //THIS WILL BE THE OUTPUT FORMATTED
                                                        String _PatientBirthdate = outputformat.format(date);
                                                        _TxtV_Patient_BirthDate.setText(_PatientBirthdate);
                                                    }
                                                }catch (ParseException e){
                                                    e.printStackTrace();
                                                }

                                                try {
                                                    // Title rules are as follows. If first name, surname
                                                    // and a non-empty preferred name are all present,
                                                    // the title is "Jane Doe (JD)". If only first name
                                                    // and surname are present, it is "Jane Doe". If
                                                    // either name is null, the title is left unchanged.
                                                    // The catch also covers getActivity() returning null
                                                    // or the activity having no support action bar.
                                                    if(result._Patient._FirstName != null && result._Patient._Surname != null &&
                                                            result._Patient._PreferredName != null && !result._Patient._PreferredName.isEmpty()) {
                                                        ((Activity_Main)getActivity()).getSupportActionBar().setTitle(result._Patient._FirstName + " " + result._Patient._Surname + " (" + result._Patient._PreferredName + ")");
                                                    }else if(result._Patient._FirstName != null && result._Patient._Surname != null){
                                                        ((Activity_Main)getActivity()).getSupportActionBar().setTitle(result._Patient._FirstName + " " + result._Patient._Surname);
                                                    }
                                                }catch (Exception e){
                                                    //the title stays unchanged
                                                }

                                            /*----------------
                                            WEIGHT
                                             */
                                                if(result._Patient._Weight != null){
                                                    // The weight is joined with a unit, so a weight of
                                                    // 72 shows as "72 kg".
                                                    _TxtV_Patient_Weight.setText(result._Patient._Weight + " kg");
                                                }

                                            /*----------------
                                            GENDER
                                             */
                                                if(result._Patient._Gender != null){
                                                    // Only the outer _Gender object is checked. The text
                                                    // comes from its _Gender1 field. Language and
                                                    // mobility below follow the same pattern.
                                                    _TxtV_Patient_Gender.setText(result._Patient._Gender._Gender1);
                                                }
                                            /*----------------
                                            HOME LANGUAGE
                                             */
                                                if(result._Patient._Language != null){
                                                    _TxtV_Patient_HomeLanguage.setText(result._Patient._Language._Language1);
                                                }
                                            /*----------------
                                            ADDRESS
                                             */
                                                if(result._Patient._Address != null){
                                                    _TxtV_Patient_Address.setText(result._Patient._Address);
                                                }
                                            /*----------------
                                            MOBILITY
                                             */
                                                if(result._Patient._Mobility != null){
                                                    _TxtV_Patient_Mobility.setText(result._Patient._Mobility._Mobility1);
                                                }
                                            /*----------------
                                            PARALYSIS INFO
                                             */
                                                if(result._Patient._isParalysed){
                                                    // This line only ever makes the paralysis row
                                                    // visible. When _isParalysed is false, the row keeps
                                                    // whatever visibility the layout gives it.
                                                    _LL_Paralysis.setVisibility(View.VISIBLE); //IF THE PARALYSIS IS REQUIRED
                                                    // _ParalysisExtent is shown only for paralysed
                                                    // patients and is not checked for null.
                                                    _TxtV_Patient_Paralysis.setText(result._Patient._ParalysisExtent); //THIS IS THE EXTENT OF PARALYSIS
                                                }
                                            /*----------------
                                            ADIITIONAL INFO
                                             */
                                                if(result._Patient._AdditionalInfo != null) {
                                                    _TxtV_Patient_AdditionalConditionInfo.setText(result._Patient._AdditionalInfo);
                                                }



                                                /*------------------------------------------------------------------
                                                LOCALLY ADD THE PATIENT MEDICAL CONDITION LIST AND ASSIGN IT TO THE RECYLCER VIEW
                                                 */
                                                _MedicalConditionList = new ArrayList<>();
                                                // If the patient has no medical list, the recycler
                                                // is left without an adapter, so nothing is listed.
                                                if(result._Patient._PatientMedical != null){
                                                    // The adapter is given the result's own list. The
                                                    // empty ArrayList above is used only when this
                                                    // branch is skipped.
                                                    _MedicalConditionList = result._Patient._PatientMedical;
                                                    _MedicalConditionAdapter = new CL_Patient_MedicalCondition_Adapter(_CONTEXT, _MedicalConditionList);
                                                    _LayoutManager = new LinearLayoutManager(_CONTEXT);
                                                    _RV_PatientBio_MedicalConditions.setLayoutManager(_LayoutManager);
                                                    _RV_PatientBio_MedicalConditions.setItemAnimator(new DefaultItemAnimator());
                                                    _RV_PatientBio_MedicalConditions.setAdapter(_MedicalConditionAdapter);
                                                }




                                                /*------------------------------------------------------------------
                                                THIS CHECKS IF THE PATIENT LIKES AND DISLIKE IS NULL:
                                                IF EVERYTHING IS NUL THEN WE CHANGE THE VISUAL TO THERE ARE NO LIKE AND DISLIKE
                                                 */
                                                if(result._List_LIKES == null && result._List_DISLIKES == null){
                                                    // The whole likes/dislikes header is hidden when
                                                    // both lists are null.
                                                    _RL_PatientLikesDislikes.setVisibility(View.GONE);
                                                }else if((result._List_LIKES == null || result._List_LIKES.size() == 0)
                                                        && (result._List_DISLIKES == null || result._List_DISLIKES.size() == 0)){
                                                    // The header is also hidden when each list is null
                                                    // or empty. For example, likes null with dislikes []
                                                    // hides it. Likes [] with dislikes ["Music"] keeps
                                                    // it visible and shows the "no likes" text.
                                                    _RL_PatientLikesDislikes.setVisibility(View.GONE);
                                                } else { //THERE IS A LIKE AND DISLIKE
                                                    // Each side is handled on its own. A missing or
                                                    // empty side shows its own "none" text, while the
                                                    // other side still gets its list.
                                                    if(result._List_LIKES != null) { // IF THE LIKE IS NOT EMPTY
                                                        _LikeList = new ArrayList<>();
                                                        // Only _Description is taken from each item, because
                                                        // the adapter takes plain strings.
                                                        for (MDL_PatientLikesDislike like : result._List_LIKES) { //this is the list of likes
                                                            _LikeList.add(like._Description);
                                                        }
                                                        // After the copy, the size equals the source list
                                                        // size. An empty source list therefore ends up on
                                                        // the "no likes" text.
                                                        if(_LikeList.size() > 0){ // THE LIKE IS NOT 0 MEANING WE HAVE LIKES DETAILS
                                                            _LikeAdapter = new CL_Patient_GeneralText_Adapter(_CONTEXT, _LikeList);
                                                            _LayoutManager = new LinearLayoutManager(_CONTEXT);
                                                            _RV_Patient_Likes.setLayoutManager(_LayoutManager);
                                                            _RV_Patient_Likes.setItemAnimator(new DefaultItemAnimator());
                                                            _RV_Patient_Likes.setAdapter(_LikeAdapter);
                                                        }else{ // THE LIKEDETAILS ARE EMPTY -- SET "THERE ARE NO LIKE"
                                                            _TxtV_Patient_NoLikes.setVisibility(View.VISIBLE);
                                                        }
                                                    }else{ //THE LIKE IS EMPTY SO -- SET "THERE ARE NO LIKE"
                                                        _TxtV_Patient_NoLikes.setVisibility(View.VISIBLE);
                                                    }

                                                    if(result._List_DISLIKES != null) { // IF THE DISLIKE LIST IS NOT EMPTY
                                                        _DislikeList = new ArrayList<>();
                                                        for (MDL_PatientLikesDislike dislike : result._List_DISLIKES) { //this is the list of dislike
                                                            _DislikeList.add(dislike._Description);
                                                        }


                                                        if(_DislikeList.size() > 0){
                                                            _DislikeAdapter = new CL_Patient_GeneralText_Adapter(_CONTEXT, _DislikeList);
                                                            _LayoutManager = new LinearLayoutManager(_CONTEXT);
                                                            _RV_Patient_Dislikes.setLayoutManager(_LayoutManager);
                                                            _RV_Patient_Dislikes.setItemAnimator(new DefaultItemAnimator());
                                                            _RV_Patient_Dislikes.setAdapter(_DislikeAdapter);
                                                            _DislikeAdapter.notifyDataSetChanged();
                                                        }else{ // THE DISLIKE DETAIL IS EMPTY -- SET 'THERE ARE NO DISLIKES'
                                                            _TxtV_Patient_NoDislikes.setVisibility(View.VISIBLE);
                                                        }
                                                    }else{ //THE DISLIKE IS EMPTY SO -- SET "THERE ARE NO DISLIKE"
                                                        _TxtV_Patient_NoDislikes.setVisibility(View.VISIBLE);
                                                    }
                                                }





                                                /*------------------------------------------------------------------
                                                CHECKING FOR THE PROBLEMS AND SOLUTIONS
                                                 */
                                                if(result._List_PROBLEMSSOLUTIONS != null){
                                                    // Unlike medications, this section's header stays
                                                    // visible even with no entries. In that case the "no
                                                    // problem/solution" layout is shown, the list is
                                                    // hidden, and the add-new button stays reachable.
                                                    if(result._List_PROBLEMSSOLUTIONS.size() > 0){
                                                        /*----------------
                                                        HIDE THE 'NO PROBLEMS AND SOLUTIONS' LAYOUT
                                                         */
                                                        _LL_NoProblemSolution.setVisibility(View.GONE);
                                                        _ProblemSolutionList = new ArrayList<>();
                                                        // The list reference from the result is used
                                                        // directly. The ArrayList created on the line above
                                                        // is replaced.
                                                        _ProblemSolutionList = result._List_PROBLEMSSOLUTIONS;
                                                        // This adapter is given getActivity() rather than
                                                        // _CONTEXT, unlike the other adapters in this
                                                        // method.
                                                        _ProblemSolutionAdapter = new CL_Patient_ProblemSolution_Adapter(getActivity(), _ProblemSolutionList);
                                                        _LayoutManager = new LinearLayoutManager(_CONTEXT);
                                                        _RV_Patient_ProblemsSolutions.setLayoutManager(_LayoutManager);
                                                        _RV_Patient_ProblemsSolutions.setItemAnimator(new DefaultItemAnimator());
                                                        _RV_Patient_ProblemsSolutions.setAdapter(_ProblemSolutionAdapter);
                                                    }else{ //THIS MEANS THE ITEMS IN THIS CATEGROY IS EMPTY.
                                                        _LL_NoProblemSolution.setVisibility(View.VISIBLE);
                                                        _RV_Patient_ProblemsSolutions.setVisibility(View.GONE);
                                                    }
                                                }else{  //THIS MEANS THE ITEMS IN THIS CATEGORY IS NULL -- SHOW THE 'NO PROBLEMS AND SOLUTIONS' LAYOUT
                                                    _LL_NoProblemSolution.setVisibility(View.VISIBLE);
                                                    _RV_Patient_ProblemsSolutions.setVisibility(View.GONE);
                                                }




                                                /*------------------------------------------------------------------
                                                MEDICATIONS BEING TAKEN BY THE PATIENT
                                                 */
                                                if(result._List_PATIENTMEDICATION != null){
                                                    // Medications have no "none" text of their own. A
                                                    // null or empty list hides the whole section header
                                                    // instead.
                                                    if(result._List_PATIENTMEDICATION.size() > 0){
                                                        _MedicationList = result._List_PATIENTMEDICATION;
                                                        _MedicationAdapter = new CL_Patient_Medication_Adapter(_CONTEXT, _MedicationList);
                                                        _LayoutManager = new LinearLayoutManager(_CONTEXT);
                                                        _RV_Patient_Medications.setLayoutManager(_LayoutManager);
                                                        _RV_Patient_Medications.setItemAnimator(new DefaultItemAnimator());
                                                        _RV_Patient_Medications.setAdapter(_MedicationAdapter);
                                                    }else{ //THIS MEANS THE ITEMS IS EMPTY
                                                        _RL_Patient_Medications.setVisibility(View.GONE);
                                                    }
                                                }else{ //THIS MEANS THE ITEMS IS NULL
                                                    _RL_Patient_Medications.setVisibility(View.GONE);
                                                }




                                                /*------------------------------------------------------------------
                                                CHECKING THE PATIENT SUPPORT REQURIED (CARE TYPE AND SERVICES)
                                                 */
                                                if(result._List_CARETYPES == null && result._List_SERVICES == null){
                                                    // The care type/service header is hidden when both
                                                    // lists are null.
                                                    _RL_Paitent_SupportRequrired.setVisibility(View.GONE);
                                                }else if((result._List_CARETYPES == null || result._List_CARETYPES.size() <= 0) && (result._List_SERVICES == null || result._List_SERVICES.size() <= 0)){
                                                    // The header is also hidden when both lists have no
                                                    // entries. Otherwise each list is shown, or its own
                                                    // "none" text appears, as for a null one.
                                                    _RL_Paitent_SupportRequrired.setVisibility(View.GONE);
                                                }else{

                                                    /*----------------
                                                    THIS IS CHECKING THE CARE TYPES:
                                                    IF THE CARE TYPES SIZE IS NOT AVAIL THEN SHOW "THERE ARE NO CARE TYPES"
                                                     */
                                                    if(result._List_CARETYPES != null && result._List_CARETYPES.size() > 0){
                                                        _CareTypeList = new ArrayList<>();
                                                        for(MDL_PatientCareType careType : result._List_CARETYPES){ //this is the list of care types
                                                            // Each care type's name is read from the nested
                                                            // _CareType._CareType1. Only the list itself is
                                                            // checked for null here.
                                                            _CareTypeList.add(careType._CareType._CareType1);
                                                        }
                                                        _CareTypeAdapter = new CL_Patient_GeneralText_Adapter(_CONTEXT, _CareTypeList);
                                                        _LayoutManager = new LinearLayoutManager(_CONTEXT);
                                                        _RV_Patient_CareTypes.setLayoutManager(_LayoutManager);
                                                        _RV_Patient_CareTypes.setItemAnimator(new DefaultItemAnimator());
                                                        _RV_Patient_CareTypes.setAdapter(_CareTypeAdapter);
                                                    }else{ // THIS MEANS NO CARE TYPES
                                                        _TxtV_Patient_NoCareTypes.setVisibility(View.VISIBLE);
                                                    }

                                                    /*----------------
                                                    THIS IS CHECKING THE PATIENT SURRPORT REQUIRED:
                                                    IF THE SERVICES SIZE IS NOT AVAIL THEN SHOW "THERE ARE NO SERVICES"
                                                     */
                                                    if(result._List_SERVICES != null && result._List_SERVICES.size() > 0){
                                                        _ServiceList = new ArrayList<>();
                                                        for(MDL_PatientService service : result._List_SERVICES){ //this is the list of services
                                                            // Each service's name is read from the nested
                                                            // _Services._Service1, the same way as for care
                                                            // types.
                                                            _ServiceList.add(service._Services._Service1);
                                                        }
                                                        _ServiceAdapter = new CL_Patient_GeneralText_Adapter(_CONTEXT, _ServiceList);
                                                        _LayoutManager = new LinearLayoutManager(_CONTEXT);
                                                        _RV_Paitent_Services.setLayoutManager(_LayoutManager);
                                                        _RV_Paitent_Services.setItemAnimator(new DefaultItemAnimator());
                                                        _RV_Paitent_Services.setAdapter(_ServiceAdapter);
                                                    }else{ // THIS MEANS NO SERVICES
                                                        _TxtV_Patient_NoServices.setVisibility(View.VISIBLE);
                                                    }

                                                }





                                            }else{
                                            /*NO
                                               PATIENT DOES NOT EXSIST!!!
                                             */
                                                MNoPatients(); //PATIENT INFO WILL BE HIDDEN - NO PATIENTS TEXT WILL BE SHOWN
                                            }

                                            // This point is reached both with and without a
                                            // patient. In either case the loader is swapped for
                                            // the page.
                                            MPageLoadDialogClose(); //CLOSE THE LOADER AND SHOW THE PAGE

                                        }
                                    }else{ //there is error but the connection is established - SERVER ERROR
                                        //EVERYTHING SET TO INVISIBLE AND SHOW NO PATIENTS
                                        MNoPatients();
                                        // The HTTP call worked but the body reports failure. The
                                        // page is switched to "no patient" before the error is
                                        // reported.
                                        MPageLoadDialogClose(); //CLOSE THE LOADER AND SHOW THE PAGE
                                        CL_Utilities.PGeneralAPIError(result._ErrorMsg, _CONTEXT, _CONSTANTS); //the general error only due to API
                                    }
                                }else{ //the connection is not established - SERVER ERROR
                                    //EVERYTHING SET TO INVISIBLE AND SHOW NO PATIENTS
                                    MNoPatients();
                                    // For a non-2xx HTTP response, the page shows "no patient",
                                    // the loader is removed, and the server error dialog opens.
                                    MPageLoadDialogClose(); //CLOSE THE LOADER AND SHOW THE PAGE
                                    CL_API_ServerError_Dialog.POpenAlertDialog(_CONTEXT);
                                }

                            }

                            // This runs when the request could not complete, for example on a
                            // network or parsing failure. The page ends in the same state as for a
                            // non-2xx response.
                            @Override
                            public void onFailure(Call<MDL_GetPatientAllExpandables_Result> call, Throwable t) {
                                //EVERYTHING SET TO INVISIBLE AND SHOW NO PATIENTS
                                MNoPatients();
                                MPageLoadDialogClose(); //CLOSE THE LOADER AND SHOW THE PAGE
                                CL_API_ServerError_Dialog.POpenAlertDialog(_CONTEXT);
                            }
                        });

                    }

                }

            });
        }catch (Exception e) {
            //EVERYTHING SET TO INVISIBLE AND SHOW NO PATIENTS
            MNoPatients();
            // Every error path here pairs MNoPatients with MPageLoadDialogClose, so the loader
            // never stays on top of the page.
            MPageLoadDialogClose(); //CLOSE THE LOADER AND SHOW THE PAGE
            Toast.makeText(_CONTEXT, "Brightleaf Care has lost connection to it\u2019s database", Toast.LENGTH_LONG).show(); //database error
        }
    }

    /**
     * This only swaps the patient info for the "no patient" layout. The loader is removed
     * separately by MPageLoadDialogClose.
     */
    private void MNoPatients(){ //THIS IS WHEN THERE ARE NO PATIENTS
        _LL_Patient_Info.setVisibility(View.GONE);
        _RL_NoPatientInfo.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPause() {
        // The connection-lost dialog is closed before the fragment pauses, so it is not left
        // showing over another screen.
        CL_ConnectionLostDialog.PCloseAlertDialog();
        super.onPause();
    }
}
