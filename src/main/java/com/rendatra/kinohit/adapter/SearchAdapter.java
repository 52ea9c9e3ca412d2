/*
 * Shows search results in a RecyclerView, each row built from the movie_item_category layout with
 * a title, poster, year and quality badge, and opens a detail screen when a row is tapped.
 * onCreateViewHolder inflates a row and MyViewHolder caches its views. onBindViewHolder fills
 * those views from the SearchItem at that position and attaches a click listener that chooses the
 * target screen from the item's type string.
 */
package com.rendatra.kinohit.adapter;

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

import com.rendatra.kinohit.MoviePage;
import com.rendatra.kinohit.R;
import com.rendatra.kinohit.SerialPage;
import com.squareup.picasso.Picasso;

import java.util.List;

public class SearchAdapter extends RecyclerView.Adapter<SearchAdapter.MyViewHolder> {

    Context context;
    List<SearchItem> mData;

    public SearchAdapter(Context context, List<SearchItem> mData) {
        this.context = context;
        this.mData = mData;
    }

    @NonNull
    @Override
    public SearchAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false gives the row layout params from the
        // RecyclerView, while the RecyclerView itself does the attaching.
        View view = LayoutInflater.from(context).inflate(R.layout.movie_item_category, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SearchAdapter.MyViewHolder holder, final int position) {

        holder.MovieTitle.setText(mData.get(position).getTitle());
        // Picasso shows preload_poster until the image arrives; fit() waits until the ImageView is
        // measured and then resizes the image to its bounds.
        Picasso.get().load(mData.get(position).getPoster())
                .placeholder(R.drawable.preload_poster)
                .fit()
                .into(holder.ImgMovie);

        holder.IdMovie = mData.get(position).getIdMovie();
        holder.year.setText(mData.get(position).getYear());

        holder.quality.setText(mData.get(position).getQuality());
        // A quality string of length 0 or 1, e.g. "" or "-", hides the badge. INVISIBLE rather
        // than GONE keeps its space. Both branches are needed because a recycled holder keeps the
        // visibility set for its previous item.
        if(mData.get(position).getQuality().length() <= 1) {
            holder.quality.setVisibility(View.INVISIBLE);
        } else {
            holder.quality.setVisibility(View.VISIBLE);
        }
        holder.type = mData.get(position).getType();

        // A new listener is attached on every bind; it captures this position and reads mData
        // again at click time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type "1" opens MoviePage and type "2" opens SerialPage, each with the item id
                // under the "id" extra; any other type string only logs and opens nothing.
                if(mData.get(position).getType().equals("1")) //если фильм
                {
                    //Проверка на тип контента если фильм то переходим на страницу фильма
                    Intent intent = new Intent(v.getContext(), MoviePage.class);
                    intent.putExtra("id", mData.get(position).getIdMovie());
                    context.startActivity(intent);
                }
                // Runs on every click, between the two checks, whatever the type.
                Log.e("log_tag", "Тип данного фильма => " + mData.get(position).getType());

                if(mData.get(position).getType().equals("2")) //если сериал
                {
                    //Проверка на тип контента если сериал то переходим на страницу сериала
                    Intent intent = new Intent(v.getContext(), SerialPage.class);
                    intent.putExtra("id", mData.get(position).getIdMovie());
                    context.startActivity(intent);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Holds the row's views, looked up once by id; IdMovie and type are copied in on each bind,
     * although navigation reads mData instead.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView MovieTitle;
        private ImageView ImgMovie;
        private String IdMovie;
        private String type;
        private TextView quality;
        private TextView year;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            MovieTitle = itemView.findViewById(R.id.series_number);
            ImgMovie = itemView.findViewById(R.id.item_movie_poster);
            quality = itemView.findViewById(R.id.quality);
            year = itemView.findViewById(R.id.year);
        }

    }
}
