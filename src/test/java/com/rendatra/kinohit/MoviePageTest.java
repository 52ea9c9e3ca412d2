/*
 * Exercises MoviePage, the SetQuality choice and MoviePlayerActivity under Robolectric, opening
 * titles by id with Host.start called before each test. The tests cover details, actors and
 * comments, opening from a web link, counting a rating once per address, and favorites of a
 * signed-in user. They also check choosing between HD and SD links, resuming playback after
 * leaving, and the two-press back exit. A failed request must start NoInternet exactly once, both
 * on opening and on rating.
 */
package com.rendatra.kinohit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.ads.AdsMediaSource;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MoviePageTest {

    @Before
    public void setUp() throws Exception {
        Host.start();
    }

    static MoviePage open(Intent intent) {
        MoviePage page = Robolectric.buildActivity(MoviePage.class, intent).setup().get();
        // Loading has ended once the page body is visible and the comments list has an adapter.
        // Waiting for both lets tests read details and comment counts right away.
        Host.waitFor(() -> page.findViewById(R.id.mainConstaintPage).getVisibility() == View.VISIBLE
                && ((RecyclerView) page.findViewById(R.id.commentsRV)).getAdapter() != null);
        return page;
    }

    /**
     * Opens the page the same way a list row does, with the title id as the "id" string extra.
     */
    static MoviePage open(String id) {
        return open(new Intent(RuntimeEnvironment.getApplication(), MoviePage.class).putExtra("id", id));
    }

    @Test
    public void pageShowsDetailsActorsAndComments() {
        MoviePage page = open("101");
        assertEquals("Последний рубеж", Host.text(page, R.id.title_movie));
        assertEquals("The Last Line", Host.text(page, R.id.original_title));
        // The server sends the genre names as category_all ending in ", " and sends the country
        // separately. The expected line shows year, genres and country joined by single
        // separators.
        assertEquals("2020, Боевик, Драма, США", Host.text(page, R.id.category_movie));
        assertEquals("HD", Host.text(page, R.id.top_big_poster_quality));
        assertEquals("16+", Host.text(page, R.id.top_big_poster_age));
        assertEquals("7.2", Host.text(page, R.id.kp_value));
        assertEquals("120", Host.text(page, R.id.like_value));
        assertEquals(View.INVISIBLE, page.findViewById(R.id.progressBarOpen).getVisibility());
        // With no signed-in user the favorite button stays gone. The banner ad is expected to be
        // gone as well.
        assertEquals(View.GONE, page.findViewById(R.id.go_favorite).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.banner_ad).getVisibility());

        assertEquals(View.VISIBLE, page.findViewById(R.id.actor_list_layout).getVisibility());
        RecyclerView actors = page.findViewById(R.id.actor_list);
        assertEquals(3, actors.getAdapter().getItemCount());
        assertEquals(2, ((RecyclerView) page.findViewById(R.id.commentsRV)).getAdapter().getItemCount());
        assertEquals(View.GONE, page.findViewById(R.id.no_comments).getVisibility());

        // The adapter count is known before any row is laid out, so the click waits for a child
        // view to exist.
        Host.waitFor(() -> actors.getChildCount() > 0);
        actors.getChildAt(0).performClick();
        Intent actor = shadowOf(page).getNextStartedActivity();
        assertEquals(ActorPage.class.getName(), actor.getComponent().getClassName());
        // The actor's name travels as the actor_name extra, which ActorPage shows as its heading.
        assertEquals("Анна Смирнова", actor.getStringExtra("actor_name"));

        page.findViewById(R.id.backBtn2).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void oneActorAndNoComments() {
        // Title 102 has a single actor, and the actor block must still show. Its comments answer
        // is "{}", which must bring up no_comments.
        MoviePage page = open("102");
        assertEquals(View.VISIBLE, page.findViewById(R.id.actor_list_layout).getVisibility());
        assertEquals(1, ((RecyclerView) page.findViewById(R.id.actor_list)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, page.findViewById(R.id.no_comments).getVisibility());
    }

    @Test
    public void failedRequestsOpenOneNoInternet() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MoviePage.class).putExtra("id", "104");
        // First the page is opened while requests fail, and one NoInternet start is expected. Then
        // the page loads online and only the rating request fails; the page must finish and again
        // start NoInternet once.
        assertEquals(1, Host.noInternet(Host.startOffline(() -> Robolectric.buildActivity(MoviePage.class, intent).setup().get())));

        MoviePage rated = open("104");
        Host.offline(() -> rated.findViewById(R.id.like_value).performClick());
        Host.waitFor(rated::isFinishing);
        assertEquals(1, Host.noInternet(rated));
    }

    @Test
    public void linkOpensThePageOfItsId() {
        // The id comes from the link, not from an extra. 107 leads the link's last path segment,
        // and the page must show that title.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://cinema.example/films/107-bolshaya-igra.html"),
                RuntimeEnvironment.getApplication(), MoviePage.class);
        assertEquals("Большая игра", Host.text(open(link), R.id.title_movie));
    }

    @Test
    public void ratingCountsOnceForAnAddress() {
        MoviePage page = open("103");
        // The server keys each vote by client address and title id. This first vote counts, raises
        // the like count from 30 to 31 and answers result "0", which the page shows as the success
        // toast.
        page.findViewById(R.id.like_value).performClick();
        Host.waitFor(() -> Host.text(page, R.id.like_value).equals("31"));
        assertEquals("Вы успешно поставили оценку", ShadowToast.getTextOfLatestToast());

        // Clears the latest toast so the wait below can only see a toast raised by the dislike.
        ShadowToast.reset();
        // A dislike on the same title from the same address hits the same key, so it is not
        // counted. The server answers result "1" and the dislike count stays at 11.
        page.findViewById(R.id.disslike_imageview).performClick();
        Host.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("С вашего IP адреса уже была выставлена оценка", ShadowToast.getTextOfLatestToast());
        assertEquals("11", Host.text(page, R.id.disslike_value));
    }

    @Test
    public void favoritesOfASignedInUser() {
        // The new account is expected to be signed in when the page opens. The favorite buttons
        // then appear once the server answers the favorite check.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("movie@example.com", "secret1");
        MoviePage page = open("105");
        Host.waitFor(() -> page.findViewById(R.id.go_favorite).getVisibility() == View.VISIBLE);
        assertEquals(View.INVISIBLE, page.findViewById(R.id.del_favorite).getVisibility());
        page.findViewById(R.id.go_favorite_text).performClick();
        assertEquals("Добавлено в Избранное", ShadowToast.getTextOfLatestToast());

        // The server keeps favorites per email in memory, so each new page for 105 reads what the
        // previous one left. The stored list goes from empty to ["105"] and back to empty, so
        // del_favorite shows after the add and go_favorite after the delete.
        MoviePage again = open("105");
        Host.waitFor(() -> again.findViewById(R.id.del_favorite).getVisibility() == View.VISIBLE);
        assertEquals(View.INVISIBLE, again.findViewById(R.id.go_favorite).getVisibility());
        again.findViewById(R.id.del_favorite).performClick();
        assertEquals("Удалено из избранного", ShadowToast.getTextOfLatestToast());

        MoviePage removed = open("105");
        Host.waitFor(() -> removed.findViewById(R.id.go_favorite).getVisibility() == View.VISIBLE);
    }

    @Test
    public void playChoosesTheQuality() {
        MoviePage page = open("101");
        page.findViewById(R.id.img_play_top_big_poster).performClick();
        Intent choice = shadowOf(page).getNextStartedActivity();
        assertEquals(SetQuality.class.getName(), choice.getComponent().getClassName());
        // Media links are built from the address held in the kinohit.api property, so the expected
        // links are derived from it too.
        String api = System.getProperty("kinohit.api");
        assertEquals(api + "/media/101_hd.mp4", choice.getStringExtra("link_hd"));

        // SetQuality receives both links. Its HD and SD buttons each start the player with the
        // matching value as the "link" extra.
        SetQuality quality = Robolectric.buildActivity(SetQuality.class, choice).setup().get();
        quality.findViewById(R.id.watch_hd).performClick();
        assertEquals(api + "/media/101_hd.mp4", shadowOf(quality).getNextStartedActivity().getStringExtra("link"));
        quality.findViewById(R.id.watch_sd).performClick();
        assertEquals(api + "/media/101.mp4", shadowOf(quality).getNextStartedActivity().getStringExtra("link"));
    }

    @Test
    public void oneCharacterHdLinkPlaysSd() {
        // For a title without HD the server sends link_hd as "-", a single character. The page is
        // then expected to skip SetQuality and start MoviePlayerActivity directly with the SD
        // link.
        MoviePage page = open("102");
        page.findViewById(R.id.img_play_top_big_poster).performClick();
        Intent player = shadowOf(page).getNextStartedActivity();
        assertEquals(MoviePlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(System.getProperty("kinohit.api") + "/media/102.mp4", player.getStringExtra("link"));
    }

    @Test
    public void playerPlaysTheLinkAndClosesOnASecondBack() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MoviePlayerActivity.class).putExtra("link", "http://127.0.0.1/media/1.mp4");
        ActivityController<MoviePlayerActivity> screen = Robolectric.buildActivity(MoviePlayerActivity.class, intent).setup();
        MoviePlayerActivity player = screen.get();
        SimpleExoPlayer exo = (SimpleExoPlayer) ((PlayerView) player.findViewById(R.id.movie_player)).getPlayer();
        assertTrue(exo.getPlayWhenReady());
        // The content sits inside an AdsMediaSource, so the URI is read from the wrapped
        // ExtractorMediaSource.
        ExtractorMediaSource content = (ExtractorMediaSource) ((AdsMediaSource) exo.getMediaSource()).getContent();
        assertEquals(Uri.parse("http://127.0.0.1/media/1.mp4"), content.getUri());

        // left mid-movie and back, it goes on where it was
        exo.seekTo(95000);
        // Takes the activity through a full leave-and-return cycle of lifecycle callbacks.
        screen.pause().stop().restart().start().resume();
        // The player is looked up again because the activity may release it and build a new one
        // across stop and start.
        exo = (SimpleExoPlayer) ((PlayerView) player.findViewById(R.id.movie_player)).getPlayer();
        assertTrue(exo.getPlayWhenReady());
        assertEquals(95000, exo.getContentPosition());

        // The first back press only shows a warning toast and keeps the activity open; the second
        // press finishes it.
        player.onBackPressed();
        assertEquals("Нажмите еще раз для закрытия", ShadowToast.getTextOfLatestToast());
        assertFalse(player.isFinishing());
        player.onBackPressed();
        assertTrue(player.isFinishing());
    }
}
