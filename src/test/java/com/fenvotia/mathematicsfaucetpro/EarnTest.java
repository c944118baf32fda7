/*
 * Tests the earning screens end to end. StartMtc pays 1 MTC for a right answer once its
 * interstitial has loaded, and refuses early, wrong or empty answers. MtcRoll and SpinActivity pay
 * a tier set by the rolled number, once a day. They stay unrolled when the sum is wrong or empty,
 * or when the video is closed unfinished. A user the server doesn't know gets an error and keeps
 * the same sum.
 */
package com.fenvotia.mathematicsfaucetpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class EarnTest extends AppTest {

    @Test
    public void rightAnswerPays() {
        newUser();
        click(start(MainActivity.class), R.id.btnStartMtc);
        StartMtc game = follow(StartMtc.class);
        wait(1); // the interstitial loads
        type(game, R.id.answer, String.valueOf(solve(text(game, R.id.txtSoal))));
        click(game, R.id.btnAnswer);
        assertEquals("Right answer: +1 MTC", toast());
        assertEquals("1 MTC", text(game, R.id.balanceMtc));
        assertEquals("", text(game, R.id.answer));
    }

    @Test
    public void wrongEmptyOrEarlyAnswerDoesNotPay() {
        newUser();
        StartMtc game = start(StartMtc.class);
        // Answered before wait(1), so the interstitial has not loaded yet and the answer is
        // refused even though it is right.
        type(game, R.id.answer, String.valueOf(solve(text(game, R.id.txtSoal))));
        click(game, R.id.btnAnswer);
        assertEquals("Ads not load, Check your connection!", toast());
        wait(1);
        type(game, R.id.answer, "-1");
        click(game, R.id.btnAnswer);
        assertEquals("Wrong..! Please try again!", toast());
        type(game, R.id.answer, "");
        click(game, R.id.btnAnswer);
        assertEquals("Please enter answer!", toast());
        assertEquals("0 MTC", text(game, R.id.balanceMtc));
    }

    @Test
    public void mtcRollPaysItsTierOnceADay() {
        newUser();
        click(start(MainActivity.class), R.id.btnMtcRoll);
        MtcRoll roll = follow(MtcRoll.class);
        assertEquals("ROLL", text(roll, R.id.btnPlay));
        int paid = roll(roll);
        assertEquals("Roll reward: +" + paid + " MTC", toast());
        assertEquals("CLAIMED", text(roll, R.id.btnPlay));
        wait(1); // another video loads
        assertEquals("CLAIMED", text(roll, R.id.btnPlay));
        assertFalse(roll.findViewById(R.id.btnPlay).isEnabled());

        // A newly started screen still shows CLAIMED, so the claim outlives the activity that made
        // it.
        roll = start(MtcRoll.class);
        assertEquals("CLAIMED", text(roll, R.id.btnPlay));
        assertFalse(roll.findViewById(R.id.btnPlay).isEnabled());
        click(roll, R.id.btnPlay);
        answerDialog("right");
        assertEquals("Roll already claimed today!", toast());
        assertEquals(paid + " MTC", text(roll, R.id.balanceMtc));
    }

    @Test
    public void failedRewardIsNotShownAsPaid() {
        unknownUser();
        StartMtc game = start(StartMtc.class);
        wait(1);
        String sum = text(game, R.id.txtSoal);
        ShadowToast.reset();
        type(game, R.id.answer, String.valueOf(solve(sum)));
        click(game, R.id.btnAnswer);
        assertEquals("ERROR, Time Out!", toast());
        // The sum is unchanged, so a failed reward does not move on to a new question.
        assertEquals(sum, text(game, R.id.txtSoal));
    }

    @Test
    public void closingTheVideoEarlyDoesNotRoll() throws Exception {
        newUser();
        MtcRoll roll = start(MtcRoll.class);
        click(roll, R.id.btnPlay);
        // Reports through the ad service's stored callbacks that the video closed unfinished,
        // after which the roll must not start.
        video().onRewardedVideoClosed(false);
        idle();
        assertEquals("ROLL", text(roll, R.id.btnPlay));
        assertEquals("0 MTC", text(roll, R.id.balanceMtc));
    }

    @Test
    public void spinPlaysTheRoll() {
        newUser();
        click(start(MainActivity.class), R.id.btnearnmtc);
        roll(follow(SpinActivity.class));
    }

    @Test
    public void wrongOrEmptyRollAnswerDoesNotRoll() {
        newUser();
        MtcRoll roll = start(MtcRoll.class);
        click(roll, R.id.btnPlay);
        answerDialog("-1");
        assertEquals("Wrong..! Please try again!", toast());
        answerDialog("");
        assertEquals("Please enter answer!", toast());
        assertEquals("ROLL", text(roll, R.id.btnPlay));
        assertEquals("0 MTC", text(roll, R.id.balanceMtc));
    }

    /** Answers the roll's sum; checks that the roll paid the tier of its number; answers the tier. */
    private static int roll(MtcRoll roll) {
        click(roll, R.id.btnPlay);
        answerDialog("right");
        int number = Integer.parseInt(text(roll, R.id.txtRoll));
        assertTrue(number >= 100 && number <= 999);
        // Tiers by roll number: 900 and up pays 20, 700 to 899 pays 17, 500 to 699 pays 15, 300 to
        // 499 pays 12, and 100 to 299 pays 10. For example, 734 pays 17.
        int tier = number >= 900 ? 20 : number >= 700 ? 17 : number >= 500 ? 15 : number >= 300 ? 12 : 10;
        // Both callers start from a new user with a balance of 0, so the balance equals the tier
        // just paid.
        assertEquals(tier + " MTC", text(roll, R.id.balanceMtc));
        return tier;
    }
}
