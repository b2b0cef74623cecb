/*
 * Shows one agent's profile and lets the user call, text or email the agent, or open the agent's
 * listings on the map. onCreate parses the agent from a JSON string in the intent extra "agent"
 * and stores it in the agent field. Only then does it build the toolbar and bind the agent's
 * photo, name, email, phone and listing count. Every later action reads that field and throws if
 * it is still unset. The message form checks that all four fields are filled, posts them with the
 * agent's email to the send-mail endpoint behind a loading overlay, and reports the answer in an
 * alert.
 */
package com.elnedor.android.ui.activities;

import android.app.ActivityOptions;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.balysv.materialripple.MaterialRippleLayout;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.google.gson.Gson;
import com.elnedor.android.R;
import com.elnedor.android.ResourceIds;
import com.elnedor.android.data.AppHelper;
import com.elnedor.android.data.AppState;
import com.elnedor.android.data.WebService;
import com.elnedor.android.model.Property2;

import com.koushikdutta.async.future.FutureCallback;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

import org.json.JSONObject;

public final class AgentProfileActivity extends BaseActivity {
    /**
     * Id-to-view map filled lazily by findViewCached; nothing clears it.
     */
    private HashMap viewCache;
    /**
     * Set once in onCreate from the intent extra and null until then; every reader turns null into
     * an UninitializedPropertyAccessException.
     */
    public Property2.AgentInfo agent;

