/*
 * Shows a fragment with a vertical list of episode rows; tapping a row's label starts playback of
 * its link. The episode count and link list come from the three-argument constructor or from saved
 * state. onCreateView uses them to build one ItemModel per row and hands the list to
 * CustomAdapter. The outer index field is shared with the adapter and marks the last tapped row,
 * which is painted blue while the others are black. onSaveInstanceState writes the count and
 * links, so a recreated fragment can rebuild the same list.
 */
package com.rendatra.kinohit.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;
import com.rendatra.kinohit.R;
import com.rendatra.kinohit.SerialPlayer;

import java.util.ArrayList;

public class homeFragment extends Fragment {

    RecyclerView recyclerView;
    ArrayList<ItemModel> arrayList;
    CustomAdapter adapter;
    View view;
    /**
     * -1 means no episode has been tapped yet, so no row matches it and every row starts black.
     */
    int index = -1;
    int count_series;
    ArrayList<String> temp_link_array;
    Context mainContext;

    /** The constructor that the framework calls for a restored page; onCreateView reads its state. */
    public homeFragment() {
    }

    public homeFragment(int count_series, ArrayList<String> temp_link_array, Context mainContext) {
        this.count_series = count_series;
        this.temp_link_array = temp_link_array;
        this.mainContext = mainContext;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The bundle restores the count and links written by onSaveInstanceState; the context is
        // taken from the hosting activity because the constructor argument is gone.
        if (savedInstanceState != null) {
            count_series = savedInstanceState.getInt("count_series");
            temp_link_array = savedInstanceState.getStringArrayList("temp_link_array");
            mainContext = getActivity();
        }

        view = inflater.inflate(R.layout.home_fragment, container, false);

        recyclerView =   view.findViewById(R.id.series_rv);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        arrayList = new ArrayList<>();

        // Starting at 1 and stopping before count_series builds count_series - 1 rows, each
        // labelled with its number and linked to temp_link_array at i - 1. For example,
        // count_series 4 gives rows 1 to 3 with links 0 to 2, so the link list needs at least
        // count_series - 1 entries. A count of 0 or 1 gives an empty list.
        for(int i = 1; i<count_series; i++) {
            ItemModel model = new ItemModel();
            model.setName("Серия " + i);
            model.setLink(temp_link_array.get(i-1));
            arrayList.add(model);
        }

        // Playback later receives mainContext from the adapter, while the rows are inflated with
        // the fragment's own context.
        adapter = new CustomAdapter(arrayList, mainContext);
        recyclerView.setAdapter(adapter);

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("count_series", count_series);
        outState.putStringArrayList("temp_link_array", temp_link_array);
    }

    public class CustomAdapter extends RecyclerView.Adapter<CustomAdapter.viewHolder> {

        private SimpleExoPlayer simpleExoPlayer;
        private PlayerView playerView;
        ArrayList<ItemModel> arrayList;
        Context mainContext;
        public String url_link;
        ViewGroup v;

        public CustomAdapter(ArrayList<ItemModel> arrayList, Context mainContext) {
            this.arrayList = arrayList;
            this.mainContext = mainContext;
        }

        @Override
        public viewHolder onCreateViewHolder(ViewGroup v, int viewType) {

            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_list, v, false);
            // Stores the parent RecyclerView from the most recent call.
            this.v = v;

            return new viewHolder(view);
        }

        @Override
        public void onBindViewHolder(viewHolder holder, int position) {

            holder.name.setText(arrayList.get(position).getName());

            //при нажатии на серию видео ее запускает
            holder.name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new playVideo(arrayList.get(position).getLink(), mainContext); // ссылка на сериал
                    // notifyDataSetChanged only schedules the rebind, so index is already updated
                    // when the rows are redrawn and the highlight moves to the tapped row.
                    CustomAdapter.this.notifyDataSetChanged();
                    index = position;
                }
            });

            if(index == position) { //если серия нажата то меняем цвет на синий
                // getResources() belongs to the fragment and throws if the fragment is not
                // attached to an activity when binding runs.
                holder.backgorund_series.setBackgroundColor(getResources().getColor(R.color.blue));
            } else {
                holder.backgorund_series.setBackgroundColor(getResources().getColor(R.color.black));
            }

        }

        @Override
        public int getItemCount() {
            return arrayList.size();
        }

        public class viewHolder extends RecyclerView.ViewHolder {

            TextView name;
            LinearLayout backgorund_series;

            public viewHolder(View itemView) {
                super(itemView);
                name = itemView.findViewById(R.id.series_number);
                backgorund_series = itemView.findViewById(R.id.backgorund_series);
            }
        }
    }

    /**
     * Holds one row's label and video link, with no checks on either value.
     */
    public static class ItemModel {

        String name;
        String link_series;
        public String getName() {
            return name;
        }
        public String getLink() { return link_series; }

        public void setName(String name) {
            this.name = name;
        }
        public void setLink(String link_series) { this.link_series = link_series; }

    }

    /**
     * Creating an instance starts playback: after SerialPlayer's no-argument constructor has run,
     * this constructor passes the url and context to SerialPlayer's playVideo.
     */
    public class playVideo extends SerialPlayer {
        public playVideo(String url, Context context) {
            super.playVideo(url, context);
        }
    }
}
