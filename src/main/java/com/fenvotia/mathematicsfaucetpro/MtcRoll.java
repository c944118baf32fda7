/*
 * Runs a once-per-account "roll" that pays a random reward after the user solves a small
 * arithmetic question and watches a rewarded video ad. onCreate loads the account's balance and
 * roll flag from the server, and the ROLL button is enabled only when that flag is "true" and a
 * rewarded video is cached. A correct answer in openDialog shows the video, and the video's close
 * callback calls Roll. Roll picks a value and passes its reward tier to loadIntReward, which posts
 * the claim and then marks the roll as CLAIMED. The account load, the ad callbacks and the reward
 * post share the balance, mtcroll and videoLoaded fields.
 */
package com.fenvotia.mathematicsfaucetpro;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.appodeal.ads.Appodeal;
import com.appodeal.ads.RewardedVideoCallbacks;
import com.sdsmdg.tastytoast.TastyToast;

import java.io.IOException;
import java.util.HashMap;
import java.util.Random;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MtcRoll extends AppCompatActivity {

    private ImageView btnClose;
    private TextView balanceMtc, txtRoll;
    private Button btnPlay;
    ProgressDialog progressDialog;

    private AlertDialog dialog;
    /**
     * videoLoaded decides whether a correct answer shows the rewarded video; it starts from the
     * SDK's cached state and is set true in onRewardedVideoLoaded.
     */
    private Boolean intersLoaded, videoLoaded, ldAccount;
    /**
     * x and y are the operands of the current question and n its result; i is the loop counter
     * used by Roll.
     */
    private int  i, x, y, n;
    /**
     * mtcroll holds the server's flag as text, and only the exact string "true" lets the button
     * become ROLL; loadIntReward sets it to "false" after a claim.
     */
    private String balance="0", base, path, mtcroll,operation,soal,ans,k_spin,
            k_email,k_id,k_ref_code,k_name,notif_reward;
    OkHttpClient okHttpClient;

    UserSessionManager session;

    public MtcRoll() {
        this.base = "faucet-api.example";
        this.path = "/upvmt";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mtc_roll);

        btnClose = findViewById(R.id.btnClose);
        balanceMtc = findViewById(R.id.balanceMtc);
        txtRoll = findViewById(R.id.txtRoll);
        btnPlay = findViewById(R.id.btnPlay);

        intersLoaded = Appodeal.isLoaded(Appodeal.INTERSTITIAL);
        videoLoaded = Appodeal.isLoaded(Appodeal.REWARDED_VIDEO);
        Appodeal.setBannerViewId(R.id.appodealBannerView);
        Appodeal.show(this, Appodeal.BANNER_VIEW);

        // This is only the starting label; loadAccount's onPostExecute sets the final state once
        // the roll flag is known.
        if(videoLoaded){
            btnPlay.setEnabled(true);
            btnPlay.setText("ROLL");
        } else {
            btnPlay.setEnabled(false);
            btnPlay.setText("Loading Ads...");
        }
        okHttpClient=new OkHttpClient();

        session = new UserSessionManager(this);
        if (session.checkLogin())
            finish();

        // k_id must hold a decimal integer, because Integer.parseInt below throws
        // NumberFormatException on null or any other text.
        HashMap<String, String> user = session.getUserDetails();
        k_name = user.get("name");
        k_email = user.get("email");
        k_id = user.get("id");
        k_ref_code = user.get("ref_code");
        k_spin = user.get("spin");

        if (isNetworkConnected()) {
            loadAccount(Integer.parseInt(k_id));
        } else {
            TastyToast.makeText(MtcRoll.this,
                    "Error..! check your internet connection!", TastyToast.LENGTH_SHORT, TastyToast.ERROR);
            this.finish();
        }

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Ask a math question first; the roll runs after the rewarded video
        btnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openDialog();

            }
        });

        Appodeal.setRewardedVideoCallbacks(new RewardedVideoCallbacks() {
            @Override
            public void onRewardedVideoLoaded(boolean precache) {
                // The button is enabled here only if the account load has already reported the
                // roll as available; if the ad loads first, loadAccount's onPostExecute sees
                // videoLoaded true and enables it then.
                if("true".equals(mtcroll)){
                    btnPlay.setEnabled(true);
                    btnPlay.setText("ROLL");
                }

                videoLoaded = true;
            }

            @Override
            public void onRewardedVideoFailedToLoad() {

            }

            @Override
            public void onRewardedVideoShown() {

            }

            @Override
            public void onRewardedVideoFinished(double amount, String name) {

            }

            @Override
            public void onRewardedVideoClosed(boolean finished) {
                // The roll runs only when the video was watched to the end; an early close just
                // hides the question dialog and leaves the roll unclaimed.
                if (finished) {
                    Roll();
                }
                // dialog is the question dialog created by the latest openDialog call, which is
                // always shown before the video.
                dialog.hide();
            }

            @Override
            public void onRewardedVideoExpired() {
                Appodeal.destroy(Appodeal.REWARDED_VIDEO);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        Appodeal.onResume(this, Appodeal.BANNER);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the callbacks stops later ad events from reaching this activity's views after
        // it is destroyed.
        Appodeal.setRewardedVideoCallbacks(null);
    }

    /**
     * Builds a random addition or subtraction question, keeps the expected answer as text in ans,
     * and shows it in a dialog. For example, x=7 and y=52 give "7 + 52 = " with ans "59", or "52 -
     * 7 = " with ans "45".
     */
    public void openDialog() {
        int v = new Random().nextInt(2) + 1;

        x = new Random().nextInt(20) + 1;
        // x falls in 1..20 and y in 40..99.
        y = new Random().nextInt(60) +40;

        if (v==1){
            n = x + y;
            operation = "+";
            ans = Integer.toString(n);
            soal = Integer.toString(x) +" "+operation +" "+ Integer.toString(y) + " = ";
        } else {
            // Because y is at least 40 and x at most 20, the difference is never negative and
            // falls in 20..98.
            n = y - x;
            operation = "-";
            ans = Integer.toString(n);
            soal = Integer.toString(y) +" "+operation + " "+ Integer.toString(x) + " = ";
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(MtcRoll.this);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_spin, null);

        TextView txtSoal = dialogView.findViewById(R.id.txtSoal);
        final EditText answer = dialogView.findViewById(R.id.answer);
        final Button btnAnswer = dialogView.findViewById(R.id.btnAnswer);

        txtSoal.setText(soal);

        builder.setView(dialogView);
        dialog = builder.create();
        dialog.show();

        btnAnswer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (answer.length() > 0) {
                    // The comparison is an exact string match, so "059" or " 59" is rejected when
                    // the answer is 59.
                    if (ans.equals(answer.getText().toString())) {
                        answer.getText().clear();
                        // If no video is cached, a correct answer only clears the field and
                        // nothing else happens.
                        if (videoLoaded) {
                            Appodeal.show(MtcRoll.this, Appodeal.REWARDED_VIDEO);
                        }
                    } else {
                        TastyToast.makeText(MtcRoll.this,
                                "Wrong..! Please try again!", TastyToast.LENGTH_SHORT, TastyToast.ERROR);
                    }
                } else {
                    TastyToast.makeText(MtcRoll.this,
                            "Please enter answer!", TastyToast.LENGTH_SHORT, TastyToast.WARNING);

                }

            }
        });
    }

    /**
     * Draws 16 random values (i = 0..15) in one pass on the UI thread, writing each to txtRoll,
     * and only the last value picks the reward tier. For example, a final value of 742 falls in
     * 700..899 and sends reward "17". The button is disabled first so the roll cannot start again.
     */
    private void Roll(){

        btnPlay.setEnabled(false);
        for (i=0; i<=15; i++) {
            int nilai = new Random().nextInt(900) + 100;
            txtRoll.setText(Integer.toString(nilai));
            if (i >=15){
                // nextInt(900) + 100 always lies in 100..999, so exactly one of these branches
                // matches.
                if (nilai >=900 && nilai <=999){
                    loadIntReward(k_id, "20");
                } else if (nilai >= 700 && nilai <= 899){
                    loadIntReward(k_id, "17");
                } else if (nilai >= 500 && nilai <= 699){
                    loadIntReward(k_id, "15");
                } else if (nilai >= 300 && nilai <= 499){
                    loadIntReward(k_id, "12");
                } else if (nilai >= 100 && nilai <= 299){
                    loadIntReward(k_id, "10");
                }
            }
        }

    }

    /**
     * Fetches the balance and roll flag for the user id on a background thread and then sets the
     * balance text and the button state on the UI thread.
     */
    private void loadAccount(final Integer iduser) {
        new AsyncTask<Integer, Void, Void>() {
            private boolean failed;

            @Override
            protected void onPreExecute() {
                ldAccount = true;
                progressDialog = new ProgressDialog(MtcRoll.this);
                progressDialog.setTitle("Processing...");
                progressDialog.setMessage("Please wait...");
                progressDialog.setCancelable(true);
                progressDialog.show();

            }

            @Override
            protected Void doInBackground(Integer... voids) {
                OkHttpClient httpClient = new OkHttpClient();
                Request request = new Request.Builder()
                        .url("https://"+ base + path +"/loadbalancemtcroll.php?id="+ String.valueOf(iduser))
                        .build();

                try {
                    Response response = httpClient.newCall(request).execute();
                    // Read data in the worker thread
                    String data = response.body().string();
                    // The reply must be a JSON array whose first object has "wallet" and
                    // "mtcroll"; a missing key or a non-array body throws JSONException and counts
                    // as a failure.
                    JSONArray arr= new JSONArray(data);
                    JSONObject object = arr.getJSONObject(0);
                    balance = object.getString("wallet");
                    mtcroll = object.getString("mtcroll");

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
            protected void onPostExecute(Void aVoid) {
                progressDialog.dismiss();
                ldAccount=false;
                // On failure the button keeps the state it was given in onCreate.
                if (failed) {
                    TastyToast.makeText(MtcRoll.this, "ERROR, Time Out!", TastyToast.LENGTH_SHORT, TastyToast.ERROR);
                    return;
                }
                balanceMtc.setText(balance + " MTC");
                // The button ends in one of three states: ROLL when the roll is available and a
                // video is cached, "Loading Ads..." when it is available but no video is cached,
                // and CLAIMED otherwise.
                if("true".equals(mtcroll)){
                    if(videoLoaded){
                        btnPlay.setText("ROLL");
                        btnPlay.setEnabled(true);
                    } else {
                        btnPlay.setEnabled(false);
                        btnPlay.setText("Loading Ads...");
                    }
                } else {
                    btnPlay.setEnabled(false);
                    btnPlay.setText("CLAIMED");
                }

            }
        }.execute(iduser);
    }

    /**
     * Posts the reward tier for the user and, on success, shows the new balance and the server's
     * notice and locks the button as CLAIMED.
     */
    private void loadIntReward(final String iduser, final String reward) {
        new AsyncTask<Integer, Void, Void>() {
            private boolean failed;

            @Override
            protected void onPreExecute() {
                progressDialog = new ProgressDialog(MtcRoll.this);
                progressDialog.setTitle("Processing...");
                progressDialog.setMessage("Please wait...");
                progressDialog.setCancelable(true);
                progressDialog.show();

            }

            @Override
            protected Void doInBackground(Integer... voids) {
                try {
                    Response response = createHttpPostMethodCall(iduser, reward).execute();
                    // isSuccessful is true only for 2xx codes; any other status closes the
                    // response and is reported as a time-out.
                    if (response.isSuccessful()) {
                        // Read data in the worker thread
                        final String data = response.body().string();
                        JSONArray arr= new JSONArray(data);

                        JSONObject object = arr.getJSONObject(0);
                        balance = object.getString("wallet");
                        notif_reward = object.getString("notif");

                    } else {
                        // Request not successful
                        response.close();
                        failed = true;
                    }
                } catch (Exception e) {
                    Log.e("TAG_OK_HTTP_ACTIVITY", e.getMessage(), e);
                    failed = true;
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                progressDialog.dismiss();
                if (failed) {
                    TastyToast.makeText(MtcRoll.this,
                            "ERROR, Time Out!", TastyToast.LENGTH_SHORT, TastyToast.ERROR);
                    return;
                }
                balanceMtc.setText(balance + " MTC");
                TastyToast.makeText(MtcRoll.this, notif_reward, TastyToast.LENGTH_SHORT, TastyToast.SUCCESS);
                // Setting the flag locally keeps onRewardedVideoLoaded from re-enabling the button
                // for this screen.
                mtcroll = "false";
                btnPlay.setEnabled(false);
                btnPlay.setText("CLAIMED");


            }
        }.execute();
    }

    /**
     * Builds the JSON body by concatenation with iduser unquoted and reward quoted, so iduser "12"
     * with reward "15" becomes {"iduser":12,"reward":"15"}. The call goes through the shared
     * okHttpClient created in onCreate.
     */
    private Call createHttpPostMethodCall(String iduser, String reward) {
        String json="{\"iduser\":"+iduser + ",\"reward\":\"" + reward + "\"}";

        RequestBody body=RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);

        Request request=new Request.Builder()
                .url("https://" + base + path + "/mtcrollreward.php")
                .post(body).build();
        return okHttpClient.newCall(request);
    }

    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // This is true whenever an active network exists, which does not show that the server can
        // be reached.
        return cm.getActiveNetworkInfo() != null;
    }
}
