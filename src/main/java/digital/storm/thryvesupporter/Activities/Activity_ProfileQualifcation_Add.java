/*
 * Lets the user choose a course and a completion month for a new profile qualification, type an
 * institution, and hand the result back to the calling activity. onCreate runs MInit, which shows
 * a full-screen load indicator, wires the fields and starts MLoadCourseList. That fetch keeps only
 * courses whose IDs are not in the intent's existing list, storing them in two parallel lists, and
 * then hides the indicator. MCourseDialog and MCourseAdd turn a list choice into the course text
 * and _QualificationID, and the date listener produces _DateCompleted. The Add menu item validates
 * all three fields and builds a CL_Profile_Qualifcation, which finish() puts into the result
 * intent.
 */
package digital.storm.thryvesupporter.Activities;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputLayout;

import digital.storm.thryvesupporter.Models.MDL_Qualifcation;
import digital.storm.thryvesupporter.Models.Results.MDL_GetAllQualificationResult;
import digital.storm.thryvesupporter.R;
import digital.storm.thryvesupporter.Threads.CL_DatepickerProcess;
import digital.storm.thryvesupporter.Utility.CL_Profile_Qualifcation;
import digital.storm.thryvesupporter.Utility.Reusable.CL_APIClient;
import digital.storm.thryvesupporter.Utility.Reusable.CL_API_ServerError_Dialog;
import digital.storm.thryvesupporter.Utility.Reusable.CL_ConnectionLostDialog;
import digital.storm.thryvesupporter.Utility.Reusable.CL_Constants_Globals;
import digital.storm.thryvesupporter.Utility.Reusable.CL_NetworkReceiver;
import digital.storm.thryvesupporter.Utility.Reusable.CL_SharedPreferences;
import digital.storm.thryvesupporter.Utility.Reusable.INF_Retrofit_API_Interface;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Form state lives in fields shared by UI callbacks and two worker threads, and the network
 * receiver is registered only between onResume and onPause.
 */
public class Activity_ProfileQualifcation_Add extends AppCompatActivity {

   //region Attributes

   Context _CONTEXT;
   CL_Constants_Globals _CONSTANTS;
   /**
    * Shown from MInit until the course load ends, whether it succeeds or fails.
    */
   Dialog _PageLoadIndicator;
   /**
    * Comes from the intent extra, and the IDs of its entries are left out of the course choices.
    */
   List<CL_Profile_Qualifcation> _UsedQualifications;
   CL_SharedPreferences _SharedPreferences;

   TextInputLayout _Textinput_Course,_Textinput_YearCompleted,_Textinput_Institution;
   EditText _Txt_Course,_Txt_YearCompleted,_Txt_Institution;

   //Course fields
   List<MDL_Qualifcation> _CourseInfoList;
   /**
    * Parallel to _CourseInfoList: index i in both lists is the same course, which MCourseAdd
    * relies on when it maps a dialog choice back to an ID.
    */
   ArrayList<String> _CourseDisplayList;
   AlertDialog _CourseDialog;
   /**
    * -1 means nothing chosen; any other value indexes both course lists.
    */
   int _CourseSelection = -1;

   //Months Fields
   Calendar _Calendar;
   /**
    * Assigned after the date field's click listener is registered, but that listener reads it only
    * when clicked, so it is set by then.
    */
   DatePickerDialog.OnDateSetListener _OnDateListener;

   /**
    * Stays null until a month is picked, and afterwards has the form year-MM-01.
    */
   String _DateCompleted;

   /**
    * Non-null only after a successful Add, and finish() returns a result only in that case.
    */
   CL_Profile_Qualifcation _Qualification;
   /**
    * Set by MCourseAdd from the chosen course and stays 0 until then.
    */
   long _QualificationID;

   //NetworkReceiver
   CL_NetworkReceiver  _NetworkReceiver;
   //endregion

