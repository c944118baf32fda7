/*
 * Tests withdrawals through the redeem screens. A valid Bitcoin withdrawal must lower the balance
 * by the amount and confirm it in a toast. An amount above the balance, or an empty field, must be
 * refused and leave the balance as it was.
 */
package com.fenvotia.mathematicsfaucetpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class RedeemTest extends AppTest {

    @Test
    public void withdrawalTakesTheAmountOffTheBalance() {
        newUser();
        MainActivity main = start(MainActivity.class);
        signUp(session(main, "ref_code")); // 100 MTC for the referral
        click(main, R.id.btnredeem);
        click(follow(RedeemActivity.class), R.id.btnrBitcoin);
        BitcoinWithdrawActivity withdraw = follow(BitcoinWithdrawActivity.class);
        assertEquals("100 MTC", text(withdraw, R.id.balanceMtc));
        type(withdraw, R.id.address, "1BtcAddress");
        // Withdrawing 40 of the 100 MTC balance should leave the 60 checked below.
        type(withdraw, R.id.amount, "40");
        click(withdraw, R.id.btnWithdraw);
        assertEquals("Withdrawal of 40 MTC in BTC to 1BtcAddress is on its way", toast());
        assertEquals("60 MTC", text(withdraw, R.id.balanceMtc));
    }

    @Test
    public void tooMuchOrAnEmptyFieldIsRefused() {
        newUser();
        click(start(RedeemActivity.class), R.id.btnrDoge);
        DogeWithdrawActivity withdraw = follow(DogeWithdrawActivity.class);
        type(withdraw, R.id.address, "DogeAddress");
        // A new user holds 0 MTC, so even 1 exceeds the balance and must be refused.
        type(withdraw, R.id.amount, "1");
        click(withdraw, R.id.btnWithdraw);
        assertTrue(toast().startsWith("Amount must be above 0"));
        type(withdraw, R.id.amount, "");
        click(withdraw, R.id.btnWithdraw);
        assertEquals("Please enter address and amount!", toast());
        assertEquals("0 MTC", text(withdraw, R.id.balanceMtc));
    }
}
