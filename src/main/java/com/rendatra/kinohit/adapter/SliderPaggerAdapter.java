/*
 * Feeds a ViewPager with one slide view per Slide, showing its image and title, and opens
 * MoviePage with the slide's id when a slide is tapped. instantiateItem builds the page view, adds
 * it to the container and returns that view as the page's key. isViewFromObject matches keys by
 * identity, and destroyItem removes the same view when the pager discards the page.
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
import androidx.viewpager.widget.PagerAdapter;

import com.rendatra.kinohit.MoviePage;
import com.rendatra.kinohit.R;
import com.rendatra.kinohit.ui.Slide;
import com.squareup.picasso.Picasso;

import java.util.List;

public class SliderPaggerAdapter extends PagerAdapter {

    private Context mContext;
    private List<Slide> mList;

    public SliderPaggerAdapter(Context mContext, List<Slide> mList) {
        this.mContext = mContext;
        this.mList = mList;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {
        LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The view is inflated without a parent and added to the container by hand below; the
        // pager expects it to be attached before instantiateItem returns.
        View view = layoutInflater.inflate(R.layout.slider_item, null);

        ImageView slideImg = view.findViewById(R.id.slider_movie_img);
        TextView slideTitle = view.findViewById(R.id.slider_item_title_movie);

        // Until the image loads, the preload_image color fills the view; fit() resizes the image
        // to the measured bounds.
        Picasso.get().load(mList.get(position).getImage()).placeholder(R.color.preload_image).fit().into(slideImg);
        slideTitle.setText(mList.get(position).getTitle());

        container.addView(view);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = v.getContext();
                //Start new activity
                Intent intent = new Intent(context, MoviePage.class);
                // Every slide opens MoviePage, whatever its content, using the position captured
                // when the page was built.
                intent.putExtra("id", mList.get(position).getIdMovie());
                context.startActivity(intent);
            }
        });

        return view;
    }

    //Сколько объектов появится
    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View)object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Works because instantiateItem returns the view itself as the key.
        return view == object;
    }

}
