package com.fenvotia.mathematicsfaucetpro;

/**
 * Shows TermActivity's screen, differing only in pageId returning 3.
 */
public class InfoActivity extends TermActivity {

    @Override
    protected int pageId() {
        return 3;
    }
}
