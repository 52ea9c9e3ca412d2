/*
 * Drives the sign-in, registration, profile and favorites screens under Robolectric, against the
 * API server that Host starts, with no user signed in at the start. Helpers fill form fields,
 * press a screen's button, and pump the main looper until a toast or a started screen shows the
 * asynchronous answer. Each test reads its results through the latest toast, the next started
 * activity and the current Firebase user. For that reason the tests reset toasts, or drain started
 * intents, wherever an earlier answer would hide the next one.
 */
package com.rendatra.kinohit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.rendatra.kinohit.utilits.ParserMainSlider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Before
    public void setUp() throws Exception {
        // Host.start signs out, so each test begins with no current user, while the API server is
        // started only once for the process.
        Host.start();
    }

    static void fill(Activity screen, int field, String text) {
        ((EditText) screen.findViewById(field)).setText(text);
    }

    /** Fills the registration form and sends it; returns the screen. */
    static register register(String email, String name, String password) {
        register screen = Robolectric.setupActivity(register.class);
        fill(screen, R.id.reg_login, email);
        fill(screen, R.id.reg_name, name);
        fill(screen, R.id.reg_password, password);
        // Drains intents started before the click, such as a redirect made during setup, so that
        // Host.opened later reads the screen started by the registration answer.
        while (shadowOf(screen).getNextStartedActivity() != null) {
            // what earlier screens started
        }
        screen.findViewById(R.id.btn_register).performClick();
        return screen;
    }

    static void answered(Activity screen) {
        // Returns as soon as either outcome appears: a toast for a refused form or a failed
        // request, or a started screen for success. peek leaves the intent in place for
        // Host.opened to read.
        Host.waitFor(() -> ShadowToast.getTextOfLatestToast() != null || shadowOf(screen).peekNextStartedActivity() != null);
    }

    @Test
    public void registerMakesTheAccount() {
        register screen = register("reg@example.com", "Регистр", "secret1");
        answered(screen);
        assertEquals(".MainActivity", Host.opened(screen));
        assertEquals("reg@example.com", FirebaseAuth.getInstance().getCurrentUser().getEmail());

        // A second registration screen opened while a user is signed in refuses straight away with
        // a toast and sends the user home.
        register again = Robolectric.setupActivity(register.class);
        assertEquals("Вы уже авторизированы", ShadowToast.getTextOfLatestToast());
        assertEquals(".MainActivity", Host.opened(again));
    }

    @Test
    public void registerChecksItsFields() {
        // Each row breaks one rule: an empty email, a four-character password, or an empty name.
        // toasts[i] is the message expected for forms[i].
        String[][] forms = {{"", "Имя", "secret1"}, {"short@example.com", "Имя", "1234"}, {"noname@example.com", "", "secret1"}};
        String[] toasts = {"Неверный Электронный адрес", "Пароль должен состоять минимум из 5 символов", "Вы не заполнили поле (Имя)"};
        for (int i = 0; i < forms.length; i++) {
            register screen = register(forms[i][0], forms[i][1], forms[i][2]);
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
            // A condition that already holds makes waitFor only idle the looper once. That lets
            // any late answer run before the test checks that nothing was started and no account
            // was made.
            Host.waitFor(() -> true);
            assertNull(shadowOf(screen).getNextStartedActivity());
            assertNull(FirebaseAuth.getInstance().getCurrentUser());
        }
    }

    @Test
    public void busyEmailOrName() {
        answered(register("busy@example.com", "Занятый", "secret1"));
        // Signing out and clearing the toasts lets the next registration's answer be read on its
        // own.
        FirebaseAuth.getInstance().signOut();
        ShadowToast.reset();
        register screen = register("busy@example.com", "Свободный", "secret1");
        answered(screen);
        assertEquals("Электронный адрес занят", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        screen = register("other@example.com", "Занятый", "secret1");
        answered(screen);
        // The first account's name, given with a fresh email, is refused with its own toast and
        // starts no screen.
        assertEquals("Логин уже занят", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void loginSignsInWithTheAccount() {
        answered(register("login@example.com", "Входящий", "secret1"));
        FirebaseAuth.getInstance().signOut();
        login screen = Robolectric.setupActivity(login.class);
        fill(screen, R.id.login_email, "login@example.com");
        // A wrong password of valid length gives the generic failure toast and leaves no user
        // signed in.
        fill(screen, R.id.login_password, "wrong11");
        screen.findViewById(R.id.btn_login).performClick();
        answered(screen);
        assertEquals("Ошибка входа", ShadowToast.getTextOfLatestToast());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());

        fill(screen, R.id.login_password, "secret1");
        screen.findViewById(R.id.btn_login).performClick();
        // Only the started screen is awaited here, because the earlier failure toast is still the
        // latest toast and would satisfy answered at once.
        Host.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals(".MainActivity", Host.opened(screen));
        assertEquals("login@example.com", FirebaseAuth.getInstance().getCurrentUser().getEmail());

        screen.findViewById(R.id.go_register).performClick();
        assertEquals(".register", Host.opened(screen));
    }

    @Test
    public void profileShowsTheNameAndSignsOut() {
        // The name with an ampersand must come back and show exactly as it was registered.
        answered(register("profile@example.com", "Профиль & Тест", "secret1"));
        Profile profile = Robolectric.setupActivity(Profile.class);
        Host.waitFor(() -> Host.text(profile, R.id.profile_name).equals("Профиль & Тест"));
        profile.findViewById(R.id.back_btn).performClick();
        assertEquals(".MainActivity", Host.opened(profile));
        profile.findViewById(R.id.btn_logout).performClick();
        assertEquals(".login", Host.opened(profile));
        assertTrue(profile.isFinishing());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
    }

    @Test
    public void failedDatabaseRegistrationTakesTheAccountBack() throws Exception {
        register("lost@example.com", "Потерянный", "secret1");
        // the check is answered and the account made; the database request then fails
        for (int i = 0; i < 2000 && FirebaseAuth.getInstance().getCurrentUser() == null; i++) {
            // Main-looper tasks run one at a time, with a sleep whenever the looper is idle, and
            // the loop stops as soon as a user exists. This takes the server offline after the
            // account is made but before the database request that follows it.
            if (shadowOf(Looper.getMainLooper()).isIdle()) {
                Thread.sleep(5);
            } else {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
        }
        Host.offline(() -> Host.waitFor(() -> ShadowToast.getTextOfLatestToast() != null));
        assertEquals("Ошибка регистрации", ShadowToast.getTextOfLatestToast());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        ShadowToast.reset();
        // Once the account has been taken back, the same email and name register again without a
        // busy toast.
        answered(register("lost@example.com", "Потерянный", "secret1"));
        assertEquals("lost@example.com", FirebaseAuth.getInstance().getCurrentUser().getEmail());
    }

    @Test
    public void profileWithoutUserOrAnswer() throws Exception {
        Profile profile = Robolectric.setupActivity(Profile.class);
        // With no user signed in, the profile sends the user to sign-in and finishes at once.
        assertEquals(".login", Host.opened(profile));
        assertTrue(profile.isFinishing());

        // With a user but no reachable server, the profile's failed request must start the
        // no-internet screen exactly once.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("offline@example.com", "secret1");
        Profile offline = Host.startOffline(() -> Robolectric.setupActivity(Profile.class));
        assertEquals(1, Host.noInternet(offline));
    }

    @Test
    public void favoritesNeedASignedInUser() {
        // The controller is kept so that the same Favorite instance can be paused and resumed
        // later in the test.
        ActivityController<Favorite> screen = Robolectric.buildActivity(Favorite.class).setup();
        Favorite favorite = screen.get();
        assertEquals(View.VISIBLE, favorite.findViewById(R.id.not_auth).getVisibility());
        assertEquals(View.INVISIBLE, favorite.findViewById(R.id.content).getVisibility());
        favorite.findViewById(R.id.go_auth).performClick();
        assertEquals(".login", Host.opened(favorite));

        // signed in there, the user comes back to the favorites
        screen.pause().stop();
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("back@example.com", "secret1");
        MoviePageTest.open("101").findViewById(R.id.go_favorite).performClick();
        // Resuming the same instance must reload the list, now that a user exists and has one
        // favorite.
        screen.restart().start().resume();
        Host.waitFor(() -> favorite.lstFavorite.size() == 1);
        assertEquals(View.VISIBLE, favorite.findViewById(R.id.content).getVisibility());
        assertEquals(View.INVISIBLE, favorite.findViewById(R.id.not_auth).getVisibility());
    }

    @Test
    public void favoritesShowWhatThePagesAdded() throws Exception {
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("fav@example.com", "secret1");
        // Five favorites go straight to the API before the two pages add theirs, giving seven in
        // all, which is more than the first page of six.
        for (String id : new String[] {"102", "103", "104", "105", "106"}) {
            ParserMainSlider.getAnswer(ParserMainSlider.generateUrl(
                    "https://api.example/api/auth/register_user.php?method=addFavorite&e=fav@example.com&id=" + id, null));
        }
        MoviePageTest.open("101").findViewById(R.id.go_favorite).performClick();
        SerialPageTest.open("301").findViewById(R.id.go_favorite_text).performClick();

        Favorite favorite = Robolectric.setupActivity(Favorite.class);
        // The first page holds six of the seven favorites; the seventh arrives only after
        // scrolling.
        Host.waitFor(() -> favorite.lstFavorite.size() == 6);
        assertEquals(View.VISIBLE, favorite.findViewById(R.id.content).getVisibility());
        RecyclerView list = favorite.findViewById(R.id.favorite_movie_rv);
        Host.waitFor(() -> list.getChildCount() > 0);
        list.getChildAt(0).performClick();
        assertEquals(".MoviePage", Host.opened(favorite));
        list.scrollBy(0, 10000);
        Host.waitFor(() -> favorite.lstFavorite.size() == 7);
        list.scrollToPosition(6);
        Host.waitFor(() -> list.findViewHolderForAdapterPosition(6) != null);
        // The row at position 6 is a serial, so its click opens the serial page rather than the
        // movie page.
        list.findViewHolderForAdapterPosition(6).itemView.performClick();
        assertEquals(".SerialPage", Host.opened(favorite));

        MoviePage page = MoviePageTest.open("101");
        Host.waitFor(() -> page.findViewById(R.id.del_favorite).getVisibility() == View.VISIBLE);
        page.findViewById(R.id.del_favorite).performClick();
        Favorite next = Robolectric.setupActivity(Favorite.class);
        // After movie 101 is removed, both the total item_count and the loaded first page drop to
        // six.
        Host.waitFor(() -> next.item_count == 6 && next.lstFavorite.size() == 6);
        assertEquals("Отдел убийств", next.lstFavorite.get(5).getTitle());
    }
}
