// Stand-in for com.vansuita.pickimage.dialog.PickImageDialog (the PickImage dialog library, served on
// JitPack only): a DialogFragment showing the PickSetup's title, one button per pick type
// ("Gallery", "Camera", with the platform's gallery/camera icons) laid out in the setup's
// orientation, and "Cancel". Gallery and Camera call the IPickClick given to setOnClick
// (onGalleryClick / onCameraClick), which does the picking and dismisses the dialog; without one
// they just dismiss it. Cancel dismisses it. Only the members the app calls are here.
package com.vansuita.pickimage.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.widget.TextViewCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.vansuita.pickimage.bundle.PickSetup;
import com.vansuita.pickimage.enums.EPickType;
import com.vansuita.pickimage.listeners.IPickClick;

public class PickImageDialog extends DialogFragment {

    private static final String ARG_SETUP = "pick_setup";
    private static final String TAG = "PickImageDialog";

    private IPickClick onClick;

    public PickImageDialog() {
    }

    /** A dialog laid out by the setup; show it with show(FragmentManager). */
    public static PickImageDialog build(PickSetup setup) {
        PickImageDialog dialog = new PickImageDialog();
        Bundle args = new Bundle();
        args.putSerializable(ARG_SETUP, setup);
        dialog.setArguments(args);
        return dialog;
    }

    /** Who is told of a Gallery or Camera tap. */
    public PickImageDialog setOnClick(IPickClick onClick) {
        this.onClick = onClick;
        return this;
    }

    public PickImageDialog show(FragmentManager manager) {
        show(manager, TAG);
        return this;
    }

    private PickSetup setup() {
        Bundle args = getArguments();
        Object s = args == null ? null : args.getSerializable(ARG_SETUP);
        return s instanceof PickSetup ? (PickSetup) s : new PickSetup();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Context context = requireContext();
        PickSetup setup = setup();

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = dp(context, 24);
        root.setPadding(pad, pad, pad, dp(context, 8));

        TextView title = new TextView(context);
        title.setText(setup.getTitle());
        title.setTextColor(setup.getTitleColor());
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        root.addView(title, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        boolean horizontal = setup.getButtonOrientation() == LinearLayout.HORIZONTAL;
        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(horizontal ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        LinearLayout.LayoutParams buttonsParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        buttonsParams.topMargin = dp(context, 16);
        root.addView(buttons, buttonsParams);

        for (EPickType type : setup.getPickTypes()) {
            final boolean gallery = type == EPickType.GALLERY;
            // The button text here is always "Gallery" or "Camera". The PickImage library instead
            // takes these labels from the PickSetup (its gallery and camera button text setters),
            // which this stub's PickSetup does not have.
            TextView button = makeButton(context, setup,
                    gallery ? "Gallery" : "Camera",
                    gallery ? android.R.drawable.ic_menu_gallery : android.R.drawable.ic_menu_camera);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no IPickClick set, a tap in this stub only dismisses the dialog. The
                    // PickImage library in that case starts the gallery or camera pick itself and
                    // delivers the result to its result listener.
                    if (onClick == null) {
                        dismiss();
                    } else if (gallery) {
                        onClick.onGalleryClick();
                    } else {
                        onClick.onCameraClick();
                    }
                }
            });
            LinearLayout.LayoutParams lp = horizontal
                    ? new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f)
                    : new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
            buttons.addView(button, lp);
        }

        TextView cancel = new TextView(context);
        cancel.setText("Cancel");
        cancel.setTextColor(setup.getCancelTextColor());
        cancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        cancel.setAllCaps(true);
        int cp = dp(context, 12);
        cancel.setPadding(cp, cp, cp, cp);
        setSelectableBackground(context, cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        cancelParams.gravity = Gravity.END;
        cancelParams.topMargin = dp(context, 8);
        root.addView(cancel, cancelParams);

        return new AlertDialog.Builder(context).setView(root).create();
    }

    private static TextView makeButton(Context context, PickSetup setup, String text, int icon) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        button.setGravity(Gravity.CENTER_VERTICAL);
        int p = dp(context, 12);
        button.setPadding(p, p, p, p);
        button.setCompoundDrawablePadding(dp(context, 8));
        setSelectableBackground(context, button);

        int g = Gravity.getAbsoluteGravity(setup.getIconGravity(), View.LAYOUT_DIRECTION_LTR);
        int vertical = g & Gravity.VERTICAL_GRAVITY_MASK;
        int horizontalG = g & Gravity.HORIZONTAL_GRAVITY_MASK;
        if (vertical == Gravity.TOP) {
            button.setGravity(Gravity.CENTER);
            button.setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0);
        } else if (vertical == Gravity.BOTTOM) {
            button.setGravity(Gravity.CENTER);
            button.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, icon);
        } else if (horizontalG == Gravity.RIGHT) {
            button.setCompoundDrawablesWithIntrinsicBounds(0, 0, icon, 0);
        } else {
            button.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
        }
        // The platform menu icons are light: tint them with the title colour to be seen.
        TextViewCompat.setCompoundDrawableTintList(button, ColorStateList.valueOf(setup.getTitleColor()));
        return button;
    }

    private static void setSelectableBackground(Context context, View view) {
        TypedValue value = new TypedValue();
        if (context.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, value, true)
                && value.resourceId != 0) {
            view.setBackgroundResource(value.resourceId);
        }
        view.setClickable(true);
        view.setFocusable(true);
    }

    private static int dp(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
