package com.elnedor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnedor.android.ui.activities.FullScreenPhotoActivity;
import com.elnedor.android.ui.activities.LoginActivity;
import com.elnedor.android.ui.activities.PropertyDetailActivity;
import com.elnedor.android.ui.activities.VideoPlayerActivity;
import com.elnedor.android.ui.customvievs.RFullScreenGalleryView;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubserver.StubServer;

/** Jobs J17-J20: the listing detail, favourite, contact form, full-screen gallery and video player. */
public class DetailMediaTest extends ServerTest {
    /**
     * The same URL is expected as the shared text, as the player's "url" extra and as the player's
     * media item.
     */
    static final String VIDEO = "http://127.0.0.1:18080/media/l1-tour.mp4";

    /** Listing 1 (four photos and a video) opened as a row does, in the app's default Arabic, waiting for its details. */
    static PropertyDetailActivity openDetail() {
        PropertyDetailActivity act = launch("1");
        // The scroll view turns visible once the details arrive, so tests that start here see
        // loaded data.
        waitFor("the details", () -> act.findViewById(R.id.nestedScrollView).getVisibility() == View.VISIBLE);
        return act;
    }

    static PropertyDetailActivity launch(String id) {
        // The cover extra is left empty, so only the propertyID decides what is loaded.
        Intent i = new Intent(App.getAppContext(), PropertyDetailActivity.class)
                .putExtra("cover", "").putExtra("propertyID", id);
        return Robolectric.buildActivity(PropertyDetailActivity.class, i).setup().get();
    }

    static String text(android.app.Activity act, int id) {
        return ((TextView) act.findViewById(id)).getText().toString();
    }

    static void fillForm(PropertyDetailActivity act, String name) {
        ((EditText) act.findViewById(R.id.fullNameEdittext)).setText(name);
        ((EditText) act.findViewById(R.id.phoneNumberEdittext)).setText("0551234567");
        ((EditText) act.findViewById(R.id.emailEdittext)).setText("buyer@example.com");
        // The message field is never filled, so this submit tests the other three fields together
        // with whatever the message field holds.
        act.findViewById(R.id.messageSubmitButton).performClick();
    }

    @Test
    public void detailShowsListingMapAndAgent() {
        PropertyDetailActivity act = openDetail();
        assertEquals("فيلا", text(act, R.id.typeTextView));
        // Four photos plus one video give the count of 5.
        assertEquals("5", text(act, R.id.imagesCountTextView));
        assertEquals("خالد الحربي", text(act, R.id.nameTexTview));
        assertEquals("0501112233", text(act, R.id.bottomMenuleftButtonText));
        assertNotNull("favourite icon", ((ImageView) act.findViewById(R.id.bottomMenuCenterButtonImage)).getDrawable());
        // A one-element array lets the map callback's lambda store the map it receives.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) act.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        // getMapAsync answers later, so the test polls until the callback has run.
        waitFor("the map", () -> map[0] != null);
        assertEquals(1, map[0].getMarkers().size());
        // The camera centres on the listing's latitude 24.8086 at zoom 8, each checked within a
        // small tolerance.
        assertEquals(24.8086, map[0].getCameraPosition().target.latitude, 1e-6);
        assertEquals(8f, map[0].getCameraPosition().zoom, 0.01);
        act.findViewById(R.id.bottomMenuleftButton).performClick();
        assertEquals("tel:0501112233", nextStarted(act).getDataString());
        act.findViewById(R.id.bottomMenuRightButton).performClick();
        // Share goes through a chooser, so chosen() unwraps the intent inside it to read the link.
        assertEquals("http://127.0.0.1:18080/listing/1", chosen(act).getStringExtra(Intent.EXTRA_TEXT));
        act.findViewById(R.id.ivShowMap).performClick();
        // The show-map link is built from the listing's coordinates 24.8086 and 46.6117.
        assertEquals("http://maps.google.com/maps?q=loc:24.8086,46.6117", chosen(act).getDataString());
    }

