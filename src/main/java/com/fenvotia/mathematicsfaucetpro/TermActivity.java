/*
 * Shows one page of terms text fetched from term.php. onCreate closes the screen when there is no
 * network; otherwise loadData fetches the page chosen by pageId on a background thread and renders
 * its info field as HTML with tappable links. A failed fetch leaves info null, which onPostExecute
 * treats as the error case.
 */
package com.fenvotia.mathematicsfaucetpro;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sdsmdg.tastytoast.TastyToast;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TermActivity extends AppCompatActivity {
    private ImageView btnClose;
    private TextView txtTerm;
    private UserSessionManager session;
    private ProgressDialog progressDialog;
    /**
     * HTML text from the server; stays null unless both the fetch and the JSON parse succeed.
     */
    private String info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_term);

        btnClose = findViewById(R.id.btnClose);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        txtTerm = findViewById(R.id.txtTerms);
        // onBackPressed here finishes the activity without loading anything.
        if (!isNetworkConnected()) {
            TastyToast.makeText(TermActivity.this,"Please, Check your connection!",TastyToast.LENGTH_SHORT, TastyToast.ERROR);
            onBackPressed();
        } else {
            loadData(pageId());
        }

    }

    // The page of term.php that this screen shows
    protected int pageId() {
        // A subclass can override this to load another page; the value becomes the id query
        // parameter.
        return 1;
    }

    /**
     * Only checks that an active network exists, not that the server answers.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null;
    }

    /**
     * Errors are printed but not flagged; I/O failure, bad JSON or a missing info field all leave
     * info null, and the reply body is parsed whatever its HTTP status.
     */
    private void loadData(final int id){
        new AsyncTask<Integer, Void, Void>(){
            @Override
            protected void onPreExecute() {
                progressDialog = new ProgressDialog(TermActivity.this );
                progressDialog.setTitle("Processing...");
                progressDialog.setMessage("Please wait..." );
                progressDialog.setCancelable(true);
                progressDialog.show();
            }

            @Override
            protected Void doInBackground(Integer... params) {

                OkHttpClient client = new OkHttpClient();
                Request request = new Request.Builder()
                        .url("https://faucet-server.example/upvmt/term.php?id="+id)
                        .build();

                try {
                    Response response = client.newCall(request).execute();
                    // Only the first object of the returned JSON array is read, and it must
                    // contain an info field.
                    JSONObject obj = new JSONArray(response.body().string()).getJSONObject(0);

                    info = obj.getString("info");
                }catch (IOException e){
                    e.printStackTrace();
                }catch (JSONException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                progressDialog.dismiss();
                if (info != null) {
                    // Html.fromHtml turns the markup into styled text; the LinkMovementMethod set
                    // below is what makes its links respond to taps.
                    txtTerm.setText(Html.fromHtml(info));
                } else {
                    TastyToast.makeText(TermActivity.this,"Please, Check your connection!",TastyToast.LENGTH_SHORT, TastyToast.ERROR);
                }
                txtTerm.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }.execute(id);
    }
}
