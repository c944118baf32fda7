/*
 * Registers a new account: onCreate wires the form and the links to the terms, privacy and login
 * screens, and the sign-up button checks the fields before calling goSignUp. goSignUp posts the
 * form on a background thread, stores the server's status and notice in fields, and onPostExecute
 * either moves to the login screen or shows the notice as an error.
 */
package com.fenvotia.mathematicsfaucetpro;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.sdsmdg.tastytoast.TastyToast;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SignupActivity extends AppCompatActivity {

    ProgressDialog progressDialog;

    private String status, notifSignup;
    private boolean cekSignup;

    private EditText refcode, name, email, password, repassword;
    private Button btnSignUp;
    private TextView txtLogin, txtPrivacy, txtTerms;
    private static final String URL = "http://faucet-api.example/mtc/newuser.php";
    private StringRequest request;
    private RequestQueue requestQueue;
    private CheckBox cAgree;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);

        refcode = findViewById(R.id.refcode);
        name = findViewById(R.id.name);
        email = findViewById(R.id.email);
        password = findViewById(R.id.password);

        repassword = findViewById(R.id.repassword);
        btnSignUp = findViewById(R.id.btnSignUp);
        txtLogin = findViewById(R.id.txtLogin);
        txtPrivacy = findViewById(R.id.txtPrivacy);
        txtTerms = findViewById(R.id.txtTerm);
        cAgree = findViewById(R.id.chAgree);


        // OR-ing in UNDERLINE_TEXT_FLAG keeps the existing paint flags and adds an underline so
        // the text looks like a link.
        txtLogin.setPaintFlags(txtLogin.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        txtLogin.setText("Login here!");
        requestQueue = Volley.newRequestQueue(this);

        txtTerms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SignupActivity.this, TermActivity.class);
                startActivity(intent);
            }
        });

        txtPrivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SignupActivity.this, PrivacyActivity.class);
                startActivity(intent);
            }
        });

        btnSignUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When the form fails validation, only one warning appears, and the checks run in
                // a fixed order: password mismatch first, then the unchecked agreement, then empty
                // fields. For example, with all fields filled, matching passwords and the box
                // unchecked, the user sees "Please check agreement!".
                if (isNetworkConnected())
                {
                    if (name.length() <= 0 || email.length() <= 0 || password.length() <= 0 || repassword.length() <= 0 || cAgree.isChecked() == false
                            || !password.getText().toString().equals(repassword.getText().toString()))
                        if (!password.getText().toString().equals(repassword.getText().toString())) {
                            TastyToast.makeText(SignupActivity.this,
                                    "Password and re-enter password not same!",
                                    TastyToast.LENGTH_SHORT, TastyToast.WARNING);

                        } else if (cAgree.isChecked() == false) {
                            TastyToast.makeText(SignupActivity.this,
                                    "Please check agreement!",
                                    TastyToast.LENGTH_SHORT, TastyToast.WARNING);
                        } else {
                            TastyToast.makeText(SignupActivity.this,
                                    "Please enter name, email, password and re-enter password!",
                                    TastyToast.LENGTH_SHORT, TastyToast.WARNING);
                        }
                    else {
                        // The reference code is optional; an empty one is sent as "", so the
                        // "refcode" field is always present in the form.
                        if (refcode.length() > 0) {
                            goSignUp(refcode.getText().toString(),
                                    name.getText().toString(), email.getText().toString(), password.getText().toString());
                        } else {
                                goSignUp("",
                                        name.getText().toString(), email.getText().toString(), password.getText().toString());
                        }
                    }
                } else {
                    TastyToast.makeText(SignupActivity.this, "Please check your connection!",
                            TastyToast.LENGTH_SHORT, TastyToast.ERROR);
                }

            }
        });

        txtLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SignupActivity.this, LoginActivity.class);
                // Finishing this screen before starting login removes it from the back stack.
                finish();
                startActivity(intent);
            }
        });
    }

    /**
     * Sends refcode, name, email and password as a form POST, then reads "status" and "notif" from
     * the first object of the returned JSON array.
     */
    private void goSignUp(final String rcode, final String nama, final String uemail, final String pass) {
        new AsyncTask<Integer, Void, Void>() {
            @Override
            protected void onPreExecute() {
                progressDialog = new ProgressDialog(SignupActivity.this);
                progressDialog.setTitle("Processing...");
                progressDialog.setMessage("Please wait...");
                progressDialog.setCancelable(true);
                progressDialog.show();

            }

            @Override
            protected Void doInBackground(Integer... voids) {
                OkHttpClient httpClient = new OkHttpClient();
                FormBody body = new FormBody.Builder()
                        .add("refcode", rcode)
                        .add("name", nama)
                        .add("email", uemail)
                        .add("pass", pass)
                        .build();
                Request request = new Request.Builder()
                        .url("https://faucet-api.example/upvmt/signupv2.php")
                        .post(body)
                        .build();

                try {
                    Response response = httpClient.newCall(request).execute();
                    // Read data in the worker thread
                    final String data = response.body().string();

                    JSONArray arr= new JSONArray(data);

                    JSONObject object = arr.getJSONObject(0);
                    status = object.getString("status");
                    notifSignup = object.getString("notif");

                } catch (IOException e) {
                    e.printStackTrace();
                    notifSignup = "Please check your connection!";
                } catch (JSONException e) {
                    e.printStackTrace();
                    notifSignup = "Please check your connection!";
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                progressDialog.dismiss();
                // Only the exact string "true" counts as success; any other status, or none, shows
                // the notice as an error and keeps the form open.
                if ("true".equals(status))
                {
                    TastyToast.makeText(SignupActivity.this, notifSignup,
                            TastyToast.LENGTH_SHORT, TastyToast.SUCCESS);
                    Intent intent = new Intent(SignupActivity.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    TastyToast.makeText(SignupActivity.this, notifSignup,
                            TastyToast.LENGTH_SHORT, TastyToast.ERROR);
                }

            }
        }.execute();
    }

    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // This is true whenever an active network exists, which does not show that the sign-up
        // server can be reached.
        return cm.getActiveNetworkInfo() != null;
    }
}
