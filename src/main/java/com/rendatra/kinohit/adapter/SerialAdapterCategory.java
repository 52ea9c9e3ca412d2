/*
 * Backs a list of series shown in movie_item_category rows, and lets the caller empty it or append
 * pages of Serial items. clear() and addList() change the same List object that was passed to the
 * constructor, so the caller's list changes too. Each of them notifies the RecyclerView after
 * changing the data, so the adapter's positions stay in step with the list. Binding copies each
 * item's id into its holder, and the holder's click listener sends that id to SerialPage.
 */
package com.rendatra.kinohit.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.rendatra.kinohit.R;
import com.rendatra.kinohit.SerialPage;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class SerialAdapterCategory extends RecyclerView.Adapter<SerialAdapterCategory.MyViewHolder> {

    Context context;
    /**
     * The constructor throws this empty list away and stores the caller's list instead.
     */
    List<Serial> mData = new ArrayList<>();

    public SerialAdapterCategory(Context context, List<Serial> mData) {
        this.context = context;
        this.mData = mData;
    }

    /**
     * Removes items one at a time from the front, then sends one range-removed notification
     * covering all of them. For example, 4 items give four remove(0) calls and then
     * notifyItemRangeRemoved(0, 4). An empty list skips the notification.
     */
    public void clear() {
        int size = this.mData.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                this.mData.remove(0);
            }
            this.notifyItemRangeRemoved(0, size);
        }
    }

    /**
     * Appends every item in order, then asks for a full rebind. For example, 10 items plus a page
     * of 5 gives 15 rows, and the new rows appear after the next layout pass.
     */
    public void addList(List<Serial> itemList) {
        for (int i = 0; i < itemList.size(); i++) {
            mData.add(itemList.get(i));
        }
        super.notifyDataSetChanged();
    }

    @NonNull
    @Override
    public SerialAdapterCategory.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.movie_item_category, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SerialAdapterCategory.MyViewHolder holder, final int position) {

        holder.MovieTitle.setText(mData.get(position).getTitle());
        Picasso.get().load(mData.get(position).getPoster())
                .placeholder(R.drawable.preload_poster)
                .fit()
                .into(holder.ImgMovie);

        holder.IdMovie = mData.get(position).getIdMovie();
        holder.year.setText(mData.get(position).getYear());

        holder.quality.setText(mData.get(position).getQuality());
        // A quality of length 0 or 1 hides the badge but keeps its space; visibility is set both
        // ways because holders are reused.
        if(mData.get(position).getQuality().length() <= 1) {
            holder.quality.setVisibility(View.INVISIBLE);
        } else {
            holder.quality.setVisibility(View.VISIBLE);
        }

    }


    @Override
    public int getItemCount() {
        return mData.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView MovieTitle, year, quality;
        private ImageView ImgMovie;
        private String IdMovie;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            MovieTitle = itemView.findViewById(R.id.series_number);
            ImgMovie = itemView.findViewById(R.id.item_movie_poster);
            quality = itemView.findViewById(R.id.quality);
            year = itemView.findViewById(R.id.year);

            // Set once per holder, this listener reads IdMovie at tap time, so it follows
            // whichever item was bound last.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Context context = v.getContext();
                    Intent intent = new Intent(context, SerialPage.class);
                    intent.putExtra("id", IdMovie);
                    context.startActivity(intent);
                }
            });

        }

    }
}
