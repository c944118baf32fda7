/*
 * Shows a ranked list of users and their balances, fetched once from the leaderboard endpoint in
 * an AsyncTask. The RecyclerView's adapter wraps data_list itself. The task fills a private list
 * in the background, adds it to data_list on the main thread in onPostExecute, then notifies the
 * adapter. checkData carries the outcome from the background thread to the main thread: null for a
 * failed request, false for an error reply, and true when rows arrived.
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

import com.sdsmdg.tastytoast.TastyToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LeaderActivity extends AppCompatActivity {

    private RecyclerView recyclerView;
    ProgressDialog progressDialog;
    private ImageView btnClose;
    private List<DataReferral> data_list;
    /**
     * Stays null when the request or parsing fails before the reply's first object is checked.
     */
    Boolean checkData;

    private GridLayoutManager gridLayoutManager;
    private ReferralAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leader);

        btnClose = findViewById(R.id.btnClose);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        recyclerView = findViewById(R.id.rec_leader);
        data_list = new ArrayList<>();

        // With no network the screen toasts and goes back without loading, and the adapter is then
        // never created.
        if (!isNetworkConnected()) {
            TastyToast.makeText(this, "Please, Check your connection!", TastyToast.LENGTH_SHORT, TastyToast.ERROR);
            onBackPressed();
        } else {
            // This only starts the task. onPostExecute runs later on this same main thread, so the
            // adapter set below is already in place when notifyDataSetChanged is called.
            loadData();

            gridLayoutManager = new GridLayoutManager(this, 1);
            recyclerView.setLayoutManager(gridLayoutManager);

            adapter = new ReferralAdapter(this, data_list);
            recyclerView.setAdapter(adapter);
        }
    }

    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null;
    }

    private void loadData() {
        new AsyncTask<Integer, Void, Void>() {
            // Rows are gathered here off the main thread and handed over in onPostExecute, so
            // data_list is only changed on the main thread.
            private final List<DataReferral> loaded = new ArrayList<>();

            @Override
            protected void onPreExecute() {
                progressDialog = new ProgressDialog(LeaderActivity.this);
                progressDialog.setTitle("Processing...");
                progressDialog.setMessage("Please wait...");
                progressDialog.setCancelable(true);
                progressDialog.show();
            }

            @Override
            protected Void doInBackground(Integer... voids) {
                OkHttpClient httpClient = new OkHttpClient();
                Request request = new Request.Builder()
                        .url("https://faucet-api.example/upvmt/leaderboard.php")
                        .build();

                try {
                    Response response = httpClient.newCall(request).execute();
                    JSONArray arr = new JSONArray(response.body().string());
                    // A reply whose first object's first key is "error" means there is no data.
                    // Otherwise every element is taken as a user row.
                    if (arr.getJSONObject(0).names().get(0).equals("error")) {
                        checkData = false;
                    } else {
                        checkData = true;
                        for (int i = 0; i < arr.length(); i++) {
                            JSONObject object = arr.getJSONObject(i);
                            // Rank comes from the position in the reply, so the server's order
                            // decides it; for example, the element at index 0 becomes "Rank: 1".
                            loaded.add(new DataReferral(
                                    "Rank: " + (i + 1),
                                    "Name: " + object.getString("name"),
                                    "Balance: " + object.getString("wallet") + " MTC"));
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
                // null means no verdict was reached and is shown as a connection error; false
                // means the server reported no data.
                if (checkData == null) {
                    TastyToast.makeText(LeaderActivity.this, "Please, Check your connection!",
                            TastyToast.LENGTH_LONG, TastyToast.ERROR);
                } else if (!checkData) {
                    TastyToast.makeText(LeaderActivity.this,
                            "No data avialable!", TastyToast.LENGTH_LONG,
                            TastyToast.ERROR);
                } else {
                    data_list.addAll(loaded);
                    adapter.notifyDataSetChanged();
                }
            }
        }.execute();
    }
}
