/*
 * Inflates a card, plain or with a spinner, and on show appends it to the activity's
 * card_container LinearLayout, registers it with ManagerSuperToast and posts a timed dismiss on
 * the main looper. dismiss cancels that timeout, unregisters the card and detaches it. A card has
 * no listener and no indeterminate mode, so every shown card is removed once its duration ends.
 */
package com.talsano;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A toast shown as a card in the activity's card_container (a LinearLayout), removed after its
 * duration. A PROGRESS card has a spinner beside its text.
 */
public class SuperCardToast {
    /**
     * Milliseconds used by show when setDuration is not called.
     */
    private static final int DEFAULT_DURATION = 2000;

    private final Activity mActivity;
    private final View mToastView;
    private final TextView mMessageTextView;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Kept as one instance so that dismiss can cancel it with removeCallbacks.
     */
    private final Runnable mDismissRunnable = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };
    private int mDuration = DEFAULT_DURATION;

    public SuperCardToast(Activity activity, SuperToast.Type type) {
        mActivity = activity;
        // Every type other than PROGRESS, BUTTON included, gets the plain card layout.
        int layout = type == SuperToast.Type.PROGRESS
                ? R.layout.supercardtoast_progresscircle : R.layout.supercardtoast;
        mToastView = LayoutInflater.from(activity).inflate(layout, null);
        mMessageTextView = (TextView) mToastView.findViewById(R.id.message_textView);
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

    public void setBackgroundResource(int background) {
        mToastView.findViewById(R.id.root_layout).setBackgroundResource(background);
    }

    /** Adds the card to the activity's card_container; a card shows only once. */
    public void show() {
        // The only guard is the parent, so after a dismiss has detached the view the card can be
        // shown again.
        if (mToastView.getParent() != null) {
            return;
        }
        // Expects the activity's layout to hold a LinearLayout with id card_container.
        LinearLayout container = (LinearLayout) mActivity.findViewById(R.id.card_container);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Example: 4 dp at density 1.5 gives 6 px; the bottom margin is 0, so stacked cards are
        // spaced by their top margins.
        int margin = Math.round(4 * mActivity.getResources().getDisplayMetrics().density);
        params.setMargins(margin, margin, margin, 0);
        container.addView(mToastView, params);
        ManagerSuperToast.getInstance().add(this);
        // Read at this point, so setDuration has to come before show to take effect.
        mHandler.postDelayed(mDismissRunnable, mDuration);
    }

    /**
     * Has no shown-state guard; a repeated call only repeats removals that find nothing, since a
     * detached view has no parent.
     */
    public void dismiss() {
        mHandler.removeCallbacks(mDismissRunnable);
        ManagerSuperToast.getInstance().remove(this);
        ViewGroup parent = (ViewGroup) mToastView.getParent();
        if (parent != null) {
            parent.removeView(mToastView);
        }
    }
}
