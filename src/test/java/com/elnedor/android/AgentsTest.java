/*
 * Robolectric tests drive the agents list, the agent profile and the about-us screens against the
 * stub server used through ServerTest. The @Before hook stores English as the language before each
 * test, so the English names and messages asserted below can match. agents() builds the list and
 * waits until both pages have loaded, and the first two tests start from it. Click results are
 * checked through the intent the activity started, and that intent is fed into the next
 * Robolectric build. Adding names to StubServer.down makes those endpoints answer with error
 * pages.
 */
package com.elnedor.android;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elnedor.android.data.Constants;
import com.elnedor.android.data.AppState;
import com.elnedor.android.ui.activities.AboutUsActivity;
import com.elnedor.android.ui.activities.AgentProfileActivity;
import com.elnedor.android.ui.activities.AgentsActivity;
import com.elnedor.android.ui.activities.PropertiesMapsActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import stubserver.StubServer;

/** J23 agents list, J24 agent profile, J25 about us. */
public class AgentsTest extends ServerTest {

    /** The server's texts in English, as for a user who chose English. */
    @Before
    public void english() {
        // The preference is written before any activity is built, so every request those
        // activities make asks for English texts.
        App.Companion.getApp().putPreference(Constants.languageKey, "EN");
    }

    private static String text(View view, int id) {
        // The cast fails with ClassCastException if the id names a view that is not a TextView.
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The agents list once both pages (5 + 2 agents) have arrived. */
    private static AgentsActivity agents() {
        // setup() runs the create, start and resume steps, but the agents arrive asynchronously,
        // so the adapter is still short at this point.
        AgentsActivity activity = Robolectric.buildActivity(AgentsActivity.class).setup().get();
        // The count of 7 is the sum of both pages (5 + 2), so reaching it shows that the second
        // page request has also landed.
        waitFor("7 agents", () -> activity.getAgentAdapter().getItemCount() == 7);
        return activity;
    }

    /** J23: the list pages in all agents; a row opens that agent's profile. */
    @Test
    public void agentsListPagesAndOpensProfile() {
        AgentsActivity activity = agents();
        RecyclerView list = activity.findViewById(R.id.agentRecyclerView);
        // Position 6 is the seventh and last agent (0-based), so after scrolling the last laid-out
        // child should hold that agent.
        list.scrollToPosition(6);
        waitFor("the last agent", () -> text(list.getChildAt(list.getChildCount() - 1), R.id.nameTexTview).equals("Yousef Al-Mutairi"));
        // Scrolling back makes child 0 the first agent again, which the row click below depends
        // on.
        list.scrollToPosition(0);
        waitFor("the first agent", () -> text(list.getChildAt(0), R.id.nameTexTview).equals("Khalid Al-Harbi"));
        assertEquals("Riyadh Homes", text(list.getChildAt(0), R.id.companyTextView));
        list.getChildAt(0).performClick();
        // The click only records the started intent; the profile itself is not run here.
        Intent profile = nextStarted(activity);
        assertEquals(AgentProfileActivity.class.getName(), profile.getComponent().getClassName());
    }

    /** J24 and J19: details, SMS, the message form (empty field refused, then sent), the agent's listings. */
    @Test
    public void agentProfileMessageAndListings() {
        AgentsActivity list = agents();
        RecyclerView rows = list.findViewById(R.id.agentRecyclerView);
        // The click targets child 0, so a laid-out row must exist first.
        waitFor("a row", () -> rows.getChildCount() > 0);
        rows.getChildAt(0).performClick();
        // The profile is built from the intent the row click started, so it gets the same extras
        // that the list put in.
        AgentProfileActivity activity = Robolectric.buildActivity(AgentProfileActivity.class, nextStarted(list)).setup().get();
        assertEquals("Khalid Al-Harbi", text(activity.getWindow().getDecorView(), R.id.tvFullName));
        // The count text is the number followed by the localized LISTINGS word, here 2 listings.
        assertEquals("2 " + activity.getString(R.string.LISTINGS), text(activity.getWindow().getDecorView(), R.id.tvListingsCount));

        activity.findViewById(R.id.agentSmsButton).performClick();
        // The SMS button starts an intent whose data is an smsto URI with the agent's number.
        assertEquals("smsto:0501112233", nextStarted(activity).getDataString());

        ((EditText) activity.findViewById(R.id.etFullName)).setText("Test User");
        ((EditText) activity.findViewById(R.id.etMobileNumber)).setText("0551234567");
        ((EditText) activity.findViewById(R.id.etEmail)).setText("test@example.com");
        // The message field is still empty at this point, so the submit is refused with the
        // fill-all-fields alert.
        activity.findViewById(R.id.messageSubmitButton).performClick();
        assertEquals(activity.getString(R.string.PLEASE_FILL_ALL_FIELDS), alertText(activity));
        ((EditText) activity.findViewById(R.id.etMessage)).setText("Is the villa still free?");
        activity.findViewById(R.id.messageSubmitButton).performClick();
        // The send is asynchronous, and the success alert shows the server's own English text.
        waitFor("the server's answer", () -> alertText(activity).equals("Your message has been sent"));

        activity.findViewById(R.id.tvListingsCount).performClick(); // the ripple hands its clicks to its child
        assertEquals(PropertiesMapsActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        // Opening the listings also leaves AppState.searchOption with id 3.
        assertEquals(3, AppState.searchOption.getId());
    }

    /** J25: about us shows the company the server describes. */
    @Test
    public void aboutUsShowsCompany() {
        AboutUsActivity activity = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        // The container turns visible once the company data has been filled in, so the reads below
        // wait on it.
        waitFor("the company", () -> activity.findViewById(R.id.containerLayout).getVisibility() == View.VISIBLE);
        View root = activity.getWindow().getDecorView();
        assertEquals("Stand-in Realty", text(root, R.id.companyName));
        assertEquals("+966 11 000 0000", text(root, R.id.companyTel));
    }

    /** J23 and J25 behind a broken proxy: an HTML error page gets the retry message, not a crash. */
    @Test
    public void errorPagesShowTheRetryMessage() {
        // Both endpoints are marked down before either activity is built, so each screen's first
        // request gets an error page.
        StubServer.down.add("agents");
        StubServer.down.add("get-about");
        AgentsActivity agents = Robolectric.buildActivity(AgentsActivity.class).setup().get();
        // The alert is read straight after setup(), with no waitFor before it.
        assertEquals(agents.getString(R.string.ERROR_OCCURRED_TRY_AGAIN), alertText(agents));
        // The pull-to-refresh spinner must also stop after the failure, not spin forever.
        waitFor("the spinner to stop", () -> !((androidx.swiperefreshlayout.widget.SwipeRefreshLayout)
                agents.findViewById(R.id.agentSwipeRefreshLayout)).isRefreshing());
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        assertEquals(about.getString(R.string.ERROR_OCCURRED_TRY_AGAIN), alertText(about));
    }
}
