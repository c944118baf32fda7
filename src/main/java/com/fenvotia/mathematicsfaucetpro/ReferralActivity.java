/*
 * Shows the referral code of the signed-in user and a list of the users referred by that code.
 * onCreate reads the code from the session and starts loadData. loadData fetches and parses the
 * list on a background thread, then adds it to data_list and refreshes the adapter on the UI
 * thread. checkData passes the outcome of the fetch from the worker thread to onPostExecute.
 */
package com.fenvotia.mathematicsfaucetpro;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sdsmdg.tastytoast.TastyToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReferralActivity extends AppCompatActivity {

    private RecyclerView recyclerView;
    ProgressDialog progressDialog;
    private ImageView btnClose;
    private List<DataReferral> data_list;
    /**
     * null means no result was reached, false means the server reported no referrals, and true
     * means rows were parsed.
     */
    Boolean checkData;
    UserSessionManager session;

    private GridLayoutManager gridLayoutManager;
    private ReferralAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_referral);

        session = new UserSessionManager(this);
        if (session.checkLogin())
            finish();

        HashMap<String, String> user = session.getUserDetails();
        String k_reff = user.get("ref_code");
        String k_id = user.get("id");

        TextView referralCode = findViewById(R.id.referralCode);
        btnClose = findViewById(R.id.btnClose);

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        referralCode.setText(k_reff);
        // The code is shown read-only.
        referralCode.setEnabled(false);

        recyclerView = findViewById(R.id.rec_referral);
        data_list = new ArrayList<>();

        if (!isNetworkConnected()) {
            TastyToast.makeText(this, "Please, Check your connection!", TastyToast.LENGTH_SHORT, TastyToast.ERROR);
            onBackPressed();
        } else {
            // The referral code is sent as the id, so it must parse as a decimal int or parseInt
            // throws NumberFormatException.
            loadData(Integer.parseInt(k_reff));

            // With a span count of 1 the grid behaves as a single-column list.
            gridLayoutManager = new GridLayoutManager(this, 1);

            recyclerView.setLayoutManager(gridLayoutManager);

            // The adapter can be attached after loadData starts, because onPostExecute arrives
            // through the main thread's message queue and so runs only after onCreate has
            // returned.
            adapter = new ReferralAdapter(this, data_list);
            recyclerView.setAdapter(adapter);
        }
    }

    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null;
    }

    private void loadData(final int refcode) {
        new AsyncTask<Integer, Void, Void>() {
            // Rows collect here on the worker thread and reach data_list only in onPostExecute, so
            // the adapter's list is changed only on the UI thread.
            private final List<DataReferral> loaded = new ArrayList<>();

            @Override
            protected void onPreExecute() {
                progressDialog = new ProgressDialog(ReferralActivity.this);
                progressDialog.setTitle("Processing...");
                progressDialog.setMessage("Please wait...");
                progressDialog.setCancelable(true);
                progressDialog.show();

            }

            @Override
            protected Void doInBackground(Integer... voids) {
                OkHttpClient httpClient = new OkHttpClient();
                Request request = new Request.Builder()
                        .url("https://faucet-api.example/upvmt/referralview.php?id=" + refcode)
                        .build();

                try {
                    Response response = httpClient.newCall(request).execute();
                    // Read data in the worker thread
                    final String data = response.body().string();

                    JSONArray arr= new JSONArray(data);
                    // The server answers with a single "error" object when there are no referrals
                    JSONObject object0 = arr.getJSONObject(0);
                    Object firstNameKey = object0.names().get(0);
                    // The check looks at the first key name of the first object; a reply such as
                    // [{"error":...}] yields "No data" instead of rows.
                    if (firstNameKey.equals("error")) {
                        checkData = false;
                    }
                    else {
                        checkData = true;
                        for (int i = 0; i < arr.length(); i++) {

                            JSONObject object = arr.getJSONObject(i);

                            String p_date = object.getString("date");
                            String p_name = object.getString("name");
                            String p_earning = object.getString("earning");
                            DataReferral item = new DataReferral(
                                    "Date: " + p_date,
                                    "Name: " + p_name,
                                    "Earning: " + p_earning + " MTC");
                            loaded.add(item);
                        }
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                progressDialog.dismiss();
                if (checkData == null) {
                    TastyToast.makeText(ReferralActivity.this, "Please, Check your connection!",
                            TastyToast.LENGTH_LONG, TastyToast.ERROR);
                } else if (!checkData) {
                    TastyToast.makeText(ReferralActivity.this,
                            "No data avialable!", TastyToast.LENGTH_LONG,
                            TastyToast.ERROR);
                }
                else {
                    // If parsing failed partway through the loop, checkData is already true, so
                    // the rows parsed before the failure are still shown.
                    data_list.addAll(loaded);
                    adapter.notifyDataSetChanged();
                }

            }
        }.execute(refcode);
    }
}
