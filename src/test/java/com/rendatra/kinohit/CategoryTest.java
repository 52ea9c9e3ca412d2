/*
 * Checks the home screen's navigation and the movie, cartoon and serial category screens under
 * Robolectric, against the API server that Host starts. Category screens receive their list
 * endpoint as the "link" extra. The tests wait on the loaded list and item_count, scroll the grid
 * to trigger the next page, and drive the genre dialog's choice and reset buttons. Host.waitFor
 * pumps the main looper so that each request's posted result lands before the assertions run.
 */
package com.rendatra.kinohit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.auth.FirebaseAuth;
import com.rendatra.kinohit.adapter.MovieAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class CategoryTest {

    @Before
    public void setUp() throws Exception {
        Host.start();
    }

    static <T extends Activity> T start(Class<T> screen, String link) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("link", link);
        // setup runs the activity from create through resume, so the screen's first request is
        // already under way when this returns.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void homeNavigation() {
        MainActivity home = Robolectric.setupActivity(MainActivity.class);
        BottomNavigationView bar = home.findViewById(R.id.bottom_navigation);
        // Profile without a user leads to sign-in, and after a user is created the same item opens
        // the profile.
        bar.setSelectedItemId(R.id.action_profile);
        assertEquals(".login", Host.opened(home));
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("bar@example.com", "secret1");
        bar.setSelectedItemId(R.id.action_profile);
        assertEquals(".Profile", Host.opened(home));
        bar.setSelectedItemId(R.id.action_bookmark);
        assertEquals(".Favorite", Host.opened(home));
        bar.setSelectedItemId(R.id.action_search);
        assertEquals(".SearchActivity", Host.opened(home));
        home.findViewById(R.id.searchBtn).performClick();
        assertEquals(".SearchActivity", Host.opened(home));

        home.findViewById(R.id.instagram_link).performClick();
        // The two social links are view intents carrying a web address, not screens of this app.
        Intent link = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(Uri.parse("https://www.instagram.com/cinema_app/"), link.getData());
        home.findViewById(R.id.telegram_link).performClick();
        assertEquals(Uri.parse("https://t.me/cinema_channel"), shadowOf(home).getNextStartedActivity().getData());

        // The arrays line up by index. Only index 3 opens the serial category; the other buttons
        // open the movie category with different endpoints.
        int[] buttons = {R.id.btn_all_movie, R.id.btn_all_movie_2019, R.id.btn_all_mult, R.id.btn_all_serial};
        String[] links = {"getCategory.php", "getCategory2020.php", "getCategoryMult.php", "getCategorySerial.php"};
        for (int i = 0; i < buttons.length; i++) {
            home.findViewById(buttons[i]).performClick();
            Intent category = shadowOf(home).getNextStartedActivity();
            assertEquals(i == 3 ? SerialCat.class.getName() : MovieCat.class.getName(), category.getComponent().getClassName());
            assertEquals(links[i], category.getStringExtra("link"));
        }
    }

    @Test
    public void categoryLoadsItsNextPageOnScroll() throws Exception {
        MovieCat category = start(MovieCat.class, "getCategory.php");
        // item_count is 13 while only six movies are loaded, so it counts the whole category, not
        // the loaded rows.
        Host.waitFor(() -> category.lstMovie.size() == 6);
        assertEquals(13, category.item_count);
        assertEquals(View.INVISIBLE, category.findViewById(R.id.progressBarOpen).getVisibility());
        assertEquals(View.INVISIBLE, category.findViewById(R.id.progressBarLoad).getVisibility());

        // more scroll events at the end while the page loads ask for no more pages
        RecyclerView grid = category.findViewById(R.id.content_category);
        // The three scrolls reach the end, step back, and reach it again while the second page
        // loads. The list must still grow by exactly one page, to twelve.
        grid.scrollBy(0, 10000);
        grid.scrollBy(0, -10);
        grid.scrollBy(0, 10);
        Host.waitFor(() -> category.lstMovie.size() == 12);
        // settle gives any extra request time to land, so a duplicate page would show up as more
        // than twelve rows.
        Host.settle();
        assertEquals(12, category.lstMovie.size());
        assertEquals("Письма с войны", category.lstMovie.get(10).getTitle());

        grid.getChildAt(0).performClick();
        Intent page = shadowOf(category).getNextStartedActivity();
        assertEquals(MoviePage.class.getName(), page.getComponent().getClassName());
    }

    static AlertDialog genreDialog(Activity category) {
        // The dialog may appear only after an asynchronous step, so it is awaited rather than read
        // straight away.
        category.findViewById(R.id.filter_img).performClick();
        Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void genreChoiceAndReset() {
        MovieCat category = start(MovieCat.class, "getCategory.php");
        Host.waitFor(() -> category.lstMovie.size() == 6);
        RecyclerView grid = category.findViewById(R.id.content_category);
        grid.scrollBy(0, 10000);
        Host.waitFor(() -> category.lstMovie.size() == 12);
        AlertDialog dialog = genreDialog(category);
        assertEquals("Боевик", dialog.getListView().getAdapter().getItem(0));
        // Item 2 is picked but not yet confirmed. The scroll that follows starts the last page of
        // all movies, and that page must be dropped once the genre applies.
        shadowOf(dialog).clickOnItem(2);
        // a genre chosen while the last page of all movies loads gets none of that page
        grid.scrollBy(0, 10000);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // item_count 7 with six rows loaded shows that the genre's first page replaced the list
        // rather than being added to it.
        Host.waitFor(() -> category.item_count == 7);
        assertEquals(6, category.lstMovie.size());
        assertEquals("Тихая гавань", category.lstMovie.get(1).getTitle());
        assertEquals("Жанр Драма", ((TextView) category.findViewById(R.id.tvDisplayChoice)).getText().toString());
        ImageView filter = category.findViewById(R.id.filter_img);
        // The filter icon is blue while a genre is active and turns back to white after reset.
        assertEquals(R.drawable.ic_filter_blue, shadowOf(filter.getDrawable()).getCreatedFromResId());

        // the genre's next page is its page 2, asked for as "?cat=3&page=2"
        grid.scrollBy(0, 10000);
        // One more row arrives, seven in all, which matches the genre's count.
        Host.waitFor(() -> category.lstMovie.size() == 7);
        assertEquals("Сын рыбака", category.lstMovie.get(6).getTitle());

        // Resetting the shadow's dialog record makes genreDialog wait for a new dialog instead of
        // returning the old one.
        ShadowAlertDialog.reset();
        genreDialog(category).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Reset reloads the first page of all movies: the count goes back to thirteen and the list
        // back to six.
        Host.waitFor(() -> category.item_count == 13 && category.lstMovie.size() == 6);
        assertEquals("Все фильмы", ((TextView) category.findViewById(R.id.tvDisplayChoice)).getText().toString());
        assertEquals(R.drawable.ic_filter_white, shadowOf(filter.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void serialGenreChoice() {
        SerialCat category = start(SerialCat.class, "getCategorySerial.php");
        Host.waitFor(() -> category.lstSerial.size() == 4);
        AlertDialog dialog = genreDialog(category);
        // Item 3 of the serial genres leaves two serials, and a click on the first one opens the
        // serial page.
        shadowOf(dialog).clickOnItem(3);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.waitFor(() -> category.item_count == 2 && category.lstSerial.size() == 2);
        assertEquals("Жанр Детектив", ((TextView) category.findViewById(R.id.tvDisplayChoice)).getText().toString());
        ((RecyclerView) category.findViewById(R.id.content_category)).getChildAt(0).performClick();
        assertEquals(SerialPage.class.getName(), shadowOf(category).getNextStartedActivity().getComponent().getClassName());

        // a genre chosen and reset before its page arrives leaves all serials, once
        category.onPositiveButtoonClicked(null, 3);
        category.onNegativeButtonClicked();
        Host.waitFor(() -> category.item_count == 4);
        assertEquals(4, category.lstSerial.size());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void reboundRowShowsItsQuality() {
        MovieCat category = start(MovieCat.class, "getCategory.php");
        Host.waitFor(() -> category.lstMovie.size() == 6);
        RecyclerView grid = category.findViewById(R.id.content_category);
        // Both adapters, the grid's own and a fresh one over the same list, are checked on one
        // holder rebound from position 5 to position 0. The quality badge hidden for row 5 must be
        // shown again for row 0.
        for (RecyclerView.Adapter adapter : new RecyclerView.Adapter[] {grid.getAdapter(), new MovieAdapter(category, category.lstMovie)}) {
            RecyclerView.ViewHolder row = adapter.createViewHolder(grid, 0);
            adapter.bindViewHolder(row, 5);
            assertEquals(View.INVISIBLE, row.itemView.findViewById(R.id.quality).getVisibility());
            adapter.bindViewHolder(row, 0);
            assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.quality).getVisibility());
        }
    }

    @Test
    public void failedPageOpensNoInternet() throws Exception {
        // The movie category, started with no reachable server, must finish and start the
        // no-internet screen exactly once.
        assertEquals(1, Host.noInternet(Host.startOffline(() -> start(MovieCat.class, "getCategory.php"))));
    }

    @Test
    public void cartoonsHideTheFilter() {
        MovieCat category = start(MovieCat.class, "getCategoryMult.php");
        // The cartoon endpoint yields three items, with a fixed header and the genre filter
        // hidden.
        Host.waitFor(() -> category.lstMovie.size() == 3);
        assertEquals("Мультфильмы", ((TextView) category.findViewById(R.id.tvDisplayChoice)).getText().toString());
        assertEquals(View.INVISIBLE, category.findViewById(R.id.filter_img).getVisibility());
    }
}