    /**
     * Depends on agent being set, so it must run after the parsing in onCreate; the view setup and
     * the binding both need the inflated layout.
     */
    private final void setupWindowAndFonts() {
        this.setupHideKeyboardOnTouch(R.id.tabContentScroll);
        Toolbar toolbar = (Toolbar) this.findViewCached(R.id.toolbar);
        Intrinsics.checkNotNullExpressionValue(toolbar, "toolbar");
        toolbar.setTitle("");
        this.setSupportActionBar((Toolbar) this.findViewCached(R.id.toolbar));
        ActionBar actionBar = this.getSupportActionBar();
        Intrinsics.checkNotNull(actionBar);
        actionBar.setDisplayHomeAsUpEnabled(true);
        TextView titleTextView = (TextView) this.findViewCached(R.id.titleTextView);
        Intrinsics.checkNotNullExpressionValue(titleTextView, "titleTextView");
        titleTextView.setText(this.getResources().getString(R.string.AGENT));
        Property2.AgentInfo agentInfo = this.agent;
        if (agentInfo == null) {
            Intrinsics.throwUninitializedPropertyAccessException("agent");
            throw null;
        }

        this.bindAgent(agentInfo);
        ((MaterialRippleLayout) this.findViewCached(R.id.agentListingsButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                Property2.AgentInfo agent = AgentProfileActivity.this.getAgent();
                AppState.Companion.setSearchOption(agent);
                Intent intent = new Intent(AgentProfileActivity.this, PropertiesMapsActivity.class);
                ActivityOptions options = ActivityOptions.makeCustomAnimation(AgentProfileActivity.this, R.anim.trans_left_in, R.anim.trans_left_out);
                ContextCompat.startActivity(AgentProfileActivity.this, intent, options.toBundle());
            }
        });
    }

    /**
     * The photo loads through Glide with a placeholder avatar and is cropped to a circle. The
     * listing count is written as the number, a space and the LISTINGS string, so 12 properties
     * appear as "12 " followed by that text.
     */
    private final void bindAgent(Property2.AgentInfo agent) {
        ((RequestBuilder) ((RequestBuilder) Glide.with(this).load(agent.getImage())
                .placeholder(R.drawable.ric_user_avatar)).circleCrop()).into((ImageView) this.findViewCached(R.id.ivAgentAvatar));
        TextView tvFullName = (TextView) this.findViewCached(R.id.tvFullName);
        Intrinsics.checkNotNullExpressionValue(tvFullName, "tvFullName");
        tvFullName.setText(agent.getFullName());
        TextView tvEmail = (TextView) this.findViewCached(R.id.tvEmail);
        Intrinsics.checkNotNullExpressionValue(tvEmail, "tvEmail");
        tvEmail.setText(agent.getEmail());
        TextView tvPhoneNumber = (TextView) this.findViewCached(R.id.tvPhoneNumber);
        Intrinsics.checkNotNullExpressionValue(tvPhoneNumber, "tvPhoneNumber");
        tvPhoneNumber.setText(agent.getTel());
        TextView tvListingsCount = (TextView) this.findViewCached(R.id.tvListingsCount);
        Intrinsics.checkNotNullExpressionValue(tvListingsCount, "tvListingsCount");
        tvListingsCount.setText("" + agent.getProperties() + " " + this.getResources().getString(R.string.LISTINGS));
    }

    /**
     * Passes the agent's phone number, as stored, to AppHelper.dialPhone.
     */
    public final void callAgentOnClick(View view) {
        Intrinsics.checkNotNullParameter(view, "view");
        AppHelper.Companion appHelper = AppHelper.instance;
        Property2.AgentInfo agentInfo = this.agent;
        if (agentInfo == null) {
            Intrinsics.throwUninitializedPropertyAccessException("agent");
            throw null;
        }

        String tel = agentInfo.getTel();
        appHelper.dialPhone(this, tel);
    }

    /**
     * Checks name, mobile, email and message in that order; any empty field falls through the
     * nested ifs to the fill-all-fields alert at the end. Only the length is checked, so a field
     * holding just spaces counts as filled.
     */
    public final void messageSubmitButtonOnClick(View view) {
        Intrinsics.checkNotNullParameter(view, "view");
        EditText etFullName = (EditText) this.findViewCached(R.id.etFullName);
        Intrinsics.checkNotNullExpressionValue(etFullName, "etFullName");
        if (etFullName.getText().toString().length() != 0) {
            EditText etMobileNumber = (EditText) this.findViewCached(R.id.etMobileNumber);
            Intrinsics.checkNotNullExpressionValue(etMobileNumber, "etMobileNumber");
            if (etMobileNumber.getText().toString().length() != 0) {
                EditText etEmail = (EditText) this.findViewCached(R.id.etEmail);
                Intrinsics.checkNotNullExpressionValue(etEmail, "etEmail");
                if (etEmail.getText().toString().length() != 0) {
                    EditText etMessage = (EditText) this.findViewCached(R.id.etMessage);
                    Intrinsics.checkNotNullExpressionValue(etMessage, "etMessage");
                    if (etMessage.getText().toString().length() != 0) {
                        FrameLayout loadingLayout = (FrameLayout) this.findViewCached(R.id.loadingLayout);
                        Intrinsics.checkNotNullExpressionValue(loadingLayout, "loadingLayout");
                        loadingLayout.setVisibility(View.VISIBLE);
                        // The server receives the form under the keys user, email, phone and text,
                        // plus agent_email, which comes from the agent rather than from the form.
                        HashMap<String, String> params = new HashMap<>();
                        params.put("user", etFullName.getText().toString());
                        params.put("email", etEmail.getText().toString());
                        params.put("phone", etMobileNumber.getText().toString());
                        params.put("text", etMessage.getText().toString());
                        Property2.AgentInfo agentInfo = this.agent;
                        if (agentInfo == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("agent");
                            throw null;
                        }
                        params.put("agent_email", agentInfo.getEmail());
                        WebService webService = WebService.INSTANCE;
                        webService.postWithLangAndParams(new FutureCallback<String>() {
                            @Override
                            public final void onCompleted(Exception e, String result) {
                                // Logs the raw reply, which appears as null when the request
                                // failed.
                                Log.d("messageSubmit", " " + result);
                                FrameLayout loadingLayout = (FrameLayout) AgentProfileActivity.this.findViewCached(R.id.loadingLayout);
                                Intrinsics.checkNotNullExpressionValue(loadingLayout, "loadingLayout");
                                loadingLayout.setVisibility(View.GONE);
                                // Three outcomes: success true shows the server's data.message as
                                // a success alert; success false or absent shows the generic
                                // error; a transport error or a null body shows the same generic
                                // error from the else branch.
                                if (e == null && result != null) {
                                    try {
                                        JSONObject resultJson = new JSONObject(result);
                                        // For {"success":true,"data":{"message":"..."}} the nested
                                        // message is shown; a success reply without data.message
                                        // throws inside the try and ends in the generic alert.
                                        if (resultJson.has("success") && resultJson.getBoolean("success")) {
                                            AppHelper.Companion appHelper = AppHelper.instance;
                                            String message = resultJson.getJSONObject("data").getString("message");
                                            Intrinsics.checkNotNullExpressionValue(message, "resultJson.getJSONObject…ta\").getString(\"message\")");
                                            appHelper.showSuccessAlert(AgentProfileActivity.this, message);
                                        } else {
                                            AppHelper.Companion appHelper = AppHelper.instance;
                                            AppCompatActivity activity = AgentProfileActivity.this;
                                            String errorMessage = activity.getResources().getString(R.string.ERROR_OCCURRED_TRY_AGAIN);
                                            Intrinsics.checkNotNullExpressionValue(errorMessage, "resources.getString(R.st…ERROR_OCCURRED_TRY_AGAIN)");
                                            appHelper.showAlert(activity, errorMessage);
                                        }
                                    } catch (Exception exception) {
                                        // A malformed response gets the generic error too.
                                        AppHelper.instance.showAlert(AgentProfileActivity.this,
                                                AgentProfileActivity.this.getResources().getString(R.string.ERROR_OCCURRED_TRY_AGAIN));
                                    }
                                } else {
                                    AppHelper.Companion appHelper = AppHelper.instance;
                                    AppCompatActivity activity = AgentProfileActivity.this;
                                    String errorMessage = activity.getResources().getString(R.string.ERROR_OCCURRED_TRY_AGAIN);
                                    Intrinsics.checkNotNullExpressionValue(errorMessage, "resources.getString(R.st…ERROR_OCCURRED_TRY_AGAIN)");
                                    appHelper.showAlert(activity, errorMessage);
                                }
                            }
                        }, webService.getSendMailEndpoint(), params);
                        // Returning here keeps the fill-all-fields alert below from showing after
                        // a request has been sent.
                        return;
                    }
                }
            }
        }

        // Reached only when at least one field is empty.
        AppHelper.Companion appHelper = AppHelper.instance;
        String fillFieldsMessage = this.getResources().getString(R.string.PLEASE_FILL_ALL_FIELDS);
        Intrinsics.checkNotNullExpressionValue(fillFieldsMessage, "resources.getString(R.st…g.PLEASE_FILL_ALL_FIELDS)");
        appHelper.showAlert(this, fillFieldsMessage);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_agent_profile);
        Gson gson = new Gson();
        // A missing extra gives null, Gson returns null for a null string, and the check below
        // then throws, so the screen cannot open without this extra.
        String agentJson = this.getIntent().getStringExtra("agent");
        Object parsed = gson.fromJson(agentJson, Property2.AgentInfo.class);
        Intrinsics.checkNotNullExpressionValue(parsed, "gson.fromJson(intent.get…il.AgentInfo::class.java)");
        this.agent = (Property2.AgentInfo) parsed;
        // Must follow the assignment above, since setupWindowAndFonts reads agent and fails if it
        // is unset.
        this.setupWindowAndFonts();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intrinsics.checkNotNull(item);
        // The up arrow behaves like back with a right-slide transition; the item still reaches
        // super.
        if (item.getItemId() == android.R.id.home) {
            super.onBackPressed();
            this.overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns the cached view for an id, or looks it up once and stores it; an id that finds no
     * view stores null and is looked up again on the next call.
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

    /**
     * Used by the listings click listener; throws UninitializedPropertyAccessException instead of
     * returning null.
     */
    public final Property2.AgentInfo getAgent() {
        Property2.AgentInfo agentInfo = this.agent;
        if (agentInfo == null) {
            Intrinsics.throwUninitializedPropertyAccessException("agent");
            throw null;
        }

        return agentInfo;
    }

    public final void textAgentOnClick(View view) {
        Intrinsics.checkNotNullParameter(view, "view");
        // The SMS target is smsto: followed by the stored phone, so a tel of 5551234 gives
        // smsto:5551234, and SENDTO opens a messaging app addressed to that number with no message
        // body.
        StringBuilder builder = (new StringBuilder()).append("smsto:");
        Property2.AgentInfo agentInfo = this.agent;
        if (agentInfo == null) {
            Intrinsics.throwUninitializedPropertyAccessException("agent");
            throw null;
        }

        Uri smsSend = Uri.parse(builder.append(agentInfo.getTel()).toString());
        Intent sendIntent = new Intent("android.intent.action.SENDTO", smsSend);
        this.startActivity(sendIntent);
    }
}
