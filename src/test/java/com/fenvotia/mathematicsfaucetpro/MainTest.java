/*
 * Drives the dashboard through its buttons: tapping the balance, the once-a-day bonus, the
 * account, info and leaderboard screens, and the reload and interstitial ad that come with
 * returning to the screen. Balances are raised by signing up a second user with the first user's
 * referral code, after which the tests expect the referrer to hold 100 MTC. wait(n) is called
 * where a delayed ad load or show must happen before the next check.
 */
package com.fenvotia.mathematicsfaucetpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.appodeal.ads.Appodeal;
import com.appodeal.ads.InterstitialCallbacks;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class MainTest extends AppTest {

    @Test
    public void tappingTheBalanceReloadsIt() {
        newUser();
        MainActivity main = start(MainActivity.class);
        assertEquals("0 MTC", text(main, R.id.balanceMtc));
        signUp(session(main, "ref_code")); // the referrer earns a sign-up bonus
        // Only after this tap must the shown balance move from 0 to the 100 MTC the referral
        // earned.
        click(main, R.id.balanceMtc);
        assertEquals("100 MTC", text(main, R.id.balanceMtc));
    }

    @Test
    public void dailyBonusIsPaidOnceADay() {
        newUser();
        MainActivity main = start(MainActivity.class);
        wait(1); // the rewarded video loads
        assertEquals("Claim your daily bonus!", text(main, R.id.descDailyBonus));
        assertTrue(main.findViewById(R.id.btndailybonus).isEnabled());
        click(main, R.id.btndailybonus);
        assertEquals("Daily bonus claimed: +10 MTC", toast());
        assertEquals("10 MTC", text(main, R.id.balanceMtc));
        assertFalse(main.findViewById(R.id.btndailybonus).isEnabled());

        // A new MainActivity on the same day must mark the bonus claimed and refuse a second
        // claim, so the balance stays at 10.
        main = start(MainActivity.class);
        assertEquals("CLAIMED", text(main, R.id.titleDailyBonus));
        click(main, R.id.btndailybonus);
        assertEquals("Daily bonus already claimed today!", toast());
        assertEquals("10 MTC", text(main, R.id.balanceMtc));
    }

    @Test
    public void accountShowsTheSession() {
        String email = newUser();
        MainActivity main = start(MainActivity.class);
        click(main, R.id.btnaccount);
        ActivityAccount account = follow(ActivityAccount.class);
        assertEquals("Name: " + session(main, "name"), text(account, R.id.txtName));
        assertEquals("Email: " + email, text(account, R.id.txtEmail));
        assertEquals("Referral code: " + session(main, "ref_code"), text(account, R.id.txtRefCode));
    }

    @Test
    public void infoShowsTheInfoPage() {
        newUser();
        click(start(MainActivity.class), R.id.btninfo);
        assertTrue(text(follow(InfoActivity.class), R.id.txtTerms).startsWith("Info"));
    }

    @Test
    public void leaderboardRanksUsersByBalance() {
        newUser();
        MainActivity main = start(MainActivity.class);
        signUp(session(main, "ref_code"));
        click(main, R.id.btnLeader);
        List<String> board = items(follow(LeaderActivity.class), R.id.rec_leader);
        // Starting from Long.MAX_VALUE lets the first entry pass the check that balances never
        // rise further down the board.
        long last = Long.MAX_VALUE;
        boolean found = false;
        for (int i = 0; i < board.size(); i++) {
            // Each item reads "Rank: n | Name: ... | ..." with the balance in the third part. The
            // regex strips every non-digit, so "100 MTC" parses as 100.
            String[] item = board.get(i).split(" \\| ");
            assertEquals("Rank: " + (i + 1), item[0]);
            long balance = Long.parseLong(item[2].replaceAll("\\D", ""));
            assertTrue(balance <= last);
            last = balance;
            // The first user must appear somewhere on the board under their session name, holding
            // the 100 MTC from the referral.
            found |= item[1].equals("Name: " + session(main, "name")) && balance == 100;
        }
        assertTrue(found);
    }

    @Test
    public void returningToTheDashboardReloadsBalanceAndShowsAnAd() {
        newUser();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        idle();
        // A one-element array, because the anonymous callback can only write into a variable that
        // is effectively final.
        final boolean[] shown = {false};
        Appodeal.setInterstitialCallbacks(new InterstitialCallbacks() {
            public void onInterstitialLoaded(boolean isPrecache) { }
            public void onInterstitialFailedToLoad() { }
            public void onInterstitialShown() {
                shown[0] = true;
            }
            public void onInterstitialClicked() { }
            public void onInterstitialClosed() { }
            public void onInterstitialExpired() { }
        });
        click(main, R.id.btnaccount);
        signUp(session(main, "ref_code"));
        // Pausing and resuming models coming back to the dashboard. The resumed screen must pick
        // up the referral sign-up made in between.
        controller.pause().resume();
        idle();
        assertEquals("100 MTC", text(main, R.id.balanceMtc));
        // The interstitial is not shown at resume but only after a delay. Waiting two seconds lets
        // onInterstitialShown set the flag.
        assertFalse(shown[0]);
        wait(2);
        assertTrue(shown[0]);
    }
}
