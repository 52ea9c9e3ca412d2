/*
 * Shows a grid of series for one category and loads it page by page from a JSON web API, adding
 * more as the user scrolls. onCreate builds the first request from the "link" extra and starts a
 * loadContentCategory task; the task's onPostExecute parses the page, stores the server's total in
 * item_count and hands the items to addItemRv, which appends them to lstSerial. The scroll
 * listener requests the next page only while fewer than item_count items are shown and no page is
 * loading. The genre dialog callbacks reset catid, the page counter, the list and the adapter,
 * then start over from page one.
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

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.rendatra.kinohit.adapter.Serial;
import com.rendatra.kinohit.adapter.SerialAdapterCategory;
import com.rendatra.kinohit.utilits.NoInternet;
import com.rendatra.kinohit.utilits.ParserMainSlider;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SerialCat extends AppCompatActivity implements SingleChoiceDialog.SingleChoiceListnew {

    /**
     * Replaced by a new instance on every genre change; each loading task keeps the instance it
     * started with, so results for an old genre can be told apart and dropped.
     */
    SerialAdapterCategory serialAdapterCategory;
    public URL link_category;
    String api_link = "https://media-api.example/api/";
    private RecyclerView content_rv;
    private ProgressBar progressBarLoad;
    private ProgressBar progressBarOpen;
    private ImageView searchBtn;
    private ImageView filter_btn;
    private TextView tvDisplay;
    /**
     * Query text appended after the category file: "?" with no genre, "?cat=<id>" after a genre is
     * chosen; paging then adds "&page=N".
     */
    private String catid = "?";
    public String api_file_name;
    private FirebaseAnalytics mFirebaseAnalytics;
    /** True while a page that scrolling asked for is loading, so that only one is asked for. */
    private boolean isLoading = false;
    // Starts at 1 because the first page is fetched without a page parameter. The first
    // scroll-triggered request asks for page 2; a genre choice starts again from 1.
    private int count_scroll = 1;

    /**
     * The same list object is handed to the adapter, so appending here and calling
     * notifyDataSetChanged is what makes new items appear.
     */
    public List<Serial> lstSerial = new ArrayList<>();
    public Context mContext = this;

    /**
     * Total item count reported by the server for the current query; while it is 0, before the
     * first page arrives, the scroll listener never asks for more.
     */
    public int item_count = 0;

    /**
     * Runs on the main thread from onPostExecute, so touching views here is allowed. It hides the
     * initial-open spinner found in onCreate and the load spinner looked up here.
     */
    public void addItemRv(List<Serial> items){
        lstSerial.addAll(items);
        serialAdapterCategory.notifyDataSetChanged();
        progressBarLoad = findViewById(R.id.progressBarLoad);
        progressBarLoad.setVisibility(View.INVISIBLE);
        progressBarOpen.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_serial_cat);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        progressBarOpen = findViewById(R.id.progressBarOpen);

        searchBtn = findViewById(R.id.searchBtn);
        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Context context = view.getContext();
                Intent intent = new Intent(context, SearchActivity.class);
                startActivity(intent);
            }
        });

        tvDisplay = findViewById(R.id.tvDisplayChoice);
        filter_btn = findViewById(R.id.filter_img);
        filter_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogFragment singleChoiceDialog = new SingleChoiceDialog();
                singleChoiceDialog.setCancelable(false);
                singleChoiceDialog.show(getSupportFragmentManager(), "Выберите жанр");
            }
        });


        content_rv = findViewById(R.id.content_category);

        // The starting intent must carry a "link" extra; getExtras() returns null without extras,
        // and the call fails in that case.
        api_file_name = getIntent().getExtras().getString("link");
        // The first request carries no genre and no page parameter; it counts as page 1.
        link_category = ParserMainSlider.generateUrl(api_link + api_file_name, this);

        serialAdapterCategory = new SerialAdapterCategory(mContext, lstSerial);
        content_rv.setAdapter(serialAdapterCategory);

        // Two columns in portrait and three otherwise, chosen once from the configuration current
        // at creation.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            content_rv.setLayoutManager(new GridLayoutManager(this, 2));
        } else {
            content_rv.setLayoutManager(new GridLayoutManager(this, 3));
        }

        // The task's constructor calls execute itself, so creating it is enough to start the
        // request.
        new loadContentCategory(link_category);

        content_rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            int visibleItemCount, totalItemCount, pastVisiblesItems;

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                visibleItemCount = content_rv.getLayoutManager().getChildCount();
                totalItemCount = content_rv.getLayoutManager().getItemCount();
                // The cast holds because GridLayoutManager is a subclass of LinearLayoutManager.
                pastVisiblesItems = ((LinearLayoutManager) content_rv.getLayoutManager()).findFirstVisibleItemPosition();
                // Example: item_count 50, 20 items loaded, first visible position 14 and 6 visible
                // children gives 14 + 6 = 20 >= 20, so page 2 is requested. Once all 50 are
                // loaded, the first test fails and paging stops.
                if (totalItemCount < item_count && !isLoading) {
                    if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                        count_scroll++;
                        // With catid "?cat=12" and count_scroll 2, the text added after the
                        // category file is "?cat=12&page=2". With no genre it is "?&page=2".
                        URL next_link = ParserMainSlider.generateUrl(api_link + api_file_name + catid + "&page=" + count_scroll, mContext);
                        // Set before starting the task so that further scroll events while it runs
                        // do not send duplicate requests; onPostExecute clears it.
                        isLoading = true;
                        new loadContentCategory(next_link);
                    }
                }
            }
        });
    }

    /**
     * Each entry of serial_cat_items must contain '|' in the form "id|name". Example: "12|Name"
     * gives catid_id "12", cat_name "Name" and catid "?cat=12". The list argument is not read; the
     * raw array is read again to get the id.
     */
    @Override
    public void onPositiveButtoonClicked(String[] list, int position) {
        String choise_item[] = getResources().getStringArray(R.array.serial_cat_items);
        String catid_id = choise_item[position].substring(0, choise_item[position].indexOf('|'));
        String cat_name = choise_item[position].replace(catid_id + "|", "");
        tvDisplay.setText("Жанр " + cat_name);
        filter_btn.setImageResource(R.drawable.ic_filter_blue);
        catid = "?cat=" + catid_id;
        // Paging restarts at 1, and a new adapter is attached so that tasks still running for the
        // previous genre see a different adapter and discard their page.
        count_scroll = 1;
        serialAdapterCategory.clear();
        lstSerial.clear();
        serialAdapterCategory = new SerialAdapterCategory(mContext, lstSerial);
        content_rv.setAdapter(serialAdapterCategory);
        link_category = ParserMainSlider.generateUrl(api_link + api_file_name + catid, this);
        new loadContentCategory(link_category);
    }

    /**
     * Returns to the unfiltered list with the same reset steps as a genre choice, but with catid
     * back to "?".
     */
    @Override
    public void onNegativeButtonClicked() {
        filter_btn.setImageResource(R.drawable.ic_filter_white);
        tvDisplay.setText("Все сериалы ");
        catid = "?";
        count_scroll = 1;
        serialAdapterCategory.clear();
        lstSerial.clear();
        serialAdapterCategory = new SerialAdapterCategory(mContext, lstSerial);
        content_rv.setAdapter(serialAdapterCategory);
        link_category = ParserMainSlider.generateUrl(api_link + api_file_name + catid, this);
        new loadContentCategory(link_category);
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    /**
     * One HTTP request per instance. The network call runs in doInBackground, and parsing and list
     * updates run in onPostExecute on the main thread.
     */
    class loadContentCategory extends AsyncTask<URL, Void, String> {
        List<Serial> tempList = new ArrayList<>();
        /** The adapter of the list that asked; after a genre change the page is dropped. */
        SerialAdapterCategory adapter = serialAdapterCategory;

        public loadContentCategory(URL url) {
            // AsyncTask requires execute to be called on the main thread, so instances must be
            // created there, as all the calls in this class do.
            super.execute(url);
        }

        @Override
        protected String doInBackground(URL... params) {
            // Stays null when the request throws; onPostExecute treats null as a failed request.
            String response = null;
            try {
                response = ParserMainSlider.getAnswer(params[0]);
            } catch (IOException IOexecption) {
                // On a network failure, it opens the NoInternet screen and closes this activity.
                Intent intent = new Intent(getApplicationContext(), NoInternet.class);
                startActivity(intent);
                finish();
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            // Cleared before the early return so that a failed or dropped page does not block
            // later scroll paging.
            isLoading = false;
            // the request failed and the no-internet screen is already shown, or the genre has
            // changed since the request
            if (result == null || adapter != serialAdapterCategory) {
                return;
            }
            try {
                JSONObject jso = new JSONObject(result);
                JSONArray answer_array = jso.getJSONArray("answer_movie");
                JSONArray count_items = jso.getJSONArray("all_items");
                // The total arrives as a string in the first element of "all_items" and is parsed
                // to an int.
                item_count = Integer.valueOf(count_items.getJSONObject(0).getString("count_items"));
                // Every element must have title, poster, id, year and quality; a missing key
                // throws JSONException, the whole page is skipped and only the log below records
                // it.
                for (int i = 0; i < jso.getJSONArray("answer_movie").length(); i++) {
                    JSONObject jsonObject = answer_array.getJSONObject(i);
                    tempList.add(new Serial(jsonObject.getString("title"),
                            jsonObject.getString("poster"),
                            jsonObject.getString("id"),
                            jsonObject.getString("year"),
                            jsonObject.getString("quality")));
                }
                // The page is added in one call, so the adapter is notified once per page.
                addItemRv(tempList);
            } catch (JSONException e) {
                Log.e("error", "Ошибка соеденения с сервером");
            }
        }
    }
}