    /** The intent handed to the chooser the activity starts next. */
    static Intent chosen(android.app.Activity act) {
        // A chooser intent carries the real intent under EXTRA_INTENT.
        return nextStarted(act).getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void unknownListingShowsServerMessage() {
        // Listing 999 is unknown to the server, so the alert shows the server's own message.
        assertEquals("الإعلان غير موجود", alertText(launch("999")));
    }

    /** Behind a broken proxy the detail gets the retry message, and share waits for the details. */
    @Test
    public void detailErrorPageShowsRetryMessage() {
        StubServer.down.add("detailed");
        PropertyDetailActivity act = launch("1");
        assertEquals(act.getString(R.string.ERROR_OCCURRED_TRY_AGAIN), alertText(act));
        act.findViewById(R.id.bottomMenuRightButton).performClick();
        // Share needs the details, which never arrived, so the tap starts no activity and the
        // shadow returns null.
        assertNull(shadowOf(act).getNextStartedActivity());
    }

    @Test
    public void addFavouriteWhenLoggedIn() {
        // Logging in first makes the centre button add a favourite instead of asking for login.
        logIn();
        PropertyDetailActivity act = openDetail();
        act.findViewById(R.id.bottomMenuCenterButton).performClick();
        assertEquals("تمت الإضافة إلى المفضلة", alertText(act));
    }

    @Test
    public void favouriteWhenLoggedOutOpensLogin() {
        PropertyDetailActivity act = openDetail();
        act.findViewById(R.id.bottomMenuCenterButton).performClick();
        // Logged out, the same button starts LoginActivity.
        assertEquals(LoginActivity.class.getName(), nextStarted(act).getComponent().getClassName());
    }

    @Test
    public void contactAgentSendsMail() {
        PropertyDetailActivity act = openDetail();
        fillForm(act, "Buyer");
        assertEquals("تم إرسال رسالتك", alertText(act));
    }

    @Test
    public void contactFormRefusesEmptyField() {
        PropertyDetailActivity act = openDetail();
        // With the name left empty and the other fields filled, the form is refused before
        // anything is sent.
        fillForm(act, "");
        assertEquals(act.getString(R.string.PLEASE_FILL_ALL_FIELDS), alertText(act));
    }

    @Test
    public void galleryVideoPageOpensPlayerThatPlaysServerVideo() {
        PropertyDetailActivity detail = openDetail();
        detail.findViewById(R.id.propertyDetailCoverImageView).performClick();
        FullScreenPhotoActivity gallery = Robolectric.buildActivity(FullScreenPhotoActivity.class, nextStarted(detail)).setup().get();
        RFullScreenGalleryView pager = gallery.findViewById(R.id.full_screen_gallery_view);
        // Index 4 is the fifth page, the video that follows the four photos.
        pager.setCurrentItem(4, false);   // swipe to the video
        gallery.findViewById(R.id.share_img).performClick();
        // Sharing from the video page shares the video's URL.
        assertEquals(VIDEO, chosen(gallery).getStringExtra(Intent.EXTRA_TEXT));

        View[] play = new View[1];
        // The lambda stores the button it found, so it can be clicked after the wait.
        waitFor("the play button", () -> (play[0] = visiblePlayButton(pager)) != null);
        settle();
        // After the pause the check runs again, so a second page that shows play late, or a
        // different button, would fail here.
        assertEquals("only the video page shows play", play[0], visiblePlayButton(pager));
        play[0].performClick();
        Intent toPlayer = nextStarted(gallery);
        assertEquals(VIDEO, toPlayer.getStringExtra("url"));

        VideoPlayerActivity video = Robolectric.buildActivity(VideoPlayerActivity.class, toPlayer).setup().get();
        Player player = ((PlayerView) video.findViewById(R.id.simpleExoPlayerView)).getPlayer();
        assertEquals(VIDEO, player.getCurrentMediaItem().playbackProperties.uri.toString());
        waitFor("the video to load", () -> player.getPlaybackState() == Player.STATE_READY
                || player.getPlaybackState() == Player.STATE_ENDED || player.getPlayerError() != null);
        assertNull(player.getPlayerError());
        // The served video is expected to last 1000 ms, within 100 ms.
        assertEquals(1000, player.getDuration(), 100);
    }

    /** Lets the other pages' image loads finish. */
    static void settle() {
        long end = System.currentTimeMillis() + 1000;
        // The condition turns true once the wall clock passes the end point, so the wait lasts at
        // least one second.
        waitFor("a moment", () -> System.currentTimeMillis() > end);
    }

    /** The play button of a page, if exactly one page shows it. */
    static View visiblePlayButton(ViewGroup pager) {
        View found = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            // Each page's third child (index 2) is taken to be its play button.
            View b = ((ViewGroup) pager.getChildAt(i)).getChildAt(2);
            if (b.getVisibility() == View.VISIBLE) {
                // A second visible button makes the result null, as does finding none at all.
                if (found != null) return null;
                found = b;
            }
        }
        return found;
    }
}
