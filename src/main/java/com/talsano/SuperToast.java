package com.talsano;

import android.view.View;
import android.view.WindowManager;

import com.talsano.utilities.OnDismissListener;

public class SuperToast {
    public static final int BACKGROUND_BLACK = 2130837591;
    public static final int BACKGROUND_BLACKTRANSLUCENT = 2130837592;
    public static final int BACKGROUND_BLUE = 2130837593;
    public static final int BACKGROUND_BLUETRANSLUCENT = 2130837594;
    public static final int BACKGROUND_GREEN = 2130837595;
    public static final int BACKGROUND_GREENTRANSLUCENT = 2130837596;
    public static final int BACKGROUND_GREY = 2130837597;
    public static final int BACKGROUND_GREYTRANSLUCENT = 2130837598;
    public static final int BACKGROUND_PURPLE = 2130837601;
    public static final int BACKGROUND_PURPLETRANSLUCENT = 2130837602;
    public static final int BACKGROUND_RED = 2130837603;
    public static final int BACKGROUND_REDTRANSLUCENT = 2130837604;
    public static final int BACKGROUND_WHITE = 2130837605;
    public static final int BACKGROUND_WHITETRANSLUCENT = 2130837606;
    public static final int BACKGROUND_ORANGE = 2130837599;
    public static final int BACKGROUND_ORANGETRANSLUCENT = 2130837600;
    public static final int BUTTON_DARK_EDIT = 2130837629;
    public static final int BUTTON_DARK_EXIT = 2130837630;
    public static final int BUTTON_DARK_INFO = 2130837631;
    public static final int BUTTON_DARK_REDO = 2130837632;
    public static final int BUTTON_DARK_SAVE = 2130837633;
    public static final int BUTTON_DARK_SHARE = 2130837634;
    public static final int BUTTON_DARK_UNDO = 2130837635;
    public static final int BUTTON_LIGHT_EDIT = 2130837636;
    public static final int BUTTON_LIGHT_EXIT = 2130837637;
    public static final int BUTTON_LIGHT_INFO = 2130837638;
    public static final int BUTTON_LIGHT_REDO = 2130837639;
    public static final int BUTTON_LIGHT_SAVE = 2130837640;
    public static final int BUTTON_LIGHT_SHARE = 2130837641;
    public static final int BUTTON_LIGHT_UNDO = 2130837642;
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

    public boolean isShowing() {
        if (this.mToastView == null) {
            return false;
        }
        return this.mToastView.isShown();
    }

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

    public static void cancelAllSuperToasts() {
        ManagerSuperToast.getInstance().clearQueue();
    }
}
