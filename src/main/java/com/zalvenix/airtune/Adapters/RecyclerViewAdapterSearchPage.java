/*
 * Lists search results as rows showing artwork, playlist name, artist and song count. Tapping
 * anywhere on a row starts ListActivity with the row's playlist ID and name, the adapter's type
 * and a fromRecycler flag. The six lists run in parallel by position, and the row count comes from
 * the image URL list. A null image URL cancels any pending Picasso load and shows a placeholder
 * background.
 */
package com.zalvenix.airtune.Adapters;

import android.annotation.SuppressLint;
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

import com.google.firebase.database.DatabaseReference;
import com.squareup.picasso.Picasso;
import com.zalvenix.airtune.Activites.ListActivity;
import com.zalvenix.airtune.R;

import java.util.ArrayList;

public class RecyclerViewAdapterSearchPage extends RecyclerView.Adapter<RecyclerViewAdapterSearchPage.ViewHolder>{

    private static final String TAG = "SeeAllRecyclerView";

    private ArrayList<String> mSongCounts = new ArrayList<>();
    private ArrayList<String> mImageURLs = new ArrayList<>();
    private ArrayList<String> mPlaylistNames = new ArrayList<>();
    private ArrayList<String> mPlaylistIDs = new ArrayList<>();
    private ArrayList<String> mArtists = new ArrayList<>();
    private ArrayList<String> mURIs = new ArrayList<>();
    private Context mContext;

    private DatabaseReference databaseReference;
    private String type;

    /**
     * Context comes before type here, the reverse of RecyclerViewAdapter's constructor, so a call
     * with arguments swapped between the two will not compile.
     */
    public RecyclerViewAdapterSearchPage(ArrayList<String> songCounts, ArrayList<String> imageURLs, ArrayList<String> playlistNames, ArrayList<String> playlistIDs, ArrayList<String> mArtists, ArrayList<String> URIs, Context mContext, String type) {
        this.mSongCounts = songCounts;
        this.mImageURLs = imageURLs;
        this.mPlaylistNames = playlistNames;
        this.mPlaylistIDs = playlistIDs;
        this.mArtists = mArtists;
        this.mURIs = URIs;
        this.mContext = mContext;
        this.type = type;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Log.d(TAG, "onCreateViewHolder: ");
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_see_all, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, @SuppressLint("RecyclerView") final int position) {

        if(mImageURLs.get(position) == null) {
            // A recycled row may still show, or be loading, an earlier item's artwork.
            Picasso.get().cancelRequest(holder.playListImageView);
            // Clearing the drawable lets the placeholder background show through.
            holder.playListImageView.setImageDrawable(null);
            holder.playListImageView.setBackgroundResource(R.drawable.no_image_playlist);
        } else
            Picasso.get().load(mImageURLs.get(position)).into(holder.playListImageView);
        // Name and artist come from the same index, so their lists must line up with the image
        // list.
        holder.playlistName.setText(mPlaylistNames.get(position));
        holder.artistView.setText(mArtists.get(position));
        // The suffix is always added, e.g. "5" shows "5 songs" and an empty string shows " songs".
        holder.songCount.setText(mSongCounts.get(position) + " songs");

        // The whole row is the click target, unlike RecyclerViewAdapter, which listens only on the
        // image card.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same extras as the other playlist adapters, so ListActivity gets the ID, name
                // and type of the tapped row.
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
        // Row count comes from the image URL list, which must be no longer than any of the other
        // lists.
        return mImageURLs.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{

        ImageView playListImageView;
        TextView playlistName,songCount,artistView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            playListImageView = itemView.findViewById(R.id.see_all_list_item_image_view);
            playlistName = itemView.findViewById(R.id.song_name_text_view);
            songCount = itemView.findViewById(R.id.see_all_list_item_song_count);
            artistView = itemView.findViewById(R.id.artist_text_view);
        }
    }
}
