// Stand-in for the Spotify App Remote SDK's PlayerApi (not served): the Spotify app's player, one per device,
// with a current track, a paused flag and a queue of tracks from the Web API stand-in's catalog.
package com.spotify.android.appremote.api;

import android.content.Context;

import com.spotify.protocol.client.CallResult;
import com.spotify.protocol.client.Subscription;
import com.spotify.protocol.types.*;

import java.util.*;

import kaaes.spotify.webapi.android.SpotifyService;
import kaaes.spotify.webapi.android.models.ArtistSimple;

public class PlayerApi {
    private static Context device;
    private static String current;
    private static boolean paused;
    private static final ArrayDeque<String> queue = new ArrayDeque<>();
    private static final List<Subscription<PlayerState>> subscriptions = new ArrayList<>();
    private final SpotifyAppRemote remote;

    PlayerApi(SpotifyAppRemote remote, Context device) {
        this.remote = remote;
        if (PlayerApi.device != device) {
            // Another application (a new test) means another device, whose player starts idle.
            PlayerApi.device = device;
            current = null;
            paused = false;
            queue.clear();
            subscriptions.clear();
        }
    }

    // An idle player starts the track at once; a track not in the catalog is refused (no result).
    public CallResult<Empty> queue(String uri) {
        if (!remote.isConnected() || SpotifyService.lookup(uri) == null) return new CallResult<>(null);
        if (current == null) play(uri);
        else queue.add(uri);
        return done();
    }

    // With an empty queue the current track stays.
    public CallResult<Empty> skipNext() {
        if (remote.isConnected() && !queue.isEmpty()) play(queue.poll());
        return done();
    }

    public CallResult<Empty> pause() {
        return setPaused(true);
    }

    public CallResult<Empty> resume() {
        return setPaused(false);
    }

    // Sends the state when the callback is set (if a track is current), then at every change.
    public Subscription<PlayerState> subscribeToPlayerState() {
        Subscription<PlayerState> subscription = new Subscription<PlayerState>() {
            @Override
            protected void onStart() {
                if (current != null) publish(state());
            }

            @Override
            public boolean isActive() {
                return remote.isConnected();
            }
        };
        subscriptions.add(subscription);
        return subscription;
    }

    private CallResult<Empty> setPaused(boolean pause) {
        if (remote.isConnected() && current != null && paused != pause) {
            paused = pause;
            changed();
        }
        return done();
    }

    private void play(String uri) {
        current = uri;
        paused = false;
        changed();
    }

    private void changed() {
        PlayerState state = state();
        for (Subscription<PlayerState> subscription : subscriptions) subscription.publish(state);
    }

    private static PlayerState state() {
        kaaes.spotify.webapi.android.models.Track t = SpotifyService.lookup(current);
        ArtistSimple artist = t.artists.get(0);
        return new PlayerState(new Track(t.uri, t.name, new Artist(artist.name, artist.uri),
                new ImageUri("spotify:image:" + t.album.id)), paused);
    }

    private CallResult<Empty> done() {
        return new CallResult<>(remote.isConnected() ? new Empty() : null);
    }
}
