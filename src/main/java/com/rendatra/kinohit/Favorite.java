/*
 * Shows the signed-in user's favorite movies in a grid, or a panel leading to the login screen
 * when nobody is signed in. onCreate sets up the views, adapter and scroll listener, and onStart
 * starts the first request once a user exists. Each loadContentCategory task parses one JSON page
 * into its own list and appends it through addItemRv. Paging is gated by pause_connect_listener,
 * which becomes true after a page is appended and false when the scroll listener starts the next
 * one. A page is only requested while fewer items are shown than the server's count_items total.
 */
package com.rendatra.kinohit;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.rendatra.kinohit.adapter.UniversalItem;
import com.rendatra.kinohit.adapter.UniversalItemAdapter;
import com.rendatra.kinohit.utilits.NoInternet;
import com.rendatra.kinohit.utilits.ParserMainSlider;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Favorite extends AppCompatActivity {
    public RecyclerView favorite_movie_rv;
    UniversalItemAdapter universalAdapter;
    /**
     * getCurrentUser is read again on each start, so a sign-in made in the login screen is seen
     * when this activity comes back.
     */
    FirebaseAuth mAuth = FirebaseAuth.getInstance();
    public List<UniversalItem> lstFavorite = new ArrayList<>();
    /**
     * Server-reported total; it is 0 until the first response, so no scroll request can happen
     * before then.
     */
    public int item_count = 0;
    /**
     * Last page number requested; the first request has no page parameter and counts as 1, so the
     * first scroll asks for page=2.
     */
    public int count_scroll = 1;
    public Context mContext;
    /**
     * Null until the first load; onStart uses it as the marker that the favorites were already
     * requested, so returning to the activity does not load them again.
     */
    public URL user_favorit_url;
    /**
     * True only between a successfully appended page and the next scroll request; a failed parse
     * leaves it false, after which scrolling requests no further pages.
     */
    public boolean pause_connect_listener = false;
    public ConstraintLayout content, no_auth;
    public TextView go_auth;

    @Override
    public void onStart() {
        super.onStart();
        // The favorites load once there is a user: on the first start, or on coming back after
        // signing in from the not_auth panel.
        if (isSignedIn(mAuth.getCurrentUser()) && user_favorit_url == null) {
            no_auth.setVisibility(View.INVISIBLE);
            favorite_movie_rv.setVisibility(View.VISIBLE);
            content.setVisibility(View.VISIBLE);
            user_favorit_url = ParserMainSlider.generateUrl("https://media.example/api/auth/register_user.php?method=getFavorite&e=" + Uri.encode(mAuth.getCurrentUser().getEmail()), this);
            new loadContentCategory(user_favorit_url);
        }
    }

    public void addItemRv(List<UniversalItem> list) {
        lstFavorite.addAll(list);
        // Redraws the whole grid; visibility is set by onStart and onCreate, not here.
        universalAdapter.notifyDataSetChanged();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorite);
        favorite_movie_rv = findViewById(R.id.favorite_movie_rv);
        content = findViewById(R.id.content);
        no_auth = findViewById(R.id.not_auth);
        go_auth = findViewById(R.id.go_auth);

        go_auth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the user returns from login and this activity restarts, onStart sees the
                // new user and loads the favorites.
                startActivity(new Intent(getApplicationContext(), login.class));
            }
        });

        mContext = this;


        universalAdapter = new UniversalItemAdapter(mContext, lstFavorite);
        favorite_movie_rv.setAdapter(universalAdapter);
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Number of columns per row when in portrait
            favorite_movie_rv.setLayoutManager(new GridLayoutManager(this, 2));
        } else {
            // Number of columns per row when in landscape
            favorite_movie_rv.setLayoutManager(new GridLayoutManager(this, 3));
        }


        // A signed-in user's favorites are loaded by onStart.
        if (!isSignedIn(mAuth.getCurrentUser())) {
            no_auth.setVisibility(View.VISIBLE);
            content.setVisibility(View.INVISIBLE);
            favorite_movie_rv.setVisibility(View.INVISIBLE);
        }


        favorite_movie_rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int visibleItemCount = favorite_movie_rv.getLayoutManager().getChildCount();
                int totalItemCount = favorite_movie_rv.getLayoutManager().getItemCount();
                int pastVisiblesItems = ((LinearLayoutManager) favorite_movie_rv.getLayoutManager()).findFirstVisibleItemPosition();

                // Compares the adapter's list, not the layout's count, against the total: with 20
                // of 35 favorites shown and the previous page finished, reaching the end requests
                // the next page.
                if (lstFavorite.size() < item_count && pause_connect_listener) {
                    if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                        count_scroll++;
                        URL content_generate = ParserMainSlider.generateUrl(user_favorit_url + "&page=" + count_scroll, mContext);
                        new loadContentCategory(content_generate);
                        // Closed right away, so further scroll events before the response cannot
                        // start a second request.
                        pause_connect_listener = false;
                    }
                }
            }
        });
    }

    /**
     * Any non-null FirebaseUser counts as signed in; null leads to the not_auth panel.
     */
    public boolean isSignedIn(FirebaseUser user) {
        if (user != null)
            return true;
        else return false;
    }

    /**
     * Constructing it starts the request, as the constructor calls execute; each instance fills
     * its own tempList.
     */
    class loadContentCategory extends AsyncTask<URL, Void, String> {
        List<UniversalItem> tempList = new ArrayList<>();

        public loadContentCategory(URL link) {
            super.execute(link);
        }

        @Override
        protected String doInBackground(final URL... params) {
            String answer = null;
            try {
                // On IOException answer stays null, which onPostExecute takes as failure.
                answer = ParserMainSlider.getAnswer(params[0]);
            } catch (IOException e) {
                Intent i = new Intent(getApplicationContext(), NoInternet.class);
                startActivity(i);
                finish();
            }
            return answer;
        }

        @Override
        protected void onPostExecute(final String answer) {
            // the request failed and the no-internet screen is already shown
            if (answer == null) {
                return;
            }
            try {
                JSONObject jsonRootObject = new JSONObject(answer);
                JSONArray jsonArray = jsonRootObject.getJSONArray("answer_movie");
                JSONArray countArray = jsonRootObject.getJSONArray("all_items");
                JSONObject countObj = countArray.getJSONObject(0);
                item_count = Integer.valueOf(countObj.getString("count_items"));

                // A missing field throws JSONException and drops the whole page, because tempList
                // is appended only after the loop.
                for (int i = 0; i < jsonRootObject.getJSONArray("answer_movie").length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    tempList.add(new UniversalItem(jsonObject.getString("title"), jsonObject.getString("poster"), jsonObject.getString("id"), jsonObject.getString("year"), jsonObject.getString("quality"), jsonObject.getString("type")));
                }
                addItemRv(tempList);
                // Reopened only after the page is in the list, so the next scroll compares the
                // updated size against the total.
                pause_connect_listener = true;


            } catch (JSONException e) {

                e.printStackTrace();
            }
        }
    }
}
