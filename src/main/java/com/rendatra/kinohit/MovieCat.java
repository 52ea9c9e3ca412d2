/*
 * Shows a paged grid of movies for one backend category file, named by the "link" extra, which a
 * genre picked in SingleChoiceDialogMovie can narrow. Each request runs in a loadContentCategory
 * task. The task parses the JSON reply, stores the server's total in item_count and hands the page
 * to addItemRv, which appends it to lstMovie. The scroll listener asks for the next page when the
 * last visible position reaches the loaded count while fewer than item_count items are loaded. The
 * genre callbacks reset catid, the page counter and the list, then start again from the first
 * page, and the adapter's identity tells a finishing task whether its list is still current.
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
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.rendatra.kinohit.adapter.Movie;
import com.rendatra.kinohit.adapter.MovieAdapterCategory;
import com.rendatra.kinohit.utilits.NoInternet;
import com.rendatra.kinohit.utilits.ParserMainSlider;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MovieCat extends AppCompatActivity implements SingleChoiceDialogMovie.SingleChoiceListnewMovie {
    String api_link = "https://backend.example/api/";
    private ImageView filter_btn;
    private ImageView searchBtn;
    private TextView tvDisplay;
    private RecyclerView content_rv;
    private ProgressBar progressBarLoad;
    private ProgressBar progressBarOpen;
    /**
     * Query tail put after the category file: "?" with no genre, "?cat=<id>" after a genre choice.
     * Page requests append "&page=N" to it, so it must keep its leading "?".
     */
    private String catid="?";
    /** True while a page that scrolling asked for is loading, so that only one is asked for. */
    private boolean isLoading = false;
    /** The page last asked for; a genre choice starts again from 1. */
    private int count_scroll = 1;
    private FirebaseAnalytics mFirebaseAnalytics;
    public List<Movie> lstMovie = new ArrayList<>();
    /**
     * Total item count the server reports in all_items. It stays 0 until the first reply, so the
     * scroll test totalItemCount < item_count cannot pass before then.
     */
    public int item_count = 0;
    public String api_file_name;
    public URL link_category;
    public Context mContext = this;
    MovieAdapterCategory movieAdapterCategory;

    /**
     * Called on the main thread from onPostExecute. It appends the page to the list the current
     * adapter wraps, redraws the grid and hides both the opening and the paging progress bars.
     */
    public void addItemRv(List<Movie> items){
        lstMovie.addAll(items);
        movieAdapterCategory.notifyDataSetChanged();
        progressBarLoad = findViewById(R.id.progressBarLoad);
        progressBarLoad.setVisibility(View.INVISIBLE);
        progressBarOpen.setVisibility(View.INVISIBLE);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movie_cat);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        progressBarOpen = findViewById(R.id.progressBarOpen);
        searchBtn = findViewById(R.id.searchBtn);
        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Context context = view.getContext(); Intent intent = new Intent(context, SearchActivity.class); startActivity(intent);
            }
        });
        tvDisplay = findViewById(R.id.tvDisplayChoice);
        filter_btn = findViewById(R.id.filter_img);
        filter_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                    DialogFragment dFragment = new SingleChoiceDialogMovie();
                    dFragment.setCancelable(false);
                    dFragment.show(getSupportFragmentManager(), "Выберите жанр");
            }
        });
        content_rv = findViewById(R.id.content_category);
        Bundle parametres = getIntent().getExtras();
        // The starting intent must carry a "link" extra, because getExtras() is null when there
        // are no extras and the equals checks below need a non-null name.
        api_file_name  =  parametres.getString("link");
        // The first request carries neither catid nor a page number; the scroll listener sends
        // page numbers from 2 on.
        final String link_category_api = api_link + api_file_name;
        link_category = ParserMainSlider.generateUrl(link_category_api, this);
        movieAdapterCategory = new MovieAdapterCategory(mContext, lstMovie);
        content_rv.setAdapter(movieAdapterCategory);
        // Two columns in portrait, three otherwise. GridLayoutManager extends LinearLayoutManager,
        // which is what lets the scroll listener cast it.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            content_rv.setLayoutManager(new GridLayoutManager(this,2));
        } else {
            content_rv.setLayoutManager(new GridLayoutManager(this,3));
        }
        if (api_file_name.equals("getCategory2019.php")) {
            tvDisplay.setText("Все фильмы 2019 года");
        }
        if (api_file_name.equals("getCategoryMult.php")) {
            tvDisplay.setText("Мультфильмы");
            // Cartoons get no genre filter, so the dialog cannot be opened for them.
            filter_btn.setVisibility(View.INVISIBLE);
        }

        // The task starts itself from its constructor, so creating it is enough.
        new loadContentCategory(link_category);

        // Loads the next page once the end of the list is reached
        content_rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            int visibleItemCount, totalItemCount, pastVisiblesItems;
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy){
                super.onScrolled(recyclerView,dx,dy);
                // Example: 6 children shown, first visible at 14, 20 items loaded, item_count 48.
                // Then 6 + 14 = 20 >= 20, so page 2 is asked for, and isLoading blocks further
                // requests until that reply is handled.
                visibleItemCount = content_rv.getLayoutManager().getChildCount();
                totalItemCount = content_rv.getLayoutManager().getItemCount();
                pastVisiblesItems = ((LinearLayoutManager) content_rv.getLayoutManager()).findFirstVisibleItemPosition();
                if(totalItemCount < item_count && !isLoading){
                    if((visibleItemCount + pastVisiblesItems) >= totalItemCount){
                        count_scroll+=1;
                        // The page URL is the category file, then catid, then "&page=N". For
                        // example, with no genre the tail is "?&page=2".
                        final URL next_link = ParserMainSlider.generateUrl(api_link + api_file_name + catid + "&page=" + count_scroll, mContext);
                        isLoading = true;
                        new loadContentCategory(next_link);
                    }
                }
            }
        });

    }

    @Override
    public void onPositiveButtoonClicked(String[] list, int position) {
        // position indexes the movie_cat_items resource, not the passed list. Each entry must hold
        // "id|name", since indexOf returns -1 without a '|' and substring then throws; for example
        // "7|Comedy" gives id "7" and name "Comedy".
        String[] genres = getResources().getStringArray(R.array.movie_cat_items);
        String item_id = genres[position].substring(0, genres[position].indexOf('|'));
        String item_name = genres[position].replace(item_id + "|", "");
        tvDisplay.setText("Жанр " + item_name);
        Log.e("log_tag", "Имя => " + item_name + " id => " + item_id);
        filter_btn.setImageResource(R.drawable.ic_filter_blue);
        // The first genre page goes to file + "?cat=7", and later pages add "&page=N" to that.
        catid = "?cat="+item_id;
        count_scroll = 1;
        // A fresh adapter is installed rather than the old one being reused: pending tasks still
        // hold the old instance, so their replies fail the identity check in onPostExecute.
        movieAdapterCategory.clear();
        lstMovie.clear();
        movieAdapterCategory = new MovieAdapterCategory(mContext, lstMovie);
        content_rv.setAdapter(movieAdapterCategory);
        link_category = ParserMainSlider.generateUrl(api_link + api_file_name + catid, this);
        new loadContentCategory(link_category);
    }

    @Override
    public void onNegativeButtonClicked() {
        filter_btn.setImageResource(R.drawable.ic_filter_white);
        if (api_file_name.equals("getCategory2019.php")) {
            tvDisplay.setText("Все фильмы 2019 года");
        } else {
            tvDisplay.setText("Все фильмы");
        }

        // Back to no genre: the tail is "?" again, so the first page is file + "?" and later ones
        // are file + "?&page=N".
        catid="?";
        count_scroll = 1;
        movieAdapterCategory.clear();
        lstMovie.clear();
        movieAdapterCategory = new MovieAdapterCategory(mContext, lstMovie);
        content_rv.setAdapter(movieAdapterCategory);
        link_category = ParserMainSlider.generateUrl(api_link + api_file_name + catid, this);
        new loadContentCategory(link_category);
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    class loadContentCategory extends AsyncTask <URL, Void, String> {

        List<Movie> tempList = new ArrayList<>();
        /** The adapter of the list that asked; after a genre change the page is dropped. */
        MovieAdapterCategory adapter = movieAdapterCategory;

        public loadContentCategory(URL url){
            // Starts the task from its constructor. Each task object runs once, and all are
            // created on the main thread from onCreate, the scroll listener or the dialog
            // callbacks.
            super.execute(url);
        }

        @Override
        protected String doInBackground(URL... url) {
            String answer = null;
            try {
                     answer = ParserMainSlider.getAnswer(url[0]);
            } catch (IOException e) {
                // On IOException the no-internet screen opens, this activity finishes, and null is
                // returned for onPostExecute to skip.
                Intent intent = new Intent(getApplicationContext(), NoInternet.class);
                startActivity(intent);
                finish();
            }
            return answer;
        }

        @Override
        protected void onPostExecute(String answer) {
            JSONObject jObject;
            // Cleared before the checks below, so a failed or dropped reply still lets scrolling
            // ask for the next page.
            isLoading = false;
            // the request failed and the no-internet screen is already shown, or the genre has
            // changed since the request
            if (answer == null || adapter != movieAdapterCategory) {
                return;
            }
            try {
                jObject = new JSONObject(answer);
                JSONArray dataTemp = jObject.getJSONArray("answer_movie");
                JSONArray count_items = jObject.getJSONArray("all_items");
                // count_items arrives as a string inside the first element of all_items; for
                // example {"all_items":[{"count_items":"48"}]} gives 48.
                item_count = Integer.valueOf(count_items.getJSONObject(0).getString("count_items"));
                for (int i = 0; i < jObject.getJSONArray("answer_movie").length(); i++)
                {
                    JSONObject object = dataTemp.getJSONObject(i);
                    tempList.add(new Movie(object.getString("title"),object.getString("poster"),object.getString("id"),object.getString("year"),object.getString("quality")));
                }
                addItemRv(tempList);
            } catch (JSONException e) {
                // A malformed reply adds nothing, and because addItemRv is skipped the progress
                // bars are left as they were.
                Log.e("error", "Ошибка соединения с сервером");
            }
        }
    }

}
