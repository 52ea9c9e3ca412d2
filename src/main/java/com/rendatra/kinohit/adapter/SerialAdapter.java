/*
 * Lists series in a RecyclerView using the serial_item layout, filling the title, poster, year and
 * quality badge from Movie objects, and opens SerialPage for the tapped row. Each holder attaches
 * its click listener once, when it is created. onBindViewHolder refreshes the holder's IdMovie, so
 * the listener sends the id of whichever item is currently bound to that recycled view.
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

import java.util.List;

public class SerialAdapter extends RecyclerView.Adapter<SerialAdapter.MyViewHolder> {

    Context context;
    List<Movie> mData;

    public SerialAdapter(Context context, List<Movie> mData) {
        this.context = context;
        this.mData = mData;
    }

    @NonNull
    @Override
    public SerialAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.serial_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SerialAdapter.MyViewHolder holder, final int position) {

        holder.MovieTitle.setText(mData.get(position).getTitle());
        // preload_poster shows until the image arrives; fit() resizes it to the ImageView's
        // measured bounds.
        Picasso.get().load(mData.get(position).getPoster()).placeholder(R.drawable.preload_poster).fit().into(holder.ImgMovie);
        // Must be set on every bind, because the click listener reads this field when tapped, not
        // when it is created.
        holder.IdMovie = mData.get(position).getIdMovie();
        holder.year.setText(mData.get(position).getYear());
        holder.quality.setText(mData.get(position).getQuality());
        // A quality of length 0 or 1 hides the badge but keeps its space; the else branch restores
        // visibility on recycled rows.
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
            year = itemView.findViewById(R.id.year);
            quality = itemView.findViewById(R.id.quality);

            // Every tap opens SerialPage, whatever the content type, and passes the id under the
            // "id" extra.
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
