/*
 * Shows the "more" screen: a profile image and four buttons for the profile page, terms of use,
 * privacy policy and logout. onCreateView inflates the layout and passes it to MInit, which
 * captures the host context, wires each button and shows the saved profile image when one is
 * stored. Logout takes two steps: MLogoutDialog asks for confirmation, and only its OK button
 * calls MLogout. MLogout clears stored data, marks the user logged out, opens the login screen and
 * closes the current task's activities.
 */
package digital.storm.thryvesupporter.Fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import digital.storm.thryvesupporter.Activities.Activity_Login;
import digital.storm.thryvesupporter.Activities.Activity_Profile;
import digital.storm.thryvesupporter.R;
import digital.storm.thryvesupporter.Utility.Reusable.CL_ConnectionLostDialog;
import digital.storm.thryvesupporter.Utility.Reusable.CL_Constants_Globals;
import digital.storm.thryvesupporter.Utility.Reusable.CL_SharedPreferences;
import digital.storm.thryvesupporter.Utility.Reusable.CL_Utilities;

public class Fragment_More extends Fragment {
    Context _CONTEXT;
    CL_SharedPreferences _SharedPreference;
    CL_Constants_Globals _CONSTANTS;
    AlertDialog _LogoutDialog;
    Button _BTN_Profile, _BTN_TermsOfUse,_BTN_Privacy,_BTN_Logout;
    /**
     * Takes no arguments, so the fragment is built without a Bundle and keeps no state across
     * re-creation.
     */
    public static Fragment_More newInstance() {
        return new Fragment_More();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_more, container, false);
        // MInit runs before the view is returned, so the listeners and the image are in place
        // before the screen is shown.
        MInit(rootView);
        return rootView;
    }

    @Override
    public void onPause() {
        CL_ConnectionLostDialog.PCloseAlertDialog();
        super.onPause();
    }

    /*
     * Initialisation Method
     * */
    private void MInit(View rootView) {

        /*
         * Instantiate the class objects
         * */
        _CONSTANTS = new CL_Constants_Globals();
        // Every handler below uses this context, so MInit depends on the fragment being attached
        // when its view is created.
        _CONTEXT = getContext();
        _SharedPreference = new CL_SharedPreferences(_CONTEXT);

        /*
         * Instantiate the Xml objects
         * */
        _BTN_Profile     = rootView.findViewById(R.id.btn_Profile);
        _BTN_TermsOfUse  = rootView.findViewById(R.id.btn_TermsOfUse);
        _BTN_Privacy     = rootView.findViewById(R.id.btn_Privacy);
        _BTN_Logout      = rootView.findViewById(R.id.btn_Logout);


        _BTN_Profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started through the captured host context rather than the fragment's own
                // startActivity, unlike the two web buttons.
                Intent _intent = new Intent(_CONTEXT,Activity_Profile.class);
                _CONTEXT.startActivity(_intent);
            }
        });

        _BTN_TermsOfUse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_VIEW passes the address to whichever app handles web links; nothing opens
                // inside this app.
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://supportweb.example/Home/Terms"));
                startActivity(i);
            }
        });

        _BTN_Privacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://supportweb.example/Home/Privacy"));
                startActivity(i);
            }
        });

        _BTN_Logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logout is never immediate; the user confirms first.
                MLogoutDialog();
            }
        });


        String _ProfileImage = _SharedPreference.get_ProfileImage();
        // An empty stored string means no saved image, and the ImageView then keeps whatever the
        // layout gives it.
        if ( !_ProfileImage.equals("")) {
            // The stored string is decoded back into a Bitmap before it is shown.
            Bitmap bitmap = CL_Utilities.PConvertString_To_BitMap(_ProfileImage);
            ImageView iv = rootView.findViewById(R.id.cirImg_profile_image);
            iv.setImageBitmap(bitmap);
        }
    }

    private void MLogoutDialog()
    {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(_CONTEXT, R.style.GenericDialogTheme);
            builder.setMessage("Are you sure want to logout?")
                    .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    }).setPositiveButton("OK", null);
            _LogoutDialog = builder.create();
            _LogoutDialog.show();
            // The positive button is only available after show(); attaching our own listener here
            // means pressing OK does not dismiss the dialog by itself, so it is dismissed before
            // the logout runs.
            Button btn_ok = _LogoutDialog.getButton(AlertDialog.BUTTON_POSITIVE);
            btn_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    _LogoutDialog.dismiss();
                    MLogout();
                }
            });
            btn_ok.setTextColor(getResources().getColor(R.color.colour_Model_BtnText));
            Button btn_cancel = _LogoutDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
            btn_cancel.setTextColor(getResources().getColor(R.color.colour_Model_CancelBtnText));
        }catch (Exception ex){
            Toast.makeText(_CONTEXT, "Viva Viv Support has lost connection to it\u2019s database", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The steps run in order: wipe stored keys, mark the user logged out, open login, then finish
     * the task's activities.
     */
    private void MLogout() {
        try {
            _SharedPreference = new CL_SharedPreferences(_CONTEXT);
            _SharedPreference.PDeleteAllInfoKeys(_CONTEXT);
            /*
             * Clear the login status of the user
             * */
            _SharedPreference.set_IsLogin(false);
            Intent I = new Intent(_CONTEXT, Activity_Login.class);
            startActivity(I);
            // finishAffinity closes this activity and those below it with the same affinity, so
            // pressing back on the login screen cannot return to signed-in screens.
            getActivity().finishAffinity();
        }catch (Exception ex) {
            // A failure part-way leaves the user on this screen, possibly with some keys already
            // deleted.
            Toast.makeText(_CONTEXT, "Viva Viv Support has lost connection to it\u2019s database", Toast.LENGTH_LONG).show();
        }
    }
}
