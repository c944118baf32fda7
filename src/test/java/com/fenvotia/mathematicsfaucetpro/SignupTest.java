/*
 * Tests the sign-up form. A complete form must succeed and finish the screen. A missing field,
 * mismatched passwords, an unchecked agreement or a lost connection must each stop it with its own
 * toast, and an email already in use or an unknown referral code must be refused. It also checks
 * that the terms and privacy links open their pages and that the password never shows up in a
 * recorded request's method or address.
 */
package com.fenvotia.mathematicsfaucetpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import faucet.FaucetServer;

import org.junit.Test;

public class SignupTest extends AppTest {

    @Test
    public void signUpSucceedsAndSendsUserToLogin() {
        SignupActivity signup = start(SignupActivity.class);
        fill(signup, "", "Ann", "ann@mail.example", PASSWORD, PASSWORD, true);
        click(signup, R.id.btnSignUp);
        assertEquals("Sign up success, please login!", toast());
        assertTrue(signup.isFinishing());
        follow(LoginActivity.class);
    }

    @Test
    public void passwordIsNotSentInTheAddress() {
        newUser();
        // REQUESTS keeps only the method and URI of each request, so this holds as long as the
        // password is not placed in the address.
        for (String request : FaucetServer.REQUESTS) {
            assertFalse(request, request.contains(PASSWORD));
        }
    }

    @Test
    public void formChecksStopSignUp() {
        SignupActivity signup = start(SignupActivity.class);
        // Each fill breaks exactly one rule, so the toast can only come from that rule.
        fill(signup, "", "", "x@mail.example", PASSWORD, PASSWORD, true);
        click(signup, R.id.btnSignUp);
        assertEquals("Please enter name, email, password and re-enter password!", toast());

        fill(signup, "", "X", "x@mail.example", PASSWORD, "other", true);
        click(signup, R.id.btnSignUp);
        assertEquals("Password and re-enter password not same!", toast());

        fill(signup, "", "X", "x@mail.example", PASSWORD, PASSWORD, false);
        click(signup, R.id.btnSignUp);
        assertEquals("Please check agreement!", toast());

        ConnectivityManager cm = (ConnectivityManager) signup.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app see no connection. The form is otherwise valid, so
        // only this check can stop it.
        shadowOf(cm).setActiveNetworkInfo(null);
        fill(signup, "", "X", "x@mail.example", PASSWORD, PASSWORD, true);
        click(signup, R.id.btnSignUp);
        assertEquals("Please check your connection!", toast());
        assertFalse(signup.isFinishing());
    }

    @Test
    public void serverRefusesUsedEmailAndUnknownReferralCode() {
        String email = signUp("");
        SignupActivity signup = start(SignupActivity.class);
        fill(signup, "", "Again", email, PASSWORD, PASSWORD, true);
        click(signup, R.id.btnSignUp);
        assertEquals("Email already registered!", toast());

        // The email here is new, so the refusal can only come from the referral code.
        fill(signup, "999999", "Bob", "bob@mail.example", PASSWORD, PASSWORD, true);
        click(signup, R.id.btnSignUp);
        assertEquals("Referral code not found!", toast());
        assertFalse(signup.isFinishing());
    }

    @Test
    public void termsLinkShowsTheTerms() {
        click(start(SignupActivity.class), R.id.txtTerm);
        assertTrue(text(follow(TermActivity.class), R.id.txtTerms).startsWith("Terms of use"));
    }

    @Test
    public void privacyLinkShowsThePrivacyPolicy() {
        click(start(SignupActivity.class), R.id.txtPrivacy);
        assertTrue(text(follow(PrivacyActivity.class), R.id.txtTerms).startsWith("Privacy policy"));
    }
}
