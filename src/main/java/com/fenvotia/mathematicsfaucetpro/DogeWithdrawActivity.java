package com.fenvotia.mathematicsfaucetpro;

/**
 * Withdraws like BitcoinWithdrawActivity, but its coin() makes the request send "DOGE".
 */
public class DogeWithdrawActivity extends BitcoinWithdrawActivity {

    @Override
    protected String coin() {
        return "DOGE";
    }
}
