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
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

public abstract class Card {

    public interface OnCardSwiped {
        void onCardSwiped(Card card, View layout);
    }

    private static final int MARGIN_DP = 6;
    private static final long SWIPE_ANIMATION_MS = 150;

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
     * The card's content in a frame. The click listener is set when the card is clickable; a
     * swipable card can be dragged sideways, and one dragged past a third of its width (or
     * flung) slides out, is set GONE and is reported to the OnCardSwiped listener.
     */
    public View getView(Context context, boolean swipable) {
        CardFrame frame = new CardFrame(context, swipable);
        int margin = Math.round(MARGIN_DP * context.getResources().getDisplayMetrics().density);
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

    private void swipedAway(View frame) {
        frame.setVisibility(View.GONE);
        if (onCardSwipedListener != null) {
            onCardSwipedListener.onCardSwiped(this, frame);
        }
    }

    /** The frame round a card's content; it follows a sideways drag when swipable. */
    private class CardFrame extends FrameLayout {
        private final boolean swipable;
        private final int touchSlop;
        private final int minFlingVelocity;
        private VelocityTracker velocityTracker;
        private float downX;
        private float downY;
        private boolean swiping;
        private boolean gone;

        CardFrame(Context context, boolean swipable) {
            super(context);
            this.swipable = swipable;
            ViewConfiguration configuration = ViewConfiguration.get(context);
            touchSlop = configuration.getScaledTouchSlop();
            minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        }

        /** Tells a ViewPager or similar parent that a sideways drag here belongs to the card. */
        @Override
        public boolean canScrollHorizontally(int direction) {
            return swipable && !gone;
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent event) {
            if (!swipable || gone) {
                return false;
            }
            track(event);
            return swiping;
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (!swipable || gone) {
                return super.onTouchEvent(event);
            }
            boolean wasSwiping = swiping;
            // onInterceptTouchEvent has always seen the down already.
            if (event.getActionMasked() != MotionEvent.ACTION_DOWN) {
                track(event);
            }
            if (swiping) {
                if (!wasSwiping) {
                    // Ends the press the frame itself may have begun, so no click follows.
                    MotionEvent cancel = MotionEvent.obtain(event);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                }
                return true;
            }
            if (wasSwiping) {
                return true;
            }
            super.onTouchEvent(event);
            return true;
        }

        /** Follows one gesture, in screen positions since the frame itself moves. */
        private void track(MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getRawX();
                    downY = event.getRawY();
                    swiping = false;
                    if (velocityTracker != null) {
                        velocityTracker.recycle();
                    }
                    velocityTracker = VelocityTracker.obtain();
                    addMovement(event);
                    break;
                case MotionEvent.ACTION_MOVE: {
                    addMovement(event);
                    float dx = event.getRawX() - downX;
                    float dy = event.getRawY() - downY;
                    if (!swiping && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                        swiping = true;
                        ViewParent parent = getParent();
                        if (parent != null) {
                            parent.requestDisallowInterceptTouchEvent(true);
                        }
                    }
                    if (swiping) {
                        setTranslationX(dx);
                        setAlpha(Math.max(0.2f, 1f - Math.abs(dx) / Math.max(1, getWidth())));
                    }
                    break;
                }
                case MotionEvent.ACTION_UP: {
                    addMovement(event);
                    if (swiping) {
                        float dx = event.getRawX() - downX;
                        float velocityX = 0;
                        float velocityY = 0;
                        if (velocityTracker != null) {
                            velocityTracker.computeCurrentVelocity(1000);
                            velocityX = velocityTracker.getXVelocity();
                            velocityY = velocityTracker.getYVelocity();
                        }
                        boolean far = Math.abs(dx) > getWidth() / 3f;
                        boolean flung = Math.abs(velocityX) > minFlingVelocity
                                && Math.abs(velocityX) > Math.abs(velocityY)
                                && (velocityX > 0) == (dx > 0);
                        if (far || flung) {
                            slideOut(dx > 0);
                        } else {
                            slideBack();
                        }
                    }
                    endGesture();
                    break;
                }
                case MotionEvent.ACTION_CANCEL:
                    if (swiping) {
                        slideBack();
                    }
                    endGesture();
                    break;
                default:
                    break;
            }
        }

        private void addMovement(MotionEvent event) {
            if (velocityTracker == null) {
                return;
            }
            // The tracker reads positions, so it is given screen positions like the drag.
            MotionEvent screenEvent = MotionEvent.obtain(event);
            screenEvent.setLocation(event.getRawX(), event.getRawY());
            velocityTracker.addMovement(screenEvent);
            screenEvent.recycle();
        }

        private void endGesture() {
            if (velocityTracker != null) {
                velocityTracker.recycle();
                velocityTracker = null;
            }
            swiping = false;
        }

        private void slideOut(boolean toRight) {
            gone = true;
            int width = Math.max(getWidth(), 1);
            animate().translationX(toRight ? width : -width).alpha(0f).setDuration(SWIPE_ANIMATION_MS)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            animate().setListener(null);
                            swipedAway(CardFrame.this);
                        }
                    });
        }

        private void slideBack() {
            animate().translationX(0f).alpha(1f).setDuration(SWIPE_ANIMATION_MS).setListener(null);
        }
    }
}
