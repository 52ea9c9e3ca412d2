/*
 * Checks SearchActivity and ActorPage under Robolectric, with Host.start called before each test.
 * Typing into the search field sends the query, and a result row opens MoviePage or SerialPage by
 * its kind, which the server sends as type "1" or "2". Short queries, empty answers and failing
 * requests each take their own path. ActorPage must load an actor's titles six at a time as its
 * list scrolls.
 */
package com.rendatra.kinohit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @Before
    public void setUp() throws Exception {
        Host.start();
    }

    @Test
    public void searchShowsMatchesThatOpenByType() {
        SearchActivity search = Robolectric.setupActivity(SearchActivity.class);
        RecyclerView results = search.findViewById(R.id.searchResultRV);
        ((EditText) search.findViewById(R.id.searchField)).setText("последн");
        // Waits for both the adapter count and the laid-out rows, since the click below needs a
        // child view. "последн" matches two titles because the server compares in lower case.
        Host.waitFor(() -> Host.items(results) == 2 && results.getChildCount() == 2);
        assertEquals(View.VISIBLE, results.getVisibility());
        assertEquals(View.INVISIBLE, search.findViewById(R.id.short_char).getVisibility());
        results.getChildAt(0).performClick();
        Intent page = shadowOf(search).getNextStartedActivity();
        assertEquals(MoviePage.class.getName(), page.getComponent().getClassName());
        assertEquals("101", page.getStringExtra("id"));

        ((EditText) search.findViewById(R.id.searchField)).setText("Тайны");
        Host.waitFor(() -> Host.items(results) == 1 && results.getChildCount() == 1);
        results.getChildAt(0).performClick();
        page = shadowOf(search).getNextStartedActivity();
        assertEquals(SerialPage.class.getName(), page.getComponent().getClassName());
        assertEquals("304", page.getStringExtra("id"));
    }

    @Test
    public void shortQueryAndNothingFound() {
        SearchActivity search = Robolectric.setupActivity(SearchActivity.class);
        EditText field = search.findViewById(R.id.searchField);
        TextView hint = search.findViewById(R.id.short_char);
        // Two characters count as too short: the result list is hidden and the short_char hint is
        // shown at once, without waiting.
        field.setText("Ко");
        assertEquals(View.INVISIBLE, search.findViewById(R.id.searchResultRV).getVisibility());
        assertEquals(View.VISIBLE, hint.getVisibility());

        // When no title matches, the server answers "{}". The same hint view is reused to say that
        // nothing was found.
        field.setText("Зомби");
        Host.waitFor(() -> hint.getVisibility() == View.VISIBLE);
        assertEquals("Ничего не найдено", hint.getText().toString());
        assertEquals(View.INVISIBLE, search.findViewById(R.id.searchResultRV).getVisibility());
    }

    @Test
    public void failedSearchOpensNoInternet() {
        SearchActivity search = Robolectric.setupActivity(SearchActivity.class);
        // Only the request caused by this text change runs offline. The activity must finish and
        // start NoInternet once.
        Host.offline(() -> ((EditText) search.findViewById(R.id.searchField)).setText("Последний"));
        Host.waitFor(search::isFinishing);
        assertEquals(1, Host.noInternet(search));
    }

    @Test
    public void actorPageShowsTheActorsTitlesPageByPage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActorPage.class)
                .putExtra("actor_name", "Анна Смирнова").putExtra("actor_photo", System.getProperty("kinohit.api") + "/media/actor_1.png")
                .putExtra("id", "1");
        ActorPage actor = Robolectric.buildActivity(ActorPage.class, intent).setup().get();
        // The first request asks for page 1 and gets six titles, the server's page size. It also
        // gets the total count of 8, which item_count holds.
        Host.waitFor(() -> actor.lstActorMovie.size() == 6);
        assertEquals("Анна Смирнова", ((TextView) actor.findViewById(R.id.actor_name)).getText().toString());
        assertEquals(8, actor.item_count);
        RecyclerView titles = actor.findViewById(R.id.actor_movies_rv);
        // Scrolling far past the end asks for page 2. The server takes from = min(8, 6) = 6 and to
        // = min(8, 12) = 8, so two more titles arrive and the list reaches 8.
        titles.scrollBy(0, 10000);
        Host.waitFor(() -> actor.lstActorMovie.size() == 8);
        assertEquals("Тайны прошлого", actor.lstActorMovie.get(7).getTitle());
        titles.scrollToPosition(7);
        // scrollToPosition lays rows out on a later pass, so the holder for row 7 is awaited
        // before it is clicked. That row is a serial, so SerialPage opens.
        Host.waitFor(() -> titles.findViewHolderForAdapterPosition(7) != null);
        titles.findViewHolderForAdapterPosition(7).itemView.performClick();
        assertEquals(SerialPage.class.getName(), shadowOf(actor).getNextStartedActivity().getComponent().getClassName());

        actor.findViewById(R.id.backBtn).performClick();
        assertTrue(actor.isFinishing());
    }
}