   //Web api variables
   Retrofit _Retrofit;
   INF_Retrofit_API_Interface _APIInterface;

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_profile_qualifcation_add);
      // Runs after setContentView because every findViewById inside it needs the inflated layout.
      MInit();
   }

   /**
    * Every step is inside one try, so an exception part-way leaves later listeners unregistered;
    * the catch hides the indicator and shows a toast.
    */
   private void MInit()
   {
      try
      {
         //initialise context
         _CONTEXT = this;
         _CONSTANTS = new CL_Constants_Globals();

         // Shared Preferences
         _SharedPreferences = new CL_SharedPreferences(_CONTEXT);

         //page load indicator
         _PageLoadIndicator = new Dialog(_CONTEXT,  R.style.NoActionBar_Theme);
         View view = LayoutInflater.from(_CONTEXT).inflate( R.layout.layout_progress_load_indicator, null);
         _PageLoadIndicator.requestWindowFeature (Window.FEATURE_NO_TITLE);
         _PageLoadIndicator.getWindow().setBackgroundDrawableResource( R.color.colour_Screen_BackgroundColour);
         _PageLoadIndicator.setContentView(view);
         // Shown before the course load starts; only the load callbacks or the catch below dismiss
         // it.
         _PageLoadIndicator.show();

         //set toolbar
         setSupportActionBar(this.findViewById( R.id.tb_QualificationTab ));

         _Textinput_Course = findViewById(R.id.textInput_Course);
         _Textinput_YearCompleted = findViewById(R.id.textInput_YearCompleted);
         _Textinput_Institution = findViewById(R.id.textInput_Institution);

         _Txt_Course = findViewById(R.id.txt_Course);
         _Txt_YearCompleted = findViewById(R.id.txt_YearCompleted);
         _Txt_Institution = findViewById(R.id.txt_Institution);

         _Txt_YearCompleted.setHint("Date Completed");
         _Txt_Course.setHint("Select course");

         //retriving these records
         _UsedQualifications =  (List<CL_Profile_Qualifcation>) getIntent().getSerializableExtra("Existing_QualificationList");

         //setting up toolbar
         ActionBar actionBar = getSupportActionBar();
         // getSupportActionBar is non-null here because the toolbar was installed just above.
         actionBar.setDisplayHomeAsUpEnabled(true);
         actionBar.setDisplayShowHomeEnabled(true);
         actionBar.setHomeAsUpIndicator( R.drawable.cancel);
         actionBar.setTitle("Add qualification");

         //Disable course course
         _Txt_Course.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {

            }
         });

         // Date picker initialisation
         _Calendar = Calendar.getInstance();

         //start datepicker
         _Txt_YearCompleted.setOnClickListener(new View.OnClickListener()
         {
            @Override
            public void onClick(View view)
            {
               // The field _Calendar is created once in MInit and the date handler uses its own
               // local Calendar, so the picker always opens at the time the screen was created.
               int year = _Calendar.get(Calendar.YEAR);
               int month = _Calendar.get(Calendar.MONTH);
               int day = _Calendar.get(Calendar.DAY_OF_MONTH);

               //show date picker
               DatePickerDialog _DatePicker = new DatePickerDialog(_CONTEXT,  android.R.style.Theme_Holo_Light_Dialog_MinWidth, _OnDateListener, year, month, day);

               //transparent background, no future dates
               _DatePicker.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
               // The current time is the maximum, so no future month can be chosen.
               _DatePicker.getDatePicker().setMaxDate(System.currentTimeMillis());

               //Hide day field
               _DatePicker.getDatePicker().findViewById(Resources.getSystem().getIdentifier("day", "id", "android")).setVisibility(View.GONE);

               _DatePicker.show();

               //Done button
               _DatePicker.getButton(DatePickerDialog.BUTTON_POSITIVE).setText("DONE");
               _DatePicker.getButton(DatePickerDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor( R.color.colour_Model_BtnText));

               //Cancel Button
               _DatePicker.getButton(DatePickerDialog.BUTTON_NEGATIVE).setText("CANCEL");
               _DatePicker.getButton(DatePickerDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor( R.color.colour_Model_CancelBtnText));
            }});

         //on date set: display month and year, store date completed as first of the month
         _OnDateListener = new DatePickerDialog.OnDateSetListener()
         {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth)
            {
               // Posting defers the formatting to the main thread's queue until after the picker
               // callback returns, and run reads the chosen values back as _Year and _Month.
               new Handler().post(new CL_DatepickerProcess(year,month, dayOfMonth)
               {
                  @Override
                  public void run()
                  {
                     //set selected month and year into calendar
                     Calendar _Calendar = Calendar.getInstance();
                     _Calendar.set(Calendar.MONTH, _Month);
                     // Pinning the day to 1 keeps the month from rolling over when today's day is
                     // past the end of the chosen month, for example day 31 with a 30-day month.
                     _Calendar.set(Calendar.DAY_OF_MONTH, 01);
                     _Calendar.set(Calendar.YEAR, _Year);

                     //month name followed by year
                     String _Date = _Calendar.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault());
                     _Date = _Date + " " + _Year;
                     _Txt_YearCompleted.setHint(null);
                     _Txt_YearCompleted.setText(_Date);

                     String _Formated_Month;
                     // Adds 1 to turn the 0-based month into a calendar number for the stored
                     // string.
                     int lv_month = _Month + 1;

                     //format month
                     if (lv_month < 10) _Formated_Month = "0" + ( lv_month );
                     else _Formated_Month = Integer.toString( _Month + 1 );

                     // For example March of year Y is stored as "Y-03-01".
                     _DateCompleted = _Year + "-" + _Formated_Month  + "-"+ "01";

                     // Clears any "Date completed is required" error left by an earlier
                     // validation.
                     if(_Textinput_YearCompleted !=null){  _Textinput_YearCompleted.setError(null); }
                  }});

            }};

         //open course dialog
         _Txt_Course.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               MCourseDialog();
            }
         });

         //Add textchange listeners for errors
         _Txt_Institution.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
               // Validates on each keystroke, so the institution error appears or clears as the
               // user types.
               MInstitution();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
         });

         //Load Course list
         MLoadCourseList();
      }
      catch (Exception ex)
      {
         //close dialog
         if(_PageLoadIndicator !=null)
         {  _PageLoadIndicator.dismiss(); }

         // Reached only when a step of MInit throws.
         Toast.makeText(_CONTEXT, _CONSTANTS.PDetermineErrorMsg("Example Helpdesk has lost connection to it\u2019s database"), Toast.LENGTH_LONG).show();
      }
   }

   //Menu: creates add and cancel button
   @Override
   public boolean onCreateOptionsMenu(Menu menu)
   {
      // Supplies the action_Add item handled in onOptionsItemSelected.
      getMenuInflater().inflate( R.menu.mrf_add_item, menu);
      return true;
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item)
   {
      int id = item.getItemId();
      // The cancel icon in the toolbar ends the screen, and finish() attaches a result only if a
      // qualification was already built.
      if (id == android.R.id.home)
      { finish(); }
      else if (id == R.id.action_Add)
      { MAddQualification(); }

      // Both branches still pass the item to the superclass.
      return super.onOptionsItemSelected(item);
   }

   //validate and add qualificarion, before adding it validates it, when completed allows user to add Qualification
   private void MAddQualification()
   {
      try
      {
         //first validate everything
         if(MQualificationValidation())
         {
            //to prevent from stopping main thread
            new Thread(new Runnable()
            {
               @Override
               public void run()
               {
                  try
                  {
                     // Combines the ID from MCourseAdd, the date string from the date handler and
                     // the typed institution; finish() then returns this object.
                     _Qualification = new CL_Profile_Qualifcation(_QualificationID, _Txt_Course.getText().toString(), _DateCompleted, _Txt_Institution.getText().toString());
                     finish();
                  }
                  catch (Exception ex)
                  {
                     Toast.makeText(_CONTEXT, "Example Helpdesk has lost connection to it\u2019s database", Toast.LENGTH_LONG).show();
                  }
               }
            }).start();
         }
      }
      catch (Exception ex)
      {
         Toast.makeText(_CONTEXT, "Example Helpdesk has lost connection to it\u2019s database", Toast.LENGTH_LONG).show();
      }
   }

   /*
      this section is responsibe for validation of qualification
      methods:
         - MQualificationValidation
         - MYearCompletedValidation
         - MCourseValidation
         - MInstitution
       */
   //return false if any of the validations fails other wise return true
   private boolean MQualificationValidation()
   {
      // All three checks run before the result is read, so every empty field shows its error in
      // one pass instead of stopping at the first.
      MCourseValidation();
      MYearCompletedValidation();
      MInstitution();

      // True only when none of the three layouts carries error text.
      return (
         TextUtils.isEmpty(_Textinput_Course.getError()) &&
         TextUtils.isEmpty(_Textinput_YearCompleted.getError()) &&
         TextUtils.isEmpty(_Textinput_Institution.getError())
      );
   }

   //only validate year completed, if it fails shows error message
   private void MYearCompletedValidation()
   {
      String _FetchYearCompleted = _Txt_YearCompleted.getText().toString();

      // An error stays on the layout until a later validation passes or the date handler clears
      // it.
      if (_FetchYearCompleted.isEmpty())
      {
         _Textinput_YearCompleted.setError("Date completed is required");
         return;
      }
      else
      { _Textinput_YearCompleted.setError(null); }

   }

   //validates course
   private void MCourseValidation()
   {
      String _FetchCourse = _Txt_Course.getText().toString();

      // The course text is normally filled by MCourseAdd, which also clears this error.
      if (_FetchCourse.isEmpty())
      {
         _Textinput_Course.setError("Course is required");
         return;
      }
      else
      { _Textinput_Course.setError(null); }

   }

   //validation of Intitution, show error if this fails
   private void MInstitution()
   {
      String _FetchInstitution = _Txt_Institution.getText().toString();

      if (_FetchInstitution.isEmpty())
      {
         _Textinput_Institution.setError("Institution is required");
         return;
      }
      else
      { _Textinput_Institution.setError(null); }

   }
   //end of validation

   //Load a list of available course to use
   private void MLoadCourseList()
   {
      // The worker thread only builds the client and enqueues the call; enqueue runs it
      // asynchronously, and Retrofit on Android delivers the callbacks on the main thread, where
      // the UI is updated.
      new Thread(new Runnable()
      {
         @Override
         public void run()
         {
            //get api interface
            _Retrofit = CL_APIClient.PGetRetrofitAPIClient();
            _APIInterface = _Retrofit.create(INF_Retrofit_API_Interface.class);

            //Call web service
            Call<MDL_GetAllQualificationResult> lv_Call = _APIInterface.postGetAllQualifications();

            //get back list _Results
            lv_Call.enqueue(new Callback<MDL_GetAllQualificationResult>()
            {
               @Override
               public void onResponse(Call<MDL_GetAllQualificationResult> call, Response<MDL_GetAllQualificationResult> response)
               {
                  //check if we got back response from server
                  if(response.isSuccessful())
                  {
                     //get body from response
                     MDL_GetAllQualificationResult _Result = response.body();
                     //check for errors
                     if (_Result._isSuccess)
                     {
                        //check for messages any incomming messages
                        if (!_Result._ErrorMsg.equals(""))
                        { MGeneralDisplayAPIError(_Result._ErrorMsg); }
                        else
                        {
                           //full list of existing qualifications
                           List<Long> _QualifcationlistIDs = new ArrayList<>();
                           // Collects the IDs already on the profile so they are not offered
                           // again.
                           for (CL_Profile_Qualifcation lv_Qualification : _UsedQualifications)
                           { _QualifcationlistIDs.add(lv_Qualification.get_QualificationID()); }

                           //Initialiase display list and entire list
                           _CourseDisplayList = new ArrayList<>();
                           _CourseInfoList = new ArrayList<>();

                           for (MDL_Qualifcation lv_CourseResult: _Result._List_QUALIFICATIONS)
                           {
                              //check if value is not in existing qualification list before adding
                              if(!_QualifcationlistIDs.contains(lv_CourseResult._QualificationID))
                              {
                                 //add to displaylist of qualifications
                                 _CourseDisplayList.add(lv_CourseResult._Qualification1);
                                 //add to full list of qualifications
                                 _CourseInfoList.add(lv_CourseResult);
                              }
                           }
                           //close page load indicator
                           _PageLoadIndicator.dismiss();
                        }
                     }
                     else
                     { MGeneralDisplayAPIError(_Result._ErrorMsg); }
                  }
                  else
                  {
                     //close page load indicator
                     _PageLoadIndicator.dismiss();

                     //Display error dialog
                     CL_API_ServerError_Dialog.POpenAlertDialog(_CONTEXT);
                  }
               }

               @Override
               public void onFailure(Call<MDL_GetAllQualificationResult> call, Throwable t)
               {
                  //close page load indicator
                  _PageLoadIndicator.dismiss();

                  //Display error dialog
                  CL_API_ServerError_Dialog.POpenAlertDialog(_CONTEXT);
               }
            });
         }
      }).start();
   }

   //Display Course dailog
   private void MCourseDialog()
   {
      try
      {
         AlertDialog.Builder builder = new AlertDialog.Builder(_CONTEXT,  R.style.GenericDialogTheme);

         // If the course load has not finished, _CourseDisplayList is null, so size() throws and
         // the catch shows the toast.
         String[] _DispalyList = new String[_CourseDisplayList.size()];
         _DispalyList = _CourseDisplayList.toArray(_DispalyList);
         // Each opening starts with nothing chosen, as the list shows, however the last one closed.
         _CourseSelection = -1;

         builder.setTitle("Select course")
         .setPositiveButton("ADD", null)
         .setNegativeButton("CANCEL", new DialogInterface.OnClickListener()
         {
            @Override
            public void onClick(DialogInterface dialog, int id)
            {
               // Resets the choice so a cancelled selection is not used later.
               dialog.cancel();
               _CourseSelection = -1;
            }
         })
         .setSingleChoiceItems(_DispalyList, -1, new DialogInterface.OnClickListener()
         {
            @Override
            public void onClick(DialogInterface dialog, int which)
            { _CourseSelection = which; }
         });

         _CourseDialog = builder.create();
         _CourseDialog.show();

         //Disable scrolling bar fading animation
         try{  _CourseDialog.getListView().setScrollbarFadingEnabled(false);  }
         catch(Exception ex) { }

         // Setting the button's own View listener bypasses the dialog's automatic dismissal, so
         // MCourseAdd decides when to close it.
         _CourseDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener()
         {
            @Override
            public void onClick(View v)
            {
               MCourseAdd();
            }
         });

         _CourseDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(_CONTEXT.getResources().getColor( R.color.colour_Model_BtnText));
         _CourseDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(_CONTEXT.getResources().getColor( R.color.colour_Model_CancelBtnText));
      }
      catch (Exception ex)
      {  Toast.makeText(_CONTEXT, "Example Helpdesk has lost connection to it\u2019s database", Toast.LENGTH_LONG).show(); }
   }

   //button positive (add) button Action:: get course returned from dialog
   private void MCourseAdd()
   {
      //check if selection has been made
      if(_CourseSelection != -1)
      {
         //set id
         _QualificationID = _CourseInfoList.get(_CourseSelection)._QualificationID;

         //display course
         _Txt_Course.setHint(null);
         // Sets the text that MCourseValidation checks before an Add is accepted.
         _Txt_Course.setText(_CourseInfoList.get(_CourseSelection)._Qualification1);

         //hide dialog
         _CourseDialog.dismiss();
         //reset selection
         _CourseSelection = -1;

         //revoke error
         if(_Textinput_Course != null){  _Textinput_Course.setError(null); }
      }
      else
      { Toast.makeText(_CONTEXT, "Please select a course.", Toast.LENGTH_LONG).show(); }
   }

   // Notify user that we have encountered an API error
   private void MGeneralDisplayAPIError(String message)
   {
      //close page load indicator
      if(_PageLoadIndicator!= null){  _PageLoadIndicator.dismiss(); }

      //display error
      Toast.makeText(_CONTEXT, _CONSTANTS.PDetermineErrorMsg(message), Toast.LENGTH_LONG).show();
   }

   /**
    * Both the toolbar cancel and the Add thread end here; RESULT_OK and the extra are set only
    * when _Qualification exists, otherwise the caller gets the default cancelled result.
    */
   @Override
   public void finish() {

      //create intent and attach res
      if(_Qualification!= null)
      {
         Intent returnintent = new Intent();
         // The caller must read the extra under this exact key, spelled as written.
         returnintent.putExtra("_Qualificaion", _Qualification);
         setResult(RESULT_OK, returnintent);
      }

      super.finish();
   }

   //Network Reciever: Check through openning and closing of the application
   @Override
   protected void onResume()
   {
      //register network receiver
      _NetworkReceiver = new CL_NetworkReceiver();
      // A new receiver is created and registered on each resume, and onPause unregisters that same
      // instance, so registrations stay balanced.
      IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
      registerReceiver(_NetworkReceiver, filter);
      super.onResume();
   }

   @Override
   protected void onPause()
   {
      // Closes the connection-lost dialog before the receiver stops listening, so it is not left
      // open while paused.
      CL_ConnectionLostDialog.PCloseAlertDialog();
      //unregister open connection
      unregisterReceiver(_NetworkReceiver);
      super.onPause();
   }

}
