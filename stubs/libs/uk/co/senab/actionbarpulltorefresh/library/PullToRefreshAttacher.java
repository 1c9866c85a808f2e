/*
 * Stand-in for the ActionBar-PullToRefresh library's attacher: one per activity, it holds the
 * refreshing state and shows an indeterminate horizontal progress bar along the top of the
 * activity's content while refreshing. Only the members this project calls are here.
 */
package uk.co.senab.actionbarpulltorefresh.library;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import java.util.Map;
import java.util.WeakHashMap;

public class PullToRefreshAttacher {

    public interface OnRefreshListener {
        void onRefreshStarted(View view);
    }

    private static final Map<Activity, PullToRefreshAttacher> ATTACHERS =
            new WeakHashMap<Activity, PullToRefreshAttacher>();

    private final Activity activity;
    private final ProgressBar progressBar;
    private boolean refreshing;

    private PullToRefreshAttacher(Activity activity) {
        this.activity = activity;
        progressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setIndeterminate(true);
        progressBar.setVisibility(View.GONE);
    }

    /**
     * The activity's attacher, made on the first call; every later call for it gets the same one.
     */
    public static PullToRefreshAttacher get(Activity activity) {
        PullToRefreshAttacher attacher = ATTACHERS.get(activity);
        if (attacher == null) {
            attacher = new PullToRefreshAttacher(activity);
            ATTACHERS.put(activity, attacher);
        }
        attacher.addProgressBar();
        return attacher;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /**
     * Shows or hides the progress bar. It does not call any listener: that is the pull's job.
     */
    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        addProgressBar();
        progressBar.setVisibility(refreshing ? View.VISIBLE : View.GONE);
    }

    public void setRefreshComplete() {
        setRefreshing(false);
    }

    /** Puts the bar on top of the content, again if a new content view has removed it. */
    private void addProgressBar() {
        View content = activity.findViewById(android.R.id.content);
        if (!(content instanceof ViewGroup) || progressBar.getParent() == content) {
            return;
        }
        if (progressBar.getParent() != null) {
            ((ViewGroup) progressBar.getParent()).removeView(progressBar);
        }
        ((ViewGroup) content).addView(progressBar, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP));
    }
}
