/*
 * Shows one day's schedule for the patient ID held in shared preferences: it posts the day as a
 * padded yyyy-MM-dd string through Retrofit and rebuilds a single task list, plus an ailment list,
 * from each reply. The day changes through a date picker, horizontal swipes, resume and
 * reconnection. Each of these goes through PLoadDay or MLoadDailySchedule, and the flags
 * _IsFirstLoad and _LoadSelectedDate decide whether the old scroll position comes back. The clock
 * button toggles a persisted clock-in state. When the loaded day has a fence, it first gets a GPS
 * fix so the request can carry the distance outside the fence. A floating menu leads to task,
 * ailment, note and photo/video actions; the photo/video route checks permissions, file size and
 * type before opening the upload screen.
 */
package digital.storm.thryvesupporter.Fragments;

import android.Manifest;
import android.animation.Animator;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputLayout;
import com.vansuita.pickimage.bundle.PickSetup;
import com.vansuita.pickimage.dialog.PickImageDialog;
import com.vansuita.pickimage.enums.EPickType;
import com.vansuita.pickimage.listeners.IPickClick;

import digital.storm.thryvesupporter.Activities.Activity_Schedule_AddTask;
import digital.storm.thryvesupporter.Activities.Activity_Schedule_Add_Ailment;
import digital.storm.thryvesupporter.Activities.Activity_Schedule_Add_Photos_Video;
import digital.storm.thryvesupporter.Activities.PhotographerActivity;
import digital.storm.thryvesupporter.Adapters.CL_Ailment_Adapter;
import digital.storm.thryvesupporter.Adapters.CL_Schedule_Task_Adapter;
import digital.storm.thryvesupporter.Adapters.CL_Schedule_Unactioned_Task_Adapter;
import digital.storm.thryvesupporter.Models.MDL_DailySchedule;
import digital.storm.thryvesupporter.Models.Results.MDL_GeneralResult;
import digital.storm.thryvesupporter.Models.Results.MDL_GetDailySchedule_Result;
import digital.storm.thryvesupporter.Models.Results.MDL_Schedule_ClockInOut_Result;
import digital.storm.thryvesupporter.R;
import digital.storm.thryvesupporter.Threads.CL_DatepickerProcess;
import digital.storm.thryvesupporter.Utility.CL_Path_Utils;
import digital.storm.thryvesupporter.Utility.LLTD_Utilities.LLTD_GPS_Manager;
import digital.storm.thryvesupporter.Utility.Reusable.CL_APIClient;
import digital.storm.thryvesupporter.Utility.Reusable.CL_API_ServerError_Dialog;
import digital.storm.thryvesupporter.Utility.Reusable.CL_ConnectionLostDialog;
import digital.storm.thryvesupporter.Utility.Reusable.CL_Constants_Globals;
import digital.storm.thryvesupporter.Utility.Reusable.CL_NetworkReceiver;
import digital.storm.thryvesupporter.Utility.Reusable.CL_Retrofit_API_JsonObjects;
import digital.storm.thryvesupporter.Utility.Reusable.CL_SharedPreferences;
import digital.storm.thryvesupporter.Utility.Reusable.CL_Utilities;
import digital.storm.thryvesupporter.Utility.Reusable.INF_Retrofit_API_Interface;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Observable;
import java.util.Observer;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Serves as three listeners at once: the Observer added to the network receiver between onResume
 * and onPause, the target that LLTD_GPS_Manager reports fixes, missing locations and permission
 * requests to, and the one click handler shared by the option rows of the floating menu.
 */
public class Fragment_Schedule extends Fragment implements Observer, LLTD_GPS_Manager.Listener, View.OnClickListener
{
    //region VARIABLES
    CL_SharedPreferences _SHAREDPREFERENCE;
    /**
     * Passed along with the context to the CL_Utilities error and clock helpers.
     */
    CL_Constants_Globals _CONSTANTS;
    /**
     * Builds the JSON body for the add-note request from patient ID, first name and note text.
     */
    CL_Retrofit_API_JsonObjects _JsonObjectClass;
    CL_Ailment_Adapter _AilmentAdapter;
    CL_Schedule_Task_Adapter _ScheduleTasksAdapter;
    CL_Schedule_Unactioned_Task_Adapter _UnactionedAdapter;
    Retrofit _Retrofit;
    INF_Retrofit_API_Interface _APIInterface;
    /**
     * Rebuilt on every successful load in this order: a Scheduled header and its tasks, an
     * Unscheduled header and its tasks, then one blank row. A header whose list is missing or
     * empty carries a "none" string in _Task and has no tasks after it.
     */
    ArrayList<MDL_DailySchedule> _ScheduleTaskList;
    /**
     * Scroll position of the task list. PLoadDay captures it before a same-day reload, and the
     * load response reapplies it after the adapter is replaced. Null means the list starts at the
     * top.
     */
    Parcelable _RecyclerViewState;
    CL_NetworkReceiver _NetworkReceiver;
    /**
     * Image-source dialog, kept in a field so the option click handlers built before it is created
     * can dismiss it later.
     */
    AlertDialog _alertDialog;

    LinearLayoutManager _LayoutManager;
    Context _CONTEXT;
    /**
     * Page containers; while a day loads, _LL_Loader and _LL_Schedule swap visibility and the
     * option rows stay inside the parent container.
     */
    LinearLayout _LL_Loader,
            _LL_Parent_Options_Container,
            _LL_Options_Container,
            _LL_Fab_Option_Task,
            _LL_Fab_Option_Ailment,
            _LL_Fab_Option_Note,
            _LL_Fab_Option_Photo_Video,
            _LL_Fab_Option_Video,
            _LL_Schedule_NoInfo,
            _LL_Schedule_DayPicker,
            _LL_Schedule;
    Button _Btn_ClockInOut;
    RecyclerView _RV_Schedule_Tasks, _RV_Unactioned_Tasks;
    RecyclerView _RV_Ailments;
    FloatingActionButton _FAB_Menu;
    TextView _TxtV_Schedule_SelectedDate;
    /**
     * Selected day in zero-padded yyyy-MM-dd form. It is sent with every schedule request, parsed
     * back for swipes, and compared with today's date after a clock change. Month index 2 and day
     * 7, for example, become "-03-07" after the year.
     */
    String _ScheduleDate;

    View _View, _V_TopDivider, _V_BottomDivider;
    Calendar _Calendar;
    /**
     * Dialog listing unactioned tasks; its OK button dismisses it through this field.
     */
    AlertDialog _StopClockOutDialog;
    /**
     * Progress dialog for one clock request; it is null-checked before show and dismiss.
     */
    ProgressDialog _ClockInOutProgress;

    /**
     * Last position reported by the GPS manager, in degrees.
     */
    double _lat;
    double _Long;
    //fences
    boolean _HaveFence = false;
    /**
     * Fence radius parsed from the schedule reply and compared against a distance in metres; it is
     * read only when _HaveFence is true.
     */
    int _FenceRadius;
    /**
     * Fence centre in degrees, parsed together with the radius.
     */
    double _FenceLat, _FenceLong;
    /**
     * Created once in MInit. Each getLocation request ends in onLocationFound, onLocationNotFound
     * or requestPermission on this fragment.
     */
    LLTD_GPS_Manager _GPS;
    /**
     * Whole metres beyond the fence radius at the last location check, or -1 when inside.
     * MClockInOut sends it only when a fence is set and the value is not -1.
     */
    int _OutsizeZone;
    /**
     * Assigned in MInit after the day-picker click listener is registered. That listener reads it
     * only when clicked, and by then it is set.
     */
    DatePickerDialog.OnDateSetListener _OnDateListener;

    /**
     * Replaced by a freshly built dialog each time MOpenPhoneGalleryToPickFile runs.
     */
    PickImageDialog _PickImageDialog;
    /**
     * Video flag passed to the picker once storage and camera permissions are granted; the
     * photo/video option sets it to false before asking.
     */
    boolean _isVideo = false;

    Boolean _InsideFence = false;
    /**
     * Request codes that onActivityResult uses to tell the two picker routes apart: 1003 for the
     * chooser opened by the picker's gallery button, 1004 for the image-only pick from the
     * selection popup.
     */
    int _GALLERY_REQUEST_CODE = 1003;
    int _G_PHOTOS_REQUEST_CODE = 1004;
    /**
     * Whether the supporter is clocked in. MInit seeds it from shared preferences, and it flips
     * only after a clock request succeeds without a stop reply; it is written back at that point.
     */
    boolean _IsClockIn;

    /**
     * True until MInit has asked for the first day; while it is true, resume and reconnect skip
     * reloading.
     */
    boolean _IsFirstLoad = true;
    /**
     * Set when the day changes through the picker or a swipe, so the rebuilt list is not scrolled
     * to the old day's position. PLoadDay or the load response clears it again.
     */
    boolean _LoadSelectedDate = false;
    /**
     * Last connectivity state pushed by the network receiver; a failed schedule request shows the
     * server error dialog only while this is true.
     */
    boolean _is_Connected = false;

