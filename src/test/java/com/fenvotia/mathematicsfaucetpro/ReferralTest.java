/*
 * Checks the referral screen. After a friend signs up with the user's code, it must show that code
 * and one row for the friend dated today. With no referrals it must show a toast and an empty
 * list.
 */
package com.fenvotia.mathematicsfaucetpro;

import static org.junit.Assert.assertEquals;

import java.time.LocalDate;
import java.util.Arrays;

import org.junit.Test;

public class ReferralTest extends AppTest {

    @Test
    public void referralsListTheUsersWhoSignedUpWithTheCode() {
        newUser();
        MainActivity main = start(MainActivity.class);
        String code = session(main, "ref_code");
        String friend = signUp(code);
        click(main, R.id.btnreferral);
        ReferralActivity referral = follow(ReferralActivity.class);
        assertEquals(code, text(referral, R.id.referralCode));
        // The row's name is expected to be the part of the friend's email before the @.
        assertEquals(Arrays.asList("Date: " + LocalDate.now() + " | Name: " + friend.split("@")[0] + " | Earning: 100 MTC"),
                items(referral, R.id.rec_referral));
    }

    @Test
    public void noReferralsShowsNoData() {
        newUser();
        ReferralActivity referral = start(ReferralActivity.class);
        assertEquals("No data avialable!", toast());
        assertEquals(0, items(referral, R.id.rec_referral).size());
    }
}
