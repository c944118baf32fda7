/*
 * Tests the daily challenge screen through the app's real flow. A right answer pays 5 MTC, turns
 * the slot's indicator from circledisable to circlegreen, and after the reload disables only that
 * slot. Wrong, empty and repeated answers pay nothing. A user the server doesn't know gets "Time
 * out!" and keeps a balance of 0.
 */
package com.fenvotia.mathematicsfaucetpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class DailyChallangeTest extends AppTest {

    @Test
    public void rightAnswerPaysAndClosesTheSlot() {
        newUser();
        click(start(MainActivity.class), R.id.btnDailyChallange);
        DailyChallangeActivity challenge = follow(DailyChallangeActivity.class);
        assertEquals(R.drawable.circledisable, background(challenge, R.id.btnc1i));
        assertEquals(R.drawable.circledisable, background(challenge, R.id.btnc12i));
        click(challenge, R.id.btnc1);
        answerDialog("right");
        assertEquals("Challenge 1 done: +5 MTC", toast());
        assertEquals("5 MTC", text(challenge, R.id.balanceMtc));
        wait(2); // the interstitial shows and closes, and the slots reload
        assertEquals(R.drawable.circlegreen, background(challenge, R.id.btnc1i));
        assertFalse(challenge.findViewById(R.id.btnc1).isClickable());
        assertTrue(challenge.findViewById(R.id.btnc2).isClickable());
    }

    @Test
    public void wrongEmptyOrRepeatedAnswerDoesNotPay() {
        newUser();
        DailyChallangeActivity challenge = start(DailyChallangeActivity.class);
        click(challenge, R.id.btnc3);
        answerDialog("-1");
        assertEquals("Wrong..! Please try again!", toast());
        answerDialog("");
        assertEquals("Please enter answer!", toast());
        // This right answer pays once. The click after the reload checks that the same slot then
        // refuses, leaving the balance at 5.
        answerDialog("right");
        wait(2);
        challenge.findViewById(R.id.btnc3).performClick();
        answerDialog("right");
        assertEquals("Challenge already done today!", toast());
        assertEquals("5 MTC", text(challenge, R.id.balanceMtc));
    }

    @Test
    public void failedRewardIsNotShownAsPaid() {
        unknownUser();
        DailyChallangeActivity challenge = start(DailyChallangeActivity.class);
        click(challenge, R.id.btnc1);
        // Clears earlier toasts so the assertion sees only the toast from this answer.
        ShadowToast.reset();
        answerDialog("right");
        assertEquals("Time out!", toast());
        assertEquals("0 MTC", text(challenge, R.id.balanceMtc));
    }

    /**
     * Returns the drawable resource a view's background was created from, which is how each slot's
     * state is read.
     */
    private static int background(DailyChallangeActivity challenge, int id) {
        return shadowOf(challenge.findViewById(id).getBackground()).getCreatedFromResId();
    }
}
