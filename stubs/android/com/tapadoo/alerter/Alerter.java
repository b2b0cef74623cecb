// Stand-in for the Alerter banner library, which no registry here serves.
// show() puts a coloured banner (icon and text) at the top of the activity's content frame and
// takes it away after three seconds or on a tap; a new alert replaces the one showing.
package com.tapadoo.alerter;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

public final class Alerter {
    private static final String TAG = "alerter-banner";
    private static final long DURATION_MS = 3000;

    private final Activity activity;
    private CharSequence text;
    private int backgroundColor = 0xff009688;
    private int iconRes;

    private Alerter(Activity activity) {
        this.activity = activity;
    }

    public static Alerter create(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        View old = content == null ? null : content.findViewWithTag(TAG);
        if (old != null) content.removeView(old);
        return new Alerter(activity);
    }

    public Alerter setText(CharSequence text) {
        this.text = text;
        return this;
    }

    public Alerter setBackgroundColorRes(int colorRes) {
        backgroundColor = ContextCompat.getColor(activity, colorRes);
        return this;
    }

    public Alerter setIcon(int iconRes) {
        this.iconRes = iconRes;
        return this;
    }

    /** Shows the banner and returns its view (the real library returns its Alert view). */
    public View show() {
        final ViewGroup content = activity.findViewById(android.R.id.content);
        if (content == null) return null;
        float density = activity.getResources().getDisplayMetrics().density;
        int pad = Math.round(16 * density);
        final LinearLayout banner = new LinearLayout(activity);
        banner.setTag(TAG);
        banner.setOrientation(LinearLayout.HORIZONTAL);
        banner.setGravity(Gravity.CENTER_VERTICAL);
        banner.setPadding(pad, pad, pad, pad);
        banner.setBackgroundColor(backgroundColor);
        if (iconRes != 0) {
            ImageView icon = new ImageView(activity);
            icon.setImageResource(iconRes);
            int side = Math.round(32 * density);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(side, side);
            lp.setMarginEnd(pad);
            banner.addView(icon, lp);
        }
        TextView textView = new TextView(activity);
        textView.setText(text);
        textView.setTextColor(Color.WHITE);
        banner.addView(textView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        final Runnable dismiss = () -> content.removeView(banner);
        banner.setOnClickListener(v -> dismiss.run());
        content.addView(banner, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        banner.postDelayed(dismiss, DURATION_MS);
        return banner;
    }
}
