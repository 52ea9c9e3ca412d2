/*
 * Binds a list of Actor objects into a RecyclerView, with each row showing the name and a photo
 * that Picasso loads behind a placeholder. On each bind the holder also copies the actor's id,
 * name and photo string. A tap on the row then starts ActorPage with those three values as the
 * extras "actor_name", "actor_photo" and "id". The adapter keeps a reference to the list it is
 * given, so later changes to that list show only once the adapter is notified.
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

import com.rendatra.kinohit.ActorPage;
import com.rendatra.kinohit.R;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ActorAdapter extends RecyclerView.Adapter<ActorAdapter.MyViewHolder> {

    Context context;
    /**
     * Read by index on every bind and for the item count.
     */
    List<Actor> mData;

    public ActorAdapter(Context context, List<Actor> mData) {
        this.context = context;
        this.mData = mData;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(context).inflate(R.layout.actor_item, viewGroup, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int i) {
        holder.actor_name.setText(mData.get(i).getActor_name());
        // fit() scales the image to the ImageView's bounds, and the placeholder shows until the
        // load finishes.
        Picasso.get().load(mData.get(i).getActor_photo()).placeholder(R.drawable.preload_poster).fit().into(holder.actor_photo);
        // Kept on the holder because the click listener is set once, in the constructor, and must
        // read whichever actor the recycled row shows now.
        holder.id = mData.get(i).getId();
        holder.str_actor_name = mData.get(i).getActor_name();
        holder.str_actor_photo = mData.get(i).getActor_photo();

    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView actor_name;
        private ImageView actor_photo;
        private String id;
        private String str_actor_name;
        private String str_actor_photo;


        public MyViewHolder(@NonNull final View itemView) {
            super(itemView);

            actor_name = itemView.findViewById(R.id.actor_name);
            actor_photo = itemView.findViewById(R.id.actor_photo);

            // The listener reads the holder fields at tap time, not when it is created, so it
            // always follows the latest bind.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The context comes from the tapped view rather than from the adapter field.
                    Context context = v.getContext();

                    Intent intent = new Intent(context, ActorPage.class);

                    intent.putExtra("actor_name", str_actor_name);
                    intent.putExtra("actor_photo", str_actor_photo);
                    intent.putExtra("id", id);



                    context.startActivity(intent);

                }
            });

        }
    }
}
