/*
 * Shows the company's about page. On creation it sets up the toolbar and at once requests the
 * company details from the web service, with a loading overlay covering the screen. The callback
 * hides the overlay, then either parses the reply's data object into a CompanyInfo and fills the
 * views, or shows an alert with the server's message or a generic error. Views are looked up
 * through findViewCached, which keeps every id it has resolved in one lazily created map shared by
 * all methods. The toolbar's up button goes back with a slide-out animation.
 */
package com.elnedor.android.ui.activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.elnedor.android.R;
import com.elnedor.android.ResourceIds;
import com.elnedor.android.data.AppHelper;
import com.elnedor.android.data.WebService;
import com.elnedor.android.model.CompanyInfo;

import com.koushikdutta.async.future.FutureCallback;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public final class AboutUsActivity extends BaseActivity {
    /**
     * Maps view ids to the views found for them; findViewCached creates it on first use, and
     * nothing clears it.
     */
    private HashMap viewCache;

    /**
     * Static bridge that the web-service callback uses to hand a parsed CompanyInfo to
     * bindAboutViews on this activity.
     */
    public static final void showAboutInfo(AboutUsActivity activity, CompanyInfo about) {
        activity.bindAboutViews(about);
    }

    /**
     * Needs the layout to be set already, because every view comes from findViewById. It ends by
     * starting the network load, so each call sends another request.
     */
    private final void setupToolbar() {
        Toolbar toolbar = (Toolbar) this.findViewCached(R.id.toolbar);
        Intrinsics.checkNotNullExpressionValue(toolbar, "toolbar");
        toolbar.setTitle("");
        TextView titleTextView = (TextView) this.findViewCached(R.id.titleTextView);
        Intrinsics.checkNotNullExpressionValue(titleTextView, "titleTextView");
        titleTextView.setText(this.getResources().getString(R.string.SCREEN_ABOUTUS_TITLE));
        // The toolbar is installed as the support action bar first, so getSupportActionBar returns
        // it and the up arrow appears on this toolbar.
        this.setSupportActionBar((Toolbar) this.findViewCached(R.id.toolbar));
        ActionBar actionBar = this.getSupportActionBar();
        Intrinsics.checkNotNull(actionBar);
        actionBar.setDisplayHomeAsUpEnabled(true);
        loadAboutInfo();

    }

    /**
     * The overlay is shown before the asynchronous request and stays up until onCompleted hides
     * it.
     */
    private final void loadAboutInfo() {
        FrameLayout loadingLayout = (FrameLayout) this.findViewCached(R.id.loadingLayout);
        Intrinsics.checkNotNullExpressionValue(loadingLayout, "loadingLayout");
        loadingLayout.setVisibility(View.VISIBLE);
        WebService webService = WebService.INSTANCE;
        // getWithLang takes the callback first and the endpoint second; the reply arrives as a
        // string and is parsed here.
        webService.getWithLang(new FutureCallback<String>() {
            @Override
            public final void onCompleted(Exception e, String result) {
                try {
                    FrameLayout loadingLayout = (FrameLayout) AboutUsActivity.this.findViewCached(R.id.loadingLayout);
                    Intrinsics.checkNotNullExpressionValue(loadingLayout, "loadingLayout");
                    // The overlay is hidden before the result is examined, so it also disappears
                    // on every error path.
                    loadingLayout.setVisibility(View.GONE);
                    // A transport error or a null body skips straight to the generic alert below,
                    // and so does a reply without a success key.
                    if (e == null && result != null) {
                        JSONObject jsonObject = new JSONObject(result);
                        if (jsonObject.has("success")) {
                            // For a reply like {"success":true,"data":{...}}, the data object is
                            // turned back into text and handed to Gson, which maps it onto
                            // CompanyInfo. The return keeps the generic alert from also showing.
                            if (jsonObject.getBoolean("success")) {
                                Gson gson = new Gson();
                                String data = jsonObject.getJSONObject("data").toString();
                                Object parsed = gson.fromJson(data, CompanyInfo.class);
                                Intrinsics.checkNotNullExpressionValue(parsed, "gson.fromJson(jsonObject…ng(), CompanyInfo::class.java)");
                                CompanyInfo about = (CompanyInfo) parsed;
                                AboutUsActivity.showAboutInfo(AboutUsActivity.this, about);
                                return;
                            }

                            // When success is false the server's text comes from data.message; if
                            // that is missing, the catch below shows the generic message.
                            AppHelper.Companion appHelper = AppHelper.instance;
                            String message = jsonObject.getJSONObject("data").getString("message");
                            Intrinsics.checkNotNullExpressionValue(message, "jsonObject.getJSONObject…ta\").getString(\"message\")");
                            appHelper.showAlert(AboutUsActivity.this, message);
                            return;
                        }
                    }

                    // Reached when e is non-null, result is null, or the reply has no success key.
                    AppHelper.Companion appHelper = AppHelper.instance;
                    AppCompatActivity activity = AboutUsActivity.this;
                    String errorMessage = activity.getResources().getString(R.string.ERROR_OCCURRED_TRY_AGAIN);
                    Intrinsics.checkNotNullExpressionValue(errorMessage, "resources.getString(R.st…ERROR_OCCURRED_TRY_AGAIN)");
                    appHelper.showAlert(activity, errorMessage);
                } catch (JSONException jsonException) {
                    // A reply without the expected keys, such as a missing "data" object, gets the
                    // same generic message.
                    AppHelper.instance.showAlert(AboutUsActivity.this,
                            AboutUsActivity.this.getResources().getString(R.string.ERROR_OCCURRED_TRY_AGAIN));
                }
            }
        }, webService.getAboutEndpoint());
    }

    /**
     * Fills every view from the CompanyInfo and applies the main colours, then makes the container
     * visible last, so it appears only once all fields are set. The logo is always the bundled
     * drawable and is not taken from the reply.
     */
    private final void bindAboutViews(CompanyInfo about) {
        ((ImageView) this.findViewCached(R.id.companyLogo)).setImageResource(R.drawable.ic_company);
        ((ImageView) this.findViewCached(R.id.companyLogo)).setBackgroundResource(R.drawable.shape_background_gray);
        ((LinearLayout) this.findViewCached(R.id.companyLogoLayout)).setBackgroundResource(R.drawable.shape_background_gray);
        TextView header = (TextView) this.findViewCached(R.id.header);
        Intrinsics.checkNotNullExpressionValue(header, "header");
        header.setText(this.getResources().getString(R.string.SCREEN_ABOUTUS_TITLE));
        ((TextView) this.findViewCached(R.id.header)).setTextColor(ContextCompat.getColor(this, R.color.main_color));
        TextView mainText = (TextView) this.findViewCached(R.id.mainText);
        Intrinsics.checkNotNullExpressionValue(mainText, "mainText");
        mainText.setText(about.getAbout());
        ((TextView) this.findViewCached(R.id.mainText)).setTextColor(ContextCompat.getColor(this, R.color.about_us_main_content));
        TextView companyName = (TextView) this.findViewCached(R.id.companyName);
        Intrinsics.checkNotNullExpressionValue(companyName, "companyName");
        companyName.setText(about.getName());
        ((TextView) this.findViewCached(R.id.companyName)).setTextColor(ContextCompat.getColor(this, R.color.main_color));
        TextView companyAddressFirstPart = (TextView) this.findViewCached(R.id.companyAddressFirstPart);
        Intrinsics.checkNotNullExpressionValue(companyAddressFirstPart, "companyAddressFirstPart");
        companyAddressFirstPart.setText(about.getAddress());
        ((TextView) this.findViewCached(R.id.companyAddressFirstPart)).setTextColor(ContextCompat.getColor(this, R.color.main_color));
        TextView companyTel = (TextView) this.findViewCached(R.id.companyTel);
        Intrinsics.checkNotNullExpressionValue(companyTel, "companyTel");
        companyTel.setText(about.getPhone());
        ((TextView) this.findViewCached(R.id.companyTel)).setTextColor(ContextCompat.getColor(this, R.color.main_color));
        this.findViewCached(R.id.headerDivider).setBackgroundColor(ContextCompat.getColor(this, R.color.main_color));
        RelativeLayout containerLayout = (RelativeLayout) this.findViewCached(R.id.containerLayout);
        Intrinsics.checkNotNullExpressionValue(containerLayout, "containerLayout");
        containerLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view has to be set before setupToolbar, whose view lookups and network
        // callback rely on the inflated layout.
        this.setContentView(R.layout.activity_about_us);
        this.setupToolbar();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intrinsics.checkNotNull(item);
        // The up arrow acts like back, with a right-slide transition; the item is still passed to
        // super afterwards.
        if (item.getItemId() == android.R.id.home) {
            super.onBackPressed();
            this.overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns the cached view for an id, or looks it up once and stores it. A lookup that finds
     * nothing stores null, so that id is searched again on every later call.
     */
    public View findViewCached(int viewId) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(viewId);
        if (view == null) {
            view = this.findViewById(viewId);
            this.viewCache.put(viewId, view);
        }

        return view;
    }
}
