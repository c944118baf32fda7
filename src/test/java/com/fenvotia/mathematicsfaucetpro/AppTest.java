package com.fenvotia.mathematicsfaucetpro;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.appodeal.ads.Appodeal;
import com.appodeal.ads.RewardedVideoCallbacks;

import faucet.FaucetServer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** Runs the app's screens against the faucet server stand-in, each AsyncTask to its end. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    static final String PASSWORD = "secret";
    private static int users;

    @Before
    public void startServer() throws Exception {
        FaucetServer.startOnce();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** Signs a new user up (with the referral code, if any) through SignupActivity; answers its email, name@mail.example. */
    static String signUp(String refcode) {
        String name = "user" + (++users);
        SignupActivity signup = start(SignupActivity.class);
        fill(signup, refcode, name, name + "@mail.example", PASSWORD, PASSWORD, true);
        click(signup, R.id.btnSignUp);
        return name + "@mail.example";
    }

    static void fill(SignupActivity signup, String refcode, String name, String email, String pass,
                     String repass, boolean agree) {
        type(signup, R.id.refcode, refcode);
        type(signup, R.id.name, name);
        type(signup, R.id.email, email);
        type(signup, R.id.password, pass);
        type(signup, R.id.repassword, repass);
        ((CheckBox) signup.findViewById(R.id.chAgree)).setChecked(agree);
    }

    /** Logs the user in through LoginActivity, which stores the session. */
    static LoginActivity logIn(String email, String password) {
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.email, email);
        type(login, R.id.password, password);
        click(login, R.id.btnLogin);
        return login;
    }

    /** Signs a new user up and logs them in. */
    static String newUser() {
        String email = signUp("");
        logIn(email, PASSWORD);
        return email;
    }

    /** Stores a session of a user that the server doesn't know: it answers each request of it with an error. */
    static void unknownUser() {
        new UserSessionManager(RuntimeEnvironment.getApplication())
                .createUserLoginSession("gone", "gone@mail.example", "999999", "999999");
    }

    /** The rewarded video callbacks that the ad service holds, to report what the user did with a video. */
    static RewardedVideoCallbacks video() throws Exception {
        Field callbacks = Appodeal.class.getDeclaredField("rewardedVideoCallbacks");
        callbacks.setAccessible(true);
        return (RewardedVideoCallbacks) callbacks.get(null);
    }

    static <T extends Activity> T start(Class<T> activity) {
        T started = Robolectric.buildActivity(activity).setup().get();
        idle();
        return started;
    }

    /** Starts, as the system would, the screen of this class that the app asked for; fails if none. */
    static <T extends Activity> T follow(Class<T> expected) {
        Intent intent;
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertNotNull("no " + expected.getSimpleName() + " started", intent);
        } while (!expected.getName().equals(intent.getComponent().getClassName()));
        T started = Robolectric.buildActivity(expected, intent).setup().get();
        idle();
        return started;
    }

    /** The texts of the items that a list shows, one line each. */
    static List<String> items(Activity activity, int list) {
        List<String> items = new ArrayList<>();
        ViewGroup view = activity.findViewById(list);
        for (int i = 0; i < view.getChildCount(); i++) {
            View item = view.getChildAt(i);
            items.add(((TextView) item.findViewById(R.id.txtDate)).getText() + " | "
                    + ((TextView) item.findViewById(R.id.txtName)).getText() + " | "
                    + ((TextView) item.findViewById(R.id.txtEarning)).getText());
        }
        return items;
    }

    static String session(Activity activity, String key) {
        return new UserSessionManager(activity).getUserDetails().get(key);
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    /** Lets the ad service's delayed reports and the screens' delayed steps run. */
    static void wait(int seconds) {
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Types an answer into the sum dialog on screen and sends it: "right" stands for its sum. */
    static void answerDialog(String answer) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        String right = String.valueOf(solve(((TextView) dialog.findViewById(R.id.txtSoal)).getText()));
        ((EditText) dialog.findViewById(R.id.answer)).setText(answer.equals("right") ? right : answer);
        dialog.findViewById(R.id.btnAnswer).performClick();
        idle();
    }

    /** Works out a sum as the app writes it ("12 + 50 - 3 = "). */
    static int solve(CharSequence sum) {
        String[] parts = sum.toString().split(" ");
        int result = Integer.parseInt(parts[0]);
        for (int i = 1; i + 1 < parts.length; i += 2) {
            int n = Integer.parseInt(parts[i + 1]);
            result = parts[i].equals("+") ? result + n : parts[i].equals("-") ? result - n : result * n;
        }
        return result;
    }
}
