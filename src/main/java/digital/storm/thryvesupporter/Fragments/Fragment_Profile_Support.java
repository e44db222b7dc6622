/*
 * Shows and edits which care types and services a supporter offers. It loads the supporter's
 * current choices and the full option lists from the server and saves the chosen IDs back.
 * onCreateView hands the inflated layout to MInit, which wires the buttons and starts three loads;
 * each load runs on a new Thread that only enqueues a Retrofit call, and the callbacks fill the
 * shared lists and adapters. The two picker dialogs match option IDs against the supporter's IDs,
 * so they need all of these lists loaded first. Saving validates both lists, sends '#'-joined IDs,
 * and on success detaches and reattaches the fragment so its view is rebuilt and reloaded.
 */
package digital.storm.thryvesupporter.Fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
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

import com.google.android.material.textfield.TextInputLayout;

import digital.storm.thryvesupporter.Adapters.CL_Profile_Support_CareType_Adapter;
import digital.storm.thryvesupporter.Adapters.CL_Profile_Support_Service_Adapter;
import digital.storm.thryvesupporter.Models.MDL_CareType;
import digital.storm.thryvesupporter.Models.MDL_Service;
import digital.storm.thryvesupporter.Models.Results.MDL_GeneralResult;
import digital.storm.thryvesupporter.Models.Results.MDL_GetAllCareTypes_Result;
import digital.storm.thryvesupporter.Models.Results.MDL_GetAllServices_Result;
import digital.storm.thryvesupporter.Models.Results.MDL_GetSupporterCareTypeAndServices_Result;
import digital.storm.thryvesupporter.R;
import digital.storm.thryvesupporter.Utility.Reusable.CL_APIClient;
import digital.storm.thryvesupporter.Utility.Reusable.CL_API_ServerError_Dialog;
import digital.storm.thryvesupporter.Utility.Reusable.CL_ConnectionLostDialog;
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

/**
 * MClosePageLoader swaps the loader layout for the content layout. The supporter load calls it on
 * success, and every error path in the three loads calls it too, so a failed option load still
 * reveals the content.
 */
public class Fragment_Profile_Support extends Fragment {

    //region Global Members
    //VIEW
    View _View;

    //RECYCLER VIEWS
    RecyclerView _RV_CareTypes;
    /**
     * Lists the supporter's saved services; _RV_CareTypes does the same for care types. Both get
     * their layout manager and adapter only once the supporter load succeeds.
     */
    RecyclerView _RV_Services;

    //PROGRESS DIALOGS
    ProgressDialog _SavingProgress;

    //REST
    Retrofit _Retrofit;
    /**
     * Reassigned by every loader and save thread before use, so these two fields hold whichever
     * thread's client ran last.
     */
    INF_Retrofit_API_Interface _APIInterface;

    //BUTTONS
    Button _Btn_Cancel;
    /**
     * Runs MSupport, which sends nothing unless both lists pass validation.
     */
    Button _Btn_Save;

    //IMAGE BUTTONS
    ImageView _Img_Btn_CareType;
    /**
     * Opens the service picker; the image button above opens the care type picker.
     */
    ImageView _Img_Btn_Services;

    //RECYCLER VIEW ADAPTERS
    CL_Profile_Support_CareType_Adapter _CareTypeAdapter;
    /**
     * Both adapters are built in MLoadSupporterSupport around _CareTypeList and _ServiceList.
     * Picker selections reach them through PAddCareTypes and PAddServices.
     */
    CL_Profile_Support_Service_Adapter _ServiceAdapter;

    //ALERT DIALOGS
    AlertDialog _CareTypeDialog;
    /**
     * Kept as fields so the ADD handlers can dismiss the dialog themselves once a valid selection
     * is made.
     */
    AlertDialog _ServicesDialog;

    //ARRAYS
    ArrayList<String> _ServiceDisplayList;
    /**
     * Names shown in the service picker, built in the same loop and order as _AllServices, so row
     * i in the dialog is item i of _AllServices; _ServiceDisplayList pairs with _AllServices in
     * the same way.
     */
    ArrayList<String> _CareTypeDisplayList;
    /**
     * One flag per entry of _AllCareTypes. It is rebuilt each time the picker opens and updated as
     * boxes are ticked, and MCareTypeAdd reads it by the same index.
     */
    ArrayList<Boolean> _CareTypeCheckedList;
    /**
     * Service counterpart of _CareTypeCheckedList, indexed like _AllServices.
     */
    ArrayList<Boolean> _ServiceCheckedList;

