/*
 * Shows saved tracks as rows of track name and artist, each with an add button that pushes the
 * track's URI under a new key in the current room's "tracks" node. The button does this only while
 * MainActivity.connected is true. When the write succeeds, the row's position goes into
 * addedPositions. Both onBindViewHolder and the success callback read that set to choose between
 * the add button and the check mark. The four lists run in parallel by adapter position, and the
 * item count comes from the image URL list, so every other list must be at least that long.
 */
package com.zalvenix.airtune.Adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.zalvenix.airtune.Activites.MainActivity;
import com.zalvenix.airtune.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import soup.neumorphism.NeumorphCardView;

public class RecyclerAdapterSavedTracks extends RecyclerView.Adapter<RecyclerAdapterSavedTracks.ViewHolder>{

    private static final String TAG = "PlaylistsRVAdapter";

    private ArrayList<String> mImageURLs = new ArrayList<>();
    private ArrayList<String> mTrackNames = new ArrayList<>();
    private ArrayList<String> mTrackURIs = new ArrayList<>();
    private ArrayList<String> mArtistNames = new ArrayList<>();
    private Context mContext;
    private FirebaseDatabase firebaseDatabase;
    private DatabaseReference databaseReference;
    /**
     * Row indexes whose track URI was written. The shown code only adds to this set and never
     * removes from it, so a row stays checked for the life of this adapter.
     */
    Set<Integer> addedPositions;

    /**
     * Keeps the caller's list objects themselves rather than copies, so the caller must change
     * them in step and notify the adapter.
     */
    public RecyclerAdapterSavedTracks(ArrayList<String> imageURLs, ArrayList<String> trackNames, ArrayList<String> trackURIs, ArrayList<String> artistNames, Context mContext) {
        this.mImageURLs = imageURLs;
        this.mTrackNames = trackNames;
        this.mTrackURIs = trackURIs;
        this.mArtistNames = artistNames;
        this.mContext = mContext;
        firebaseDatabase = FirebaseDatabase.getInstance();
        addedPositions = new HashSet<>();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Log.d(TAG, "onCreateViewHolder: ");
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_tracks, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder,  final int position) {

        holder.trackName.setText(mTrackNames.get(position));
        // Puts an em dash before the artist, e.g. "Artist" is shown as "— Artist".
        holder.artistName.setText("\u2014 " + mArtistNames.get(position));
        // A new listener is set on every bind, replacing the one a recycled holder had, and it
        // captures this bind's position for the click.
        holder.addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // While not connected, a click does nothing: there is no write and addedPositions
                // is left as it is.
                if(MainActivity.connected) {
                    // The shared field is reassigned on each click from MainActivity's current
                    // room, so a click always writes to whichever room is current at that moment.
                    databaseReference = MainActivity.currentRoomReference.child("tracks");
                    // push() makes a new unique key on the client, so tapping the same track
                    // again, before the row turns to a check, adds a second entry.
                    String key = databaseReference.push().getKey();
                    databaseReference.child(key).setValue(mTrackURIs.get(position)).addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                            // This runs after the write completes, possibly after scrolling; it
                            // records the position captured at bind time, not the holder's current
                            // one.
                            addedPositions.add(position);
                            // The holder may show another row by now: it gets that row's state.
                            checkForCheck(holder, holder.getAdapterPosition());
                        }
                    });
                }
            }
        });

        // Both branches set all three properties because holders are reused; without the else
        // branch a recycled row would keep another row's check mark.
        if(addedPositions.contains(position)) {
            holder.addButton.setVisibility(View.INVISIBLE);
            holder.addButton.setClickable(false);
            holder.check.setVisibility(View.VISIBLE);
        }
        else{
            holder.addButton.setVisibility(View.VISIBLE);
            holder.addButton.setClickable(true);
            holder.check.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Shows the check mark if i is in addedPositions, otherwise the add button. If the holder is
     * detached, getAdapterPosition() gives NO_POSITION (-1), which is never in the set, so the add
     * button is shown.
     */
    private void checkForCheck(ViewHolder holder, int i){
        if(addedPositions.contains(i)) {
            holder.addButton.setVisibility(View.INVISIBLE);
            holder.addButton.setClickable(false);
            holder.check.setVisibility(View.VISIBLE);
        }
        else{
            holder.addButton.setVisibility(View.VISIBLE);
            holder.addButton.setClickable(true);
            holder.check.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        // The row never displays the image URLs, but their count sets how many rows exist.
        return mImageURLs.size();

    }

    public class ViewHolder extends RecyclerView.ViewHolder{

        TextView trackName,artistName;
        NeumorphCardView addButton;
        ImageView check;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            trackName = itemView.findViewById(R.id.track_name);
            artistName = itemView.findViewById(R.id.artist);
            addButton = itemView.findViewById(R.id.add);
            check = itemView.findViewById(R.id.check);
        }
    }
}
