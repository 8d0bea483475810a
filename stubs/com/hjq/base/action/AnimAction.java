// Small replacement for the AndroidProject base library: only the members this app calls.
package com.hjq.base.action;

public interface AnimAction {
    int ANIM_DEFAULT = -1;
    int ANIM_SCALE = android.R.style.Animation_Dialog;
}
