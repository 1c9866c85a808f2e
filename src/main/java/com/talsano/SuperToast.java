/*
 * Holds a toast's view, duration, dismiss listener and window placement, and exposes them through
 * getters. It also republishes drawable resource IDs as named constants for backgrounds and button
 * icons. isShowing relies on the view itself to report whether it is on screen.
 * cancelAllSuperToasts acts through the shared ManagerSuperToast instance rather than through this
 * object.
 */
package com.talsano;

import android.view.View;
import android.view.WindowManager;

import com.talsano.utilities.OnDismissListener;

public class SuperToast {
    /**
     * Each constant is the R.drawable ID of the matching name, so callers can pass
     * SuperToast.BACKGROUND_RED wherever a drawable resource ID is expected without referring to
     * R. Each translucent variant is a separate drawable.
     */
    public static final int BACKGROUND_BLACK = R.drawable.background_black;
    public static final int BACKGROUND_BLACKTRANSLUCENT = R.drawable.background_blacktranslucent;
    public static final int BACKGROUND_BLUE = R.drawable.background_blue;
    public static final int BACKGROUND_BLUETRANSLUCENT = R.drawable.background_bluetranslucent;
    public static final int BACKGROUND_GREEN = R.drawable.background_green;
    public static final int BACKGROUND_GREENTRANSLUCENT = R.drawable.background_greentranslucent;
    public static final int BACKGROUND_GREY = R.drawable.background_grey;
    public static final int BACKGROUND_GREYTRANSLUCENT = R.drawable.background_greytranslucent;
    public static final int BACKGROUND_PURPLE = R.drawable.background_purple;
    public static final int BACKGROUND_PURPLETRANSLUCENT = R.drawable.background_purpletranslucent;
    public static final int BACKGROUND_RED = R.drawable.background_red;
    public static final int BACKGROUND_REDTRANSLUCENT = R.drawable.background_redtranslucent;
    public static final int BACKGROUND_WHITE = R.drawable.background_white;
    public static final int BACKGROUND_WHITETRANSLUCENT = R.drawable.background_whitetranslucent;
    public static final int BACKGROUND_ORANGE = R.drawable.background_orange;
    public static final int BACKGROUND_ORANGETRANSLUCENT = R.drawable.background_orangetranslucent;
    /**
     * Button icons come in a dark set and a light set, each with the same seven actions: edit,
     * exit, info, redo, save, share and undo.
     */
    public static final int BUTTON_DARK_EDIT = R.drawable.icon_dark_edit;
    public static final int BUTTON_DARK_EXIT = R.drawable.icon_dark_exit;
    public static final int BUTTON_DARK_INFO = R.drawable.icon_dark_info;
    public static final int BUTTON_DARK_REDO = R.drawable.icon_dark_redo;
    public static final int BUTTON_DARK_SAVE = R.drawable.icon_dark_save;
    public static final int BUTTON_DARK_SHARE = R.drawable.icon_dark_share;
    public static final int BUTTON_DARK_UNDO = R.drawable.icon_dark_undo;
    public static final int BUTTON_LIGHT_EDIT = R.drawable.icon_light_edit;
    public static final int BUTTON_LIGHT_EXIT = R.drawable.icon_light_exit;
    public static final int BUTTON_LIGHT_INFO = R.drawable.icon_light_info;
    public static final int BUTTON_LIGHT_REDO = R.drawable.icon_light_redo;
    public static final int BUTTON_LIGHT_SAVE = R.drawable.icon_light_save;
    public static final int BUTTON_LIGHT_SHARE = R.drawable.icon_light_share;
    public static final int BUTTON_LIGHT_UNDO = R.drawable.icon_light_undo;
    private int mDuration;
    private OnDismissListener mOnDismissListener;
    private View mToastView;
    private WindowManager mWindowManager;
    private WindowManager.LayoutParams mWindowManagerParams;

    public enum Type {
        STANDARD,
        PROGRESS,
        PROGRESS_HORIZONTAL,
        BUTTON
    }

    public View getView() {
        return this.mToastView;
    }

    /**
     * A null view means no view is attached to this toast, so false is returned without calling
     * isShown. Otherwise View.isShown returns true only when the view and all of its ancestors are
     * visible.
     */
    public boolean isShowing() {
        if (this.mToastView == null) {
            return false;
        }
        return this.mToastView.isShown();
    }

    /**
     * The stored int duration is widened to long on return.
     */
    public long getDuration() {
        return this.mDuration;
    }

    public OnDismissListener getOnDismissListener() {
        return this.mOnDismissListener;
    }

    public WindowManager getWindowManager() {
        return this.mWindowManager;
    }

    public WindowManager.LayoutParams getWindowManagerParams() {
        return this.mWindowManagerParams;
    }

    /**
     * The method is static, so it needs no toast instance; it asks the ManagerSuperToast singleton
     * to clear its queue.
     */
    public static void cancelAllSuperToasts() {
        ManagerSuperToast.getInstance().clearQueue();
    }
}
