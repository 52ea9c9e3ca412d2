/*
 * Binds Comments objects into a RecyclerView, with each row showing the author and the comment
 * text. The author image is set to the same placeholder drawable on every bind, and no photo is
 * loaded. The rows have no click handling.
 */
package com.rendatra.kinohit.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.rendatra.kinohit.Comments;
import com.rendatra.kinohit.R;

import java.util.List;

public class CommentsAdapter extends RecyclerView.Adapter<CommentsAdapter.MyViewHolder> {

    Context context;
    /**
     * Held by reference; its size is the item count, and binding reads it by index.
     */
    List<Comments> mData;

    public CommentsAdapter(Context context, List<Comments> mData) {
        this.context = context;
        this.mData = mData;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(context).inflate(R.layout.comments_item, viewGroup, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int i) {
        holder.author.setText(mData.get(i).getAuthor());
        holder.textComment.setText(mData.get(i).getTextComment());

        // Every row gets the same placeholder, so a recycled row never keeps an image from a
        // previous comment.
        Drawable drawableIm = holder.authorPhoto.getContext().getResources().getDrawable(
                R.drawable.preload_poster
        );


        holder.authorPhoto.setImageDrawable(drawableIm);

    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView author;
        private TextView textComment;
        private ImageView authorPhoto;

        /**
         * Views are looked up once per holder and reused on every bind.
         */
        public MyViewHolder(@NonNull final View itemView) {
            super(itemView);

            author = itemView.findViewById(R.id.author);
            textComment = itemView.findViewById(R.id.textComment);
            authorPhoto = itemView.findViewById(R.id.authorPhoto);
        }
    }
}
