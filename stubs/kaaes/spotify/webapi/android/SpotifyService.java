// Stand-in for the Spotify Web API client's SpotifyService and the service behind it (not served): answers
// from the account and catalog in library.json, on the main looper, with the service's status codes.
package kaaes.spotify.webapi.android;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.*;

import kaaes.spotify.webapi.android.models.*;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Header;
import retrofit.client.Response;

/**
 * Answers come from library.json, which is loaded once and cached, and nothing reaches the
 * network.
 */
public class SpotifyService {
    private static boolean premium;
    private static Library library;
    private final SpotifyApi api;

    // Shape of library.json; albums and playlists are found by id, tracks by uri.
    private static class Library {
        UserPrivate me;
        List<AlbumSimple> albums;
        List<PlaylistSimple> playlists;
        List<PlaylistSimple> my_playlists;
        List<Track> top;
        List<SavedAlbum> saved_albums;
        List<SavedTrack> liked;
        final List<Track> tracks = new ArrayList<>();
        final Map<String, Object> index = new HashMap<>();
        final Map<Object, String> searchText = new HashMap<>();
    }

    SpotifyService(SpotifyApi api) {
        this.api = api;
    }

    // Premium is a paid status: only a test's own call turns it on.
    public static void setPremium(boolean isPremium) {
        premium = isPremium;
    }

    // The catalog track with this uri, or null.
    public static Track lookup(String uri) {
        return get(Track.class, uri);
    }

    private static synchronized Library library() {
        if (library != null) return library;
        Library l = new Gson().fromJson(new InputStreamReader(
                SpotifyService.class.getResourceAsStream("library.json"), StandardCharsets.UTF_8), Library.class);
        for (AlbumSimple a : l.albums) {
            l.index.put(a.id, a);
            l.searchText.put(a, a.name);
            a.tracks.total = a.tracks.items.size();
            for (Track t : a.tracks.items) {
                t.album = a;
                l.tracks.add(t);
                l.index.put(t.uri, t);
                String text = t.name;
                for (ArtistSimple artist : t.artists) text += "\n" + artist.name;
                l.searchText.put(t, text);
            }
        }
        for (PlaylistSimple p : l.playlists) {
            l.index.put(p.id, p);
            l.searchText.put(p, p.name);
            for (PlaylistTrack pt : p.tracks.items) pt.track = (Track) l.index.get(pt.track.uri);
            p.tracks.total = p.tracks.items.size();
        }
        l.my_playlists.replaceAll(p -> (PlaylistSimple) l.index.get(p.id));
        l.top.replaceAll(t -> (Track) l.index.get(t.uri));
        for (SavedAlbum s : l.saved_albums) s.album = (AlbumSimple) l.index.get(s.album.id);
        for (SavedTrack s : l.liked) s.track = (Track) l.index.get(s.track.uri);
        return library = l;
    }

    public void getMe(Callback<UserPrivate> callback) {
        UserPrivate me = library().me;
        // The product comes from the static premium flag and not from the account in library.json.
        me.product = premium ? "premium" : "free";
        answer(callback, "me", 200, me);
    }

    public void getMyPlaylists(Callback<Pager<PlaylistSimple>> callback) {
        answer(callback, "me/playlists", 200, page(library().my_playlists));
    }

    public void getMySavedAlbums(Callback<Pager<SavedAlbum>> callback) {
        answer(callback, "me/albums", 200, page(library().saved_albums));
    }

    public void getMySavedTracks(Callback<Pager<SavedTrack>> callback) {
        answer(callback, "me/tracks", 200, page(library().liked));
    }

    public void getTopTracks(Callback<Pager<Track>> callback) {
        answer(callback, "me/top/tracks", 200, page(library().top));
    }

    public void getPlaylistTracks(String playlistId, Callback<Pager<PlaylistTrack>> callback) {
        PlaylistSimple p = get(PlaylistSimple.class, playlistId);
        answer(callback, "playlists/" + playlistId + "/tracks", p == null ? 404 : 200, p == null ? null : page(p.tracks.items));
    }

    public void getAlbumTracks(String albumId, Callback<Pager<Track>> callback) {
        AlbumSimple a = get(AlbumSimple.class, albumId);
        answer(callback, "albums/" + albumId + "/tracks", a == null ? 404 : 200, a == null ? null : page(a.tracks.items));
    }

    public void searchTracks(String q, Callback<TracksPager> callback) {
        TracksPager result = new TracksPager();
        result.tracks = search(library().tracks, q);
        answer(callback, "search?type=track", result.tracks == null ? 400 : 200, result);
    }

    public void searchPlaylists(String q, Callback<PlaylistsPager> callback) {
        PlaylistsPager result = new PlaylistsPager();
        result.playlists = search(library().playlists, q);
        answer(callback, "search?type=playlist", result.playlists == null ? 400 : 200, result);
    }

    public void searchAlbums(String q, Callback<AlbumsPager> callback) {
        AlbumsPager result = new AlbumsPager();
        result.albums = search(library().albums, q);
        answer(callback, "search?type=album", result.albums == null ? 400 : 200, result);
    }

    private static <T> T get(Class<T> type, String key) {
        Object o = key == null ? null : library().index.get(key);
        return type.isInstance(o) ? type.cast(o) : null;
    }

    // Null for an empty query.
    private static <T> Pager<T> search(List<T> all, String q) {
        if (q == null || q.trim().isEmpty()) return null;
        List<T> found = new ArrayList<>();
        for (T item : all) {
            // Unlike Spotify search, which ranks results and understands field filters, this keeps
            // each item whose name contains the trimmed query, ignoring case, and lists matches in
            // catalog order. For tracks the match text also holds the artist names.
            if (library().searchText.get(item).toLowerCase(Locale.ROOT).contains(q.trim().toLowerCase(Locale.ROOT))) found.add(item);
        }
        return page(found);
    }

    private static <T> Pager<T> page(List<T> all) {
        Pager<T> p = new Pager<>();
        p.limit = 20;
        p.total = all.size();
        // Only the first page is ever returned. With 25 matches, total is 25 but items holds only
        // the first 20, and there is no offset to reach the rest.
        p.items = new ArrayList<>(all.subList(0, Math.min(p.limit, all.size())));
        return p;
    }

    // The token is checked first, at call time.
    private <T> void answer(final Callback<T> callback, String path, int status, final T result) {
        // Any non-empty token passes, unlike the real service, which answers 401 to expired or
        // invalid tokens as well.
        if (api.accessToken == null || api.accessToken.isEmpty()) status = 401;
        final Response response = new Response("https://api.spotify.com/v1/" + path, status, status == 200 ? "OK"
                : status == 400 ? "Bad Request" : status == 401 ? "Unauthorized" : "Not Found",
                Collections.<Header>emptyList(), null);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (response.getStatus() == 200) callback.success(result, response);
            else callback.failure(RetrofitError.httpError(response.getUrl(), response, null, Object.class));
        });
    }
}
