/*
 * Offers a choice between the Bitcoin and Dogecoin withdraw screens, and the close button returns
 * to the previous screen.
 */
package com.fenvotia.mathematicsfaucetpro;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

public class RedeemActivity extends AppCompatActivity {

    private ImageView btnClose;
    private Button btnBtc, btnDoge;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_redeem);

        btnClose = findViewById(R.id.btnClose);
        btnBtc = findViewById(R.id.btnrBitcoin);
        btnDoge = findViewById(R.id.btnrDoge);

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Go to activity BITCOIN withdraw/redeem
        btnBtc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishing before the new screen starts removes this chooser from the back stack,
                // so Back on the withdraw screen skips past it.
                finish();
                Intent intent = new Intent(RedeemActivity.this, BitcoinWithdrawActivity.class);
                startActivity(intent);
            }
        });

        // Go to activity DOGECOIN withdraw/redeem
        btnDoge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                Intent intent = new Intent(RedeemActivity.this, DogeWithdrawActivity.class);
                startActivity(intent);
            }
        });
    }
}
