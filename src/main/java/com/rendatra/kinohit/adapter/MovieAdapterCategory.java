/*
 * Binds Movie rows like MovieAdapter but with the movie_item_category layout, and adds clear and
 * reloadList so the owner can change the contents in place. clear empties the list the adapter
 * holds and reports the removed range. reloadList appends new items and redraws every row. Calling
 * clear and then reloadList replaces the contents; reloadList alone adds to the end. Both change
 * the same list object the caller passed to the constructor.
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

import com.rendatra.kinohit.MoviePage;
import com.rendatra.kinohit.R;
import com.squareup.picasso.Picasso;

import java.util.List;

public class MovieAdapterCategory extends RecyclerView.Adapter<MovieAdapterCategory.MyViewHolder> {

    Context context;
    List<Movie> mData;

    public MovieAdapterCategory(Context context, List<Movie> mData) {
        this.context = context;
        this.mData = mData;
    }

    /**
     * The size is taken before the loop because the list shrinks with each removal; with 3 items,
     * index 0 is removed three times. One range notification over 0 to size then lets RecyclerView
     * drop all the rows. An empty list sends no notification.
     */
    public void clear() {
        final int size = this.mData.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                this.mData.remove(0);
            }

            this.notifyItemRangeRemoved(0, size);
        }
    }
    /**
     * Appends rather than replaces, so items already present stay and duplicates are kept.
     * notifyDataSetChanged rebinds every visible row.
     */
    public void reloadList(List<Movie> list){
        this.mData.addAll(list);
        super.notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(context).inflate(R.layout.movie_item_category, viewGroup, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int i) {
        holder.MovieTitle.setText(mData.get(i).getTitle());
        Picasso.get().load(mData.get(i).getPoster()).placeholder(R.drawable.preload_poster).fit().into(holder.ImgMovie);
        holder.IdMovie = mData.get(i).getIdMovie();
        holder.year.setText(mData.get(i).getYear());
        holder.quality.setText(mData.get(i).getQuality());
        // Lengths 0 and 1 hide the badge while keeping its space. Both branches are set because
        // recycled holders keep their old visibility. A null quality throws here.
        if(mData.get(i).getQuality().length() <=1){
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

        private TextView MovieTitle;
        private ImageView ImgMovie;
        private String IdMovie;
        private TextView quality;
        private TextView year;


        public MyViewHolder(@NonNull final View itemView) {
            super(itemView);

            // The title goes into the view found by R.id.series_number.
            MovieTitle = itemView.findViewById(R.id.series_number);
            ImgMovie = itemView.findViewById(R.id.item_movie_poster);
            quality = itemView.findViewById(R.id.quality);
            year = itemView.findViewById(R.id.year);

            // Attached once per holder; IdMovie is read at tap time, so the row opens the movie
            // from its latest bind.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Context context = v.getContext();

                    Intent intent = new Intent(context, MoviePage.class);

                    intent.putExtra("id", IdMovie);

                    context.startActivity(intent);

                }
            });

        }
    }
}