    //LISTS
    ArrayList<MDL_CareType> _CareTypeList;
    /**
     * _CareTypeList and this list hold the supporter's current selections from the server. The
     * pickers tick an option when its ID appears here, and validation requires at least one entry
     * in each.
     */
    ArrayList<MDL_Service> _ServiceList;
    /**
     * Every care type the server offers, copied into new objects that carry only ID and name. It
     * stays null until MLoadCareTypes succeeds.
     */
    ArrayList<MDL_CareType> _AllCareTypes;
    /**
     * Every service the server offers, filled by MLoadServices in the same way as _AllCareTypes.
     */
    ArrayList<MDL_Service> _AllServices;

    //MISC VARIABLES
    Context _CONTEXT;
    CL_Constants_Globals _CONSTANTS;
    /**
     * Supplies the supporter ID sent with the load and save requests, and holds the
     * unsaved-changes flag that this page sets and clears.
     */
    CL_SharedPreferences _SharedPreferences;
    /**
     * Static, so a single flag is shared by every instance. setUserVisibleHint only reads and
     * clears it; a true value makes the next hide rebuild the fragment.
     */
    public static boolean _Reset;
    //endregion

    //region Support Members

    //INPUT LAYOUT
    TextInputLayout _TextInput_CareType;
    /**
     * Their error text doubles as the validation result, because MSupportValidation treats an
     * empty error as valid. MClosePageLoader clears both.
     */
    TextInputLayout _TextInput_Services;

    //endregion

    public Fragment_Profile_Support() {
        // Required empty public constructor
    }

    //NEW FRAGMENT INSTANCE
    public static Fragment_Profile_Support newInstance() {
        // Takes no arguments, so each instance starts empty and gets all its data from the loads
        // MInit starts.
        return new Fragment_Profile_Support();
    }

    //Closes the connection lost dialog on pause
    @Override
    public void onPause() {
        CL_ConnectionLostDialog.PCloseAlertDialog();
        super.onPause();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        _View = inflater.inflate(R.layout.fragment_profile_support, container, false);
        // MInit must run before the view is returned. It looks up every child view, and the load
        // callbacks it starts write into those views.
        MInit(_View);
        return _View;
    }

