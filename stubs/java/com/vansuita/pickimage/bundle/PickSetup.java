// Stand-in for com.vansuita.pickimage.bundle.PickSetup (the PickImage dialog library, served on
// JitPack only): how the pick dialog looks (title, colours, which buttons, their layout). The
// setters chain. Serializable, so the dialog keeps it in its arguments. Only the setters the app
// calls are here; maxSize, video and systemDialog are kept but nothing here acts on them (the app's
// IPickClick does the picking).
package com.vansuita.pickimage.bundle;

import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.vansuita.pickimage.enums.EPickType;

import java.io.Serializable;

public class PickSetup implements Serializable {
    private static final long serialVersionUID = 1L;

    private String title = "Choose";
    private int titleColor = Color.DKGRAY;
    private int cancelTextColor = Color.GRAY;
    private boolean video;
    private EPickType[] pickTypes = {EPickType.CAMERA, EPickType.GALLERY};
    private int buttonOrientation = LinearLayout.VERTICAL;
    private int iconGravity = Gravity.LEFT;
    private int maxSize;
    private boolean systemDialog;

    public PickSetup() {
    }

    public PickSetup setTitle(String title) {
        this.title = title;
        return this;
    }

    public PickSetup setTitleColor(int titleColor) {
        this.titleColor = titleColor;
        return this;
    }

    public PickSetup setCancelTextColor(int cancelTextColor) {
        this.cancelTextColor = cancelTextColor;
        return this;
    }

    public PickSetup setVideo(boolean video) {
        this.video = video;
        return this;
    }

    /** The buttons shown, in this order. */
    public PickSetup setPickTypes(EPickType... pickTypes) {
        this.pickTypes = pickTypes == null ? new EPickType[0] : pickTypes.clone();
        return this;
    }

    /** LinearLayout.HORIZONTAL or LinearLayout.VERTICAL. */
    public PickSetup setButtonOrientation(int buttonOrientation) {
        this.buttonOrientation = buttonOrientation;
        return this;
    }

    /** Where each button's icon sits: Gravity.LEFT, TOP, RIGHT or BOTTOM. */
    public PickSetup setIconGravity(int iconGravity) {
        this.iconGravity = iconGravity;
        return this;
    }

    public PickSetup setMaxSize(int maxSize) {
        this.maxSize = maxSize;
        return this;
    }

    public PickSetup setSystemDialog(boolean systemDialog) {
        this.systemDialog = systemDialog;
        return this;
    }

    // Read by PickImageDialog (same library).
    public String getTitle() { return title; }
    public int getTitleColor() { return titleColor; }
    public int getCancelTextColor() { return cancelTextColor; }
    public boolean isVideo() { return video; }
    public EPickType[] getPickTypes() { return pickTypes.clone(); }
    public int getButtonOrientation() { return buttonOrientation; }
    public int getIconGravity() { return iconGravity; }
    public int getMaxSize() { return maxSize; }
    public boolean isSystemDialog() { return systemDialog; }
}
