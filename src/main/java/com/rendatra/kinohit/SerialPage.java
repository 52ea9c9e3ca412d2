/*
 * Shows the detail screen for one series. It takes the series id from a view link or from the "id"
 * extra, builds request URLs with ParserMainSlider.generateUrl, and starts several AsyncTask
 * subclasses; each fetches one response and fills part of the layout in onPostExecute. Details,
 * actors and comments load in parallel. Like and dislike clicks send a rating request and refresh
 * the counters, and favorite clicks send add or delete requests keyed by the signed-in user's
 * email. Each task starts itself in its constructor and writes straight into the activity's view
 * fields.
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

public class SerialPage extends AppCompatActivity {

    /**
     * Set by the first add click and never cleared in this class, so later add clicks only show
     * the "already added" toast. The server's real favorite state shows only through the button
     * visibility that ConnectApi sets on start.
     */
    public boolean addFavoriteCheck = false;
    /**
     * The same one-shot guard for the delete buttons. It is separate from addFavoriteCheck, so one
     * add and one delete can each still run once per screen.
     */
    public boolean delFavoriteCheck = false;

    private TextView title_movie, noActor;
    private ImageView top_poster_play, go_favorite, del_favorite;
    private Button go_favorite_text, del_favorite_text;
    private static final String TAG = "SerialActivity";
    private ImageButton like_imageview, disslike_imageview;
    /**
     * Read by ParseMovieInfo to return to the top once the details are shown.
     */
    public ScrollView scrollView;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Container for the actors section. getActorList makes it visible when at least one actor
     * arrives and removes its views when none do.
     */
    private ConstraintLayout actor_list_layout;
    private AdView mAdView;
    public ImageView back_btn;

    FirebaseAuth mAuth;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_serial_page);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        mAuth = FirebaseAuth.getInstance();

        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");

        mAdView = findViewById(R.id.banner_ad);

        AdRequest adRequest = new AdRequest.Builder().build();
        // Banner events are only logged, except that a no-fill result hides the banner. Other
        // error codes leave the banner view in place.
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Log.e("onAdLoaded ads", "AdLoaded");
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                Log.e("onAdFailedToLoad ads ", String.valueOf(errorCode));
                if (errorCode == AdRequest.ERROR_CODE_NO_FILL) {
                    mAdView.setVisibility(View.GONE); //Hide Ad if there is no ad to load.
                }
            }
        });
        mAdView.loadAd(adRequest);

        scrollView = findViewById(R.id.scrollView2);

        back_btn = findViewById(R.id.backBtn3);

        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Intent intent = getIntent();
        String id_movie;
        String action = intent.getAction();
        String data = intent.getDataString();

        // Only a VIEW intent that carries a data URI is parsed as a link. Any other launch, and
        // any link the pattern does not match, fall back to the "id" extra.
        if (Intent.ACTION_VIEW.equals(action) && data != null) {

            // take the numeric id out of links like ".../12345-title"
            String patternString = "\\/([0-9]{2,8})\\-";
            Pattern pattern = Pattern.compile(patternString);
            Matcher matcher = pattern.matcher(data);
            if (matcher.find()) {
                String urlGet = matcher.group(0);
                // For ".../12345-title", group(0) is "/12345-". Dropping the last character gives
                // "/12345", then dropping the first gives "12345". A slash followed by one digit,
                // or by more than eight digits, before the dash does not match.
                id_movie = urlGet.substring(0, urlGet.length() - 1).substring(1);
            } else id_movie = intent.getStringExtra("id");

        } else {
            id_movie = intent.getStringExtra("id");
        }

        String URL_SERIAL_PAGE = "https://api.example/api/getSerial.php?movie_id=";
        // Details, actors and comments all use the same id. The actor and comment tasks start
        // right below, before the connectivity check, while details load only when connected.
        URL generateURL = ParserMainSlider.generateUrl(URL_SERIAL_PAGE + id_movie, this);

        String URL_ACTOR_SERIAL = "https://api.example/api/getMovieActor.php?movie_id=";
        URL generateActorURL = ParserMainSlider.generateUrl(URL_ACTOR_SERIAL + id_movie, this);

        // Creating the task is enough to execute it, because its constructor calls execute.
        new getActorList(this, generateActorURL);
        new getJsonComments(this, ParserMainSlider.generateUrl("https://api.example/api/getComments.php?movie_id=" + id_movie, this));

        like_imageview = findViewById(R.id.like_imageview);
        disslike_imageview = findViewById(R.id.disslike_imageview);

        Button like_button = findViewById(R.id.like_value), disslike_button = findViewById(R.id.disslike_value);

        actor_list_layout = findViewById(R.id.actor_list_layout);

        go_favorite = findViewById(R.id.go_favorite);
        go_favorite_text = findViewById(R.id.go_favorite_text);

        del_favorite = findViewById(R.id.del_favorite);
        del_favorite_text = findViewById(R.id.del_favorite_text);

        // The favorite state is queried only for a signed-in user. Otherwise the four favorite
        // buttons keep the visibility the layout gives them.
        if (mAuth.getCurrentUser() != null)
            checkFavoriteAdd(id_movie, this);

        // The icon and the text button run the same add logic and share one flag, so a click on
        // either counts for both.
        go_favorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!addFavoriteCheck) {
                    Context context = v.getContext();
                    addFavorite(id_movie, context);

                    addFavoriteCheck = true;

                    // The toast appears as soon as the request is started; the server's answer is
                    // neither awaited nor checked.
                    Toast.makeText(getApplicationContext(), "Добавлено в Избранное", Toast.LENGTH_SHORT).show();
                } else
                    Toast.makeText(getApplicationContext(), "Уже добавлено в избранное", Toast.LENGTH_SHORT).show();
            }
        });

        go_favorite_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!addFavoriteCheck) {
                    Context context = v.getContext();
                    addFavorite(id_movie, context);

                    addFavoriteCheck = true;

                    Toast.makeText(getApplicationContext(), "Добавлено в Избранное", Toast.LENGTH_SHORT).show();
                } else
                    Toast.makeText(getApplicationContext(), "Уже добавлено в избранное", Toast.LENGTH_SHORT).show();
            }
        });

        // Delete works like add: the same email-keyed request, one shared flag for icon and text,
        // and a toast shown without waiting for the result.
        del_favorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!delFavoriteCheck) {
                    Context context = v.getContext();
                    delFavorite(id_movie, context);

                    delFavoriteCheck = true;

                    Toast.makeText(getApplicationContext(), "Удалено из избранного", Toast.LENGTH_SHORT).show();
                } else
                    Toast.makeText(getApplicationContext(), "Вы уже удалили из избранного", Toast.LENGTH_SHORT).show();
            }
        });

        del_favorite_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!delFavoriteCheck) {
                    Context context = v.getContext();
                    delFavorite(id_movie, context);

                    delFavoriteCheck = true;

                    Toast.makeText(getApplicationContext(), "Удалено из избранного", Toast.LENGTH_SHORT).show();
                } else
                    Toast.makeText(getApplicationContext(), "Вы уже удалили из избранного", Toast.LENGTH_SHORT).show();
            }
        });

        // The icon and the counter button send the same like request. No local guard is kept, so
        // repeated clicks each send a request and the server's answer decides the outcome.
        like_imageview.setOnClickListener(new View.OnClickListener() {
            String id_movie_like = id_movie;

            @Override
            public void onClick(View v) {
                Context context = v.getContext();
                like(context, id_movie_like);
            }
        });

        disslike_imageview.setOnClickListener(new View.OnClickListener() {
            String id_movie_disslike = id_movie;

            @Override
            public void onClick(View v) {
                Context context = v.getContext();
                dissLike(context, id_movie_disslike);
            }
        });

        like_button.setOnClickListener(new View.OnClickListener() {
            String id_movie_like_button = id_movie;

            @Override
            public void onClick(View v) {
                Context context = v.getContext();
                like(context, id_movie_like_button);
            }
        });

        disslike_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = v.getContext();
                dissLike(context, id_movie);
            }
        });

        // Only when connected are the details loaded and the play button wired. Otherwise
        // NoInternet opens and this activity finishes, although the actor and comment tasks have
        // already started.
        if (CheckInternet.isConnected(this)) {

            new ParseMovieInfo(this, generateURL);

            top_poster_play = findViewById(R.id.img_play_top_big_poster);

            top_poster_play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Context context = v.getContext();
                    Intent intent = new Intent(context, SerialPlayer.class);
                    // The player receives the id under the key "idSerial", not "id".
                    intent.putExtra("idSerial", id_movie);
                    startActivity(intent);
                }
            });

        } else {
            Intent intent_movie = new Intent(this, NoInternet.class);
            startActivity(intent_movie);
            finish();
        }
    }

    /**
     * Fetches the series JSON and fills the posters, quality and age badges, titles, description,
     * ratings, counters and last episode. The progress bar stays up and the content stays hidden
     * until every field has parsed.
     */
    class ParseMovieInfo extends AsyncTask<URL, Void, String> {
        private URL url;
        private Context context;
        private ImageView poster_movie;
        private TextView title_movie, original_title, category_movie, movie_description, kp_value, imdb_value, last_episode;
        private ImageView top_big_poster, top_poster_play;
        private Button top_poster_quality, top_poster_age, like_value, disslike_value;
        private ProgressBar progressBarOpen;
        private ConstraintLayout mainConstaintPage;

        ParseMovieInfo(Context context, URL generateURL) {
            this.url = generateURL;
            this.context = context;
            super.execute(generateURL);
        }

        @Override
        protected String doInBackground(URL... urls) {
            String response = null;
            try {
                // On an IOException the task opens NoInternet unless the activity is already
                // finishing, finishes the activity, and returns null. onPostExecute takes that
                // null to mean the failure is already handled.
                response = ParserMainSlider.getAnswer(urls[0]);
            } catch (IOException e) {
                Intent intent = new Intent(context, NoInternet.class);
                if (!isFinishing()) startActivity(intent);
                finish();
            }
            return response;
        }

        @Override
        protected void onPostExecute(String serialData) {

            // Views are looked up here, on the main thread after the fetch, so the lookups happen
            // even when the response turns out to be null.
            progressBarOpen = findViewById(R.id.progressBarOpen);
            mainConstaintPage = findViewById(R.id.mainConstaintPage);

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
            like_value = findViewById(R.id.like_value);
            disslike_value = findViewById(R.id.disslike_value);
            last_episode = findViewById(R.id.last_episode);

            // the request failed and the no-internet screen is already shown
            if (serialData == null) {
                return;
            }
            // A body that is not a JSON object shows the "temporarily unavailable" toast, and the
            // progress bar keeps showing.
            JSONObject object = null;
            try {
                object = new JSONObject(serialData);
            } catch (JSONException e) {
                Toast.makeText(context, "Данный сериал временно не доступен для просмотра", Toast.LENGTH_SHORT).show();
                return;
            }
            JSONArray array = null;

            try {
                array = object.getJSONArray("movie");
                // Only the first element of the "movie" array is used. An empty array or a missing
                // key throws JSONException and leads to the same toast, with the content still
                // hidden.
                JSONObject row = array.getJSONObject(0);
                Picasso.get()
                        .load(row.getString("poster"))
                        .placeholder(R.drawable.preload_poster)
                        .fit()
                        .into(poster_movie);

                // The same poster URL loads twice: fitted into the small poster, and blurred with
                // radius 60 and sampling 1 as the header background.
                Picasso.get()
                        .load(row.getString("poster"))
                        .placeholder(R.color.preload_image)
                        .transform(new BlurTransformation(context, 60, 1))
                        .into(top_big_poster);
                top_poster_quality.setText(row.getString("kachestvo"));
                top_poster_age.setText(row.getString("age"));

                title_movie.setText(row.getString("title"));
                movie_description.setText(row.getString("description"));

                kp_value.setText(row.getString("kp"));
                imdb_value.setText(row.getString("imdb"));

                disslike_value.setText(row.getString("disslike"));
                like_value.setText(row.getString("like"));

                last_episode.setText(row.getString("last_episode"));

                // A "-" from the server means no value, so year, category and country become empty
                // strings, and a present year gets ", " after it. For example, year "2019",
                // category "drama" and country "-" give the line "2019, drama".
                String year, category, country;
                if (row.getString("year").equals("-"))
                    year = "";
                else
                    year = row.getString("year") + ", ";
                if (row.getString("category_all").equals("-"))
                    category = "";
                else category = row.getString("category_all");
                if (row.getString("country").equals("-"))
                    country = "";
                else country = row.getString("country");

                // A "-" for age or quality is still shown as "-", unlike the original title, which
                // becomes empty text.
                if (row.getString("age").equals("-"))
                    top_poster_age.setText("-");
                else
                    top_poster_age.setText(row.getString("age"));

                if (row.getString("kachestvo").equals("-"))
                    top_poster_quality.setText("-");
                else
                    top_poster_quality.setText(row.getString("kachestvo"));

                if (row.getString("original").equals("-"))
                    original_title.setText("");
                else
                    original_title.setText(row.getString("original"));

                category_movie.setText(year);
                category_movie.append(category);
                category_movie.append(country);

                // Reached only when every getString above succeeded, so any missing field keeps
                // the page behind the progress bar.
                progressBarOpen.setVisibility(View.INVISIBLE);
                mainConstaintPage.setVisibility(View.VISIBLE);

                // Both scroll calls put the newly shown content at its top.
                scrollView.scrollTo(0, 0);
                scrollView.smoothScrollTo(0, 0);

            } catch (JSONException e) {
                Toast.makeText(context, "Данный сериал временно не доступен для просмотра", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Fetches the comments for the series and binds them to commentsRV in a vertical list.
     */
    class getJsonComments extends AsyncTask<URL, Void, String> {
        private Context context;
        private RecyclerView commentsRV;

        public getJsonComments(Context context, URL generateURL) {
            this.context = context;
            super.execute(generateURL);
        }

        @Override
        protected String doInBackground(URL... urls) {
            String response = null;
            try {
                response = ParserMainSlider.getAnswer(urls[0]);
            } catch (IOException e) {
                Intent intent = new Intent(context, NoInternet.class);
                if (!isFinishing()) startActivity(intent);
                finish();
            }
            return response;
        }

        @Override
        protected void onPostExecute(String response) {

            commentsRV = findViewById(R.id.commentsRV);

            // A null response returns before any adapter is set, leaving the list empty without
            // the "no comments" label.
            List<Comments> comments = new ArrayList<>();
            // the request failed and the no-internet screen is already shown
            if (response == null) {
                return;
            }

            try {
                JSONObject object = new JSONObject(response);
                JSONArray array = object.getJSONArray("comments_movie");
                for (int i = 0; i < object.getJSONArray("comments_movie").length(); i++) {
                    JSONObject row = array.getJSONObject(i);
                    comments.add(new Comments(row.getString("author"), row.getString("text_comments")));
                }
            } catch (JSONException e) {
                // On a JSON error the "no comments" label appears. The adapter below is still set,
                // with whatever rows parsed before the failure, possibly none.
                TextView no_comments = findViewById(R.id.no_comments);
                no_comments.setVisibility(View.VISIBLE);
            }


            CommentsAdapter adapter = new CommentsAdapter(context, comments);

            commentsRV.setAdapter(adapter);
            commentsRV.setLayoutManager(new LinearLayoutManager(context));
        }
    }

    /**
     * like and dissLike differ only in type=1 or type=2. The random "rand" value gives each
     * request a distinct query string, and putRatingMovie handles the answer.
     */
    public void like(Context context, String id_movie) {
        String URL_LIKE = "https://api.example/api/getMovieLike.php?type=1&id=" + id_movie + "&rand=" + Math.random();
        URL generateURL = ParserMainSlider.generateUrl(URL_LIKE, context);
        new putRatingMovie(context, generateURL);
    }

    public void dissLike(Context context, String id_movie) {
        String URL_LIKE = "https://api.example/api/getMovieLike.php?type=2&id=" + id_movie + "&rand=" + Math.random();
        URL generateURL = ParserMainSlider.generateUrl(URL_LIKE, context);
        new putRatingMovie(context, generateURL);
    }

    /**
     * Sends one rating and reports the server's verdict, updating both counters when the vote is
     * accepted.
     */
    class putRatingMovie extends AsyncTask<URL, Void, String> {
        private Context context;
        private Button like_button, disslike_button;

        public putRatingMovie(Context context, URL generateURL) {
            this.context = context;
            super.execute(generateURL);
        }

        @Override
        protected String doInBackground(URL... urls) {
            String response = null;
            try {
                response = ParserMainSlider.getAnswer(urls[0]);
            } catch (IOException e) {
                Intent intent = new Intent(context, NoInternet.class);
                if (!isFinishing()) startActivity(intent);
                finish();
            }
            return response;
        }

        @Override
        protected void onPostExecute(String response) {

            like_button = findViewById(R.id.like_value);
            disslike_button = findViewById(R.id.disslike_value);

            // check starts false, so any result other than "0" falls through to the already-rated
            // toast.
            Boolean check = false;
            // the request failed and the no-internet screen is already shown
            if (response == null) {
                return;
            }
            try {
                JSONObject object = new JSONObject(response);
                JSONArray array = object.getJSONArray("result_like");
                JSONObject row = array.getJSONObject(0);
                // A result of "0" means the vote was accepted, and the counters take the server's
                // new like and dislike totals. Any other value leaves the counters as they were.
                if (row.getString("result").equals("0")) {
                    check = true;
                    like_button.setText(row.getString("like"));
                    disslike_button.setText(row.getString("disslike"));
                }
            } catch (JSONException e) {
                // A malformed answer shows the connection-error toast and skips the verdict toast.
                Toast.makeText(context, "Ошибка! Не удалось подключиться к серверу", Toast.LENGTH_SHORT).show();
                return;
            }

            if (check) {
                Toast.makeText(context, "Вы успешно поставили оценку", Toast.LENGTH_SHORT).show();
            } else
                Toast.makeText(context, "С вашего IP адреса уже была выставлена оценка", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Fetches the cast list and binds it to actorsRV as a horizontal grid.
     */
    class getActorList extends AsyncTask<URL, Void, String> {
        private RecyclerView actorsRV;
        private Context context;


        public getActorList(Context context, URL actorListURL) {
            this.context = context;
            super.execute(actorListURL);
        }

        @Override
        protected String doInBackground(URL... urls) {
            String response = null;
            try {
                response = ParserMainSlider.getAnswer(urls[0]);
            } catch (IOException e) {
                Intent intent = new Intent(context, NoInternet.class);
                if (!isFinishing()) startActivity(intent);
                finish();
            }
            return response;
        }

        @Override
        protected void onPostExecute(String actorListJSON) {
            actorsRV = findViewById(R.id.actor_list);

            noActor = findViewById(R.id.noActor);

            List<Actor> actors = new ArrayList<>();

            try {
                JSONObject object = null;
                try {
                    // If building the object throws NullPointerException, the "no actors" label
                    // replaces the list and the method returns before setting an adapter.
                    object = new JSONObject(actorListJSON);

                } catch (NullPointerException e) {
                    noActor.setVisibility(View.VISIBLE);
                    actorsRV.setVisibility((View.GONE));
                    return;
                }

                JSONArray array = object.getJSONArray("answer_actor");

                for (int i = 0; i < object.getJSONArray("answer_actor").length(); i++) {
                    JSONObject row = array.getJSONObject(i);
                    // Each row must have actor_name, actor_photo and actor_id. A missing key ends
                    // the loop through the JSONException branch below.
                    actors.add(new Actor(row.getString("actor_name"), row.getString("actor_photo"), row.getString("actor_id")));
                }

                // With at least one actor the section becomes visible. With none, its child views
                // are removed, so nothing of the section is drawn.
                if (actors.size() > 0)
                    actor_list_layout.setVisibility(View.VISIBLE);
                else actor_list_layout.removeAllViews();

            } catch (JSONException e) {
                // On a JSON error the label is shown and the list hidden, but the adapter below is
                // still attached with any actors parsed so far.
                noActor.setVisibility(View.VISIBLE);
                actorsRV.setVisibility((View.GONE));
            }

            ActorAdapter actorAdapter = new ActorAdapter(context, actors);

            actorsRV.setAdapter(actorAdapter);
            // A span count of 2 with horizontal orientation lays the actors out in two rows that
            // scroll sideways.
            actorsRV.setLayoutManager(new GridLayoutManager(context, 2, LinearLayoutManager.HORIZONTAL, false));
        }
    }

    /**
     * All three favorite methods call register_user.php with a different method value, passing the
     * user's email through Uri.encode so characters such as "@" and "+" stay intact in the query.
     * Each dereferences getCurrentUser(), so each expects a signed-in user.
     */
    public void addFavorite(String id_movie, Context context) {
        String URL_FAVORITE = "https://api.example/api/auth/register_user.php?method=addFavorite&e=" + Uri.encode(mAuth.getCurrentUser().getEmail()) + "&id=" + id_movie;
        URL generateURL = ParserMainSlider.generateUrl(URL_FAVORITE, context);
        new ConnectApi(generateURL);
    }

    public void checkFavoriteAdd(String id_movie, Context context) {
        String URL_FAVORITE = "https://api.example/api/auth/register_user.php?method=checkFavorite&e=" + Uri.encode(mAuth.getCurrentUser().getEmail()) + "&id=" + id_movie;
        URL generateURL = ParserMainSlider.generateUrl(URL_FAVORITE, context);
        // The two-argument ConnectApi marks this as the check request, so its answer drives the
        // buttons' visibility.
        new ConnectApi(generateURL, true);
    }

    public void delFavorite(String id_movie, Context context) {
        String URL_FAVORITE = "https://api.example/api/auth/register_user.php?method=delFavorite&id=&e=" + Uri.encode(mAuth.getCurrentUser().getEmail()) + "&id=" + id_movie;
        URL generateURL = ParserMainSlider.generateUrl(URL_FAVORITE, context);
        new ConnectApi(generateURL);
    }

    /**
     * Sends one favorite request. Only the check variant reads the answer; add and delete ignore
     * it.
     */
    public class ConnectApi extends AsyncTask<URL, Void, String> {
        URL url;
        Boolean check_favorite = false;

        public ConnectApi(URL url) {
            this.url = url;
            super.execute(url);
        }

        public ConnectApi(URL url, boolean check_favorite) {
            this.url = url;
            this.check_favorite = check_favorite;
            super.execute(url);
        }

        @Override
        protected String doInBackground(URL... urls) {
            String response = null;
            try {
                // An IOException is swallowed here, unlike in the other tasks, and the task
                // returns null without leaving the screen.
                response = ParserMainSlider.getAnswer(urls[0]);
            } catch (IOException e) {
            }
            return response;
        }

        @Override
        protected void onPostExecute(String resultAnswer) {
            if (check_favorite) {
                // The exact string "true" means the series is already a favorite, so the delete
                // buttons show and the add buttons hide. Any other answer, including null after a
                // failed request, shows the add buttons instead.
                if ("true".equals(resultAnswer)) {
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
}
