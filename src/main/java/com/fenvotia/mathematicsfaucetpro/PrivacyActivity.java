/*
 * Reuses TermActivity unchanged, except that its pageId gives 2.
 */
package com.fenvotia.mathematicsfaucetpro;

public class PrivacyActivity extends TermActivity {

    @Override
    protected int pageId() {
        return 2;
    }
}
