package com.elnedor.android.ui.activities;

import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.elnedor.android.R;
import com.elnedor.android.ResourceIds;

import d.b.a.a.f0;
import d.b.a.a.g;
import d.b.a.a.g0;
import d.b.a.a.h;
import d.b.a.a.k0.c_2;
import d.b.a.a.n0.d_2;
import d.b.a.a.n0.n;
import d.b.a.a.q0.k;
import d.b.a.a.q0.m;
import d.b.a.a.r0.x;
import d.b.a.a.w;
import d.b.a.a.y;

import f.e_2;
import f.f_2;
import f.x.d.i;
import f.x.d.j;

import java.util.HashMap;

/**
 * Plays the URL passed in the "url" extra. A new player is built on each onStart, and onStop saves
 * the position for the next one.
 */
public final class VideoPlayerActivity extends BaseActivity implements y.b_2 {
    private HashMap _$_findViewCache;
    private final e_2 adapterLazy;
    private f0 player;
    private long playbackPosition;
    private final e_2 trackSelectorLazy = f_2.a(TrackSelectorProvider.INSTANCE);
    private String videoUrl = "";

    public VideoPlayerActivity() {
        // Declared inside the constructor so it can reach this activity's track selector.
        final class PlayerAdapterProvider extends j<d.b.a.a.p0.a.a_2> implements f.x.c.a<d.b.a.a.p0.a.a_2> {
            PlayerAdapterProvider() {
                super(0);
            }

            @Override
            public final d.b.a.a.p0.a.a_2 invoke() {
                return new d.b.a.a.p0.a.a_2(VideoPlayerActivity.access$getTrackSelector(VideoPlayerActivity.this));
            }
        }
        // Built on first use, which also creates the track selector.
        adapterLazy = f_2.a(new PlayerAdapterProvider());
    }

    public static final k access$getTrackSelector(VideoPlayerActivity activity) {
        return activity.getTrackSelector();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);
        String stringExtra = getIntent().getStringExtra("url");
        i.c(stringExtra);
        this.videoUrl = stringExtra;
    }

    private final k getTrackSelector() {
        return (k) this.trackSelectorLazy.getValue();
    }

    private final d.b.a.a.p0.a.a_2 getPlayerAdapter() {
        return (d.b.a.a.p0.a.a_2) this.adapterLazy.getValue();
    }

    private final void initializePlayer() {
        f0 newPlayer =
                d.b.a.a.j.a(new g(this), new d.b.a.a.p0.c_2(getPlayerAdapter()),
                        new d.b.a.a.e_2());
        // Must be assigned before prepareMediaSource, which reads this.player.
        this.player = newPlayer;
        prepareMediaSource();
        SimpleExoPlayerView simpleExoPlayerView = (SimpleExoPlayerView) _$_findCachedViewById(ResourceIds.simpleExoPlayerView);
        simpleExoPlayerView.setPlayer(this.player);
        // Resumes from the position saved by the last onStop, or 0 on the first start.
        this.player.B(this.playbackPosition);
        this.player.e(true);
        this.player.q(this);
    }

    private final void prepareMediaSource() {
        Uri uri = Uri.parse(this.videoUrl);
        d.b.a.a.n0.f_2 mediaSource = buildMediaSource(uri);
        this.player.c(mediaSource);
    }

    private final void savePlaybackState() {
        // This value is what the next initializePlayer passes to the new player.
        this.playbackPosition = this.player.H();
        this.player.a();
    }

    /**
     * The listener callbacks below only log and do not affect playback.
     */
    @Override
    public void A(n trackGroups, d.b.a.a.p0.g trackSelections) {
        Log.i("ExoPlayer", "onTracksChanged: " + trackGroups);
    }

    @Override
    public void B(boolean shuffleModeEnabled) {
        Log.i("ExoPlayer", "ShuffleModeEnabled: " + shuffleModeEnabled);
    }

    @Override
    public void b(w playbackParameters) {
        Log.i("ExoPlayer", "onPlaybackParametersChanged: " + playbackParameters);
    }

    @Override
    public void d(boolean playWhenReady, int playbackState) {
        Log.i("ExoPlayer", "onPlayerStateChanged, playWhenReady: " + playWhenReady + " playbackState: " + playbackState);
    }

    @Override
    public void f(boolean isLoading) {
        Log.i("ExoPlayer", "onLoadingChanged, isLoading: " + isLoading);
    }

    @Override
    public void i(int reason) {
        Log.i("ExoPlayer", "onPositionDiscontinuity, reason: " + reason);
    }

    @Override
    public void k(g0 timeline, Object manifest, int reason) {
        Log.i("ExoPlayer", "onTimelineChanged");
    }

    @Override
    public void m(int repeatMode) {
        Log.i("ExoPlayer", "onRepeatModeChanged");
    }

    @Override
    public void s() {
        Log.i("ExoPlayer", "onSeekProcessed");
    }

    @Override
    public void p(h error) {
        Log.i("ExoPlayer", String.valueOf(error != null ? error.getMessage() : null));
    }

    private final d.b.a.a.n0.f_2 buildMediaSource(Uri uri) {
        m dataSourceFactory = new m(this, x.v(getBaseContext(), "ExoPlayer"));
        c_2 extractorsFactory = new c_2();
        return new d_2(uri, dataSourceFactory, extractorsFactory, null, null);
    }

    @Override
    protected void onStart() {
        super.onStart();
        initializePlayer();
    }

    @Override
    protected void onStop() {
        // Needs the player built in onStart; since every start builds a new one, every stop must
        // save the position first.
        savePlaybackState();
        super.onStop();
    }

    /**
     * Each id is looked up once and its view reused; a null result is stored but looked up again
     * on the next call.
     */
    public View _$_findCachedViewById(int i) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        View view = (View) this._$_findViewCache.get(Integer.valueOf(i));
        if (view == null) {
            view = findViewById(i);
            this._$_findViewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }
}
