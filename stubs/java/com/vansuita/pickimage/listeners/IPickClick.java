// Stand-in for com.vansuita.pickimage.listeners.IPickClick (the PickImage dialog library, served on
// JitPack only): told which button of the pick dialog the user tapped.
package com.vansuita.pickimage.listeners;

public interface IPickClick {
    void onGalleryClick();

    void onCameraClick();
}
