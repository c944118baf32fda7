/*
 * Tests login and logout from the user's side. Launching MainActivity with no session must end it.
 * A correct email and password must store the session and open the dashboard. A wrong password or
 * an empty field must bring a toast and leave no session, and logging out must clear the session
 * again.
 */
package com.fenvotia.mathematicsfaucetpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LoginTest extends AppTest {

    @Test
    public void openingTheAppWithoutSessionShowsLogin() {
        // setup() takes the activity through create, start and resume. With no stored session it
        // has already finished by then, which the next assertion checks.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(main.isFinishing());
        follow(LoginActivity.class);
    }

    @Test
    public void loginStoresSessionAndOpensDashboard() {
        String email = signUp("");
        LoginActivity login = logIn(email, PASSWORD);
        assertTrue(login.isFinishing());
        assertTrue(new UserSessionManager(login).isUserLoggedIn());
        assertEquals(email, session(login, "email"));
        MainActivity main = follow(MainActivity.class);
        assertFalse(main.isFinishing());
        // A newly signed-up account has earned nothing yet, so the dashboard must show a zero
        // balance.
        assertEquals("0 MTC", text(main, R.id.balanceMtc));
    }

    @Test
    public void loginIsRefusedWithWrongPasswordOrEmptyField() {
        String email = signUp("");
        LoginActivity login = logIn(email, "wrong");
        assertEquals("Wrong email or password!", toast());
        assertFalse(login.isFinishing());
        assertFalse(new UserSessionManager(login).isUserLoggedIn());

        login = logIn(email, "");
        assertEquals("Please enter email and password!", toast());
        assertFalse(new UserSessionManager(login).isUserLoggedIn());
    }

    @Test
    public void logoutClearsSessionAndShowsLogin() {
        newUser();
        MainActivity main = start(MainActivity.class);
        click(main, R.id.btnLogout);
        assertTrue(main.isFinishing());
        assertFalse(new UserSessionManager(main).isUserLoggedIn());
        follow(LoginActivity.class);
    }
}
