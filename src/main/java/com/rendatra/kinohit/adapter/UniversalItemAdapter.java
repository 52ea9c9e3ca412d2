/*
 * Shows a mixed list of movies and series in movie_item_category rows and sends a tap to the
 * matching detail screen. onBindViewHolder copies the title, poster, year and quality into the
 * row's views, and stores the item's id and type string in the holder. The holder's single click
 * listener, set when the holder is created, reads those two fields at tap time. Because holders
 * are recycled, the stored id and type must be refreshed on every bind, or a tap would open the
 * item previously shown in that row.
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
import com.rendatra.kinohit.SerialPage;
import com.squareup.picasso.Picasso;

import java.util.List;

public class UniversalItemAdapter extends RecyclerView.Adapter<UniversalItemAdapter.MyViewHolder> {

    Context context;
    List<UniversalItem> mData;

    public UniversalItemAdapter(Context context, List<UniversalItem> mData) {
        this.context = context;
        this.mData = mData;
    }

    @NonNull
    @Override
    public UniversalItemAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.movie_item_category, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull UniversalItemAdapter.MyViewHolder holder, final int position) {

        holder.MovieTitle.setText(mData.get(position).getTitle());
        // preload_poster shows until the image loads; fit() resizes the image to the ImageView's
        // bounds once it has been measured.
        Picasso.get().load(mData.get(position).getPoster())
                .placeholder(R.drawable.preload_poster)
                .fit()
                .into(holder.ImgMovie);
        holder.IdMovie = mData.get(position).getIdMovie();
        holder.year.setText(mData.get(position).getYear());
        holder.quality.setText(mData.get(position).getQuality());
        // Kept in the holder rather than read from mData, so the listener needs no position.
        holder.type = mData.get(position).getType();
        // A quality of length 0 or 1 hides the badge but keeps its space; both branches run
        // because a recycled row may already be hidden.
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
        private String type;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            MovieTitle = itemView.findViewById(R.id.series_number);
            ImgMovie = itemView.findViewById(R.id.item_movie_poster);
            year = itemView.findViewById(R.id.year);
            quality = itemView.findViewById(R.id.quality);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Context context = v.getContext();
                    // Type "1" opens MoviePage and type "2" opens SerialPage, each with the id
                    // under "id"; any other value does nothing.
                    if(type.equals("1"))
                    {
                        //Проверка на тип контента если фильм то переходим на страницу фильма
                        Intent intent = new Intent(context, MoviePage.class);
                        intent.putExtra("id", IdMovie);
                        context.startActivity(intent);
                    }

                    if(type.equals("2"))
                    {
                        //Проверка на тип контента если сериал то переходим на страницу сериала
                        Intent intent = new Intent(context, SerialPage.class);
                        intent.putExtra("id", IdMovie);
                        context.startActivity(intent);
                    }

                }
            });
        }

    }
}
