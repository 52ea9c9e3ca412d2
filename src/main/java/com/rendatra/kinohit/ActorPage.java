/*
 * Shows one actor's page: the name and photo passed in the launching Intent, and a grid of that
 * actor's movies fetched as JSON pages from a web API. onCreate requests the first page through
 * the inner AsyncTask, whose constructor starts itself. Each finished task parses its page and
 * appends it to the shared lstActorMovie through addItemRv. A scroll listener asks for the next
 * page once the end of the grid is visible, while fewer items are loaded than the server's
 * reported total and no request is in flight.
 */
package com.rendatra.kinohit;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.rendatra.kinohit.adapter.SearchAdapter;
import com.rendatra.kinohit.adapter.SearchItem;
import com.rendatra.kinohit.utilits.NoInternet;
import com.rendatra.kinohit.utilits.ParserMainSlider;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActorPage extends AppCompatActivity {

   private RecyclerView ActorMoviesRv;
    private FirebaseAnalytics mFirebaseAnalytics;
    public ImageView back_btn;
    private TextView actor_name;
    /**
     * Base endpoint; the actor id from the Intent is appended directly after act=, and later pages
     * add a page parameter to the generated URL.
     */
    String api_link = "https://media.example/api/getActorMovie.php?act=";
    /**
     * URL of the first page; scrolling builds the URLs of later pages from its string form plus
     * &page=N.
     */
    public URL link_actor_movies;
    private ImageView top_actor_photo;
    SearchAdapter searchAdapter;
    /**
     * Backing list shared with searchAdapter; it is only ever appended to, so each page adds to
     * the ones before it.
     */
    public List<SearchItem> lstActorMovie = new ArrayList<>();
    /**
     * Total number of movies the server reports in count_items; it stays 0 until the first
     * response, which keeps the scroll listener from requesting pages before then.
     */
    public int item_count = 0;
    /** True while a page that scrolling asked for is loading, so that only one is asked for. */
    private boolean isLoading = false;
    public Context mContext = this;


    /**
     * Runs on the main thread from onPostExecute; notifyDataSetChanged redraws the whole grid
     * rather than only the newly added range.
     */
    public void addItemRv(List<SearchItem> list) {
        lstActorMovie.addAll(list);
        searchAdapter.notifyDataSetChanged();
        ActorMoviesRv.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_actor_page);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        back_btn = findViewById(R.id.backBtn);
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mContext = this;
        Intent intent = getIntent();
        String actor_name_get = intent.getStringExtra("actor_name");
        String actor_photo = intent.getStringExtra("actor_photo");
        final String actor_id = intent.getStringExtra("id");

            top_actor_photo = findViewById(R.id.top_photo_actor);
            actor_name = findViewById(R.id.actor_name);
            actor_name.setText(actor_name_get);
            Picasso.get().load(actor_photo).placeholder(R.drawable.nophotoactor).fit().into(top_actor_photo);

        ActorMoviesRv = findViewById(R.id.actor_movies_rv);

        searchAdapter = new SearchAdapter(this, lstActorMovie);
        ActorMoviesRv.setAdapter(searchAdapter);
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Number of columns per row when in portrait
            ActorMoviesRv.setLayoutManager(new GridLayoutManager(this, 2));
        } else {
            // Number of columns per row when in landscape
            ActorMoviesRv.setLayoutManager(new GridLayoutManager(this, 3));


        }

        link_actor_movies = ParserMainSlider.generateUrl(api_link + actor_id, this);

        // Constructing the task is enough to start the request, because its constructor calls
        // execute.
        new getActorMovie(ActorPage.this, link_actor_movies);

        ActorMoviesRv.addOnScrollListener(new RecyclerView.OnScrollListener() {

            // Number of the last page requested; the first request carries no page parameter and
            // counts as page 1, so the first scroll asks for page=2.
            int count_scroll = 1;

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                int visibleItemCount = ActorMoviesRv.getLayoutManager().getChildCount();
                int totalItemCount = ActorMoviesRv.getLayoutManager().getItemCount();
                // The cast holds because the grid uses a GridLayoutManager, which extends
                // LinearLayoutManager.
                int pastVisiblesItems = ((LinearLayoutManager) ActorMoviesRv.getLayoutManager()).findFirstVisibleItemPosition();

                if (totalItemCount < item_count && !isLoading) {

                    // Fires when the last visible position reaches the end of the list: with 10
                    // items loaded and 4 children visible starting at position 6, 6 + 4 = 10 >= 10
                    // triggers a load.
                    if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                        count_scroll++;

                        URL new_gen_url = ParserMainSlider.generateUrl(link_actor_movies + "&page=" + count_scroll, mContext);

                        // Set before the task starts, so further scroll events during the request
                        // do not start duplicate pages.
                        isLoading = true;
                        new getActorMovie(mContext, new_gen_url);
                    }
                }
            }
        });

    }

    /**
     * Fetches one page off the main thread and appends its movies; each instance fills its own
     * lstMovie, so pages never mix.
     */
    public class getActorMovie extends AsyncTask<URL, Void, String> {
        private Context context;
        List<SearchItem> lstMovie = new ArrayList<>();

        public getActorMovie(Context mContext, URL link) {
            this.context = mContext;
            super.execute(link);
        }

        @Override
        protected String doInBackground(URL... params) {
            String answer = null;
            try {
                // An IOException leaves answer null, which onPostExecute treats as a failed
                // request.
                answer = ParserMainSlider.getAnswer(params[0]);
            } catch (IOException e) {
                Intent i = new Intent(context, NoInternet.class);
                startActivity(i);
                finish();
            }
            return answer;
        }

        @Override
        protected void onPostExecute(final String answer) {

            ActorMoviesRv = findViewById(R.id.actor_movies_rv);
            // Cleared before any parsing, so a failed or malformed page still lets a later scroll
            // start a new request.
            isLoading = false;

            // the request failed and the no-internet screen is already shown
            if (answer == null) {
                return;
            }

            try {
                ActorMoviesRv.setVisibility(View.VISIBLE);

                JSONObject jsonRootObject = new JSONObject(answer);

                JSONArray jsonArray = jsonRootObject.getJSONArray("answer_movie");

                JSONArray countArray = jsonRootObject.getJSONArray("all_items");

                JSONObject countObj = countArray.getJSONObject(0);

                // The total arrives as a string inside the first object of all_items and is read
                // again on every page.
                item_count = Integer.valueOf(countObj.getString("count_items"));

                for (int i = 0; i < jsonRootObject.getJSONArray("answer_movie").length(); i++) {

                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                    // Each of the six fields must be present, since getString otherwise throws
                    // JSONException and the whole page is dropped; the list is appended only after
                    // the loop.
                    lstMovie.add(new SearchItem(jsonObject.getString("title"), jsonObject.getString("poster"), jsonObject.getString("id"), jsonObject.getString("year"), jsonObject.getString("quality"), jsonObject.getString("type")));
                }


                addItemRv(lstMovie);

            } catch (JSONException e) {
                Log.e("log_tag", "Ошибка соеденения ");

            }
        }

    }


}
