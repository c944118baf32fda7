/*
 * Withdraws the user's MTC balance to a coin address. On create it loads the current balance from
 * the server, and the withdraw button posts the address, the amount and coin() for the session's
 * user id. Both requests run in AsyncTasks that parse the first object of a JSON array reply and
 * write the shared balance field off the main thread. Their onPostExecute then updates balanceMtc
 * and shows toasts. Subclasses change only coin() to withdraw another coin, and the session must
 * hold a numeric user id before this screen starts.
 */
package com.fenvotia.mathematicsfaucetpro;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.sdsmdg.tastytoast.TastyToast;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BitcoinWithdrawActivity extends AppCompatActivity {

    private ImageView btnClose;
    private TextView balanceMtc;
    private EditText address, amount;
    private Button btnWithdraw;
    ProgressDialog progressDialog;
    UserSessionManager session;

    /**
     * Filled by the background tasks and read in their onPostExecute. A status of "true" marks a
     * successful withdrawal, and notif_withdraw holds the server's message.
     */
    private String k_id, status, notif_withdraw;
    /**
     * Shared by both tasks, each of which overwrites it with the reply's wallet value, so the
     * label always shows the latest reply.
     */
    private String balance = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw);

        btnClose = findViewById(R.id.btnClose);
        balanceMtc = findViewById(R.id.balanceMtc);
        address = findViewById(R.id.address);
        amount = findViewById(R.id.amount);
        btnWithdraw = findViewById(R.id.btnWithdraw);

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        session = new UserSessionManager(this);
        k_id = session.getUserDetails().get(UserSessionManager.key_id);

        // Integer.parseInt throws if the session has no id or a non-numeric one, so this screen
        // needs a logged-in session.
        loadAccount(Integer.parseInt(k_id));

        btnWithdraw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checks run in order: first an active network, then non-empty address and
                // amount fields. The request is sent only when both pass, and the amount goes out
                // as typed, with no numeric check here.
                if (!isNetworkConnected()) {
                    TastyToast.makeText(BitcoinWithdrawActivity.this, "Please check your connection!",
                            TastyToast.LENGTH_SHORT, TastyToast.ERROR);
                } else if (address.length() <= 0 || amount.length() <= 0) {
                    TastyToast.makeText(BitcoinWithdrawActivity.this, "Please enter address and amount!",
                            TastyToast.LENGTH_SHORT, TastyToast.WARNING);
                } else {
                    goWithdraw(address.getText().toString(), amount.getText().toString());
                }
            }
        });
    }

    // The coin this screen withdraws to
    protected String coin() {
        return "BTC";
    }

    private void goWithdraw(final String waddress, final String wamount) {
        new AsyncTask<Integer, Void, Void>() {
            // Set per task instance when the request or parsing fails, so onPostExecute shows a
            // connection error instead of using the fields.
            private boolean failed;

            @Override
            protected void onPreExecute() {
                progressDialog = new ProgressDialog(BitcoinWithdrawActivity.this);
                progressDialog.setTitle("Processing...");
                progressDialog.setMessage("Please wait...");
                // Not cancelable, unlike the balance load, so the user waits for the withdrawal
                // reply.
                progressDialog.setCancelable(false);
                progressDialog.show();
            }

            @Override
            protected Void doInBackground(Integer... integers) {
                FormBody requestBody = new FormBody.Builder()
                        .add("iduser", k_id)
                        .add("coin", coin())
                        .add("address", waddress)
                        .add("amount", wamount)
                        .build();
                Request request = new Request.Builder()
                        .url("https://faucet-api.example/upvmt/withdraw.php")
                        .post(requestBody)
                        .build();

                try {
                    Response response = new OkHttpClient().newCall(request).execute();
                    // Expects a JSON array whose first element holds status, notif and wallet. A
                    // missing key or a body that isn't an array throws JSONException, which sets
                    // failed.
                    JSONObject obj = new JSONArray(response.body().string()).getJSONObject(0);

                    status = obj.getString("status");
                    notif_withdraw = obj.getString("notif");
                    balance = obj.getString("wallet");
                } catch (IOException e) {
                    e.printStackTrace();
                    failed = true;
                } catch (JSONException e) {
                    e.printStackTrace();
                    failed = true;
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                progressDialog.dismiss();
                if (failed) {
                    TastyToast.makeText(BitcoinWithdrawActivity.this, "Please check your connection!",
                            TastyToast.LENGTH_SHORT, TastyToast.ERROR);
                    return;
                }
                // The balance is refreshed on any parsed reply, even when the withdrawal was
                // refused.
                balanceMtc.setText(balance + " MTC");
                if ("true".equals(status)) {
                    // Only the amount is cleared on success; the address stays filled for a later
                    // withdrawal.
                    amount.getText().clear();
                    TastyToast.makeText(BitcoinWithdrawActivity.this, notif_withdraw,
                            TastyToast.LENGTH_SHORT, TastyToast.SUCCESS);
                } else {
                    TastyToast.makeText(BitcoinWithdrawActivity.this, notif_withdraw,
                            TastyToast.LENGTH_SHORT, TastyToast.ERROR);
                }
            }
        }.execute();
    }

    private void loadAccount(final Integer id) {
        new AsyncTask<Integer, Void, Void>() {
            private boolean failed;

            @Override
            protected void onPreExecute() {
                progressDialog = new ProgressDialog(BitcoinWithdrawActivity.this);
                progressDialog.setTitle("Processing...");
                progressDialog.setMessage("Load balance...");
                progressDialog.setCancelable(true);
                progressDialog.show();
            }

            @Override
            protected Void doInBackground(Integer... integers) {
                // The user id travels as a query parameter of a GET, unlike the form post used for
                // withdrawing.
                Request request = new Request.Builder()
                        .url("https://faucet-api.example/upvmt/loadaccount.php?id=" + String.valueOf(id))
                        .build();

                try {
                    Response response = new OkHttpClient().newCall(request).execute();
                    JSONObject obj = new JSONArray(response.body().string()).getJSONObject(0);

                    // Only wallet is read here; status and notif_withdraw keep their earlier
                    // values.
                    balance = obj.getString("wallet");
                } catch (IOException e) {
                    e.printStackTrace();
                    failed = true;
                } catch (JSONException e) {
                    e.printStackTrace();
                    failed = true;
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                progressDialog.dismiss();
                if (failed) {
                    TastyToast.makeText(BitcoinWithdrawActivity.this, "Please check your connection!",
                            TastyToast.LENGTH_SHORT, TastyToast.ERROR);
                    return;
                }
                balanceMtc.setText(balance + " MTC");
            }
        }.execute(id);
    }

    /**
     * True when any network is active according to ConnectivityManager, which does not show that
     * the server answers.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null;
    }
}
