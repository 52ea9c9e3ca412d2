/*
 * Runs a live movie search. Each edit that leaves at least three characters starts a searchTask
 * for the backend search URL, while shorter text hides the result grid and shows the hint.
 * srch_object holds the latest task, and a task shows its results only while it is still that
 * task, so replies that arrive out of order are dropped. Each task builds its own list and
 * adapter, so results replace the previous ones instead of being added to them.
 */
package com.rendatra.kinohit;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rendatra.kinohit.adapter.SearchAdapter;
import com.rendatra.kinohit.adapter.SearchItem;
import com.rendatra.kinohit.utilits.NoInternet;
import com.rendatra.kinohit.utilits.ParserMainSlider;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity extends AppCompatActivity {
    private ImageView backwardBtn;
    private EditText search_text;
    private RecyclerView result_rv;
    private TextView short_char;
    public searchTask srch_object;
    public String link_category = "https://backend.example/api/getCategory.php?";
    private static int count_rv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        backwardBtn = findViewById(R.id.backBtn);
        backwardBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        search_text = findViewById(R.id.searchField);
        // Captured as this activity for the anonymous watcher, which needs it as a Context for the
        // URL and the task.
        final SearchActivity context = this;

        search_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The result grid and hint are looked up again on each edit, and afterTextChanged
                // runs after every change, deletions included.
                result_rv = findViewById(R.id.searchResultRV);
                String str = search_text.getText().toString();
                short_char = findViewById(R.id.short_char);
                // Search starts from three characters
                if (str.length() >= 3) {
                    result_rv.setVisibility(View.VISIBLE);
                    short_char.setVisibility(View.INVISIBLE);
                    final URL link_search = ParserMainSlider.generateUrl("https://backend.example/api/search.php?s="+Uri.encode(str), context);
                    // Every qualifying edit starts its own request, and none is cancelled. Only
                    // the latest one installs its adapter.
                    srch_object = new searchTask(context, link_search);
                } else {
                    result_rv.setVisibility(View.INVISIBLE);
                    short_char.setVisibility(View.VISIBLE);
                    // Clearing the latest task makes any reply still pending fail the check in
                    // onPostExecute, so short text never shows results from an older query.
                    srch_object = null;
                }
            }
        });
    }

    public class searchTask extends AsyncTask<URL, Void, String> {
        List<SearchItem> lstMovie = new ArrayList<>();
        SearchAdapter searchAdapter;
        private Context context;

        public searchTask(Context context, URL url){
            this.context = context;
            // The task starts from its constructor, which runs on the main thread inside
            // afterTextChanged.
            super.execute(url);
        }
        @Override
        protected String doInBackground(URL... url) {
            String answer = null;
            try {
                answer = ParserMainSlider.getAnswer(url[0]);
            } catch (IOException e) {
                // On IOException the no-internet screen opens, the activity finishes, and the null
                // answer makes onPostExecute return.
                Intent intent = new Intent(context, NoInternet.class);
                startActivity(intent);
                finish();
            }
            return answer;
        }

        @Override
        protected void onPostExecute(String answer) {
            JSONObject jObject;
            result_rv = findViewById(R.id.searchResultRV);
            // the request failed and the no-internet screen is already shown, or the text has
            // changed since the request
            if (answer == null || this != srch_object) {
                return;
            }
            try {
                result_rv.setVisibility(View.VISIBLE);
                jObject = new JSONObject(answer);
                // Expects {"answer_movie":[{title, poster, id, year, quality, type}, ...]}, and
                // each field is read as a string.
                JSONArray dataTemp = jObject.getJSONArray("answer_movie");
                for (int i = 0; i < jObject.getJSONArray("answer_movie").length(); i++)
                {
                    JSONObject object = dataTemp.getJSONObject(i);
                    lstMovie.add(new SearchItem(object.getString("title"),object.getString("poster"),object.getString("id"),object.getString("year"),object.getString("quality"),object.getString("type")));
                }
            } catch (JSONException e) {
                // A reply without answer_movie, or with an item missing a field, counts as no
                // result: the hint shows a nothing-found message and the grid is hidden.
                short_char = findViewById(R.id.short_char);
                short_char.setText("Ничего не найдено");
                short_char.setVisibility(View.VISIBLE);
                result_rv.setVisibility(View.INVISIBLE);
                return;
            }
            searchAdapter = new SearchAdapter(context, lstMovie);
            result_rv.setAdapter(searchAdapter);
            // Two columns in portrait, three otherwise, set again with every new adapter.
            if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                result_rv.setLayoutManager(new GridLayoutManager(context,2));
            } else {
                result_rv.setLayoutManager(new GridLayoutManager(context,3));
            }
        }
    }
}
