/*
 * Stand-in for the ShowcaseView library: a dark overlay on the activity's content that shows a
 * title and a line of text around a point, with a small marker that can act out a gesture. A tap
 * hides it. Only the members this project calls are here.
 */
package com.github.espiandev.showcaseview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ShowcaseView extends FrameLayout {

    public interface OnShowcaseEventListener {
        void onShowcaseViewShow(ShowcaseView showcaseView);

        void onShowcaseViewHide(ShowcaseView showcaseView);
    }

    private static final int BACKGROUND = 0xCC000000;
    private static final int MARKER_DP = 24;
    private static final int RING_DP = 48;

    private final int showcaseX;
    private final int showcaseY;
    private final float density;
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final TextView titleView;
    private final TextView textView;
    private final View marker;
    private OnShowcaseEventListener listener;

    private ShowcaseView(Context context, int x, int y) {
        super(context);
        showcaseX = x;
        showcaseY = y;
        density = context.getResources().getDisplayMetrics().density;
        setWillNotDraw(false);
        setBackgroundColor(BACKGROUND);
        setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });

        ringPaint.setColor(Color.WHITE);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(3 * density);

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        int pad = dp(24);
        texts.setPadding(pad, pad, pad, pad);
        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(24);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(16);
        texts.addView(titleView);
        texts.addView(textView);
        addView(texts, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));

        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(0xDDFFFFFF);
        marker = new View(context);
        marker.setBackground(dot);
        marker.setVisibility(View.INVISIBLE);
        LayoutParams markerParams = new LayoutParams(dp(MARKER_DP), dp(MARKER_DP));
        markerParams.leftMargin = x - dp(MARKER_DP) / 2;
        markerParams.topMargin = y - dp(MARKER_DP) / 2;
        addView(marker, markerParams);
    }

    /**
     * Puts a showcase around the point (x, y) of the activity's content, covering all of it. It
     * is added visible; show() tells the listener.
     */
    public static ShowcaseView insertShowcaseView(int x, int y, Activity activity) {
        ShowcaseView view = new ShowcaseView(activity, x, y);
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        if (content == null) {
            content = (ViewGroup) activity.getWindow().getDecorView();
        }
        content.addView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    public void setText(String title, String text) {
        titleView.setText(title);
        textView.setText(text);
    }

    /**
     * Moves the marker from (start) to (end), both offsets from the showcase point, once.
     */
    public void animateGesture(float offsetStartX, float offsetStartY, float offsetEndX, float offsetEndY) {
        TranslateAnimation move = new TranslateAnimation(offsetStartX, offsetEndX, offsetStartY, offsetEndY);
        move.setDuration(1500);
        marker.setVisibility(View.VISIBLE);
        marker.startAnimation(move);
    }

    public void show() {
        setVisibility(View.VISIBLE);
        if (listener != null) {
            listener.onShowcaseViewShow(this);
        }
    }

    private void hide() {
        if (getVisibility() == View.GONE) {
            return;
        }
        marker.clearAnimation();
        setVisibility(View.GONE);
        if (listener != null) {
            listener.onShowcaseViewHide(this);
        }
    }

    public void setOnShowcaseEventListener(OnShowcaseEventListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Only a white ring is drawn here, and the dark background still covers the point inside
        // it. The ShowcaseView library instead clears a see-through circle around the point, so
        // the view being showcased shows through the overlay.
        canvas.drawCircle(showcaseX, showcaseY, dp(RING_DP), ringPaint);
    }

    private int dp(int value) {
        return Math.round(value * density);
    }
}
