/*
 * Builds the app's home screen: a bottom navigation bar, social and search buttons, category
 * buttons, a top slider and several horizontal rows filled from server JSON. onCreate wires every
 * click handler, then, only when CheckInternet reports a connection, creates one AsyncTask per
 * feed. Each task starts itself in its constructor, downloads through ParserMainSlider.getAnswer
 * on a background thread, and parses the answer on the UI thread into Movie or Slide lists for the
 * matching adapter. The tasks share the activity's view fields and its finishing state: a task
 * whose download fails or comes back too short opens NoInternet and finishes the activity. Which
 * screen the profile tab opens depends on whether FirebaseAuth holds a current user.
 */
package com.rendatra.kinohit;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.rendatra.kinohit.adapter.Movie;
import com.rendatra.kinohit.adapter.MovieAdapter;
import com.rendatra.kinohit.adapter.SerialAdapter;
import com.rendatra.kinohit.adapter.SliderPaggerAdapter;
import com.rendatra.kinohit.ui.Slide;
import com.rendatra.kinohit.utilits.CheckInternet;
import com.rendatra.kinohit.utilits.NoInternet;
import com.rendatra.kinohit.utilits.ParserMainSlider;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The task classes below are non-static inner classes, so they call findViewById, isFinishing and
 * finish on this activity directly; the view fields declared here stay null until the matching
 * task reaches onPostExecute.
 */
public class MainActivity extends AppCompatActivity {
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Obtained when the activity object is constructed, so onStart and the profile tab read the
     * same FirebaseAuth instance.
     */
    FirebaseAuth mAuth = FirebaseAuth.getInstance();
    /**
     * Set by getJsonMainSlider.onPostExecute, which also replaces lstSlides with a new list on
     * each run.
     */
    private ViewPager sliderpager;
    private List<Slide> lstSlides;
    /**
     * The row lists are looked up inside the onPostExecute of their own task, not in onCreate.
     */
    private RecyclerView MoviesRV;
    private RecyclerView MoviesRV_newRus;
    private RecyclerView MoviesRV_new_serial;
    private RecyclerView MoviesRV_new_mult;
    private TextView watch_online_rus_txt;
    private TextView watch_online_2020_txt;
    /**
     * Hidden by getJsonNovinkiKino once its answer arrives.
     */
    private ProgressBar progressBarLoad;
    /**
     * Keeps its layout state until getMainMessage finds a message longer than three characters.
     */
    private TextView mainMessage;
    private TextView tx_debug;
    private ImageView btn_all_movie;
    private ImageView btn_all_movie_2019;
    private ImageView btn_all_mult;
    private ImageView btn_all_serial;
    private ImageView InstagramLink;
    private ImageView TelegarmLink;
    ImageView imgMail, imgMap, imgDial;


    private ImageView searchBtn;

    /**
     * Called after onCreate and again whenever the activity returns to the foreground, so the
     * current user is read anew each time.
     */
    @Override
    protected void onStart() {
        super.onStart();

        // Проверка, вошел ли пользователь в систему.
        FirebaseUser currentUser = mAuth.getCurrentUser();
        isSignedIn(currentUser);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);


        BottomNavigationView buttomNavigationView = findViewById((R.id.bottom_navigation));
        // The home tab is selected before the listener is attached, so this selection does not
        // start any screen.
        buttomNavigationView.setSelectedItemId(R.id.action_main);

        buttomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                // Intents are built with the application context, but startActivity is the
                // activity's own, so each screen opens on top of this one.
                Context context = getApplicationContext();
                Intent in;
                switch (item.getItemId()) {
                    case R.id.action_profile:
                        FirebaseUser currentUser = mAuth.getCurrentUser();
                        // A non-null current user opens Profile; with no user, login opens
                        // instead.
                        if (isSignedIn(currentUser)) {
                            in = new Intent(context, Profile.class);
                            startActivity(in);
                            break;
                        } else {
                            in = new Intent(context, login.class);
                            startActivity(in);
                            break;
                        }


                    // Item ids with no case here fall through to the return below and start
                    // nothing.
                    case R.id.action_bookmark:
                        in = new Intent(context, Favorite.class);
                        startActivity(in);
                        break;
                    case R.id.action_search:
                         in = new Intent(context, SearchActivity.class);
                        startActivity(in);
                        break;
                }
                // Returning false tells BottomNavigationView not to mark the tapped item as
                // selected, so the home tab stays highlighted while the other screens open on top.
                return false;
            }
        });



        InstagramLink = findViewById(R.id.instagram_link);
        TelegarmLink = findViewById(R.id.telegram_link);

        // Both social buttons pass a fixed address to openSocLink.
        InstagramLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = v.getContext();
                openSocLink(context,"https://www.instagram.com/cinema_app/");
            }
        });

        TelegarmLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = v.getContext();
                openSocLink(context,"https://t.me/cinema_channel");
            }
        });





        searchBtn = findViewById(R.id.searchBtn);
        // Opens the same screen as the search tab in the bottom bar.
        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Context context = v.getContext();
                Intent i = new Intent(context, SearchActivity.class);
                MainActivity.this.startActivity(i);
            }
        });


        btn_all_movie_2019 = findViewById(R.id.btn_all_movie_2019);
        btn_all_movie = findViewById(R.id.btn_all_movie);
        btn_all_serial = findViewById(R.id.btn_all_serial);
        btn_all_mult = findViewById(R.id.btn_all_mult);


        // Each category button passes, under the key "link", the name of a server script to the
        // list screen it opens; three of the four buttons open MovieCat, while the series button
        // opens SerialCat.
        btn_all_movie.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Context context = v.getContext();

                Intent intent = new Intent(context, MovieCat.class);
                intent.putExtra("link", "getCategory.php");
                startActivity(intent);

            }
        });
        btn_all_movie_2019.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Context context = v.getContext();
                Intent intent = new Intent(context, MovieCat.class);
                intent.putExtra("link", "getCategory2020.php");
                startActivity(intent);

            }
        });
        btn_all_mult.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = v.getContext();
                Intent intent = new Intent(context, MovieCat.class);
                intent.putExtra("link", "getCategoryMult.php");
                startActivity(intent);
            }
        });
        btn_all_serial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = v.getContext();
                Intent intent = new Intent(context, SerialCat.class);
                intent.putExtra("link", "getCategorySerial.php");
                startActivity(intent);
            }
        });

        // The click handlers above are already attached, but without a connection no download
        // starts: NoInternet opens, finish removes this screen from the back stack, and the return
        // skips every task below.
        if (!CheckInternet.isConnected(this)) {


            Intent intent = new Intent(MainActivity.this, NoInternet.class);
            startActivity(intent);
            finish();
            return;

        }
        // With these two values the slider request's query ends in genre=0&main_movie=2.
        final int genreMain = 0;
        final int indexMain = 2;
        String urlMovie = "https://api.example/api/getMovieList.php?genre=" + genreMain + "&main_movie=" + indexMain;


        // Creating a task is enough to start it; AsyncTask.execute uses one shared serial
        // executor, so the downloads run one at a time in the order created: getJsonMainSlider,
        // getJsonNovinkiKino, getJsonNewRus, getJsonNewSerial, getJsonNewMult, getMainMessage,
        // getJsonWWW.
        URL url = ParserMainSlider.generateUrl(urlMovie, this);
        new getJsonMainSlider(this, url);

        URL url2 = ParserMainSlider.generateUrl("https://api.example/api/getNewMovie_2020.php?genre=0", this);
        new getJsonNovinkiKino(this, url2);

        URL url3 = ParserMainSlider.generateUrl("https://api.example/api/getNewMovie_rus.php?genre=2&v=3", this);
        new getJsonNewRus(this, url3);

        URL url4 = ParserMainSlider.generateUrl("https://api.example/api/getNewSerial.php?genre=0", this);
        new getJsonNewSerial(this, url4);

        URL url5 = ParserMainSlider.generateUrl("https://api.example/api/getNewMult.php?genre=0", this);
        new getJsonNewMult(this, url5);


        final String version = "1.0.11";

        URL url6 = ParserMainSlider.generateUrl("https://api.example/api/getMainMessage.php?version=" + version, this);
        new getMainMessage(this, url6);

        // The answer to this request is never read; getJsonWWW only sends it, ignoring both its
        // result and any IOException.
        URL urlWww = ParserMainSlider.generateUrl("https://cnt0.www.uz/counter/collect?id=COUNTER_ID&r=https%3A//cinema.example/&pg=https%3A//cinema.example/collections/&c=Y&j=N&wh=241x241&px=24&js=1.3&col=000000&t=ffffff&p=24211D", this);
        new getJsonWWW(this, urlWww);




    }
    /**
     * Starts an ACTION_VIEW intent from this activity, so the system chooses an app able to show
     * the given address.
     */
    public void openSocLink (Context context ,String linkSoc) {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(linkSoc));
        startActivity(browserIntent);


    }

    // Новинки кино
    class getJsonNovinkiKino extends AsyncTask<URL, Void, String> {
        /**
         * Holds the activity passed in by onCreate; it serves as the Context for the NoInternet
         * intents and for the adapter.
         */
        private Context context;

        public getJsonNovinkiKino(Context context, URL url) {
            this.context = context;
            // Because the task executes itself here, callers must not call execute again;
            // AsyncTask allows one execution per instance and throws IllegalStateException on a
            // second.
            super.execute(url);

        }

        @Override
        protected String doInBackground(URL... urls) {
            // Runs off the UI thread; if getAnswer throws IOException the answer stays null.
            String answer = null;
            try {
                answer = ParserMainSlider.getAnswer(urls[0]);

            } catch (IOException e) {
                // A failed download opens NoInternet unless the activity is already finishing and
                // then finishes it. The task still returns, so onPostExecute runs afterwards with
                // a null answer.
                Intent intent = new Intent(context, NoInternet.class);
                if (!isFinishing()) startActivity(intent);
                finish();

            }
            // An answer shorter than ten characters, for example "{}" with two, is treated like a
            // lost connection; a null answer skips this check because of the null guard.
            if (answer != null && answer.length() < 10) {
                Intent intent = new Intent(context, NoInternet.class);
                if (!isFinishing()) startActivity(intent);
                finish();

            }

            return answer;
        }

        @Override
        protected void onPostExecute(String answer) {


            // The list view is looked up here, after the answer has arrived.
            MoviesRV = findViewById(R.id.Rv_movies_2019);

            List<Movie> mlist = new ArrayList<>();


            // The shared progress bar is hidden and this row's header and list are shown before
            // parsing, so a failed parse leaves a visible but empty row.
            progressBarLoad = findViewById(R.id.progressBarLoad);
            progressBarLoad.setVisibility(View.INVISIBLE);

            watch_online_2020_txt = findViewById(R.id.watch_online_2020_txt);
            watch_online_2020_txt.setVisibility(View.VISIBLE);
            MoviesRV.setVisibility(View.VISIBLE);

            JSONObject jsonResult = null;
            try {
                // A NullPointerException while building the JSONObject is handled like a lost
                // connection, and the return comes before any adapter is set.
                try {
                    jsonResult = new JSONObject(answer);

                } catch (NullPointerException noresult) {
                    Intent intent = new Intent(context, NoInternet.class);
                    if (!isFinishing()) startActivity(intent);
                    finish();
                    return;
                }
                // Expects an object whose "answer_movie" array holds items with title, poster, id,
                // year and quality; getString throws JSONException when any of these keys is
                // missing.
                JSONArray jArray = jsonResult.getJSONArray("answer_movie");

                // The bound reads the same array again, so it equals jArray.length(); an array of
                // three items gives i = 0, 1 and 2.
                for (int i = 0; i < jsonResult.getJSONArray("answer_movie").length(); i++) {
                    JSONObject json_data = jArray.getJSONObject(i);
                    mlist.add(new Movie(
                            json_data.getString("title"),
                            json_data.getString("poster"),
                            json_data.getString("id"),
                            json_data.getString("year"),
                            json_data.getString("quality")
                    ));
                }


            } catch (JSONException e) {
                // On a JSON error the row gets no adapter at all, even for items parsed before the
                // failing one, and a short toast appears.
                Log.e("log_tag", "Error in http connection " + e.toString());
                Toast.makeText(getApplicationContext(), "fail1", Toast.LENGTH_SHORT).show();
                return;
            }

            // Setup and Handover data to recyclerview
            MovieAdapter movieAdapter = new MovieAdapter(context, mlist);
            MoviesRV.setAdapter(movieAdapter);
            MoviesRV.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));

        }
    }

    // Новинки (рус)
    class getJsonNewRus extends AsyncTask<URL, Void, String> {
        /**
         * Follows the same download, failure and parsing rules as getJsonNovinkiKino, but fills
         * the new_movie_rus list and leaves the progress bar alone.
         */
        private Context context;

        public getJsonNewRus(Context context, URL url) {
            this.context = context;
            super.execute(url);

        }

        @Override
        protected String doInBackground(URL... urls) {
            String answer = null;
            try {
                answer = ParserMainSlider.getAnswer(urls[0]);

            } catch (IOException e) {
                Intent intent = new Intent(context, NoInternet.class);
                if (!isFinishing()) startActivity(intent);
                finish();

            }
            if (answer != null && answer.length() < 10) {
                Intent intent = new Intent(context, NoInternet.class);
                if (!isFinishing()) startActivity(intent);
                finish();

            }

            return answer;
        }

        @Override
        protected void onPostExecute(String answer) {


            MoviesRV_newRus = findViewById(R.id.new_movie_rus);

            List<Movie> mlist = new ArrayList<>();

                // The header and list become visible before parsing, so they show even if parsing
                // fails.
                watch_online_rus_txt = findViewById(R.id.watch_online_rus_txt);
                watch_online_rus_txt.setVisibility(View.VISIBLE);
                MoviesRV_newRus.setVisibility(View.VISIBLE);


            JSONObject jsonResult = null;
            try {
                try {
                    jsonResult = new JSONObject(answer);

                } catch (NullPointerException noresult) {
                    Intent intent = new Intent(context, NoInternet.class);
                    if (!isFinishing()) startActivity(intent);
                    finish();
                    return;
                }
                JSONArray jArray = jsonResult.getJSONArray("answer_movie");

                for (int i = 0; i < jsonResult.getJSONArray("answer_movie").length(); i++) {
                    JSONObject json_data = jArray.getJSONObject(i);
                    mlist.add(new Movie(
                            json_data.getString("title"),
                            json_data.getString("poster"),
                            json_data.getString("id"),
                            json_data.getString("year"),
                            json_data.getString("quality")
                    ));
                }


            } catch (JSONException e) {
                // As in getJsonNovinkiKino, an error leaves this row without an adapter and shows
                // the toast.
                Log.e("log_tag", "Error in http connection " + e.toString());
                Toast.makeText(getApplicationContext(), "fail1", Toast.LENGTH_SHORT).show();
                return;
            }

            // Setup and Handover data to recyclerview
            MovieAdapter movieAdapter = new MovieAdapter(context, mlist);
            MoviesRV_newRus.setAdapter(movieAdapter);
            MoviesRV_newRus.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));

        }
    }

    // Новые сериалы
    class getJsonNewSerial extends AsyncTask<URL, Void, String> {
        /**
         * Uses the same download and failure rules and reads the same "answer_movie" item fields,
         * but hands the list to SerialAdapter and does not change the row's visibility.
         */
        private Context context;

        public getJsonNewSerial(Context context, URL url) {
            this.context = context;
            super.execute(url);

        }

        @Override
        protected String doInBackground(URL... urls) {
            String answer = null;
            try {
                answer = ParserMainSlider.getAnswer(urls[0]);

            } catch (IOException e) {
                Intent intent = new Intent(context, NoInternet.class);
                if (!isFinishing()) startActivity(intent);
                finish();

            }
            if (answer != null && answer.length() < 10) {
                Intent intent = new Intent(context, NoInternet.class);
                if (!isFinishing()) startActivity(intent);
                finish();

            }

            return answer;
        }

        @Override
        protected void onPostExecute(String answer) {


            MoviesRV_new_serial = findViewById(R.id.new_serial_rv);

            List<Movie> mlist = new ArrayList<>();

            JSONObject jsonResult = null;
            try {
                try {
                    jsonResult = new JSONObject(answer);

                } catch (NullPointerException noresult) {
                    Intent intent = new Intent(context, NoInternet.class);
                    if (!isFinishing()) startActivity(intent);
                    finish();
                    return;
                }
                JSONArray jArray = jsonResult.getJSONArray("answer_movie");

                for (int i = 0; i < jsonResult.getJSONArray("answer_movie").length(); i++) {
                    JSONObject json_data = jArray.getJSONObject(i);
                    mlist.add(new Movie(
                            json_data.getString("title"),
                            json_data.getString("poster"),
                            json_data.getString("id"),
                            json_data.getString("year"),
                            json_data.getString("quality")
                    ));
                }


            } catch (JSONException e) {
                // The error is only logged: unlike the two film rows, no toast appears, and the
                // row is left without an adapter.
                Log.e("log_tag", "Error in http connection " + e.toString());
                return;
            }

            // Setup and Handover data to recyclerview
            SerialAdapter newSerialAdapter = new SerialAdapter(context, mlist);
            MoviesRV_new_serial.setAdapter(newSerialAdapter);
            MoviesRV_new_serial.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));

        }
    }

    // Мультфильмы
    class getJsonNewMult extends AsyncTask<URL, Void, String> {
        /**
         * Works like getJsonNewSerial, but fills the new_mult list through MovieAdapter.
         */
        private Context context;

        public getJsonNewMult(Context context, URL url) {
            this.context = context;
            super.execute(url);

        }

        @Override
        protected String doInBackground(URL... urls) {
            String answer = null;
            try {
                answer = ParserMainSlider.getAnswer(urls[0]);

            } catch (IOException e) {
                Intent intent = new Intent(context, NoInternet.class);
                if (!isFinishing()) startActivity(intent);
                finish();

            }
            if (answer != null && answer.length() < 10) {
                Intent intent = new Intent(context, NoInternet.class);
                if (!isFinishing()) startActivity(intent);
                finish();

            }

            return answer;
        }

        @Override
        protected void onPostExecute(String answer) {


            MoviesRV_new_mult = findViewById(R.id.new_mult);

            List<Movie> mlist = new ArrayList<>();

            JSONObject jsonResult = null;
            try {
                try {
                    jsonResult = new JSONObject(answer);

                } catch (NullPointerException noresult) {
                    Intent intent = new Intent(context, NoInternet.class);
                    if (!isFinishing()) startActivity(intent);
                    finish();
                    return;
                }
                JSONArray jArray = jsonResult.getJSONArray("answer_movie");

                for (int i = 0; i < jsonResult.getJSONArray("answer_movie").length(); i++) {
                    JSONObject json_data = jArray.getJSONObject(i);
                    mlist.add(new Movie(
                            json_data.getString("title"),
                            json_data.getString("poster"),
                            json_data.getString("id"),
                            json_data.getString("year"),
                            json_data.getString("quality")
                    ));
                }


            } catch (JSONException e) {
                // The error is only logged, with no toast, and the list gets no adapter.
                Log.e("log_tag", "Error in http connection " + e.toString());
                return;
            }

            // Setup and Handover data to recyclerview
            MovieAdapter newMultAdapter = new MovieAdapter(context, mlist);
            MoviesRV_new_mult.setAdapter(newMultAdapter);
            MoviesRV_new_mult.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));

        }
    }

    // Главный слайдер
    class getJsonMainSlider extends AsyncTask<URL, Void, String> {
        /**
         * Fills the top ViewPager with Slide objects built from each item's big_poster, title and
         * id.
         */
        private Context context;

        public getJsonMainSlider(Context context, URL url) {
            this.context = context;
            super.execute(url);

        }

        @Override
        protected String doInBackground(URL... urls) {
            String answer = null;
            try {
                answer = ParserMainSlider.getAnswer(urls[0]);

            } catch (IOException e) {
                Intent intent = new Intent(context, NoInternet.class);
                if (!isFinishing()) startActivity(intent);
                finish();
            }
            if (answer != null && answer.length() < 10) {
                Intent intent = new Intent(context, NoInternet.class);
                if (!isFinishing()) startActivity(intent);
                finish();

            }
            return answer;
        }

        @Override
        protected void onPostExecute(String answer) {
                // A new slide list is made on every run, and the pager is shown before parsing.
                sliderpager = findViewById(R.id.slider_main);
                lstSlides = new ArrayList<>();
                sliderpager.setVisibility(View.VISIBLE);

            JSONObject jsonResult = null;

            try {
                try {
                jsonResult = new JSONObject(answer);
                }catch ( NullPointerException noresult) {
                    Intent intent = new Intent(context, NoInternet.class);
                    if (!isFinishing()) startActivity(intent);
                    finish();
                    return;
                }

                JSONArray jArray =  null;
                // For an answer under three characters this opens NoInternet and finishes but does
                // not return, so parsing goes on to the getJSONArray call below.
                if (answer.length() < 3) {
                    Intent intent = new Intent(context, NoInternet.class);
                    if (!isFinishing()) startActivity(intent);
                    finish();

                }

                jArray = jsonResult.getJSONArray("answer_movie");

                for (int i = 0; i < jsonResult.getJSONArray("answer_movie").length(); i++) {
                    JSONObject json_data = jArray.getJSONObject(i);


                    lstSlides.add(new Slide(
                            json_data.getString("big_poster"),
                            json_data.getString("title"),
                            json_data.getString("id")
                    ));
                }

            } catch (JSONException e) {
                // Unlike the movie rows, a JSON error does not return, and the adapter below is
                // still set; if the third item lacks big_poster, the first two slides are shown.
                e.printStackTrace();
            }

            SliderPaggerAdapter sliderPaggerAdapter = new SliderPaggerAdapter(context, lstSlides);
            sliderpager.setAdapter(sliderPaggerAdapter);
        }
    }

    // Счетчик посещений
    class getJsonWWW extends AsyncTask<URL, Void, String> {
        private Context context;

        public getJsonWWW(Context context, URL url) {
            this.context = context;
            super.execute(url);

        }

        @Override
        protected String doInBackground(URL... urls) {
            // Starts as the text "null", not a null reference, and keeps that value when the
            // request throws IOException, which is swallowed without opening NoInternet.
            String answer = "null";
            try {
                answer = ParserMainSlider.getAnswer(urls[0]);

            } catch (IOException e) {

            }

            return answer;
        }

        /**
         * The answer is discarded; this task changes nothing on screen.
         */
        @Override
        protected void onPostExecute(String answer) {



        }
    }

    // Сообщение на главной
    class getMainMessage extends AsyncTask<URL, Void, String> {
        /**
         * Shows optional text from the server in the mainMessage view, following the same download
         * and failure rules as the row tasks.
         */
        private Context context;

        public getMainMessage(Context context, URL url) {
            this.context = context;
            super.execute(url);

        }

        @Override
        protected String doInBackground(URL... urls) {
            String answer = null;
            try {
                answer = ParserMainSlider.getAnswer(urls[0]);

            } catch (IOException e) {
                Intent intent = new Intent(context, NoInternet.class);
                if (!isFinishing()) startActivity(intent);
                finish();
            }
            if (answer != null && answer.length() < 10) {
                Intent intent = new Intent(context, NoInternet.class);
                if (!isFinishing()) startActivity(intent);
                finish();

            }

            return answer;
        }

        @Override
        protected void onPostExecute(String answer) {


            mainMessage = findViewById(R.id.mainMessage);


            JSONObject jsonObj1 = null;
            try {
                try {
                    jsonObj1 = new JSONObject(answer);
                } catch (NullPointerException noresult) {
                    Intent intent = new Intent(context, NoInternet.class);
                    if (!isFinishing()) startActivity(intent);
                    finish();
                    return;
                }
                // Reads an "answer" array rather than "answer_movie".
                JSONArray jsonArray = jsonObj1.getJSONArray("answer");
                // Every item whose message is longer than three characters overwrites the text, so
                // the last such item wins: for "hi" and "New films", "hi" (two characters) is
                // skipped and "New films" is shown.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                    if (jsonObject1.getString("message").length() > 3) {
                        mainMessage.setText(jsonObject1.getString("message"));
                        mainMessage.setVisibility(View.VISIBLE);
                        // setPadding takes pixels, not density-independent units.
                        mainMessage.setPadding(10, 10, 10, 10);
                    }
                }

            } catch (JSONException e) {
                // A JSON error only prints the stack trace; text set from earlier items stays
                // visible.
                e.printStackTrace();
            }

        }
    }

    /**
     * Returns true exactly when a user object is present and does not inspect the user any
     * further.
     */
    private boolean isSignedIn(FirebaseUser user) {
        if (user !=null) return true;
        else return false;

    }
}
