/*
 * Shows one movie's details page. The movie id comes from a view-intent link or from an "id"
 * extra, and it drives background requests for movie info, actors and comments, plus a
 * favorite-status check for signed-in users. Each AsyncTask inner class starts its request in its
 * constructor and fills views in onPostExecute on the UI thread, using shared activity fields such
 * as link_sd, link_hd, the favorite controls and the scroll view. Like, dislike and favorite taps
 * send further requests. The play button reads the stored links to open either the player or a
 * quality chooser.
 */
package com.rendatra.kinohit;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.rendatra.kinohit.adapter.Actor;
import com.rendatra.kinohit.adapter.ActorAdapter;
import com.rendatra.kinohit.adapter.CommentsAdapter;
import com.rendatra.kinohit.utilits.CheckInternet;
import com.rendatra.kinohit.utilits.NoInternet;
import com.rendatra.kinohit.utilits.ParserMainSlider;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.wasabeef.picasso.transformations.BlurTransformation;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MoviePage extends AppCompatActivity {
    /**
     * Set true after the first add tap, so later taps only show the already-added toast and send
     * no request. delFavoriteCheck does the same for deletion.
     */
    public boolean addFavoriteCheck = false;
    public boolean delFavoriteCheck = false;
    private static final String TAG = "MovieActivity";
    private TextView title_movie;
    private ImageButton like_imageview, disslike_imageview;
    private Button like_btn, disslike_btn, go_favorite_text, del_favorite_text;
    /**
     * Filled by ParseMovieInfo.onPostExecute and read by the play button at tap time; both are
     * null until that response has been parsed.
     */
    private String link_sd, link_hd;
    FirebaseAuth mAuth;
    private AdView mAdView;
    private TextView noActor;
    private ConstraintLayout actor_list_layout;
    private ImageView del_favorite , go_favorite, top_poster_play, backwardBtn2;
    private ScrollView scrollView;

    private FirebaseAnalytics mFirebaseAnalytics;
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.movie_page_info);


        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        mAuth = FirebaseAuth.getInstance();

        scrollView = findViewById(R.id.scrollView);


        Intent i = getIntent();

        String action = i.getAction();
        String url;
        String MovieId;

        // A movie opened from a link carries its id in the path, e.g. "/1234-"
        if (Intent.ACTION_VIEW.equals(action) && (url = i.getDataString()) != null) {
            // Matches a slash, 2 to 8 digits and a hyphen. For a data string containing
            // "/1234-slug", group(0) is "/1234-"; dropping the last character gives "/1234", and
            // substring(1) gives "1234".
            Pattern pattern = Pattern.compile("\\/([0-9]{2,8})\\-");
            Matcher matcher = pattern.matcher(url);


            if (matcher.find()) {
                MovieId = matcher.group(0).substring(0, matcher.group(0).length() - 1).substring(1);
                Log.e("log_tag", "Спарсенный ID фильма: => " + MovieId);
            } else {
                // A link without that pattern falls back to the "id" extra, as does any non-view
                // intent below; the extra is null when the intent has none.
                MovieId = i.getStringExtra("id");
            }
        } else {
            MovieId = i.getStringExtra("id");
        }

        // Every request URL and click listener below uses this id.
        String search_id = MovieId;


        // The ads SDK is initialized before the banner request is built and loaded.
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        mAdView = findViewById(R.id.banner_ad);

        AdRequest adRequest = new AdRequest.Builder().build();
        // Only a no-fill error hides the banner with GONE, so it takes no space. Other error codes
        // are logged and leave the banner visible.
        mAdView.setAdListener(new AdListener(){
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Log.e("onAdLoaded ads","AdLoaded");
            }
            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                Log.e("onAdFailedToLoad ads ",""+i);
                if (i == AdRequest.ERROR_CODE_NO_FILL){
                    mAdView.setVisibility(View.GONE);
                }

            }
        });
        mAdView.loadAd(adRequest);

        // Each URL goes through ParserMainSlider.generateUrl with this activity as context. The
        // movie-info URL is kept for ParseMovieInfo, which is only started further down, and only
        // when the device is connected.
        String api_query_movie_info = "https://movies-api.example/api/getMovie.php?movie_id=" + search_id;
        URL movie_info_url = ParserMainSlider.generateUrl(api_query_movie_info, MoviePage.this);
        String api_actor_query = "https://movies-api.example/api/getMovieActor.php?movie_id=" + search_id;
        URL actor_query_url = ParserMainSlider.generateUrl(api_actor_query, MoviePage.this);
        // The constructors call execute, so creating these objects starts the actor and comment
        // requests at once. Their onPostExecute runs on the UI thread after onCreate has returned,
        // so actor_list_layout, assigned below, is set by then.
        new getActorList(MoviePage.this, actor_query_url);
        new getJsonComments(MoviePage.this, ParserMainSlider.generateUrl("https://movies-api.example/api/getComments.php?movie_id=" + search_id, MoviePage.this));

        like_imageview = findViewById(R.id.like_imageview);
        disslike_imageview = findViewById(R.id.disslike_imageview);
        like_btn = findViewById(R.id.like_value);
        disslike_btn = findViewById(R.id.disslike_value);
        go_favorite = findViewById(R.id.go_favorite);
        go_favorite_text =findViewById(R.id.go_favorite_text);
        del_favorite = findViewById(R.id.del_favorite);
        del_favorite_text = findViewById(R.id.del_favorite_text);


        // Only signed-in users are checked, because the favorite URLs read the current user's
        // email. The favorite views above must already be found, since ConnectApi.onPostExecute
        // changes their visibility.
        if (mAuth.getCurrentUser() != null){
            checkFavoriteAdd(search_id, MoviePage.this);
        }

        // The thumb image and the counter button trigger the same action, and each tap sends a new
        // rating request.
        like_imageview.setOnClickListener(new View.OnClickListener() {
            String id_movie = search_id;
            @Override
            public void onClick(View view) {
                Context context = view.getContext();
                like(context, id_movie);
            }
        });

        disslike_imageview.setOnClickListener(new View.OnClickListener() {
            String id_movie = search_id;
            @Override
            public void onClick(View view) {
                Context context = view.getContext();
                dissLike(context, id_movie);
            }
        });

        like_btn.setOnClickListener(new View.OnClickListener() {
            String id_movie = search_id;
            @Override
            public void onClick(View view) {
                Context context = view.getContext();
                like(context, id_movie);
            }
        });

        disslike_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Context context = view.getContext();
                dissLike(context, search_id);
            }
        });

        // The first tap sends the add request and shows its toast without waiting for the server
        // answer. The flag then blocks repeat requests from this screen.
        go_favorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (addFavoriteCheck == false){
                    Context context = v.getContext();
                    addFavorite(search_id, context);
                    addFavoriteCheck = true;
                    Toast.makeText(getApplicationContext(), "Добавлено в Избранное", Toast.LENGTH_SHORT).show();
                }else {
                    Toast.makeText(getApplicationContext(), "Уже добавлено в избранное", Toast.LENGTH_SHORT).show();
                }
            }
        });

        go_favorite_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (addFavoriteCheck == false){
                    Context context = v.getContext();
                    addFavorite(search_id, context);
                    addFavoriteCheck = true;
                    Toast.makeText(getApplicationContext(), "Добавлено в Избранное", Toast.LENGTH_SHORT).show();
                }else {
                    Toast.makeText(getApplicationContext(), "Уже добавлено в избранное", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Deletion mirrors adding: one request per screen, guarded by delFavoriteCheck, with the
        // toast shown before any server answer.
        del_favorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (delFavoriteCheck == false){
                    Context context = v.getContext();
                    delFavorite(search_id, context);
                    delFavoriteCheck = true;
                    Toast.makeText(getApplicationContext(), "Удалено из избранного", Toast.LENGTH_SHORT).show();
                }else {
                    Toast.makeText(getApplicationContext(), "Вы уже удалили из избранного", Toast.LENGTH_SHORT).show();
                }
            }
        });
        del_favorite_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (delFavoriteCheck == false){
                    Context context = v.getContext();
                    delFavorite(search_id, context);
                    delFavoriteCheck = true;
                    Toast.makeText(getApplicationContext(), "Удалено из избранного", Toast.LENGTH_SHORT).show();
                }else {
                    Toast.makeText(getApplicationContext(), "Вы уже удалили из избранного", Toast.LENGTH_SHORT).show();
                }
            }
        });

        backwardBtn2 = findViewById(R.id.backBtn2);
        backwardBtn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MoviePage.this.finish();
            }
        });

        actor_list_layout = findViewById(R.id.actor_list_layout);

        // Without a connection, the NoInternet screen opens and this activity finishes, so movie
        // info is never requested. The actor and comment requests were already started above.
        if(CheckInternet.isConnected(MoviePage.this)) {
            // The reference is kept so the play listener can reach the links through getSD and
            // getHD.
            ParseMovieInfo movieInfo = new ParseMovieInfo(MoviePage.this, movie_info_url);

            top_poster_play = findViewById(R.id.img_play_top_big_poster);
            top_poster_play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Context context = v.getContext();
                    // The links are read at tap time, so they are whatever
                    // ParseMovieInfo.onPostExecute last stored in the activity fields.
                    String link_sd = movieInfo.getSD();
                    String link_hd = movieInfo.getHD();
                    // A one-character HD link means only SD is available
                    if (link_hd.length() == 1){
                        Intent i = new Intent(context, MoviePlayerActivity.class);
                        i.putExtra("link", link_sd);
                        startActivity(i);
                    }else {
                        Intent i = new Intent(context, SetQuality.class);
                        i.putExtra("link_sd", link_sd);
                        i.putExtra("link_hd", link_hd);
                        startActivity(i);
                    }

                }
            });
        }
        else{
            Intent noInternetIntent = new Intent(this, NoInternet.class);
            startActivity(noInternetIntent);
            finish();
        }

    }


    /**
     * Sends type=1 with the movie id. The rand value from Math.random makes every request URL
     * different, and putRatingMovie updates the counters from the answer.
     */
    public void like(Context context, String id_movie){
        String api_like_url = "https://movies-api.example/api/getMovieLike.php?type=1&id="+id_movie+"&rand="+Math.random();
        URL like_url = ParserMainSlider.generateUrl(api_like_url, context);
        new putRatingMovie(context, like_url);
    }

    /**
     * Same request as like, but with type=2 for a dislike.
     */
    public void dissLike(Context context, String id_movie){
        String api_dislike_url = "https://movies-api.example/api/getMovieLike.php?type=2&id="+id_movie+"&rand="+Math.random();
        URL dislike_url = ParserMainSlider.generateUrl(api_dislike_url, context);
        new putRatingMovie(context, dislike_url);
    }



    /**
     * Requires a signed-in user, because getCurrentUser() is dereferenced for the email, which is
     * URL-encoded with Uri.encode. ConnectApi ignores the answer here, since check_favorite stays
     * false.
     */
    public void addFavorite(String id_movie, Context context){
        String apiMethod = "https://movies-api.example/api/auth/register_user.php?method=addFavorite&e="+Uri.encode(mAuth.getCurrentUser().getEmail())+"&id="+id_movie;
        URL query = ParserMainSlider.generateUrl(apiMethod, context);
        new ConnectApi(query);
    }

    /**
     * Uses the two-argument ConnectApi with check_favorite true, so the answer decides whether the
     * add or the delete controls are shown.
     */
    public void checkFavoriteAdd(String id_movie, Context context){
        String apiMethod = "https://movies-api.example/api/auth/register_user.php?method=checkFavorite&e="+Uri.encode(mAuth.getCurrentUser().getEmail())+"&id="+id_movie;
        URL query = ParserMainSlider.generateUrl(apiMethod, context);
        new ConnectApi(query, true);
    }

    /**
     * Sends the delFavorite call for the signed-in user's email and this movie id; the answer is
     * ignored.
     */
    public void delFavorite(String id_movie, Context context){
        String apiMethod = "https://movies-api.example/api/auth/register_user.php?method=delFavorite&id=&e="+Uri.encode(mAuth.getCurrentUser().getEmail())+"&id="+id_movie;
        URL query = ParserMainSlider.generateUrl(apiMethod, context);
        new ConnectApi(query);

    }

    /**
     * Runs one request through ParserMainSlider.getAnswer; an IOException leaves the result null.
     * With check_favorite true, an answer of exactly "true" shows the delete controls, and
     * anything else, including null, shows the add controls. Otherwise the result is unused.
     */
    public class ConnectApi extends AsyncTask<URL, Void, String> {
        URL query;
        Boolean check_favorite = false;

        public ConnectApi(URL query) {
            this.query = query;
            super.execute(query);
        }

        public ConnectApi(URL query, boolean check_favorite) {
            this.query = query;
            this.check_favorite = check_favorite;
            super.execute(query);
        }

        @Override
        protected String doInBackground(URL... strings) {
            URL searchUrl = strings[0];
            String html = null;
            try {
                html = ParserMainSlider.getAnswer(searchUrl);
            } catch (IOException e) {
                ;
            }
            return html;
        }

        @Override
        protected void onPostExecute(String s) {
            if (check_favorite == true){
                if ("true".equals(s)) {
                    go_favorite.setVisibility(View.INVISIBLE);
                    go_favorite_text.setVisibility(View.INVISIBLE);
                    del_favorite.setVisibility(View.VISIBLE);
                    del_favorite_text.setVisibility(View.VISIBLE);



                } else {
                    go_favorite.setVisibility(View.VISIBLE);
                    go_favorite_text.setVisibility(View.VISIBLE);
                    del_favorite.setVisibility(View.INVISIBLE);
                    del_favorite_text.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * Sends a like or dislike request and reads the first element of result_like. A result of "0"
     * writes the new counts to the counter buttons and shows a success toast. Any other result
     * shows the already-rated toast.
     */
    class putRatingMovie extends AsyncTask<URL, Void, String> {
        private Context context;
        private Button like_button, disslike_button;

        public putRatingMovie(Context context, URL url) {
            this.context = context;
            super.execute(url);
        }

        protected String doInBackground(URL... urls) {
            URL searchUrl = urls[0];
            String html = null;
            try {
                html = ParserMainSlider.getAnswer(searchUrl);
            } catch (IOException e) {
                // On a network error, the task opens NoInternet unless the activity is finishing,
                // finishes this activity and returns null. onPostExecute then stops at its null
                // check. The other tasks below follow the same pattern.
                Intent intent = new Intent(context, com.rendatra.kinohit.utilits.NoInternet.class);
                if (!isFinishing()) startActivity(intent);
                MoviePage.this.finish();
            }
            return html;
        }

        protected void onPostExecute(String s) {

            // The counter buttons are looked up on the UI thread when the answer arrives.
            like_button = findViewById(R.id.like_value);
            disslike_button = findViewById(R.id.disslike_value);

            boolean check = false;
            // the request failed and the no-internet screen is already shown
            if (s == null) {
                return;
            }

            try {
                // Example: {"result_like":[{"result":"0","like":"12","disslike":"3"}]} sets the
                // like button to "12", the dislike button to "3", and shows the success toast.
                JSONObject share_object = new JSONObject(s);
                JSONArray result_array = share_object.getJSONArray("result_like");
                JSONObject share_like = result_array.getJSONObject(0);
                String result = share_like.getString("result");

                if (result.equals("0")) {
                    check = true;
                    like_button.setText(share_like.getString("like"));
                    disslike_button.setText(share_like.getString("disslike"));
                }

            } catch (JSONException e) {
                // A malformed body or a missing key ends here with an error toast, and no rating
                // toast follows.
                Toast.makeText(context, "Ошибка! Не удалось подключиться к серверу", Toast.LENGTH_SHORT).show();
                return;
            }

            if (check==true){
                Toast.makeText(context, "Вы успешно поставили оценку", Toast.LENGTH_SHORT).show();
            }
            else {
                Toast.makeText(context, "С вашего IP адреса уже была выставлена оценка", Toast.LENGTH_SHORT).show();
            }


        }

    }


    /**
     * Loads one movie record and fills the posters, titles, ratings and counters. It stores the
     * video links in the activity and then swaps the progress bar for the page content.
     */
    class ParseMovieInfo extends AsyncTask<URL, Void, String> {
        private TextView title_movie, movie_description, category_movie, kp_value, imdb_value, original_title;
        private Button like_button, disslike_button;
        private ConstraintLayout mainConstaintPage;
        private ImageView top_big_poster, poster_movie;
        private Button top_poster_quality, top_poster_age;
        private ImageView top_poster_play;
        private Context context;
        private ProgressBar progressBarOpen;

        ParseMovieInfo(Context context, URL url) {
            this.context = context;
            super.execute(url);
        }

        /**
         * getSD and getHD return the outer activity fields, not state held by this task.
         */
        public String getSD() {
            return link_sd;
        }

        public String getHD() {
            return link_hd;
        }

        protected String doInBackground(URL... urls) {
            URL searchUrl = urls[0];
            String html = null;

            try {
                html = ParserMainSlider.getAnswer(searchUrl);
            } catch (IOException e) {
                Intent intent = new Intent(context, com.rendatra.kinohit.utilits.NoInternet.class);
                if (!isFinishing()) startActivity(intent);
                MoviePage.this.finish();

            }

            return html;
        }

        protected void onPostExecute(String s) {


            // The views are looked up here on the UI thread, before the null check, each time a
            // result arrives.
            mainConstaintPage = findViewById(R.id.mainConstaintPage);
            progressBarOpen = findViewById(R.id.progressBarOpen);
            top_big_poster = findViewById(R.id.top_big_poster_blur);
            top_poster_quality = findViewById(R.id.top_big_poster_quality);
            top_poster_age = findViewById(R.id.top_big_poster_age);
            top_poster_play = findViewById(R.id.img_play_top_big_poster);
            poster_movie = findViewById(R.id.poster_movie);
            title_movie = findViewById(R.id.title_movie);
            original_title = findViewById(R.id.original_title);
            category_movie = findViewById(R.id.category_movie);
            movie_description = findViewById(R.id.movie_description);
            kp_value = findViewById(R.id.kp_value);
            imdb_value = findViewById(R.id.imdb_value);
            like_button = findViewById(R.id.like_value);
            disslike_button = findViewById(R.id.disslike_value);

            // the request failed and the no-internet screen is already shown
            if (s == null) {
                return;
            }
            JSONObject jObject = null;
            try {
                jObject = new JSONObject(s);
            } catch (JSONException e) {
                Toast.makeText(context, "Данный фильм временно не доступен для просмотра", Toast.LENGTH_SHORT).show();
                return;
            }

            try {
                // Only the first element of the "movie" array is used. A missing key anywhere in
                // this block jumps to the catch before the progress bar is hidden and before
                // mainConstaintPage is made visible.
                JSONArray jArray = jObject.getJSONArray("movie");
                JSONObject obj = jArray.getJSONObject(0);

                // The same poster URL is loaded twice: fitted into the small poster, and blurred
                // with radius 60 and sampling 1 into the top background.
                Picasso.get().load(obj.getString("poster")).placeholder(R.drawable.preload_poster).
                        fit().into(poster_movie);

                Picasso.get().load(obj.getString("poster")).
                        placeholder(R.color.preload_image).
                        transform(new BlurTransformation(context, 60, 1)).
                        into(top_big_poster);

                title_movie.setText(obj.getString("title"));
                movie_description.setText(obj.getString("description"));
                kp_value.setText(obj.getString("kp"));
                imdb_value.setText(obj.getString("imdb"));
                disslike_button.setText(obj.getString("disslike"));
                like_button.setText(obj.getString("like"));

                // A value of "-" marks a field as absent. Year, category and country become empty
                // strings, age and quality display "-", and the original title is cleared.
                String year_top = "";
                String category_all_top = "";
                String country_top = "";

                // Only the year gets a ", " suffix. Example: year "2019", category_all "-" and
                // country "USA" make the category line "2019, USA".
                if (!obj.getString("year").equals("-")) {
                    year_top = obj.getString("year") + ", ";
                }

                if (!obj.getString("category_all").equals("-")) {
                    category_all_top = obj.getString("category_all");
                }

                if (!obj.getString("country").equals("-")) {
                    country_top = obj.getString("country");
                }
                if (obj.getString("age").equals("-")) {
                    top_poster_age.setText("-");
                } else {
                    top_poster_age.setText(obj.getString("age"));
                }
                if (obj.getString("kachestvo").equals("-")) {
                    top_poster_quality.setText("-");
                } else {
                    top_poster_quality.setText(obj.getString("kachestvo"));
                }

                if (obj.getString("original").equals("-")) {
                    original_title.setText("");
                } else {
                    original_title.setText(obj.getString("original"));
                }

                category_movie.setText(year_top);
                category_movie.append(category_all_top);
                category_movie.append(country_top);



                // These activity fields are what the play button reads. A one-character link_hd
                // sends playback straight to the SD link.
                link_sd = obj.getString("link");
                link_hd = obj.getString("link_hd");
                // Content is revealed only after every field above has parsed.
                progressBarOpen.setVisibility(View.INVISIBLE);
                mainConstaintPage.setVisibility(View.VISIBLE);
                // The page is reset to the top once the content becomes visible, so it opens at
                // its header.
                scrollView.scrollTo(0,0);
                scrollView.fullScroll(View.FOCUS_UP);
                scrollView.smoothScrollTo(0, 0);


            } catch (JSONException e) {
                Toast.makeText(context, "Данный фильм временно не доступен для просмотра", Toast.LENGTH_SHORT).show();
            }

        }

    }

    /**
     * Fetches the cast and binds it to a horizontal grid with two rows.
     */
    class getActorList extends AsyncTask<URL, Void, String> {
        private Context context;
        private RecyclerView actors;

        public getActorList(Context context, URL url) {
            this.context = context;
            super.execute(url);
        }

        protected String doInBackground(URL... urls) {
            URL searchUrl = urls[0];
            String html = null;
            try {
                html = ParserMainSlider.getAnswer(searchUrl);
            } catch (IOException e) {
                Intent intent = new Intent(context, com.rendatra.kinohit.utilits.NoInternet.class);
                if (!isFinishing()) startActivity(intent);
                MoviePage.this.finish();
            }
            return html;
        }


        protected void onPostExecute(String s) {

            actors = findViewById(R.id.actor_list);
            noActor = findViewById(R.id.noActor);

            List<Actor> actorList = new ArrayList<>();
            JSONObject share_object;
            try {
                // A NullPointerException while parsing shows the noActor label, hides the list,
                // and returns before any adapter is set.
                try {
                    share_object = new JSONObject(s);
                } catch (NullPointerException ex){
                    noActor.setVisibility(View.VISIBLE);
                    actors.setVisibility(View.GONE);
                    return;
                }

                JSONArray actor_array = share_object.getJSONArray("answer_actor");
                // Each entry needs actor_name, actor_photo and actor_id. A missing key jumps to
                // the catch, which shows noActor and hides the list.
                for (int i = 0; i < share_object.getJSONArray("answer_actor").length(); i++) {
                    JSONObject actor_object = actor_array.getJSONObject(i);
                    String actor_name = actor_object.getString("actor_name");
                    String actor_photo = actor_object.getString("actor_photo");
                    String actor_id = actor_object.getString("actor_id");

                    Actor actor = new Actor(actor_name, actor_photo, actor_id);
                    actorList.add(actor);
                }
                // actor_list_layout is made visible only when at least one actor was parsed; an
                // empty array leaves it as the layout defines it.
                if (actorList.size() > 0){
                    actor_list_layout.setVisibility(View.VISIBLE);
                }
            } catch (JSONException e) {
                noActor.setVisibility(View.VISIBLE);
                actors.setVisibility(View.GONE);
            }

            // This runs after a JSON error too, binding whatever actors were parsed before it. A
            // horizontal GridLayoutManager with span count 2 lays items out in two rows.
            ActorAdapter actorAdapter = new ActorAdapter(context, actorList);
            actors.setAdapter(actorAdapter);

            GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 2, GridLayoutManager.HORIZONTAL, false);
            actors.setLayoutManager(gridLayoutManager);

        }
    }

    /**
     * Fetches the comments and lists them vertically. Each entry needs author and text_comments. A
     * null answer returns before any adapter is set.
     */
    class getJsonComments extends AsyncTask<URL, Void, String> {
        private Context context;
        private RecyclerView commentsRV;

        public getJsonComments(Context context, URL url) {
            this.context = context;
            super.execute(url);
        }

        protected String doInBackground(URL... urls) {
            URL searchUrl = urls[0];
            String html = null;
            try {
                html = ParserMainSlider.getAnswer(searchUrl);
            } catch (IOException e) {
                Intent intent = new Intent(context, com.rendatra.kinohit.utilits.NoInternet.class);
                if (!isFinishing()) startActivity(intent);
                MoviePage.this.finish();
            }
            return html;
        }

        protected void onPostExecute(String s) {
            commentsRV = findViewById(R.id.commentsRV);

            List<Comments> comments = new ArrayList<>();
            JSONObject share_object;
            // the request failed and the no-internet screen is already shown
            if (s == null) {
                return;
            }

            // On a JSON error, the catch shows no_comments. The comments parsed before the error
            // are still bound by the adapter below, since the method goes on after the catch.
            try {
                share_object = new JSONObject(s);
                JSONArray comments_array = share_object.getJSONArray("comments_movie");
                for (int i = 0; i < share_object.getJSONArray("comments_movie").length(); i++) {
                   JSONObject comments_object = comments_array.getJSONObject(i);
                   String author = comments_object.getString("author");
                   String text = comments_object.getString("text_comments");
                   Comments comm = new Comments(author, text);
                   comments.add(comm);
                }

            } catch (JSONException e) {
                TextView no_comments = findViewById(R.id.no_comments);
                no_comments.setVisibility(View.VISIBLE);
            }

            // A LinearLayoutManager with default settings lays the comments out in a single
            // vertical column.
            CommentsAdapter commentsAdapter = new CommentsAdapter(context, comments);
            commentsRV.setAdapter(commentsAdapter);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
            commentsRV.setLayoutManager(linearLayoutManager);
        }
    }
}
