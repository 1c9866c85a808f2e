/*
 * Stand-in for the CardsUI library's Card: a card is a piece of content (made by the subclass)
 * in a frame with a small margin, which can be clicked and, when asked, swiped sideways away.
 * Only the members this project calls are here.
 */
package com.fima.cardsui.objects;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public abstract class Card {

    public interface OnCardSwiped {
        void onCardSwiped(Card card, View layout);
    }

    protected String title;
    protected String desc;
    protected String color;
    protected String titleColor;
    protected Boolean hasOverflow;
    protected Boolean isClickable;

    private View.OnClickListener onClickListener;
    private OnCardSwiped onCardSwipedListener;

    public Card(String title, String desc, String color, String titleColor, Boolean hasOverflow, Boolean isClickable) {
        this.title = title;
        this.desc = desc;
        this.color = color;
        this.titleColor = titleColor;
        this.hasOverflow = hasOverflow;
        this.isClickable = isClickable;
    }

    public abstract View getCardContent(Context context);

    public View getView(Context context) {
        return getView(context, false);
    }

    /**
     * The card's content in a frame. A swipable card follows a sideways drag; let go past a third
     * of its width it slides out, is set GONE and is reported to the OnCardSwiped listener.
     */
    public View getView(Context context, boolean swipable) {
        FrameLayout frame = swipable ? new SwipeFrame(context) : new FrameLayout(context);
        int margin = Math.round(6 * context.getResources().getDisplayMetrics().density);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(margin, margin, margin, margin);
        frame.addView(getCardContent(context), params);
        if (isClickable != null && isClickable && onClickListener != null) {
            frame.setOnClickListener(onClickListener);
        }
        return frame;
    }

    public void setOnClickListener(View.OnClickListener listener) {
        this.onClickListener = listener;
    }

    public void setOnCardSwipedListener(OnCardSwiped listener) {
        this.onCardSwipedListener = listener;
    }

    /** A frame that takes a sideways drag from its content and moves with it. */
    private class SwipeFrame extends FrameLayout {
        private final int touchSlop;
        private float downX;
        private float downY;
        private boolean swiping;

        SwipeFrame(Context context) {
            super(context);
            touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        }

        /** Tells a ViewPager that a sideways drag here belongs to the card. */
        @Override
        public boolean canScrollHorizontally(int direction) {
            return true;
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent event) {
            track(event);
            return swiping;
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getActionMasked() != MotionEvent.ACTION_DOWN) {
                track(event);
            }
            if (!swiping) {
                super.onTouchEvent(event);
            }
            return true;
        }

        /** Follows one gesture in screen positions, since the frame itself moves. */
        private void track(MotionEvent event) {
            float dx = event.getRawX() - downX;
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getRawX();
                    downY = event.getRawY();
                    swiping = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (!swiping && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(event.getRawY() - downY)) {
                        swiping = true;
                        getParent().requestDisallowInterceptTouchEvent(true);
                        // Ends the press the frame may have begun, so no click follows.
                        MotionEvent cancel = MotionEvent.obtain(event);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.onTouchEvent(cancel);
                        cancel.recycle();
                    }
                    if (swiping) {
                        setTranslationX(dx);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (swiping && event.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(dx) > getWidth() / 3f) {
                        slideOut(dx > 0 ? getWidth() : -getWidth());
                    } else if (swiping) {
                        animate().translationX(0f).setDuration(150).setListener(null);
                    }
                    swiping = false;
                    break;
                default:
                    break;
            }
        }

        private void slideOut(int toX) {
            animate().translationX(toX).alpha(0f).setDuration(150).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    animate().setListener(null);
                    setVisibility(View.GONE);
                    if (onCardSwipedListener != null) {
                        onCardSwipedListener.onCardSwiped(Card.this, SwipeFrame.this);
                    }
                }
            });
        }
    }
}
