// Stand-in for com.vansuita.pickimage.enums.EPickType (the PickImage dialog library, served on
// JitPack only): the sources the pick dialog offers, one button each.
package com.vansuita.pickimage.enums;

public enum EPickType {
    GALLERY,
    CAMERA
}
