/*
 * Shows the logged-in user's name, email and referral code, read once from UserSessionManager when
 * the screen is created, each after a fixed label. The close button only goes back.
 */
package com.fenvotia.mathematicsfaucetpro;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;

public class ActivityAccount extends AppCompatActivity {

    private ImageView btnClose;
    private TextView txtName, txtEmail, txtRefCode;
    UserSessionManager session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account);

        btnClose = findViewById(R.id.btnClose);
        txtName = findViewById(R.id.txtName);
        txtEmail = findViewById(R.id.txtEmail);
        txtRefCode = findViewById(R.id.txtRefCode);

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        session = new UserSessionManager(this);
        // The session is read only in onCreate, so later session changes don't show until the
        // screen is recreated. A key missing from the map concatenates as "null", for example
        // "Email: null".
        HashMap<String, String> user = session.getUserDetails();

        txtName.setText("Name: " + user.get(UserSessionManager.key_name));
        txtEmail.setText("Email: " + user.get(UserSessionManager.key_email));
        txtRefCode.setText("Referral code: " + user.get(UserSessionManager.key_ref_code));
    }
}