    /**
     * Drives the toggle on the floating button. It is set as each animation starts, not when it
     * ends.
     */
    boolean _IsFabExpanded = false;
    //endregion

    //region ON NEW INSTANCES
    public static Fragment_Schedule newInstance()
    {
        return new Fragment_Schedule();
    }
    //endregion

    //region ON CREATE VIEWS
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflated before MInit because every view lookup there goes through _View.
        _View = inflater.inflate(R.layout.fragment_schedule, container, false);
        // Placeholder only; MOpenPhoneGalleryToPickFile builds the dialog that is actually shown.
        _PickImageDialog = new PickImageDialog();
        MInit();
        return _View;
    }
    //endregion

    //region ON PAUSE
    @Override
    public void onPause()
    {
        // Any connection-lost dialog still open is closed before the fragment pauses.
        CL_ConnectionLostDialog.PCloseAlertDialog();
        super.onPause();
        // Paired with the addObserver call in onResume, so connectivity updates only reach a
        // resumed fragment.
        _NetworkReceiver.getObservable().deleteObserver(this);

    }
    //endregion

    //region ON CONNECTION UPDATE
    @Override
    public void update(Observable observable, Object data)
    {
        // The network receiver delivers the connectivity state as a Boolean.
        boolean result = (boolean) data;

        if (result)
        {
            _is_Connected = true;
        }
        else
        {
            _is_Connected = false;
        }
        // After the first load, a reconnect reloads the view and resets it to today, in the same
        // order as onResume.
        if (result == true && !_IsFirstLoad)
        {
            PLoadDay();
            MGetCurrentDate();
        }
    }
    //endregion

    //region ON START
    @Override
    public void onStart()
    {
        super.onStart();
    }
    //endregion

    //region ON RESUME
    @Override
    public void onResume()
    {
        // From the second showing on, resume reloads. PLoadDay only posts the request, and
        // MGetCurrentDate then resets _ScheduleDate to today. The posted runnable reads the date
        // when it runs on the main looper, after this method returns, so the request asks for
        // today even if another day was shown before pausing.
        if (!_IsFirstLoad)
        {
            PLoadDay();
            MGetCurrentDate();
        }
        // Registered here and removed in onPause.
        _NetworkReceiver.getObservable().addObserver(this);
        super.onResume();
    }
    //endregion

    //region INITIALIZER
    private void MInit()
    {
        // MInit runs from onCreateView while the fragment is attached, so this context is
        // available to every dialog, toast and helper below.
        _CONTEXT = getContext();
        _CONSTANTS = new CL_Constants_Globals();
        _SHAREDPREFERENCE = new CL_SharedPreferences(_CONTEXT);
        _JsonObjectClass = new CL_Retrofit_API_JsonObjects();

        try
        {
            // Any exception from here up to the first load request falls to the catch at the end,
            // which shows the "Select a date" empty state and a connection toast.
            _GPS = new LLTD_GPS_Manager(_CONTEXT);
            //region INITIALIZE
            _LL_Parent_Options_Container = _View.findViewById(R.id.LL_Parent_Options_Container);
            _LL_Options_Container = _View.findViewById(R.id.LL_Options_Container);
            _LL_Fab_Option_Ailment = _View.findViewById(R.id.LL_Fab_Option_Ailment);
            _LL_Fab_Option_Note = _View.findViewById(R.id.LL_Fab_Option_Note);
            _LL_Fab_Option_Photo_Video = _View.findViewById(R.id.LL_Fab_Option_Photo_Video);
            _LL_Fab_Option_Video = _View.findViewById(R.id.LL_Fab_Option_Video);
            _LL_Fab_Option_Task = _View.findViewById(R.id.LL_Fab_Option_Task);
            _LL_Schedule_DayPicker = _View.findViewById(R.id.LL_Schedule_DayPicker);
            _LL_Schedule_NoInfo = _View.findViewById(R.id.LL_Schedule_NoInfo);
            _LL_Schedule = _View.findViewById(R.id.LL_Schedule);
            _Btn_ClockInOut = _View.findViewById(R.id.Btn_ClockInOut);
            _RV_Schedule_Tasks = _View.findViewById(R.id.RV_Schedule_Tasks);
            _RV_Ailments = _View.findViewById(R.id.RV_Ailment);
            _TxtV_Schedule_SelectedDate = _View.findViewById(R.id.txtV_Schedule_SelectedDate);
            _FAB_Menu = _View.findViewById(R.id.FAB_AddTask);
            //endregion

            _IsClockIn = _SHAREDPREFERENCE.is_Last_Clock_Value();
            //region ON CLICK LISTENER
            _LL_Options_Container.setOnClickListener(this);
            _LL_Fab_Option_Ailment.setOnClickListener(this);
            _LL_Fab_Option_Note.setOnClickListener(this);
            _LL_Fab_Option_Photo_Video.setOnClickListener(this);
            _LL_Fab_Option_Task.setOnClickListener(this);

            if (_IsClockIn)
            {
                MClockOutShow();
            } else
            {
                MClockInShow();
            }

            _Btn_ClockInOut.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // With a fence, the clock request waits for a GPS fix so onLocationFound can
                    // work out the distance outside the zone. Without one, it is sent at once and
                    // the outside-distance field is empty.
                    if (_HaveFence)
                    {
                        _GPS.getLocation(LLTD_GPS_Manager.Method.GPS, Fragment_Schedule.this);
                    } else
                    {
                        MClockInOut();
                    }
                }
            });

            _FAB_Menu.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (_IsFabExpanded)
                    {
                        MCloseFabMenu();
                    } else
                    {
                        MOpenFabMenu();
                    }
                }
            });

            _LL_Schedule_DayPicker.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The picker always opens on today's date, not on the day currently shown.
                    _Calendar = Calendar.getInstance();
                    int _iCalYear = _Calendar.get(_Calendar.YEAR);
                    int _iCalMonth = _Calendar.get(_Calendar.MONTH);
                    int _iCalDay = _Calendar.get(_Calendar.DAY_OF_MONTH);
                    DatePickerDialog pickerDialog = new DatePickerDialog(_CONTEXT, R.style.Theme_Datepicker, _OnDateListener, _iCalYear, _iCalMonth, _iCalDay);
                    pickerDialog.show();
                    // Dialog buttons exist only after show(), so their labels and colours are
                    // changed afterwards.
                    pickerDialog.getButton(DatePickerDialog.BUTTON_POSITIVE).setText("DONE");
                    pickerDialog.getButton(DatePickerDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colour_Model_BtnText));
                    pickerDialog.getButton(DatePickerDialog.BUTTON_NEGATIVE).setText("CANCEL");
                    pickerDialog.getButton(DatePickerDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.colour_Model_CancelBtnText));
                }
            });

            _OnDateListener = new DatePickerDialog.OnDateSetListener()
            {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
                {
                    // CL_DatepickerProcess carries the picked year, month and day into the
                    // runnable as _Year, _Month and _DayOfMonth. Posting it means the label change
                    // and reload run after the dialog callback has returned.
                    new Handler().post(new CL_DatepickerProcess(year, monthOfYear, dayOfMonth)
                    {
                        @Override
                        public void run()
                        {
                            Calendar _Cal = Calendar.getInstance();
                            // The month is zero-based, as the picker gives it, so one is added
                            // when the string is built below.
                            _Cal.set(Calendar.MONTH, _Month);
                            _Cal.set(Calendar.DATE, _DayOfMonth);
                            _Cal.set(Calendar.YEAR, _Year);
                            Date date = _Cal.getTime();

                            String PR_ParsedDate = new SimpleDateFormat("dd MMM").format(date);
                            _TxtV_Schedule_SelectedDate.setText(PR_ParsedDate);
                            // Month and day are zero-padded independently across the four
                            // branches. Month index 8 and day 15, for example, take the month-only
                            // branch and give year + "-09-15".
                            if ((_Month + 1) < 10 && _DayOfMonth < 10)
                            {
                                _ScheduleDate = _Year + "-0" + (_Month + 1) + "-0" + _DayOfMonth;
                            } else if ((_Month + 1) < 10)
                            {
                                _ScheduleDate = _Year + "-0" + (_Month + 1) + "-" + _DayOfMonth;
                            } else if (_DayOfMonth < 10)
                            {
                                _ScheduleDate = _Year + "-" + (_Month + 1) + "-0" + _DayOfMonth;
                            } else
                            {
                                _ScheduleDate = _Year + "-" + (_Month + 1) + "-" + _DayOfMonth;
                            }
                            // PLoadDay sees this flag, drops the saved scroll position and clears
                            // the flag before requesting.
                            _LoadSelectedDate = true;
                            PLoadDay();
                        }
                    });
                }
            };

            // Creating a gesture detector

            final GestureDetector LC_Gesture = new GestureDetector(getActivity(), new GestureDetector.SimpleOnGestureListener()
            {
                // Set once a gesture has changed the day, and cleared when the next one starts.
                boolean _IsSwiped = false;

                @Override
                public boolean onDown(MotionEvent e)
                {
                    // Clearing the flag on each new touch allows exactly one day change per
                    // gesture.
                    _IsSwiped = false;
                    return false;
                }

                @Override
                public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
                {
                    // Flings are ignored; day changes come only from onScroll, which fires during
                    // the drag itself.
                    return false;
                }

                @Override
                public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
                {
                    try
                    {
                        // A move step that is mostly vertical (over 3 px down or up and under 40
                        // px sideways since the previous onScroll) is left to the lists' own
                        // scrolling.
                        if (Math.abs(distanceY) > 3 && Math.abs(distanceX) < 40)
                        {
                            return false;
                        }
                        // A step counts as a swipe only when it is nearly flat and wide. For
                        // example, distanceX 55 with distanceY 1 passes, while distanceX 55 with
                        // distanceY 4 does not.
                        if (!_IsSwiped && Math.abs(distanceY) < 3 && Math.abs(distanceX) > 40)
                        {
                            // A positive distanceX means the finger moved left, which goes to the
                            // next day; a negative one goes to the previous day. onScroll fires
                            // for each move event, and only the first that qualifies changes the
                            // day, once per gesture.
                            _IsSwiped = true;
                            if (distanceX > 0)
                            {
                                if (Math.abs(distanceX) > 40)
                                {
                                    //swipe left
                                    MNextOrPreviousDate(true);
                                }
                            }
                            else if (distanceX < 0)
                            {
                                if (Math.abs(distanceX) > 40)
                                {
                                    MNextOrPreviousDate(false);
                                }
                            }
                        }
                    }
                    catch (Exception ignored)
                    {
                    }
                    // Returning false leaves the event unconsumed, so the views underneath still
                    // receive it.
                    return false;
                }
            });

            // Override onTouch
            _LL_Schedule.setOnTouchListener(new View.OnTouchListener()
            {
                @Override
                public boolean onTouch(View view, MotionEvent event)
                {
                    return LC_Gesture.onTouchEvent(event);
                }
            });

            // Override onTouch
            _RV_Schedule_Tasks.setOnTouchListener(new View.OnTouchListener()
            {
                @Override
                public boolean onTouch(View view, MotionEvent event)
                {
                    // Each event is forwarded to the detector but false is returned, so the
                    // RecyclerView still scrolls and handles taps itself.
                    LC_Gesture.onTouchEvent(event);

                    return false;
                }
            });
            // Override onTouch
            _RV_Ailments.setOnTouchListener(new View.OnTouchListener()
            {
                @Override
                public boolean onTouch(View view, MotionEvent event)
                {
                    LC_Gesture.onTouchEvent(event);
                    return false;
                }
            });
            //endregion

            //region INITIALIZE DATA
            MGetCurrentDate();
            // MGetCurrentDate must run first so this request asks for today. The request itself is
            // posted and sent later.
            MLoadDailySchedule();
            // Cleared before the first response arrives. That response therefore takes the restore
            // branch, which does nothing while _RecyclerViewState is still null.
            _IsFirstLoad = false;
            //endregion

        } catch (Exception e)
        {
            // The error state replaces the lists and removes the loader.
            MErrorLoad();
            Toast.makeText(_CONTEXT, "Viva Viv Support has lost connection to it\u2019s database", Toast.LENGTH_LONG).show();
        }
    }
    //endregion

    //region CLOSE OPTIONS FAB
    private void MCloseFabMenu()
    {
        // The fade, the reverse rotation and the slide down run together. The containers are
        // hidden only when the slide ends, so the fade-out stays visible.
        _LL_Options_Container.animate().alpha(0.1f).start();
        // rotationBy is relative: each close subtracts 45 degrees and each open adds 45, so the
        // button ends where it started after one open and one close.
        _FAB_Menu.animate().rotationBy(-45).start();
        // translationY is an absolute target: closing moves the options to 50 px below their
        // layout position, and opening moves them to 50 px above it.
        _LL_Options_Container.animate().translationY(50).setListener(new Animator.AnimatorListener()
        {
            @Override
            public void onAnimationStart(Animator animation)
            {
            }

            @Override
            public void onAnimationEnd(Animator animation)
            {
                _LL_Options_Container.setVisibility(View.INVISIBLE);
                _LL_Parent_Options_Container.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation)
            {
            }

            @Override
            public void onAnimationRepeat(Animator animation)
            {
            }
        }).start();
        // The flag flips at once, so a tap during the animation starts the opposite one.
        _IsFabExpanded = false;
    }
    //endregion

    //region OPEN OPTIONS FAB
    private void MOpenFabMenu()
    {
        // The containers are made visible when the slide starts, so the fade-in is seen.
        _LL_Options_Container.animate().alpha(1f).start();
        _FAB_Menu.animate().rotationBy(45).start();
        _LL_Options_Container.animate().translationY(-50).setListener(new Animator.AnimatorListener()
        {
            @Override
            public void onAnimationStart(Animator animation)
            {
                _LL_Options_Container.setVisibility(View.VISIBLE);
                _LL_Parent_Options_Container.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation)
            {
            }

            @Override
            public void onAnimationCancel(Animator animation)
            {
            }

            @Override
            public void onAnimationRepeat(Animator animation)
            {
            }
        }).start();
        _IsFabExpanded = true;
    }
    //endregion

    //region ERROR LOAD
    private void MErrorLoad()
    {
        // Used on every failed load: the task list gives way to the no-info view and the loader is
        // hidden.
        MNoLists();
        MClosePageLoader();
    }
    //endregion

    //region NO LISTS TO DISPLAY
    private void MNoLists()
    {
        MNoItemsInScheduleTasks();
        // The date label is replaced with a prompt, since no day is shown.
        _TxtV_Schedule_SelectedDate.setText("Select a date");
    }
    //endregion

    //region CLOSE PAGE LOADER
    private void MClosePageLoader()
    {
        // Both loader methods act after 100 ms on the calling thread's looper. A show followed by
        // a close therefore runs in that order.
        Handler _PR_Handler = new Handler();
        // Looked up here because this method can be reached from error paths before
        // MShowPageLoader has ever run.
        _LL_Loader = _View.findViewById(R.id.LL_Schedule_Loader);
        _PR_Handler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                _LL_Loader.setVisibility(View.GONE);
                _LL_Schedule.setVisibility(View.VISIBLE);
                _FAB_Menu.setVisibility(View.VISIBLE);
            }
        }, 100);
    }
    //endregion

    //region SHOW PAGE LOADER
    private void MShowPageLoader()
    {
        Handler _PR_Handler = new Handler();
        _LL_Schedule = _View.findViewById(R.id.LL_Schedule);
        _LL_Loader = _View.findViewById(R.id.LL_Schedule_Loader);

        // The loader appears, and the schedule and floating button hide, only after the 100 ms
        // delay.
        _PR_Handler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                _LL_Loader.setVisibility(View.VISIBLE);
                _LL_Schedule.setVisibility(View.GONE);
                _FAB_Menu.setVisibility(View.GONE);
            }
        }, 100);
    }
    //endregion

    //region NO ITEMS IN LIST VIEWS
    private void MNoItemsInScheduleTasks()
    {
        // Empty-state swap; MShowItemsInScheduleTasks reverses it.
        _RV_Schedule_Tasks.setVisibility(View.GONE);
        _LL_Schedule_NoInfo.setVisibility(View.VISIBLE);
    }
    //endregion

    //region MShow Items IN SCHEDULE LIST
    private void MShowItemsInScheduleTasks()
    {
        _RV_Schedule_Tasks.setVisibility(View.VISIBLE);
        _LL_Schedule_NoInfo.setVisibility(View.GONE);
    }
    //endregion

    //region CLOCK IN OUT FUNCTION
    private void MClockInOut()
    {
        try
        {
            //Show in out progress dialog
            MShowClockInOutProgress();

            // The request is built inside a posted runnable, so the progress dialog shown above
            // gets on screen before the work starts.
            new Handler(Looper.getMainLooper()).post(new Runnable()
            {
                public void run()
                {
                    //Setup retrofit and the API interface
                    _Retrofit = CL_APIClient.PGetRetrofitAPIClient();
                    // The Retrofit client and API interface are fetched again for each request and
                    // kept in shared fields.
                    _APIInterface = _Retrofit.create(INF_Retrofit_API_Interface.class);

                    String _PR_PatientID = Long.toString(_SHAREDPREFERENCE.get_PatientID());
                    String _PR_SupporterID = Long.toString(_SHAREDPREFERENCE.get_SupporterPatientID());
                    String _PR_Caller = _SHAREDPREFERENCE.get_FirstName();
                    String _PR_ClockInOutValue = "";
                    String _PR_OutsideZoneLength = "";
                    // The value sent is the state being asked for, the opposite of the current
                    // one: "false" while clocked in (a clock-out), "true" otherwise.
                    if (_IsClockIn)
                    {
                        _PR_ClockInOutValue = String.valueOf(false);
                    } else
                    {
                        _PR_ClockInOutValue = String.valueOf(true);
                    }

                    // The distance outside the fence is sent only when a fence exists and the last
                    // check found the device outside; otherwise the field is an empty string.
                    if (_HaveFence && _OutsizeZone != -1)
                    {
                        _PR_OutsideZoneLength = String.valueOf(_OutsizeZone);
                    }
                    _APIInterface.postScheduleClockInOut(
                            _PR_SupporterID,
                            _PR_Caller,
                            _PR_PatientID,
                            _PR_ClockInOutValue,
                            _PR_OutsideZoneLength
                    ).enqueue(new Callback<MDL_Schedule_ClockInOut_Result>()
                    {
                        @Override
                        public void onResponse(Call<MDL_Schedule_ClockInOut_Result> call, Response<MDL_Schedule_ClockInOut_Result> response)
                        {
                            if (response.isSuccessful())
                            {
                                MDL_Schedule_ClockInOut_Result _PR_ClockInOut = response.body();
                                // A successful reply has three outcomes. A non-empty error message
                                // is shown as an API error. A stop-clock-out reply lists the
                                // unactioned tasks and leaves the clock state unchanged. Otherwise
                                // the state flips.
                                if (_PR_ClockInOut._isSuccess)
                                {
                                    if (!(_PR_ClockInOut._ErrorMsg.equals("")))
                                    {
                                        MDismissClockInOutProgress();
                                        CL_Utilities.PGeneralAPIError(_PR_ClockInOut._ErrorMsg, _CONTEXT, _CONSTANTS);
                                    } else
                                    {
                                        if (_PR_ClockInOut._isStopClockOut)
                                        {
                                            // This call must come first: it closes the progress
                                            // dialog, inflates the dialog and assigns
                                            // _RV_Unactioned_Tasks and both dividers, which the
                                            // lines below use.
                                            MShowStopClockOut();
                                            _UnactionedAdapter = new CL_Schedule_Unactioned_Task_Adapter(_CONTEXT, _PR_ClockInOut._UnactionedTaskList);

                                            // A single task gets no dividers, wrap-content height
                                            // and 20 dp of bottom padding. At density 2.0 that is
                                            // 20 × 2.0 + 0.5 = 40.5, truncated to 40 px.
                                            if (_PR_ClockInOut._UnactionedTaskList.size() == 1)
                                            {
                                                _V_TopDivider.setVisibility(View.GONE);
                                                _V_BottomDivider.setVisibility(View.GONE);
                                                ViewGroup.LayoutParams params = _RV_Unactioned_Tasks.getLayoutParams();
                                                params.height = RadioGroup.LayoutParams.WRAP_CONTENT;
                                                int PR_PaddingDP = 20;
                                                float PR_Density = getActivity().getResources().getDisplayMetrics().density;
                                                int PR_PaddingPixel = (int) (PR_PaddingDP * PR_Density + 0.5f);
                                                _RV_Unactioned_Tasks.setPadding(0, 0, 0, PR_PaddingPixel);
                                                _RV_Unactioned_Tasks.setLayoutParams(params);
                                            } else
                                            {
                                                _V_TopDivider.setVisibility(View.VISIBLE);
                                                _V_BottomDivider.setVisibility(View.VISIBLE);
                                            }

                                            _LayoutManager = new LinearLayoutManager(_CONTEXT);
                                            _RV_Unactioned_Tasks.setLayoutManager(_LayoutManager);
                                            _RV_Unactioned_Tasks.setItemAnimator(new DefaultItemAnimator());
                                            _RV_Unactioned_Tasks.setAdapter(_UnactionedAdapter);
                                        } else
                                        {
                                            if (_IsClockIn)
                                            {
                                                _IsClockIn = false;
                                                MClockInShow();
                                            } else
                                            {
                                                _IsClockIn = true;
                                                MClockOutShow();
                                            }
                                            // The new state is persisted right after the flip, so
                                            // MInit shows the matching button next time.
                                            _SHAREDPREFERENCE.set_Last_Clock_Value(_IsClockIn);

                                            MDismissClockInOutProgress();
                                            try
                                            {
                                                Date c = Calendar.getInstance().getTime();
                                                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                                                String PR_Today = df.format(c);

                                                // Only a view of today is reloaded. _ScheduleDate
                                                // uses the same padded yyyy-MM-dd form as this
                                                // formatter, so equal strings mean the same day.
                                                if (PR_Today.equals(_ScheduleDate))
                                                {
                                                    PLoadDay();
                                                }
                                            } catch (Exception ignored)
                                            {
                                            }
                                        }
                                    }
                                } else
                                {
                                    //Error occurred
                                    MDismissClockInOutProgress();
                                    CL_Utilities.PGeneralAPIError(_PR_ClockInOut._ErrorMsg, _CONTEXT, _CONSTANTS);
                                }
                            } else
                            {
                                // A non-2xx reply closes the progress dialog and shows the
                                // connection toast.
                                MDismissClockInOutProgress();
                                Toast.makeText(_CONTEXT, "Viva Viv Support has lost connection to it\u2019s database", Toast.LENGTH_LONG).show();
                            }
                        }

                        @Override
                        public void onFailure(Call<MDL_Schedule_ClockInOut_Result> call, Throwable t)
                        {
                            MDismissClockInOutProgress();
                            Toast.makeText(_CONTEXT, "Viva Viv Support has lost connection to it\u2019s database", Toast.LENGTH_LONG).show();
                        }
                    });
                }
            });

        } catch (Exception e)
        {
            // Catches only failures while showing the dialog or posting the runnable. Exceptions
            // inside the runnable or its callbacks happen later, outside this try.
            MDismissClockInOutProgress();
            Toast.makeText(_CONTEXT, "Viva Viv Support has lost connection to it\u2019s database", Toast.LENGTH_LONG).show();
        }
    }
    //endregion

    //region SHOW CLOCK IN OUT PROGRESS
    private void MShowClockInOutProgress()
    {
        // Tells the dialog helper whether this request is a clock-in: false while clocked in, true
        // otherwise.
        if (_IsClockIn)
        {
            _ClockInOutProgress = CL_Utilities.PClockInOutDialog(_CONTEXT, false);
        } else
        {
            _ClockInOutProgress = CL_Utilities.PClockInOutDialog(_CONTEXT, true);
        }

        if (_ClockInOutProgress != null)
        {
            _ClockInOutProgress.show();
        }

    }
    //endregion

    //region DISMISS CLOCK IN OUT
    private void MDismissClockInOutProgress()
    {
        // The null check lets every failure path call this, even when no dialog was built.
        if (_ClockInOutProgress != null)
        {
            _ClockInOutProgress.dismiss();
        }
    }
    //endregion

    //region STOP CLOCK OUT
    private void MShowStopClockOut()
    {
        // The progress dialog closes before the task-list dialog takes its place.
        MDismissClockInOutProgress();
        AlertDialog.Builder _PR_Builder = new AlertDialog.Builder(_CONTEXT, R.style.GenericDialogTheme);
        LayoutInflater inflater = getLayoutInflater();

        // Inflated with no parent as dialog content. The views found in it go into fields so the
        // clock response can fill them after this method returns.
        View dialogView = inflater.inflate(R.layout.lrf_schedule_unactioned_dialog, null);
        //layout variable
        _RV_Unactioned_Tasks = dialogView.findViewById(R.id.RV_Unactioned_List);
        _V_TopDivider = dialogView.findViewById(R.id.view_TopDivider);
        _V_BottomDivider = dialogView.findViewById(R.id.view_BottomDivider);

        Button _PR_Btn_OK = dialogView.findViewById(R.id.btn_OK);

        _PR_Builder.setView(dialogView)
                .setTitle("Unactioned Tasks");

        _PR_Btn_OK.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                _StopClockOutDialog.dismiss();
            }
        });

        // Stored before show so the OK handler, which runs later, can dismiss it.
        _StopClockOutDialog = _PR_Builder.create();
        _StopClockOutDialog.show();
    }
    //endregion

    //region CLOCK IN SHOW
    private void MClockInShow()
    {
        // The label names the action offered next: "Clock In" while clocked out.
        _Btn_ClockInOut.setText("Clock In");
        _Btn_ClockInOut.setBackgroundColor(getResources().getColor(R.color.colour_Schedule_Btn_ClockIn));
    }
    //endregion

    //region CLOCK OUT SHOW
    private void MClockOutShow()
    {
        _Btn_ClockInOut.setText("Clock Out");
        _Btn_ClockInOut.setBackgroundColor(getResources().getColor(R.color.colour_Schedule_Btn_ClockOut));
    }
    //endregion

    //region ADD TASK
    private void MAddTask()
    {
        try
        {
            // The task screen opens only when this helper returns true; any exception shows the
            // connection toast instead.
            if(CL_Utilities.MIsClockIn(_SHAREDPREFERENCE,_CONTEXT,_CONSTANTS))
            {
                startActivity(new Intent(_CONTEXT, Activity_Schedule_AddTask.class));
            }
        }
        catch (Exception ignored)
        {
            Toast.makeText(_CONTEXT, "Viva Viv Support has lost connection to it\u2019s database", Toast.LENGTH_LONG).show();
        }
    }
    //endregion

    //region ADD AILMENT
    private void MAddAliment()
    {
        // The ailment screen opens with no clock-state check, unlike the task screen.
        startActivity(new Intent(_CONTEXT, Activity_Schedule_Add_Ailment.class));
    }
    //endregion

    //region GET INITIAL CURRENT DATE
    private void MGetCurrentDate()
    {
        // Sets the header label to "dd MMM" and _ScheduleDate to today's padded form. It loads
        // nothing itself; callers pair it with a load.
        Calendar _PR_Cal = Calendar.getInstance();
        int _iCalYear = _PR_Cal.get(Calendar.YEAR);
        int _iCalMonth = _PR_Cal.get(Calendar.MONTH);
        int _iCalDay = _PR_Cal.get(Calendar.DAY_OF_MONTH);
        Date date = _PR_Cal.getTime();

        String PR_ParsedDate = new SimpleDateFormat("dd MMM").format(date);
        _TxtV_Schedule_SelectedDate.setText(PR_ParsedDate);
        // Same padding rules as the date picker; month index 11 and day 3 give year + "-12-03".
        if ((_iCalMonth + 1) < 10 && _iCalDay < 10)
        {
            _ScheduleDate = _iCalYear + "-0" + (_iCalMonth + 1) + "-0" + _iCalDay;
        } else if ((_iCalMonth + 1) < 10)
        {
            _ScheduleDate = _iCalYear + "-0" + (_iCalMonth + 1) + "-" + _iCalDay;
        } else if (_iCalDay < 10)
        {
            _ScheduleDate = _iCalYear + "-" + (_iCalMonth + 1) + "-0" + _iCalDay;
        } else
        {
            _ScheduleDate = _iCalYear + "-" + (_iCalMonth + 1) + "-" + _iCalDay;
        }
    }
    //endregion

    //region NEXT OR PREVIOUS DATE
    private void MNextOrPreviousDate(boolean _PR_NEXT)
    {
        try
        {
            // The loader is shown before parsing; if parsing fails, the catch below shows the
            // error state and hides it again.
            MShowPageLoader();
            Calendar _PR_Cal = Calendar.getInstance();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            // The shown day is parsed back to a Date, so _ScheduleDate must hold a yyyy-MM-dd
            // string; a null or malformed value ends in the catch.
            Date d = sdf.parse(_ScheduleDate);

            _PR_Cal.setTime(d);
            if (_PR_NEXT)
            {
                // Calendar.add carries over month and year ends, so stepping forward from the last
                // day of a month reaches the first of the next.
                _PR_Cal.add(Calendar.DATE, 1);
            } else
            {
                _PR_Cal.add(Calendar.DATE, -1);
            }

            int _iCalYear = _PR_Cal.get(Calendar.YEAR);
            int _iCalMonth = _PR_Cal.get(Calendar.MONTH);
            int _iCalDay = _PR_Cal.get(Calendar.DAY_OF_MONTH);
            Date date = _PR_Cal.getTime();

            String PR_ParsedDate = new SimpleDateFormat("dd MMM").format(date);
            _TxtV_Schedule_SelectedDate.setText(PR_ParsedDate);
            if ((_iCalMonth + 1) < 10 && _iCalDay < 10)
            {
                _ScheduleDate = _iCalYear + "-0" + (_iCalMonth + 1) + "-0" + _iCalDay;
            } else if ((_iCalMonth + 1) < 10)
            {
                _ScheduleDate = _iCalYear + "-0" + (_iCalMonth + 1) + "-" + _iCalDay;
            } else if (_iCalDay < 10)
            {
                _ScheduleDate = _iCalYear + "-" + (_iCalMonth + 1) + "-0" + _iCalDay;
            } else
            {
                _ScheduleDate = _iCalYear + "-" + (_iCalMonth + 1) + "-" + _iCalDay;
            }
            // This path calls MLoadDailySchedule directly rather than PLoadDay. The flag stays set
            // until the response, which then skips restoring the previous day's scroll position
            // and clears it.
            _LoadSelectedDate = true;
            MLoadDailySchedule();

        } catch (Exception e)
        {
            MErrorLoad();
            Toast.makeText(_CONTEXT, "Viva Viv Support has lost connection to it\u2019s database", Toast.LENGTH_LONG).show();
        }

    }
    //endregion

    //region LOAD DAILY SCHEDULE
    private void MLoadDailySchedule()
    {
        try
        {
            // Posted to the main looper. _ScheduleDate is read when the runnable runs, not when
            // this method is called, and the callbacks update views directly.
            new Handler(Looper.getMainLooper()).post(new Runnable()
            {
                public void run()
                {
                    //Setup retrofit and the API interface
                    _Retrofit = CL_APIClient.PGetRetrofitAPIClient();
                    _APIInterface = _Retrofit.create(INF_Retrofit_API_Interface.class);

                    // Only the patient ID and the shown day identify the request.
                    String _PR_PatientID = Long.toString(_SHAREDPREFERENCE.get_PatientID());
                    _APIInterface.postGetDailySchedule(_PR_PatientID, _ScheduleDate).enqueue(new Callback<MDL_GetDailySchedule_Result>()
                    {
                        @Override
                        public void onResponse(Call<MDL_GetDailySchedule_Result> call, Response<MDL_GetDailySchedule_Result> response)
                        {
                            if (response.isSuccessful())
                            {
                                MDL_GetDailySchedule_Result _PR_GetDailySchedule = response.body();
                                if (_PR_GetDailySchedule._isSuccess)
                                {
                                    // Even a reply marked successful is treated as a failure when
                                    // it carries a non-empty message.
                                    if (!(_PR_GetDailySchedule._ErrorMsg.equals("")))
                                    {
                                        MErrorLoad();
                                        CL_Utilities.PGeneralAPIError(_PR_GetDailySchedule._ErrorMsg, _CONTEXT, _CONSTANTS);
                                    } else
                                    {
                                        // When both task lists are empty or missing, the
                                        // no-info view replaces the list and fence data is left
                                        // unchanged.
                                        if ((_PR_GetDailySchedule._List_UNSCHEDULEDTASKS == null || _PR_GetDailySchedule._List_UNSCHEDULEDTASKS.size() == 0) && (_PR_GetDailySchedule._List_SCHEDULEDTASKS == null || _PR_GetDailySchedule._List_SCHEDULEDTASKS.size() == 0))
                                        {
                                            MNoItemsInScheduleTasks();
                                            MClosePageLoader();
                                        } else
                                        {
                                            // An empty radius means the day has no fence.
                                            // Otherwise radius, latitude and longitude are all
                                            // parsed from the reply strings.
                                            if(_PR_GetDailySchedule._Radius.equals(""))
                                            {
                                                _HaveFence = false;
                                            }
                                            else
                                            {
                                                _HaveFence = true;
                                                _FenceRadius = Integer.parseInt(_PR_GetDailySchedule._Radius);
                                                _FenceLat = Double.parseDouble(_PR_GetDailySchedule._Latitude);
                                                _FenceLong = Double.parseDouble(_PR_GetDailySchedule._Longitude);
                                            }


                                            MShowItemsInScheduleTasks();
                                            _ScheduleTaskList = new ArrayList<>();
                                            final MDL_DailySchedule ScheduledHeader = new MDL_DailySchedule();
                                            final MDL_DailySchedule UnscheduledHeader = new MDL_DailySchedule();

                                            ScheduledHeader._TaskType = "Scheduled";
                                            UnscheduledHeader._TaskType = "Unscheduled";

                                            // A missing list and an empty one give the same header
                                            // with the "no scheduled" text; only a non-empty list
                                            // adds the plain header followed by its tasks.
                                            if (_PR_GetDailySchedule._List_SCHEDULEDTASKS != null)
                                            {
                                                if (_PR_GetDailySchedule._List_SCHEDULEDTASKS.size() > 0)
                                                {
                                                    _ScheduleTaskList.add(ScheduledHeader);
                                                    _ScheduleTaskList.addAll(_PR_GetDailySchedule._List_SCHEDULEDTASKS);
                                                } else
                                                {
                                                    ScheduledHeader._Task = getResources().getString(R.string.str_Schedule_NoScheduled);
                                                    _ScheduleTaskList.add(ScheduledHeader);
                                                }
                                            } else
                                            {
                                                ScheduledHeader._Task = getResources().getString(R.string.str_Schedule_NoScheduled);
                                                _ScheduleTaskList.add(ScheduledHeader);
                                            }

                                            // The unscheduled section follows the same three
                                            // cases, with its own "none" string.
                                            if (_PR_GetDailySchedule._List_UNSCHEDULEDTASKS != null)
                                            {
                                                if (_PR_GetDailySchedule._List_UNSCHEDULEDTASKS.size() > 0)
                                                {
                                                    _ScheduleTaskList.add(UnscheduledHeader);
                                                    _ScheduleTaskList.addAll(_PR_GetDailySchedule._List_UNSCHEDULEDTASKS);
                                                } else
                                                {
                                                    UnscheduledHeader._Task = _CONTEXT.getResources().getString(R.string.str_Schedule_NoUnscheduled);
                                                    _ScheduleTaskList.add(UnscheduledHeader);
                                                }
                                            } else
                                            {
                                                UnscheduledHeader._Task = getResources().getString(R.string.str_Schedule_NoUnscheduled);
                                                _ScheduleTaskList.add(UnscheduledHeader);
                                            }

                                            if (_PR_GetDailySchedule._List_AILMENTS != null)
                                            {
                                                if (_PR_GetDailySchedule._List_AILMENTS.size() > 0)
                                                {
                                                    // The ailment adapter is rebuilt only while the
                                                    // fragment has an activity; otherwise the list keeps
                                                    // its current adapter and visibility.
                                                    if (getActivity() != null)
                                                    {
                                                        _RV_Ailments.setVisibility(View.VISIBLE);
                                                        _AilmentAdapter = new CL_Ailment_Adapter(getActivity(), _PR_GetDailySchedule._List_AILMENTS);

                                                        _LayoutManager = new LinearLayoutManager(_CONTEXT);
                                                        _RV_Ailments.setLayoutManager(_LayoutManager);
                                                        _RV_Ailments.setItemAnimator(new DefaultItemAnimator());
                                                        _RV_Ailments.setAdapter(_AilmentAdapter);
                                                    }
                                                } else
                                                {
                                                    _RV_Ailments.setVisibility(View.GONE);
                                                }
                                            } else
                                            {
                                                _RV_Ailments.setVisibility(View.GONE);
                                            }

                                            //region ADD EMPTY SPACE VIEW FOR FLOATING ACTION BUTTON
                                            MDL_DailySchedule EmptyRow = new MDL_DailySchedule();
                                            // A marker row appended after both sections; the
                                            // adapter receives it like any other entry.
                                            EmptyRow._TaskType = "Blank Row";
                                            _ScheduleTaskList.add(EmptyRow);
                                            //endregion

                                            _ScheduleTasksAdapter = new CL_Schedule_Task_Adapter(_CONTEXT, _ScheduleTaskList, Fragment_Schedule.this);
                                            _LayoutManager = new LinearLayoutManager(_CONTEXT);
                                            _RV_Schedule_Tasks.setLayoutManager(_LayoutManager);
                                            _RV_Schedule_Tasks.setItemAnimator(new DefaultItemAnimator());
                                            _RV_Schedule_Tasks.setAdapter(_ScheduleTasksAdapter);

                                            // The scroll position is restored only for a same-day
                                            // reload after the first load. After a day change,
                                            // this branch clears _LoadSelectedDate instead; the
                                            // swipe path relies on that, since it bypasses
                                            // PLoadDay.
                                            if(!_IsFirstLoad && !_LoadSelectedDate)
                                            {
                                                if(_RecyclerViewState != null)
                                                {
                                                    _RV_Schedule_Tasks.getLayoutManager().onRestoreInstanceState(_RecyclerViewState);
                                                }
                                            }
                                            else
                                            {
                                                if(_LoadSelectedDate)
                                                {
                                                    _LoadSelectedDate = false;
                                                }
                                            }

                                            MClosePageLoader();
                                        }
                                    }
                                } else
                                {
                                    //Error occurred
                                    MErrorLoad();
                                    CL_Utilities.PGeneralAPIError(_PR_GetDailySchedule._ErrorMsg, _CONTEXT, _CONSTANTS);
                                }
                            } else
                            {
                                // A non-2xx reply shows the error state and the server error
                                // dialog.
                                MErrorLoad();
                                CL_API_ServerError_Dialog.POpenAlertDialog(_CONTEXT);
                            }

                        }

                        @Override
                        public void onFailure(Call<MDL_GetDailySchedule_Result> call, Throwable t)
                        {
                            // On a transport failure, the server dialog appears only while the
                            // device reports a connection, so offline failures show just the empty
                            // state.
                            MErrorLoad();
                            if(_is_Connected)
                            {
                                CL_API_ServerError_Dialog.POpenAlertDialog(_CONTEXT);
                            }

                        }
                    });
                }
            });

        } catch (Exception e)
        {
            // Catches only failures while posting; errors inside the runnable or its callbacks are
            // not caught here.
            MErrorLoad();
            Toast.makeText(_CONTEXT, "Viva Viv Support has lost connection to it\u2019s database", Toast.LENGTH_LONG).show();
        }
    }
    //endregion

    //region LOAD DAY ACTION
    public void PLoadDay()
    {
        // For a same-day reload the scroll position is captured before the list is rebuilt. A
        // freshly selected date skips the capture, drops the saved position so the new day starts
        // at the top, and consumes the flag here instead.
        if(!_LoadSelectedDate)
        {
            // The layout manager is null until the first adapter has been set, so nothing is saved
            // before then.
            if(_RV_Schedule_Tasks.getLayoutManager() != null)
            {
                _RecyclerViewState = _RV_Schedule_Tasks.getLayoutManager().onSaveInstanceState();
            }
        }
        else
        {
            _RecyclerViewState = null;
            _LoadSelectedDate = false;
        }
        // The loader is shown before the request and hidden by whichever branch of the response
        // runs.
        MShowPageLoader();
        MLoadDailySchedule();
    }
    //endregion

    //region LOCATION FOUND
    @Override
    public void onLocationFound(Location location)
    {
        _lat = location.getLatitude();
        _Long = location.getLongitude();

        // The provider names only label the two Location objects and do not affect distanceTo.
        final Location LC_CurrentLocation = new Location("locationA");
        LC_CurrentLocation.setLatitude(_lat);
        LC_CurrentLocation.setLongitude(_Long);

        Location LC_FenceLocation = new Location("locationB");
        LC_FenceLocation.setLatitude(_FenceLat);
        LC_FenceLocation.setLongitude(_FenceLong);

        // distanceTo returns metres as a float, rounded here to whole metres. At 130.6 m from a
        // fence of radius 100, it rounds to 131 and the check below leaves _OutsizeZone at 31.
        long LC_Distance = Math.round((double) LC_CurrentLocation.distanceTo(LC_FenceLocation));

        // Both branches send the clock request; only the recorded outside distance differs. A
        // distance equal to the radius counts as inside.
        if(LC_Distance > _FenceRadius)
        {
            _OutsizeZone = (int) LC_Distance - _FenceRadius;
            MClockInOut();
        }
        else
        {
            _OutsizeZone = -1;
            MClockInOut();
        }
        // Location updates stop after the first fix, so one tap leads to one clock request.
        _GPS.cancel();
    }
    //endregion

    //region LOCATION NOT FOUND
    @Override
    public void onLocationNotFound()
    {
        // The clock request is not sent; the user has to tap the button again once location is
        // available.
        new AlertDialog.Builder(_CONTEXT)
                .setTitle("GPS Not Found")
                .setMessage("Enable your device's location to clock in / out.")
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialogInterface, int i)
                    {
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }
    //endregion

    //region REQUEST PERMISSION
    @Override
    public void requestPermission()
    {
        // Asked through the fragment, so the answer reaches its own onRequestPermissionsResult:
        // request code 1 there retries getLocation once fine location is granted.
        requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
    }
    //endregion

    //region ADD NOTE FUNCTIONS
    //region ADD NOTE ALERT VIEW
    private void MOpenPopupToAddNote()
    {
        LayoutInflater _LC_Inflater = LayoutInflater.from(_CONTEXT);
        View _LC_View = _LC_Inflater.inflate(R.layout.lrf_add_note_dialog, null);
        AlertDialog.Builder _LC_Builder = new AlertDialog.Builder(_CONTEXT);
        _LC_Builder.setView(_LC_View);
        // Not cancelable by back or an outside tap, so it closes only through Add or Cancel.
        _LC_Builder.setCancelable(false);

        TextView _LC_TEXTVIEW_ADD = _LC_View.findViewById(R.id.txtV_Add);
        TextView _LC_TEXTVIEW_CANCEL = _LC_View.findViewById(R.id.txtV_Cancel);
        final TextInputLayout _LC_TEXTINPUT_NOTE = _LC_View.findViewById(R.id.txtInput_Note);

        final AlertDialog _LC_Alert = _LC_Builder.create();

        // The window exists once the dialog is created, so its background can be set before
        // show().
        _LC_Alert.getWindow().setBackgroundDrawableResource(android.R.color.white);

        //region LISTENERS
        _LC_TEXTVIEW_ADD.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The note is trimmed, so whitespace-only input counts as empty and keeps the
                // dialog open with an error.
                String _PR_Note = _LC_TEXTINPUT_NOTE.getEditText().getText().toString().trim();
                if (_PR_Note.isEmpty())
                {
                    _LC_TEXTINPUT_NOTE.setError("Please enter a note");
                } else
                {
                    // The dialog closes as soon as the request is posted; the result is reported
                    // later by a toast.
                    MAddNoteAPI(_PR_Note);
                    _LC_Alert.cancel();
                }
            }
        });
        _LC_TEXTVIEW_CANCEL.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                _LC_Alert.cancel();
            }
        });
        //endregion

        _LC_Alert.show();
    }
    //endregion

    //region MAKE API CALL TO ADD NOTES
    private void MAddNoteAPI(final String _PR_Note)
    {
        new Handler(Looper.getMainLooper()).post(new Runnable()
        {
            public void run()
            {
                //Setup retrofit and the API interface
                _Retrofit = CL_APIClient.PGetRetrofitAPIClient();
                _APIInterface = _Retrofit.create(INF_Retrofit_API_Interface.class);

                String _PR_PatientID = Long.toString(_SHAREDPREFERENCE.get_PatientID());
                final String _PR_FirstName = _SHAREDPREFERENCE.get_FirstName();

                // The body comes from _JsonObjectClass rather than separate form fields.
                _APIInterface.postAddNote(_JsonObjectClass.PPost_AddNote_Json(_PR_PatientID, _PR_FirstName, _PR_Note)).enqueue(new Callback<MDL_GeneralResult>()
                {
                    @Override
                    public void onResponse(Call<MDL_GeneralResult> call, Response<MDL_GeneralResult> response)
                    {
                        if (response.isSuccessful())
                        {
                            //region RESULT
                            MDL_GeneralResult _LC_Result = response.body();

                            if (_LC_Result._isSuccess)
                            {
                                Toast.makeText(_CONTEXT, "Note added successfully", Toast.LENGTH_LONG).show();
                                // This reload goes straight to MLoadDailySchedule, not PLoadDay,
                                // so no fresh scroll position is captured; the list restores
                                // whatever PLoadDay last saved, if anything.
                                MShowPageLoader();
                                MLoadDailySchedule();
                            } else
                            {
                                // A reply marked unsuccessful shows its error message through the
                                // shared helper, and the schedule is not reloaded.
                                CL_Utilities.PGeneralAPIError(_LC_Result._ErrorMsg, _CONTEXT, _CONSTANTS);
                            }
                            //endregion
                        } else
                        {
                            Toast.makeText(_CONTEXT, "Viva Viv Support has lost connection to it\u2019s database", Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<MDL_GeneralResult> call, Throwable t)
                    {
                        Toast.makeText(_CONTEXT, "Viva Viv Support has lost connection to it\u2019s database", Toast.LENGTH_LONG).show();
                    }
                });
            }
        });
    }
    //endregion
    //endregion

    //region ON CLICK LISTENERS
    @Override
    public void onClick(View v)
    {
        // Each option starts its action and then closes the floating menu, whatever the action's
        // outcome.
        switch (v.getId())
        {
            case R.id.LL_Fab_Option_Ailment:
                MAddAliment();
                MCloseFabMenu();
                break;
            case R.id.LL_Fab_Option_Note:
                MOpenPopupToAddNote();
                MCloseFabMenu();
                break;
            case R.id.LL_Fab_Option_Photo_Video:
                _isVideo = false;
                // Storage read, storage write and camera must all be granted. If any is missing,
                // all three are requested together under code 100, and onRequestPermissionsResult
                // opens the picker once they are granted.
                if (ContextCompat.checkSelfPermission(_CONTEXT, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(_CONTEXT, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(_CONTEXT, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)
                {
                    MOpenPhoneGalleryToPickFile(false);
                } else
                {
                    requestPermissions(
                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.CAMERA},
                            100);
                }

                MCloseFabMenu();
                break;
            case R.id.LL_Fab_Option_Task:
                MAddTask();
                MCloseFabMenu();
                break;
        }
    }
    //endregion

    //region REQUEST PERMISSION RESULT
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        // Code 1 comes from requestPermission and retries the GPS fix; code 100 comes from the
        // photo/video option.
        switch (requestCode)
        {
            case 1:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    _GPS.getLocation(LLTD_GPS_Manager.Method.GPS, this);
                }
                break;
            case 100:
                // Needs three results, all granted; a partial grant leaves the picker closed with
                // no message.
                if (grantResults.length > 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED && grantResults[2] == PackageManager.PERMISSION_GRANTED)
                {
                    MOpenPhoneGalleryToPickFile(_isVideo);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }
    //endregion

    //region ON ACTIVITY RESULT
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers are ignored, and only this fragment's two request codes are
        // dispatched.
        if (resultCode == Activity.RESULT_OK)
        {
            if (requestCode == _G_PHOTOS_REQUEST_CODE)
            {
                On_Select_From_G_Photos(data);
            } else if (requestCode == _GALLERY_REQUEST_CODE)
            {
                On_Select_From_Gallery_Result(data);
            }
        }
    }
    //endregion

    //region OPEN PROMPT TO SELECT IMAGE FROMM GALLERY OR PHOTOS
    public void MOpenPopupForImageSelectionOption()
    {
        // Builds a small source-choice dialog from the image picker layout, hosted by the current
        // activity.
        AlertDialog.Builder builder
                = new AlertDialog.Builder(
                getActivity());
        LayoutInflater inflater = (LayoutInflater) getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        final View dialogView = inflater.inflate(R.layout.lrf_image_picker_dialog,
                null);
        dialogView.findViewById(R.id.txt_Picker_Photos)
                .setOnClickListener(new View.OnClickListener()
                {
                    // On clicking upload button
                    // we will be redirected to local gallery for roming data
                    @Override
                    public void onClick(View view)
                    {

                        // This option picks from external images and returns with
                        // _G_PHOTOS_REQUEST_CODE.
                        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK,
                                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        startActivityForResult(photoPickerIntent, _G_PHOTOS_REQUEST_CODE);
                        // The choice dialog closes once the system picker has been launched.
                        _alertDialog.dismiss();
                    }
                });

        dialogView.findViewById(R.id.txt_Picker_Gallery)
                .setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        _alertDialog.dismiss();
                    }
                });

        builder.setView(dialogView);
        builder.setCancelable(true);
        // Stored in _alertDialog before show so the option handlers can dismiss it.
        _alertDialog = builder.create();
        _alertDialog.show();
    }
    //endregion

    //region SELECT FROOM DEVICE GALLERY
    public void On_Select_From_Gallery_Result(Intent data)
    {
        Uri fileUri = Uri.EMPTY;

        if (data != null)
        {
            try
            {
                Uri contentURI = data.getData();

                // The content URI is resolved to a file path by the helper, and the size is
                // measured on that path. File.length gives 0 for a missing file, so such a file
                // passes the size check.
                String _PR_FileName = CL_Path_Utils.getFilePath(getActivity(), data.getData());

                File _LC_File = new File(_PR_FileName);
                long _LL_FileSize = _LC_File.length();
                // The size is in KiB, so the 500000 limit is 512,000,000 bytes. A 600,000,000-byte
                // file is 585,937 KiB and is rejected.
                int _PR_FileSize = Integer.parseInt(String.valueOf(_LL_FileSize / 1024));

                if (_PR_FileSize <= 500000)
                {
                    // Under the limit, the original content URI, not the resolved path, goes to
                    // the type check and the next screen.
                    MOpenAddPhotoVideoActivity(contentURI);
                } else
                {
                    new android.app.AlertDialog.Builder(_CONTEXT)
                            .setTitle("File Size Error")
                            .setMessage("The file you are trying to upload is greater than 500MB. Please choose a smaller file and try again.")
                            .setPositiveButton("OK", null)
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .show();
                }
                Log.e("path", _PR_FileName);
            } catch (Exception e)
            {
                e.printStackTrace();
                // Any failure while resolving or measuring the file shows this toast and goes no
                // further.
                Toast.makeText(_CONTEXT, "The selected file could not be opened.", Toast.LENGTH_LONG).show();
            }
        }
    }
    //endregion

    //region SELECT FROM G PHOTOS
    public void On_Select_From_G_Photos(Intent data)
    {
        Uri fileUri = Uri.EMPTY;
        if (data != null)
        {

            try
            {
                Uri contentURI = data.getData();
                // Same steps as the gallery handler, for the result that returns with
                // _G_PHOTOS_REQUEST_CODE.
                String _PR_FileName = CL_Path_Utils.getFilePath(getActivity(), data.getData());

                File _LC_File = new File(_PR_FileName);
                long _LL_FileSize = _LC_File.length();
                int _PR_FileSize = Integer.parseInt(String.valueOf(_LL_FileSize / 1024));
                // Same KiB limit as the gallery route; the warning dialog leaves the user on this
                // screen to pick again.
                if (_PR_FileSize <= 500000)
                {
                    MOpenAddPhotoVideoActivity(contentURI);
                } else
                {
                    new android.app.AlertDialog.Builder(_CONTEXT)
                            .setTitle("File Size Error")
                            .setMessage("The file you are trying to upload is greater than 500MB. Please choose a smaller file and try again.")
                            .setPositiveButton("OK", null)
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .show();
                }
                Log.e("path G Photos", _PR_FileName);
            } catch (Exception e)
            {
                e.printStackTrace();
                Toast.makeText(_CONTEXT, "The selected file could not be opened.", Toast.LENGTH_LONG).show();
            }
        }
    }
    //endregion

    //region GET NEW PICKER FILE
    public void p_On_NewPicker_Selected(Uri uri)
    {

        Uri fileUri = Uri.EMPTY;
        if (uri != null)
        {

            try
            {
                // The size is read straight from the URI's path component, without the path
                // helper. Failures here are only printed; no toast appears.
                long _LL_FileSize = new File(uri.getPath()).length();
                int _PR_FileSize = Integer.parseInt(String.valueOf(_LL_FileSize / 1024));
                if (_PR_FileSize <= 500000)
                {
                    MOpenAddPhotoVideoActivity(uri);
                } else
                {
                    new android.app.AlertDialog.Builder(_CONTEXT)
                            .setTitle("File Size Error")
                            .setMessage("The file you are trying to upload is greater than 500MB. Please choose a smaller file and try again.")
                            .setPositiveButton("OK", null)
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .show();
                }
                Log.e("path G Photos", String.valueOf(uri));
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }
    //endregion

    //region OPEN MOpenAddPhotoVideoActivity ACTIVITY
    public void MOpenAddPhotoVideoActivity(Uri uri)
    {
        try
        {
            // Fallback extension: the text from the last dot of the whole URI string, so
            // ".../clip.mp4" yields ".mp4".
            String PR_ExtensionResult = uri.toString();
            // URIs without a dot have no extension to fall back on
            int PR_DotIndex = PR_ExtensionResult.lastIndexOf(".");
            PR_ExtensionResult = PR_DotIndex >= 0 ? PR_ExtensionResult.substring(PR_DotIndex) : "";
            // The MIME type is checked first; null becomes "" so the contains checks fall through
            // to the extension.
            String PRType = _CONTEXT.getContentResolver().getType(uri);
            if (PRType == null)
            {
                PRType = "";
            } else
            {
                PRType = _CONTEXT.getContentResolver().getType(uri);
            }

            // Order of tests: MIME image, MIME video, ".jpg", then ".mp4"; anything else gets the
            // unsupported-type dialog. The upload screen receives the URI string as "path" and
            // "photo" or "video" as "fileType".
            if (PRType.contains("image"))
            {
                Intent _PR_Intent = new Intent(_CONTEXT, Activity_Schedule_Add_Photos_Video.class);
                _PR_Intent.putExtra("path", uri.toString());
                _PR_Intent.putExtra("fileType", "photo".toLowerCase());
                startActivity(_PR_Intent);
            } else if (PRType.contains("video"))
            {
                Intent _PR_Intent = new Intent(_CONTEXT, Activity_Schedule_Add_Photos_Video.class);
                _PR_Intent.putExtra("path", uri.toString());
                _PR_Intent.putExtra("fileType", "video".toLowerCase());
                startActivity(_PR_Intent);
            } else if (PR_ExtensionResult.contains(".jpg"))
            {
                Intent _PR_Intent = new Intent(_CONTEXT, Activity_Schedule_Add_Photos_Video.class);
                _PR_Intent.putExtra("path", uri.toString());
                _PR_Intent.putExtra("fileType", "photo".toLowerCase());
                startActivity(_PR_Intent);
            } else if (PR_ExtensionResult.contains(".mp4"))
            {
                Intent _PR_Intent = new Intent(_CONTEXT, Activity_Schedule_Add_Photos_Video.class);
                _PR_Intent.putExtra("path", uri.toString());
                _PR_Intent.putExtra("fileType", "video".toLowerCase());
                startActivity(_PR_Intent);
            } else
            {
                new android.app.AlertDialog.Builder(_CONTEXT)
                        .setTitle("Error")
                        .setMessage("The selected file type is not supported.")
                        .setPositiveButton("OK", null)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show();
            }


        } catch (Exception ignored)
        {

        }
    }
    //endregion

    //region COPY FILES TO DESTINATION
    public static void copyFileOrDirectory(String srcDir, String dstDir)
    {

        try
        {
            File src = new File(srcDir);
            // The target is dstDir plus the source's own name. Copying a folder "pics" into "/b"
            // recreates "/b/pics", and each child lands inside it through the recursive call.
            File dst = new File(dstDir, src.getName());

            if (src.isDirectory())
            {

                // Children are copied one by one into the recreated folder. Any exception,
                // including one from listing, ends in the catch below, which only prints the stack
                // trace.
                String files[] = src.list();
                int filesLength = files.length;
                for (int i = 0; i < filesLength; i++)
                {
                    String src1 = (new File(src, files[i]).getPath());
                    String dst1 = dst.getPath();
                    copyFileOrDirectory(src1, dst1);

                }
            } else
            {
                copyFile(src, dst);
            }
        } catch (Exception e)
        {
            e.printStackTrace();

        }

    }
    //endregion

    //region COPY FILES
    public static void copyFile(File sourceFile, File destFile) throws IOException
    {
        // Missing parent folders and the destination file are created before any channel is
        // opened.
        if (!destFile.getParentFile().exists())
            destFile.getParentFile().mkdirs();

        if (!destFile.exists())
        {
            destFile.createNewFile();
        }

        FileChannel source = null;
        FileChannel destination = null;

        try
        {
            source = new FileInputStream(sourceFile).getChannel();
            // FileOutputStream truncates an existing destination, so it is overwritten rather than
            // appended to.
            destination = new FileOutputStream(destFile).getChannel();
            // Copies source.size() bytes, starting at position 0 of the destination.
            destination.transferFrom(source, 0, source.size());
        } finally
        {
            // Both channels are closed in finally, so they are released even when the transfer
            // throws; the exception still reaches the caller.
            if (source != null)
            {
                source.close();
            }
            if (destination != null)
            {
                destination.close();
            }
        }
    }
    //endregion

    //region OPEN PHONE GALLERY TO PICK FILE
    public void MOpenPhoneGalleryToPickFile(final Boolean _isVideo)
    {
        // Colours for the picker dialog's title and cancel text come from app resources.
        int _PR_TitleColor = getResources().getColor(R.color.colour_LoginBtnColour);
        int _PR_CancelColor = getResources().getColor(R.color.colour_Model_Dividers);

        // The two setups differ only in setVideo; the title, colours, pick types, layout and max
        // size are identical.
        if (_isVideo)
        {
            PickSetup setup = new PickSetup().setTitle("Select Option")
                    .setVideo(true)
                    .setTitleColor(_PR_TitleColor)
                    .setCancelTextColor(_PR_CancelColor)
                    .setPickTypes(EPickType.GALLERY, EPickType.CAMERA)
                    .setButtonOrientation(LinearLayout.HORIZONTAL)
                    .setIconGravity(Gravity.LEFT).setMaxSize(500)
                    .setSystemDialog(false);

            _PickImageDialog = PickImageDialog.build(setup);

        } else
        {
            PickSetup setup = new PickSetup().setTitle("Select Option")
                    .setVideo(false)
                    .setTitleColor(_PR_TitleColor)
                    .setCancelTextColor(_PR_CancelColor)
                    .setPickTypes(EPickType.GALLERY, EPickType.CAMERA)
                    .setButtonOrientation(LinearLayout.HORIZONTAL)
                    .setIconGravity(Gravity.LEFT).setMaxSize(500)
                    .setSystemDialog(false);

            _PickImageDialog = PickImageDialog.build(setup);
        }

        _PickImageDialog.setOnClick(new IPickClick()
        {
            @Override
            public void onGalleryClick()
            {
                // The result arrives with _GALLERY_REQUEST_CODE and is handled by
                // On_Select_From_Gallery_Result.
                Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(Intent.createChooser(galleryIntent, getString(R.string.select_file)), _GALLERY_REQUEST_CODE);
                // The picker dialog closes once the chooser has been launched.
                _PickImageDialog.dismiss();
            }

            @Override
            public void onCameraClick()
            {
                // The camera route starts a separate screen with no request code, so nothing from
                // it comes back through onActivityResult here.
                Intent intent = new Intent(_CONTEXT, PhotographerActivity.class);
                startActivity(intent);
                _PickImageDialog.dismiss();
            }
        }).show(getFragmentManager());
    }
    //endregion
}
