/*
 * Builds a toast bar from one of three layouts picked by type, and on show adds it at the bottom
 * of the activity's android.R.id.content with margins scaled by screen density. A Handler on the
 * main looper posts the timed dismiss, and the static SHOWING list records every toast between
 * show and dismiss so that cancelAllSuperActivityToasts can reach them. Duration and the
 * indeterminate flag are read only inside show, so they must be set before it. The mShowing flag
 * guards both show and dismiss, so a shown toast detaches and calls its OnDismissListener once per
 * show.
 */
package com.talsano;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talsano.utilities.OnDismissListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A toast inside an activity: a bar along the bottom of the activity's content that goes away
 * after its duration. A BUTTON toast has a button (e.g. to undo), and a PROGRESS toast a spinner;
 * an indeterminate PROGRESS toast stays until it is dismissed.
 */
public class SuperActivityToast {
    /**
     * Milliseconds passed to postDelayed when setDuration is never called.
     */
    private static final int DEFAULT_DURATION = 2000;
    /**
     * Static, so it spans every activity; each entry keeps its toast, and through it the activity,
     * referenced until dismiss removes it.
     */
    private static final List<SuperActivityToast> SHOWING = new ArrayList<SuperActivityToast>();

    private final Activity mActivity;
    private final SuperToast.Type mType;
    private final View mToastView;
    private final TextView mMessageTextView;
    private final Button mButton;
    private final ProgressBar mProgressBar;
    /**
     * Bound to the main looper, so the timed dismiss runs on the UI thread, where views may be
     * removed.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * A single Runnable instance, so that dismiss can cancel the pending timeout with
     * removeCallbacks.
     */
    private final Runnable mDismissRunnable = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };
    private int mDuration = DEFAULT_DURATION;
    /**
     * Read only when show runs; changing it afterwards neither starts nor cancels a timeout.
     */
    private boolean mIndeterminate;
    /**
     * True from show until dismiss; it stops a second add in show and a second listener call in
     * dismiss.
     */
    private boolean mShowing;
    private OnDismissListener mOnDismissListener;

    public SuperActivityToast(Activity activity) {
        this(activity, SuperToast.Type.STANDARD);
    }

    /**
     * Only the BUTTON and PROGRESS layouts are looked up for a button and a progress bar; where
     * findViewById returns null, the button and progress setters do nothing.
     */
    public SuperActivityToast(Activity activity, SuperToast.Type type) {
        mActivity = activity;
        mType = type;
        int layout;
        if (type == SuperToast.Type.BUTTON) {
            layout = R.layout.superactivitytoast_button;
        } else if (type == SuperToast.Type.PROGRESS) {
            layout = R.layout.superactivitytoast_progresscircle;
        } else {
            layout = R.layout.superactivitytoast;
        }
        // Inflated without a parent, so the layout params it gets come from show.
        mToastView = LayoutInflater.from(activity).inflate(layout, null);
        mMessageTextView = (TextView) mToastView.findViewById(R.id.message_textView);
        mButton = (Button) mToastView.findViewById(R.id.button);
        mProgressBar = (ProgressBar) mToastView.findViewById(R.id.progressBar);
    }

    public void setText(CharSequence text) {
        mMessageTextView.setText(text);
    }

    public void setTextSize(int textSize) {
        mMessageTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
    }

    public void setDuration(int duration) {
        mDuration = duration;
    }

    /**
     * Also stored for non-PROGRESS toasts, but show keeps a toast up only when it is both PROGRESS
     * and indeterminate.
     */
    public void setIndeterminate(boolean indeterminate) {
        mIndeterminate = indeterminate;
        if (mProgressBar != null) {
            mProgressBar.setIndeterminate(indeterminate);
        }
    }

    public void setBackgroundResource(int background) {
        mToastView.findViewById(R.id.root_layout).setBackgroundResource(background);
    }

    public void setButtonResource(int buttonResource) {
        if (mButton != null) {
            mButton.setCompoundDrawablesWithIntrinsicBounds(buttonResource, 0, 0, 0);
        }
    }

    public void setButtonOnClickListener(View.OnClickListener onClickListener) {
        if (mButton != null) {
            mButton.setOnClickListener(onClickListener);
        }
    }

    public void setOnDismissListener(OnDismissListener onDismissListener) {
        mOnDismissListener = onDismissListener;
    }

    /** Adds the toast at the bottom of the activity's content; a toast shows only once. */
    public void show() {
        // The parent check also catches a view that is already attached somewhere else.
        if (mShowing || mToastView.getParent() != null) {
            return;
        }
        ViewGroup content = (ViewGroup) mActivity.findViewById(android.R.id.content);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        // Example: 8 dp at density 2.0 gives 16 px on every side.
        int margin = Math.round(8 * mActivity.getResources().getDisplayMetrics().density);
        params.setMargins(margin, margin, margin, margin);
        content.addView(mToastView, params);
        mShowing = true;
        SHOWING.add(this);
        // Example: a PROGRESS toast with setIndeterminate(true) posts no timeout, so only dismiss
        // or cancelAllSuperActivityToasts removes it; a determinate PROGRESS toast times out like
        // the others.
        boolean staysUp = mType == SuperToast.Type.PROGRESS && mIndeterminate;
        if (!staysUp) {
            mHandler.postDelayed(mDismissRunnable, mDuration);
        }
    }

    /** Removes a shown toast and tells its OnDismissListener; later calls do nothing. */
    public void dismiss() {
        if (!mShowing) {
            return;
        }
        // Cleared before the view is removed and the listener is called, so a listener that calls
        // dismiss again returns at once.
        mShowing = false;
        // After a manual dismiss this cancels the pending timeout; when the timeout itself runs,
        // nothing is left to remove.
        mHandler.removeCallbacks(mDismissRunnable);
        SHOWING.remove(this);
        ViewGroup parent = (ViewGroup) mToastView.getParent();
        if (parent != null) {
            parent.removeView(mToastView);
        }
        if (mOnDismissListener != null) {
            mOnDismissListener.onDismiss();
        }
    }

    /** Dismisses every shown activity toast, each telling its own OnDismissListener. */
    public static void cancelAllSuperActivityToasts() {
        // Iterates over a copy, because each dismiss removes from SHOWING; iterating the live list
        // would throw ConcurrentModificationException.
        for (SuperActivityToast toast : new ArrayList<SuperActivityToast>(SHOWING)) {
            toast.dismiss();
        }
    }
}
