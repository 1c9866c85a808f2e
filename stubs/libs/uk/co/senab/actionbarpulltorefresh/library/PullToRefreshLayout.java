/*
 * Stand-in for the ActionBar-PullToRefresh library's layout: a FrameLayout that watches the
 * touches on its child, and when the child is scrolled to its top and is pulled down far enough,
 * starts a refresh through the activity's attacher and tells the listener. Only the members this
 * project calls are here.
 */
package uk.co.senab.actionbarpulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class PullToRefreshLayout extends FrameLayout {

    /** How far down a finger must travel, in dp, to start a refresh. */
    private static final int PULL_DP = 80;

    private PullToRefreshAttacher attacher;
    private PullToRefreshAttacher.OnRefreshListener listener;
    private final float pullDistance;
    private float downX;
    private float downY;
    private boolean tracking;
    private boolean pulled;

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        pullDistance = PULL_DP * context.getResources().getDisplayMetrics().density;
    }

    public void setPullToRefreshAttacher(PullToRefreshAttacher attacher,
            PullToRefreshAttacher.OnRefreshListener listener) {
        this.attacher = attacher;
        this.listener = listener;
    }

    /**
     * Every touch goes on to the children as usual until a pull is recognised. The rest of that
     * gesture is then kept from the children, who get a cancel instead.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                pulled = false;
                tracking = attacher != null && !attacher.isRefreshing() && isTargetAtTop();
                break;
            case MotionEvent.ACTION_MOVE:
                if (tracking && !pulled) {
                    float dy = event.getY() - downY;
                    float dx = Math.abs(event.getX() - downX);
                    if (dy >= pullDistance && dy > dx && isTargetAtTop()) {
                        pulled = true;
                        MotionEvent cancel = MotionEvent.obtain(event);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                        startRefresh();
                    }
                }
                break;
            default:
                break;
        }
        if (pulled) {
            int action = event.getActionMasked();
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                pulled = false;
                tracking = false;
            }
            return true;
        }
        boolean handled = super.dispatchTouchEvent(event);
        // Keeps the rest of the gesture coming even when no child takes the first touch.
        return handled || (tracking && event.getActionMasked() == MotionEvent.ACTION_DOWN);
    }

    private void startRefresh() {
        if (attacher.isRefreshing()) {
            return;
        }
        attacher.setRefreshing(true);
        if (listener != null) {
            listener.onRefreshStarted(getTarget());
        }
    }

    private boolean isTargetAtTop() {
        View target = getTarget();
        return target == this || !target.canScrollVertically(-1);
    }

    /** The first visible child (the list, or the progress view while the list is hidden). */
    private View getTarget() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == View.VISIBLE) {
                return child;
            }
        }
        return this;
    }
}