    //region Dialogs
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Acts only when the page is being hidden and the flag is set. A flag set while the page
        // is visible therefore waits until the user leaves it.
        if (!isVisibleToUser&&_Reset==true) {
            //Do Reset
            getFragmentManager().beginTransaction().detach(this).commit();
            getFragmentManager().beginTransaction().attach(this).commit();
            // Cleared afterwards so each setting of the flag causes exactly one rebuild.
            _Reset=false;
        }
    }

    /**
     * Builds a multi-choice dialog over every care type with the supporter's current ones ticked.
     * It needs _CareTypeDisplayList, _AllCareTypes and _CareTypeList loaded; if one is still null,
     * the exception is caught and the toast below is shown instead of a dialog.
     */
    private void MCareTypeDialog() {
        try {
            //DIALOG INIT
            AlertDialog.Builder LC_Dialog = new AlertDialog.Builder(_CONTEXT, R.style.GenericDialogTheme);
            getLayoutInflater();
            //BUILDING THE LIST OF REQUIRED ITEMS
            String[] LC_CareTypesArr = new String[_CareTypeDisplayList.size()];
            // An array of the exact size is passed, so toArray fills it in place and returns it.
            final String[] LC_CareTypesList = _CareTypeDisplayList.toArray(LC_CareTypesArr);
            //LAYING OUT THE DIALOG
            LC_Dialog.setTitle("Care Types")
                    .setPositiveButton("ADD", null)
                    .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
            //BUILDING CHECKED LIST AND ARRAY FOR HIGHLIGHTED ITEMS
            boolean[] LC_CheckedArr = new boolean[_CareTypeDisplayList.size()];
            // A fresh list on every opening, so ticks left in an earlier cancelled dialog are
            // forgotten.
            _CareTypeCheckedList = new ArrayList<>();
            int LC_Count = 0;
            // Compares IDs rather than objects, because the two lists are built from different
            // server responses. For example, options with IDs 3, 5 and 9 and a supporter holding 5
            // give ticks false, true, false.
            for (MDL_CareType LC_CareType : _AllCareTypes) {
                boolean isFound=false;
                for(MDL_CareType LC_SupporterCareType: _CareTypeList){
                    if(LC_SupporterCareType._CareTypeID==LC_CareType._CareTypeID){
                        isFound=true;
                        break;
                    }
                }

                if(isFound){
                    _CareTypeCheckedList.add(true);
                    LC_CheckedArr[LC_Count] = true;
                }
                else{
                    _CareTypeCheckedList.add(false);
                    LC_CheckedArr[LC_Count] = false;
                }

                LC_Count++;
            }
            // The same boolean array seeds the dialog's ticks. The listener keeps
            // _CareTypeCheckedList in step, with which being the row's position in _AllCareTypes.
            LC_Dialog.setMultiChoiceItems(LC_CareTypesList, LC_CheckedArr, new DialogInterface.OnMultiChoiceClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which,
                                    boolean isChecked) {
                    _CareTypeCheckedList.set(which, isChecked);
                }
            });
            //BUTTON ACTION
            _CareTypeDialog = LC_Dialog.create();
            // Must be shown before getButton and getListView are used, since the dialog's buttons
            // and list exist only once it has been created.
            _CareTypeDialog.show();
            try {
                // Keeps the scrollbar visible so a long list shows that it scrolls. Any failure
                // here is ignored and the dialog stays usable.
                _CareTypeDialog.getListView().setScrollbarFadingEnabled(false);
            } catch (Exception ex) {

            }
            //ACTION ON ADD//OK
            _CareTypeDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                // The positive button was given a null listener when built and receives its own
                // click handler here. Tapping ADD therefore does not close the dialog by itself;
                // MCareTypeAdd closes it only when something is ticked.
                @Override
                public void onClick(View v) {
                    MCareTypeAdd();
                }
            });
            // Colours both buttons from app resources, which is possible only now that the dialog
            // is showing.
            _CareTypeDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(_CONTEXT.getResources().getColor(R.color.colour_Model_BtnText));
            _CareTypeDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(_CONTEXT.getResources().getColor(R.color.colour_Model_CancelBtnText));
        } catch (Exception ex) {
            Toast.makeText(_CONTEXT, "Viva Viv Support has lost connection to it’s database", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Collects the ticked options in _AllCareTypes order and hands them to the adapter. With
     * nothing ticked, the dialog stays open and a toast asks for a choice.
     */
    private void MCareTypeAdd() {
        try {
            List<MDL_CareType> LC_Temp = new ArrayList<>();
            //REBUILDING THE LIST OF SELECTED ITEMS TO BE ADDED
            for (int i = 0; i < _AllCareTypes.size(); i++) {
                // Index i lines up because _CareTypeCheckedList holds one entry per _AllCareTypes
                // item, in the same order.
                if (_CareTypeCheckedList.get(i).equals(true)) {
                    LC_Temp.add(_AllCareTypes.get(i));
                }
            }

            if (LC_Temp.size() > 0) {
                //ADDING SELECTED ITEMS TO SELECTED LIST
                _CareTypeAdapter.PAddCareTypes(LC_Temp);
                //DISMISSING DIALOG AFTER SELECTION HAS BEEN MADE
                _CareTypeDialog.dismiss();

                // Marks the page as having unsaved changes; a successful save or a cancel sets it
                // back to false.
                _SharedPreferences.set_Unsaved_Profile_Support(true);

                //RUNNING VALIDATION
                MCareTypeValidation();
            } else {
                MGeneralDialogErrorMsg("Please add at least one Care Type");
            }
        } catch (Exception ex) {
            Toast.makeText(_CONTEXT, "Viva Viv Support has lost connection to it’s database", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Service version of MCareTypeDialog, working over _AllServices, _ServiceDisplayList and
     * _ServiceList in the same way and with the same need for all three to be loaded.
     */
    private void MServiceDialog() {
        try {
            //INITIALISING DIALOG
            AlertDialog.Builder LC_Dialog = new AlertDialog.Builder(_CONTEXT, R.style.GenericDialogTheme);
            getLayoutInflater();
            //BUILDING THE LIST OF REQUIRED ITEMS
            String[] LC_ServicesArr = new String[_ServiceDisplayList.size()];
            final String[] LC_ServicesList = _ServiceDisplayList.toArray(LC_ServicesArr);
            //LAYING OUT THE DIALOG
            LC_Dialog.setTitle("Services")
                    .setPositiveButton("ADD", null)
                    .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
            //BUILDING CHECKED LIST AND ARRAY FOR HIGHLIGHTED ITEMS
            boolean[] LC_CheckedArr = new boolean[_ServiceDisplayList.size()];
            // Rebuilt on every opening, with one flag per _AllServices entry, so stale ticks from
            // a cancelled dialog are dropped.
            _ServiceCheckedList = new ArrayList<>();
            int LC_Count = 0;
            for (MDL_Service LC_Service : _AllServices) {

                boolean isFound=false;
                for(MDL_Service LC_SupporterService: _ServiceList){
                    // An option starts ticked only if its ID matches one of the supporter's saved
                    // services.
                    if(LC_SupporterService._ServiceID==LC_Service._ServiceID){
                        isFound=true;
                        break;
                    }
                }

                if(isFound){
                    _ServiceCheckedList.add(true);
                    LC_CheckedArr[LC_Count] = true;
                }
                else{
                    _ServiceCheckedList.add(false);
                    LC_CheckedArr[LC_Count] = false;
                }

                LC_Count++;
            }

            LC_Dialog.setMultiChoiceItems(LC_ServicesList, LC_CheckedArr, new DialogInterface.OnMultiChoiceClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which,
                                    boolean isChecked) {
                    _ServiceCheckedList.set(which, isChecked);
                }
            });
            //BUTTON ACTION
            _ServicesDialog = LC_Dialog.create();
            _ServicesDialog.show();
            try {
                _ServicesDialog.getListView().setScrollbarFadingEnabled(false);
            } catch (Exception ex) {

            }
            //ACTION ON ADD//OK
            _ServicesDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                // As with care types, ADD is handled here so the dialog stays open until
                // MServiceAdd accepts a selection.
                @Override
                public void onClick(View v) {
                    MServiceAdd();
                }
            });
            _ServicesDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(_CONTEXT.getResources().getColor(R.color.colour_Model_BtnText));
            _ServicesDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(_CONTEXT.getResources().getColor(R.color.colour_Model_CancelBtnText));
        } catch (Exception ex) {
            Toast.makeText(_CONTEXT, "Viva Viv Support has lost connection to it’s database", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Same flow as MCareTypeAdd, but for services: ticked entries of _AllServices go to the
     * service adapter, then the field is re-validated.
     */
    private void MServiceAdd() {
        try {
            List<MDL_Service> LC_Temp = new ArrayList<>();
            //REBUILDING THE LIST OF SELECTED ITEMS TO BE ADDED
            for (int i = 0; i < _AllServices.size(); i++) {
                // Relies on _ServiceCheckedList having exactly one flag per _AllServices entry, in
                // the same order.
                if (_ServiceCheckedList.get(i).equals(true)) {
                    LC_Temp.add(_AllServices.get(i));
                }
            }

            if (LC_Temp.size() > 0) {
                //ADDING SELECTED ITEMS TO SELECTED LIST
                _ServiceAdapter.PAddServices(LC_Temp);
                //DISMISSING DIALOG AFTER SELECTION HAS BEEN MADE
                _ServicesDialog.dismiss();
                //RUNNING VALIDATION
                MServiceValidation();
            } else {
                // Reached when no box is ticked; the dialog is left open so the user can choose
                // again.
                MGeneralDialogErrorMsg("Please add at least one Service");
            }
        } catch (Exception ex) {
            Toast.makeText(_CONTEXT, "Viva Viv Support has lost connection to it’s database", Toast.LENGTH_LONG).show();
        }
    }
    //endregion

    //region Loaders
    private void MLoadCareTypes() {
        // Fetches every care type and fills _AllCareTypes and _CareTypeDisplayList side by side.
        // The thread only builds the client and enqueues the call; the results are handled in the
        // callback.
        try {
            Thread LC_Thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    //CLIENT REST
                    _Retrofit = CL_APIClient.PGetRetrofitAPIClient();
                    _APIInterface = _Retrofit.create(INF_Retrofit_API_Interface.class);
                    _APIInterface.postGetAllCareTypes().enqueue(new Callback<MDL_GetAllCareTypes_Result>() {
                        @Override
                        public void onResponse(Call<MDL_GetAllCareTypes_Result> call, Response<MDL_GetAllCareTypes_Result> response) {
                            // Three checks must pass: the HTTP response, the body's _isSuccess
                            // flag, and an empty _ErrorMsg. A success flag that arrives with a
                            // non-empty message is still treated as an error.
                            if (response.isSuccessful()) {
                                MDL_GetAllCareTypes_Result LC_Results = response.body();
                                if (LC_Results._isSuccess) {
                                    if(!LC_Results._ErrorMsg.equals("")){
                                        //Error
                                        MClosePageLoader();
                                        MGeneralDisplayAPIError(LC_Results._ErrorMsg);
                                    }else{
                                        // Both lists are replaced rather than appended to, so a
                                        // reload never duplicates options. This success path
                                        // leaves the loader alone, since the supporter load
                                        // reveals the page.
                                        _AllCareTypes = new ArrayList<>();
                                        _CareTypeDisplayList = new ArrayList<>();
                                        for (int i = 0; i < LC_Results._List_ALLCARETYPES.size(); i++) {
                                            MDL_CareType LC_CareType = new MDL_CareType();
                                            LC_CareType._CareTypeID = LC_Results._List_ALLCARETYPES.get(i)._CareTypeID;
                                            LC_CareType._CareType1 = LC_Results._List_ALLCARETYPES.get(i)._CareType1;

                                            // Each name goes into the display list at the same
                                            // position as its object in _AllCareTypes, keeping the
                                            // two lists parallel for the picker.
                                            _CareTypeDisplayList.add(LC_Results._List_ALLCARETYPES.get(i)._CareType1);
                                            _AllCareTypes.add(LC_CareType);
                                        }
                                        //Success
                                    }
                                } else {
                                    //Error
                                    MClosePageLoader();
                                    MGeneralDisplayAPIError(LC_Results._ErrorMsg);
                                }
                            } else {
                                //Failure
                                MClosePageLoader();
                                // A failed HTTP response shows the shared server-error dialog
                                // instead of a message from the body.
                                CL_API_ServerError_Dialog.POpenAlertDialog(_CONTEXT);
                            }
                        }

                        @Override
                        public void onFailure(Call<MDL_GetAllCareTypes_Result> call, Throwable t) {
                            //Failure
                            MClosePageLoader();
                            CL_API_ServerError_Dialog.POpenAlertDialog(_CONTEXT);
                        }
                    });
                }
            });
            LC_Thread.start();
        } catch (Exception e) {
            MClosePageLoader();
            // Catches only failures in creating or starting the thread; request errors are handled
            // in the callbacks above.
            Toast.makeText(_CONTEXT, _CONSTANTS.PDetermineErrorMsg("Viva Viv Support has lost connection to it’s database"), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Service counterpart of MLoadCareTypes. It fills _AllServices and _ServiceDisplayList in
     * parallel and likewise leaves the loader alone on success.
     */
    private void MLoadServices() {
        try {
            Thread LC_Thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    //CLIENT REST
                    _Retrofit = CL_APIClient.PGetRetrofitAPIClient();
                    _APIInterface = _Retrofit.create(INF_Retrofit_API_Interface.class);
                    _APIInterface.postGetAllServices().enqueue(new Callback<MDL_GetAllServices_Result>() {
                        @Override
                        public void onResponse(Call<MDL_GetAllServices_Result> call, Response<MDL_GetAllServices_Result> response) {
                            if (response.isSuccessful()) {
                                MDL_GetAllServices_Result LC_Results = response.body();
                                if (LC_Results._isSuccess) {
                                    if(!LC_Results._ErrorMsg.equals("")){
                                        //Error
                                        MClosePageLoader();
                                        MGeneralDisplayAPIError(LC_Results._ErrorMsg);
                                    }else{
                                        _AllServices = new ArrayList<>();
                                        _ServiceDisplayList = new ArrayList<>();
                                        for (int i = 0; i < LC_Results._List_ALLSERVICES.size(); i++) {
                                            MDL_Service LC_Service = new MDL_Service();
                                            LC_Service._ServiceID = LC_Results._List_ALLSERVICES.get(i)._ServiceID;
                                            LC_Service._Service1 = LC_Results._List_ALLSERVICES.get(i)._Service1;

                                            _ServiceDisplayList.add(LC_Results._List_ALLSERVICES.get(i)._Service1);
                                            _AllServices.add(LC_Service);
                                        }
                                        //Success
                                    }
                                } else {
                                    //Error
                                    MClosePageLoader();
                                    MGeneralDisplayAPIError(LC_Results._ErrorMsg);
                                }
                            } else {
                                //Failure
                                MClosePageLoader();
                                CL_API_ServerError_Dialog.POpenAlertDialog(_CONTEXT);
                            }
                        }

                        @Override
                        public void onFailure(Call<MDL_GetAllServices_Result> call, Throwable t) {
                            //Failure
                            MClosePageLoader();
                            CL_API_ServerError_Dialog.POpenAlertDialog(_CONTEXT);
                        }
                    });
                }
            });
            LC_Thread.start();
        } catch (Exception e) {
            MClosePageLoader();
            Toast.makeText(_CONTEXT, _CONSTANTS.PDetermineErrorMsg("Viva Viv Support has lost connection to it’s database"), Toast.LENGTH_LONG).show();
        }
    }
    //endregion

    //region Init
    private void MInit(View LP_View) {
        try {
            //MISC VARIABLES
            _CONTEXT = this.getContext();
            // Helpers are created first because the catch block and every callback use _CONTEXT
            // and _CONSTANTS.
            _CONSTANTS = new CL_Constants_Globals();
            _SharedPreferences = new CL_SharedPreferences(_CONTEXT);

            //IMAGE BUTTONS
            _Img_Btn_CareType=LP_View.findViewById(R.id.img_Btn_CareTypes);
            _Img_Btn_Services=LP_View.findViewById(R.id.img_Btn_Services);

            //BUTTONS
            _Btn_Cancel=LP_View.findViewById(R.id.btn_Support_Cancel);
            _Btn_Save=LP_View.findViewById(R.id.btn_Support_Save);

            //INPUT LAYOUT
            _TextInput_CareType=LP_View.findViewById(R.id.textInput_CareTypes);
            _TextInput_Services=LP_View.findViewById(R.id.textInput_Services);

            //RECYCLER VIEWS
            _RV_CareTypes=LP_View.findViewById(R.id.RV_CareTypeList);
            _RV_Services=LP_View.findViewById(R.id.RV_ServicesList);

            //IMAGE BUTTON
            _Img_Btn_CareType.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MCareTypeDialog();
                }
            });

            //IMAGE BUTTON
            _Img_Btn_Services.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MServiceDialog();
                }
            });

            //BUTTON
            _Btn_Cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MCancel();
                }
            });

            //BUTTON
            _Btn_Save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MSupport();
                }
            });

            // The three loads run at once and may finish in any order. Only the supporter load
            // reveals the content on success, and the pickers work only after all three have
            // arrived.
            MLoadSupporterSupport();
            MLoadCareTypes();
            MLoadServices();

        } catch (Exception ex) {
            // If setup fails, the content is still revealed, and the error shows as a toast.
            MClosePageLoader();
            Toast.makeText(_CONTEXT, _CONSTANTS.PDetermineErrorMsg("Viva Viv Support has lost connection to it’s database"), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Swaps the loader for the content after a 100 ms delay and clears both field errors. The
     * views are looked up now, and the posted runnable only changes their state later.
     */
    private void MClosePageLoader() {
        //CLOSE PAGE LOADER
        Handler LC_Handler = new Handler();
        final RelativeLayout LC_RL_Profile_Support = _View.findViewById(R.id.RL_Profile_Support);
        final LinearLayout LC_LL_Profile_Support_Loader = _View.findViewById(R.id.LL_Profile_Support_Loader);
        LC_Handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                LC_LL_Profile_Support_Loader.setVisibility(View.GONE);
                LC_RL_Profile_Support.setVisibility(View.VISIBLE);
                // Clearing errors here means a freshly loaded page starts without stale validation
                // messages.
                _TextInput_CareType.setError(null);
                _TextInput_Services.setError(null);
            }
        }, 100);
    }

    /**
     * Loads the supporter's saved care types and services, builds both lists and their adapters,
     * then reveals the page.
     */
    private void MLoadSupporterSupport(){
        try{
            Thread LC_Thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    //CLIENT REST
                    _Retrofit = CL_APIClient.PGetRetrofitAPIClient();
                    _APIInterface = _Retrofit.create(INF_Retrofit_API_Interface.class);
                    //INPUTS
                    String LC_SupporterID = Long.toString(_SharedPreferences.get_SupporterID());

                    // The supporter ID read from preferences is sent as a decimal string; for
                    // example, 42 becomes "42".
                    _APIInterface.postGetSupporterCareTypeAndServices(LC_SupporterID).enqueue(new Callback<MDL_GetSupporterCareTypeAndServices_Result>() {
                        @Override
                        public void onResponse(Call<MDL_GetSupporterCareTypeAndServices_Result> call, Response<MDL_GetSupporterCareTypeAndServices_Result> response) {
                            if (response.isSuccessful()) {
                                MDL_GetSupporterCareTypeAndServices_Result LC_Results = response.body();
                                if (LC_Results._isSuccess) {
                                    if(!LC_Results._ErrorMsg.equals("")){
                                        //Error
                                        MClosePageLoader();
                                        MGeneralDisplayAPIError(LC_Results._ErrorMsg);
                                    }else {
                                        // New lists on each load, so the adapters created below
                                        // always wrap the latest server data.
                                        _CareTypeList = new ArrayList<>();
                                        _ServiceList = new ArrayList<>();

                                        for (int a = 0; a < LC_Results._List_CARETYPES.size(); a++) {
                                            MDL_CareType LC_CareType = new MDL_CareType();
                                            // Each entry wraps a care type object, and only its ID
                                            // and name are copied out.
                                            LC_CareType._CareTypeID = LC_Results._List_CARETYPES.get(a)._CareType._CareTypeID;
                                            LC_CareType._CareType1 = LC_Results._List_CARETYPES.get(a)._CareType._CareType1;

                                            _CareTypeList.add(LC_CareType);
                                        }

                                        // The adapter is given _CareTypeList itself, the same list
                                        // that validation and saving read.
                                        _CareTypeAdapter = new CL_Profile_Support_CareType_Adapter(_CONTEXT, _CareTypeList);
                                        RecyclerView.LayoutManager LC_CareTypeLayoutManager = new LinearLayoutManager(_CONTEXT);
                                        _RV_CareTypes.setLayoutManager(LC_CareTypeLayoutManager);
                                        _RV_CareTypes.setItemAnimator(new DefaultItemAnimator());
                                        _RV_CareTypes.setAdapter(_CareTypeAdapter);

                                        for (int a = 0; a < LC_Results._List_SERVICES.size(); a++) {
                                            MDL_Service LC_Service = new MDL_Service();
                                            LC_Service._ServiceID = LC_Results._List_SERVICES.get(a)._Service._ServiceID;
                                            LC_Service._Service1 = LC_Results._List_SERVICES.get(a)._Service._Service1;

                                            _ServiceList.add(LC_Service);
                                        }

                                        // Same as for care types: the adapter wraps _ServiceList
                                        // directly.
                                        _ServiceAdapter=new CL_Profile_Support_Service_Adapter(_CONTEXT,_ServiceList);
                                        RecyclerView.LayoutManager LC_ServiceLayoutManager = new LinearLayoutManager(_CONTEXT);
                                        _RV_Services.setLayoutManager(LC_ServiceLayoutManager);
                                        _RV_Services.setItemAnimator(new DefaultItemAnimator());
                                        _RV_Services.setAdapter(_ServiceAdapter);

                                        // On this path the loader closes only after both
                                        // RecyclerViews have adapters, so the page appears already
                                        // filled.
                                        MClosePageLoader();
                                    }
                                } else {
                                    //Error
                                    MClosePageLoader();
                                    MGeneralDisplayAPIError(LC_Results._ErrorMsg);
                                }
                            } else {
                                //Failure
                                MClosePageLoader();
                                CL_API_ServerError_Dialog.POpenAlertDialog(_CONTEXT);
                            }
                        }

                        @Override
                        public void onFailure(Call<MDL_GetSupporterCareTypeAndServices_Result> call, Throwable t) {
                            //Failure
                            MClosePageLoader();
                            CL_API_ServerError_Dialog.POpenAlertDialog(_CONTEXT);
                        }
                    });
                }
            });
            //Kick off the request
            LC_Thread.start();
        }catch (Exception ex){
            MClosePageLoader();
            Toast.makeText(_CONTEXT, "Viva Viv Support has lost connection to it’s database", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Validates, shows a saving dialog, then sends the supporter's care type and service IDs in a
     * single update call.
     */
    private void MSupport(){
        try{

            // If either list is empty, nothing is sent and no progress dialog appears; the field
            // errors explain why.
            if(MSupportValidation()) {

                //PROGRESS MESSAGE
                _SavingProgress = CL_Utilities.PSavingDialog(_CONTEXT);
                // Stored in a field so that every callback path can dismiss it through
                // MDismissSavingIndicator.
                _SavingProgress.show();

                Thread LC_Thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            //CLIENT REST
                            _Retrofit = CL_APIClient.PGetRetrofitAPIClient();
                            _APIInterface = _Retrofit.create(INF_Retrofit_API_Interface.class);

                            //INPUTS
                            String LC_SupporterID = Long.toString(_SharedPreferences.get_SupporterID());
                            // IDs are joined with '#' and no trailing separator: IDs 2, 7 and 11
                            // give "2#7#11", and a single ID 4 gives "4". Validation keeps both
                            // lists non-empty, so neither string stays empty.
                            String LC_CareTypeID = "";
                            String LC_ServiceID = "";

                            for (int i = 0; i < _CareTypeList.size(); i++) {
                                LC_CareTypeID = LC_CareTypeID + _CareTypeList.get(i).get_CareTypeID();

                                // The separator is skipped after the last element only.
                                if (i != _CareTypeList.size() - 1) {
                                    LC_CareTypeID += "#";
                                }
                            }
                            for (int i = 0; i < _ServiceList.size(); i++) {
                                LC_ServiceID = LC_ServiceID + _ServiceList.get(i).get_ServiceID();

                                if (i != _ServiceList.size() - 1) {
                                    LC_ServiceID += "#";
                                }
                            }

                            // One request carries both ID strings, so care types and services are
                            // updated together.
                            _APIInterface.postUpdateSupporterCareTypeAndServices(LC_SupporterID, LC_CareTypeID, LC_ServiceID).enqueue(new Callback<MDL_GeneralResult>() {
                                @Override
                                public void onResponse(Call<MDL_GeneralResult> call, Response<MDL_GeneralResult> response) {
                                    if (response.isSuccessful()) {
                                        MDL_GeneralResult LC_Results = response.body();
                                        if (LC_Results._isSuccess) {
                                            if (!LC_Results._ErrorMsg.equals("")) {
                                                //Error
                                                MDismissSavingIndicator();
                                                MGeneralDisplayAPIError(LC_Results._ErrorMsg);
                                            } else {
                                                // On success the fragment is rebuilt, so the page
                                                // reloads what the server now holds.
                                                getFragmentManager().beginTransaction().detach(Fragment_Profile_Support.this).commit();
                                                getFragmentManager().beginTransaction().attach(Fragment_Profile_Support.this).commit();
                                                //Success
                                                _SharedPreferences.set_Unsaved_Profile_Support(false);
                                                MDismissSavingIndicator();
                                            }
                                        } else {
                                            //Error
                                            MDismissSavingIndicator();
                                            MGeneralDisplayAPIError(LC_Results._ErrorMsg);
                                        }
                                    } else {
                                        //Failure
                                        MDismissSavingIndicator();
                                        CL_API_ServerError_Dialog.POpenAlertDialog(_CONTEXT);
                                    }
                                }

                                @Override
                                public void onFailure(Call<MDL_GeneralResult> call, Throwable t) {
                                    //Failure
                                    MDismissSavingIndicator();
                                    CL_API_ServerError_Dialog.POpenAlertDialog(_CONTEXT);
                                }
                            });
                        } catch (Exception ex) {
                            //ERROR
                            MDismissSavingIndicator();
                            // Catches failures while building the request on the worker thread and
                            // dismisses the saving dialog.
                            Toast.makeText(_CONTEXT, "Viva Viv Support has lost connection to it’s database", Toast.LENGTH_LONG).show();
                        }
                    }
                });
                //Kick off the request
                LC_Thread.start();
            }
        }catch (Exception ex){
            // _SavingProgress may still be null here if the failure came before it was created;
            // MDismissSavingIndicator checks for that.
            MDismissSavingIndicator();
            Toast.makeText(_CONTEXT, "Viva Viv Support has lost connection to it’s database", Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Dismisses the saving dialog 100 ms later, and does nothing when no saving dialog has been
     * created.
     */
    private void MDismissSavingIndicator(){
        //DISMISS SAVING INDICATOR
        if(_SavingProgress!=null){
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    _SavingProgress.dismiss();
                }
            }, 100);
        }
    }

    /**
     * Runs both checks before reading the result, so both fields show their errors together. It
     * passes only when both error texts are empty.
     */
    private boolean MSupportValidation() {
        MCareTypeValidation();
        MServiceValidation();

        return TextUtils.isEmpty(_TextInput_CareType.getError()) && TextUtils.isEmpty(_TextInput_Services.getError());
    }

    /**
     * Sets or clears the care type error based only on whether _CareTypeList has entries.
     */
    private void MCareTypeValidation() {
        if (_CareTypeList.size() < 1) {
            _TextInput_CareType.setError("Please add at least one Care Type");
        } else {
            _TextInput_CareType.setError(null);
        }
    }

    /**
     * Sets or clears the service error based only on whether _ServiceList has entries.
     */
    private void MServiceValidation() {
        if (_ServiceList.size() < 1) {
            _TextInput_Services.setError("Please add at least one Service");
        } else {
            _TextInput_Services.setError(null);
        }
    }

    /**
     * Used for local selection problems, where the message is shown as given rather than passed
     * through PDetermineErrorMsg.
     */
    private void MGeneralDialogErrorMsg(String message){
        Toast.makeText(_CONTEXT, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Rebuilds the fragment, which reloads both lists from the server and drops any picks that
     * were not saved, then clears the unsaved-changes flag.
     */
    private void MCancel(){
        try{
            getFragmentManager().beginTransaction().detach(this).commit();
            getFragmentManager().beginTransaction().attach(this).commit();
            _SharedPreferences.set_Unsaved_Profile_Support(false);
        }catch (Exception ex){
            Toast.makeText(_CONTEXT, _CONSTANTS.PDetermineErrorMsg("Viva Viv Support has lost connection to it’s database"), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Used for messages from a server body; the text goes through PDetermineErrorMsg before
     * display.
     */
    private void MGeneralDisplayAPIError(String message){
        Toast.makeText(_CONTEXT, _CONSTANTS.PDetermineErrorMsg(message), Toast.LENGTH_LONG).show();
    }
    //endregion
}
