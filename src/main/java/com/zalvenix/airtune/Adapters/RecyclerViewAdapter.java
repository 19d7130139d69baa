/*
 * Shows playlists as cards with artwork and a song count. Tapping a card's image holder opens
 * ListActivity with the playlist's ID, name, this adapter's type and a fromRecycler flag. The
 * lists run in parallel by position, and their length comes from the image URL list. A null image
 * URL shows a placeholder background instead of loading with Picasso.
 */
package com.zalvenix.airtune.Adapters;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.zalvenix.airtune.Activites.ListActivity;
import com.zalvenix.airtune.R;

import java.util.ArrayList;

import soup.neumorphism.NeumorphCardView;

public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder>{

    private static final String TAG = "PlaylistsRVAdapter";

    private ArrayList<String> mSongCounts = new ArrayList<>();
    private ArrayList<String> mImageURLs = new ArrayList<>();
    private ArrayList<String> mPlaylistNames = new ArrayList<>();
    private ArrayList<String> mPlaylistIDs = new ArrayList<>();
    private Context mContext;
    /**
     * Passed unchanged as the "type" extra of every intent this adapter starts.
     */
    private String type;

    /**
     * Argument order is counts, images, names, IDs, then type before context; the other playlist
     * adapters take context before type.
     */
    public RecyclerViewAdapter(ArrayList<String> songCounts, ArrayList<String> imageURLs, ArrayList<String> playlistNames, ArrayList<String> playlistIDs, String type, Context mContext) {
        this.mSongCounts = songCounts;
        this.mImageURLs = imageURLs;
        this.mPlaylistNames = playlistNames;
        this.mPlaylistIDs = playlistIDs;
        this.mContext = mContext;
        this.type = type;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Log.d(TAG, "onCreateViewHolder: ");
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.main_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder,  final int position) {

        if(mImageURLs.get(position) == null) {
            // A recycled row may still show, or be loading, an earlier item's artwork.
            Picasso.get().cancelRequest(holder.playListImageView);
            // Clearing the drawable lets the placeholder, set as a background, show through the
            // ImageView.
            holder.playListImageView.setImageDrawable(null);
            holder.playListImageView.setBackgroundResource(R.drawable.no_image_playlist);
        } else
            Picasso.get().load(mImageURLs.get(position)).into(holder.playListImageView);
        // Appends a fixed suffix, e.g. a count of "12" shows as "12 songs".
        holder.songCount.setText(mSongCounts.get(position) + " songs");
        // Only the image holder card is clickable, not the whole row; the listener captures the
        // position from this bind.
        holder.imageHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // These extras carry the chosen playlist to ListActivity, which is started from
                // the clicked view's context.
                Intent intent = new Intent(view.getContext(), ListActivity.class);
                intent.putExtra("fromRecycler", true);
                intent.putExtra("PlaylistID", mPlaylistIDs.get(position));
                intent.putExtra("PlaylistName", mPlaylistNames.get(position));
                intent.putExtra("type", type);
                view.getContext().startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mImageURLs.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{

        ImageView playListImageView;
        TextView songCount;
        NeumorphCardView imageHolder;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            imageHolder = itemView.findViewById(R.id.image_holder_cv);
            playListImageView = itemView.findViewById(R.id.main_list_item_image_view);
            songCount = itemView.findViewById(R.id.main_list_item_song_count);
        }
    }
}
