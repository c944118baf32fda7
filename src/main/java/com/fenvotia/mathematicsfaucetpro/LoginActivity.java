/*
 * Logs a user in. After local checks, the button posts the email and password in an AsyncTask. On
 * a "true" status, the reply's id, name, email and referral code are stored through
 * UserSessionManager, MainActivity starts and this screen finishes. Fields written in
 * doInBackground are read in onPostExecute, which runs after it on the main thread. Any other
 * outcome shows the server's notif as an error toast, or a connection message when the request or
 * parsing failed.
 */
package com.fenvotia.mathematicsfaucetpro;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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

public class LoginActivity extends AppCompatActivity {

    ProgressDialog progressDialog;
    UserSessionManager session;

    /**
     * Written by the background task and read in onPostExecute. The user fields are filled only
     * when status is "true".
     */
    private String status, notifLogin, k_id, k_name, k_email, k_ref_code;

    private EditText email, password;
    private Button btnLogin;
    private TextView txtSignup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        session = new UserSessionManager(this);

        email = findViewById(R.id.email);
        password = findViewById(R.id.password);
        btnLogin = findViewById(R.id.btnLogin);
        txtSignup = findViewById(R.id.txtSignup);

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checks run in order: an active network, then non-empty email and password.
                // The request is sent only when both pass.
                if (!isNetworkConnected()) {
                    TastyToast.makeText(LoginActivity.this, "Please check your connection!",
                            TastyToast.LENGTH_SHORT, TastyToast.ERROR);
                } else if (email.length() <= 0 || password.length() <= 0) {
                    TastyToast.makeText(LoginActivity.this, "Please enter email and password!",
                            TastyToast.LENGTH_SHORT, TastyToast.WARNING);
                } else {
                    goLogin(email.getText().toString(), password.getText().toString());
                }
            }
        });

        txtSignup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishing before starting the signup screen removes login from the back stack,
                // so going back from signup does not return here.
                Intent intent = new Intent(LoginActivity.this, SignupActivity.class);
                finish();
                startActivity(intent);
            }
        });
    }

    private void goLogin(final String uemail, final String pass) {
        new AsyncTask<Integer, Void, Void>() {
            @Override
            protected void onPreExecute() {
                progressDialog = new ProgressDialog(LoginActivity.this);
                progressDialog.setTitle("Processing...");
                progressDialog.setMessage("Please wait...");
                progressDialog.setCancelable(true);
                progressDialog.show();
            }

            @Override
            protected Void doInBackground(Integer... voids) {
                OkHttpClient httpClient = new OkHttpClient();
                FormBody body = new FormBody.Builder()
                        .add("email", uemail)
                        .add("pass", pass)
                        .build();
                Request request = new Request.Builder()
                        .url("https://faucet-api.example/upvmt/login.php")
                        .post(body)
                        .build();

                try {
                    Response response = httpClient.newCall(request).execute();
                    // Expects a JSON array whose first object has status and notif, plus id, name,
                    // email and ref_code on success. A missing key throws JSONException.
                    JSONObject object = new JSONArray(response.body().string()).getJSONObject(0);
                    status = object.getString("status");
                    notifLogin = object.getString("notif");
                    if ("true".equals(status)) {
                        k_id = object.getString("id");
                        k_name = object.getString("name");
                        k_email = object.getString("email");
                        k_ref_code = object.getString("ref_code");
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    // Replaces the server's message, so the error toast reads as a connection
                    // problem.
                    notifLogin = "Please check your connection!";
                } catch (JSONException e) {
                    e.printStackTrace();
                    notifLogin = "Please check your connection!";
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                progressDialog.dismiss();
                // Only the exact string "true" counts as success. A null status from a failed
                // request, or any other value, takes the error branch.
                if ("true".equals(status)) {
                    // The session is stored before MainActivity is started, so it is in place when
                    // that screen opens.
                    session.createUserLoginSession(k_name, k_email, k_id, k_ref_code);
                    TastyToast.makeText(LoginActivity.this, notifLogin,
                            TastyToast.LENGTH_SHORT, TastyToast.SUCCESS);
                    Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                    startActivity(intent);
                    // Finishing after starting MainActivity keeps the back button there from
                    // returning to login.
                    finish();
                } else {
                    TastyToast.makeText(LoginActivity.this, notifLogin,
                            TastyToast.LENGTH_SHORT, TastyToast.ERROR);
                }
            }
        }.execute();
    }

    /**
     * True when any network is active; it says nothing about whether the server answers.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null;
    }
}
