/*
 * Plays one video from the intent's "url" extra with ExoPlayer in a PlayerView. onCreate stores
 * the url. onStart builds a new player from a lazily made track-selection factory and bandwidth
 * meter, prepares a progressive source and seeks to the saved position. onStop stores that
 * position and releases the player, so each visible period has its own player. The activity
 * listens to its player only to log events.
 */
package com.elnedor.android.ui.activities;

import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.google.android.exoplayer2.ui.PlayerView;
import com.elnedor.android.R;
import com.elnedor.android.ResourceIds;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

import kotlin.Lazy;
import kotlin.jvm.functions.Function0;
import kotlin.LazyKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import java.util.HashMap;

public final class VideoPlayerActivity extends BaseActivity implements Player.EventListener {
    /**
     * Maps view ids to the views found for them and is created on the first lookup.
     */
    private HashMap viewCache;
    /**
     * Made once per activity and shared by every player that onStart builds.
     */
    private final Lazy trackSelectionFactoryLazy;
    private SimpleExoPlayer player;
    /**
     * In milliseconds. It starts at 0, so the first start plays from the beginning, and it is
     * updated on each stop.
     */
    private long playbackPosition;
    /**
     * The provider builds a new meter per call, but the Lazy calls it once, so all players of this
     * activity share one meter.
     */
    private final Lazy bandwidthMeterLazy = LazyKt.lazy(BandwidthMeterProvider.INSTANCE);
    private String videoUrl = "";

    public VideoPlayerActivity() {
        final class TrackSelectionFactoryProvider extends Lambda<AdaptiveTrackSelection.Factory> implements Function0<AdaptiveTrackSelection.Factory> {
            TrackSelectionFactoryProvider() {
                super(0);
            }

            @Override
            public final AdaptiveTrackSelection.Factory invoke() {
                return new AdaptiveTrackSelection.Factory();
            }
        }
        // Built on first use.
        trackSelectionFactoryLazy = LazyKt.lazy(new TrackSelectionFactoryProvider());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);
        String stringExtra = getIntent().getStringExtra("url");
        // Throws NullPointerException when the extra is missing, so the failure shows at creation
        // and not later when the url is parsed.
        Intrinsics.checkNotNull(stringExtra);
        this.videoUrl = stringExtra;
    }

    private final DefaultBandwidthMeter getBandwidthMeter() {
        return (DefaultBandwidthMeter) this.bandwidthMeterLazy.getValue();
    }

    private final AdaptiveTrackSelection.Factory getTrackSelectionFactory() {
        return (AdaptiveTrackSelection.Factory) this.trackSelectionFactoryLazy.getValue();
    }

    private final void initializePlayer() {
        // A fresh player is needed on each start because onStop released the previous one and a
        // released player cannot be reused.
        SimpleExoPlayer newPlayer =
                new SimpleExoPlayer.Builder(this, new DefaultRenderersFactory(this)).setTrackSelector(new DefaultTrackSelector(getTrackSelectionFactory()))
                        .setLoadControl(new DefaultLoadControl()).setBandwidthMeter(getBandwidthMeter()).build();
        this.player = newPlayer;
        prepareMediaSource();
        PlayerView simpleExoPlayerView = (PlayerView) findCachedViewById(R.id.simpleExoPlayerView);
        simpleExoPlayerView.setPlayer(this.player);
        // Restores the position saved by the last onStop. On the first start it is 0.
        this.player.seekTo(this.playbackPosition);
        this.player.setPlayWhenReady(true);
        // Registers this activity so that the logging callbacks below receive this player's
        // events.
        this.player.addListener(this);
    }

    private final void prepareMediaSource() {
        Uri uri = Uri.parse(this.videoUrl);
        MediaSource mediaSource = buildMediaSource(uri);
        // The player must be prepared with a source before it can load or play anything.
        this.player.prepare(mediaSource);
    }

    private final void savePlaybackState() {
        // The position has to be read before release, which drops the player's state.
        this.playbackPosition = this.player.getCurrentPosition();
        this.player.release();
    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        Log.i("ExoPlayer", "onTracksChanged: " + trackGroups);
    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
        Log.i("ExoPlayer", "ShuffleModeEnabled: " + shuffleModeEnabled);
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
        Log.i("ExoPlayer", "onPlaybackParametersChanged: " + playbackParameters);
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        Log.i("ExoPlayer", "onPlayerStateChanged, playWhenReady: " + playWhenReady + " playbackState: " + playbackState);
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
        Log.i("ExoPlayer", "onLoadingChanged, isLoading: " + isLoading);
    }

    @Override
    public void onPositionDiscontinuity(int reason) {
        Log.i("ExoPlayer", "onPositionDiscontinuity, reason: " + reason);
    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
        Log.i("ExoPlayer", "onTimelineChanged");
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {
        Log.i("ExoPlayer", "onRepeatModeChanged");
    }

    @Override
    public void onSeekProcessed() {
        Log.i("ExoPlayer", "onSeekProcessed");
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        Log.i("ExoPlayer", String.valueOf(error != null ? error.getMessage() : null));
    }

    private final MediaSource buildMediaSource(Uri uri) {
        // Requests carry a user agent built by Util.getUserAgent from the name "ExoPlayer".
        // DefaultDataSourceFactory also opens local file, asset and content URIs, not only http
        // ones.
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(getBaseContext(), "ExoPlayer"));
        DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        // A progressive source plays a single media file. DASH or HLS manifests need another
        // MediaSource type.
        return new ProgressiveMediaSource.Factory(dataSourceFactory, extractorsFactory).createMediaSource(MediaItem.fromUri(uri));
    }

    @Override
    protected void onStart() {
        super.onStart();
        initializePlayer();
    }

    @Override
    protected void onStop() {
        // The position is saved and the player released before the superclass stops the activity.
        savePlaybackState();
        super.onStop();
    }

    public View findCachedViewById(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(id));
        // A null result is stored too, but because get then returns null, ids with no view are
        // searched again on every call.
        if (view == null) {
            view = findViewById(id);
            this.viewCache.put(Integer.valueOf(id), view);
        }
        return view;
    }
}
