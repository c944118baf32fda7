/*
 * Runs a math quiz screen that pays a reward for each correct answer. onCreate sends users with no
 * stored login back to login, otherwise loads the wallet balance and shows a random question from
 * loadSoal; a matching answer makes loadReward post the user id, show the new balance and server
 * message, and draw the next question. Answers are accepted only once an Appodeal interstitial has
 * loaded, and from the third reward on an interstitial follows each reward after two seconds.
 */
package com.fenvotia.mathematicsfaucetpro;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.appodeal.ads.Appodeal;
import com.appodeal.ads.InterstitialCallbacks;
import com.chartboost.sdk.Chartboost;
import com.sdsmdg.tastytoast.TastyToast;

import java.io.IOException;
import java.util.HashMap;
import java.util.Random;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StartMtc extends AppCompatActivity {
    private TextView balanceMtc;
    private TextView txtSoal;
    private EditText answer;
    private Button btnAnswer;
    private ImageView btnClose;
    private String k_id, k_name, k_email, k_ref_code, k_spin;
    UserSessionManager session;
    ProgressDialog progressDialog;
    OkHttpClient okHttpClient;
        /**
         * Operands drawn by loadSoal: largeNumber 40..99, smallNumber 3..20, factor 1..10.
         */
        private int largeNumber;
        private int smallNumber;
        private int factor;
        private int result;
        private String soal;
        private String operation;
        /**
         * Expected answer as a decimal string, compared exactly with the typed text, so "059" or
         * "59 " fails where "59" passes.
         */
        private String ans;
    /**
     * Wallet text from the server, written on a background thread and read in onPostExecute by
     * both loadAccount and loadReward.
     */
    private String balance = "0";
    private String notif_reward;
    /**
     * Count of rewarded answers in this activity; it is never reset here, so from the third onward
     * every reward schedules an interstitial.
     */
    private int countAnswer;
    /**
     * Set true once Appodeal reports an interstitial loaded and never cleared in this class; until
     * then the answer button refuses answers.
     */
    private boolean adsload;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_mtc);
        okHttpClient = new OkHttpClient();

        balanceMtc = findViewById(R.id.balanceMtc);
        txtSoal = findViewById(R.id.txtSoal);
        answer = findViewById(R.id.answer);
        btnAnswer = findViewById(R.id.btnAnswer);
        btnClose = findViewById(R.id.btnClose);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        session = new UserSessionManager(this);
        // checkLogin returns true when no login is stored and has already launched LoginActivity,
        // so this screen closes before reading user details that would be null.
        if(session.checkLogin()){
            finish();
            return;
        }
        HashMap<String, String> user = session.getUserDetails();

        k_name = user.get(UserSessionManager.key_name);
        k_email = user.get(UserSessionManager.key_email);
        k_id = user.get(UserSessionManager.key_id);
        k_ref_code = user.get(UserSessionManager.key_ref_code);
        k_spin = user.get(UserSessionManager.key_spin);

        if(isNetworkConnected()){
            // k_id must be a decimal integer string, or parseInt throws NumberFormatException.
            loadAccount(Integer.parseInt(k_id));
            loadSoal();
        }
        else{
            TastyToast.makeText(getApplicationContext(), "Error..! check your internet connection!", TastyToast.LENGTH_SHORT, TastyToast.ERROR);
            finish();
            startActivity(new Intent(this, MainActivity.class));
        }


        btnAnswer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in order: network, ad loaded, non-empty input, exact match; only a
                // match posts the reward, and the field is cleared as soon as the request starts,
                // not after it succeeds.
                if(isNetworkConnected()){
                    if(adsload){
                        if(answer.length() > 0){
                            if(ans.equals(answer.getText().toString())){
                                loadReward(k_id);
                                answer.getText().clear();

                            }else{
                                TastyToast.makeText(StartMtc.this, "Wrong..! Please try again!", TastyToast.LENGTH_SHORT, TastyToast.ERROR);
                            }
                        }else{
                            TastyToast.makeText(StartMtc.this, "Please enter answer!", TastyToast.LENGTH_SHORT, TastyToast.WARNING);
                        }
                    }
                    else{
                        TastyToast.makeText(StartMtc.this, "Ads not load, Check your connection!", TastyToast.LENGTH_SHORT, TastyToast.WARNING);
                    }


                }
                else{
                    TastyToast.makeText(StartMtc.this, "Error..! check your internet connection!", TastyToast.LENGTH_SHORT, TastyToast.ERROR);
                    finish();
                    Intent intent = new Intent(StartMtc.this, MainActivity.class );
                    startActivity(intent);
                }
            }
        });



        // Replaces any interstitial callback set earlier; only the load event is handled, which
        // enables answering.
        Appodeal.setInterstitialCallbacks(new InterstitialCallbacks() {
            @Override
            public void onInterstitialLoaded(boolean b) {
                adsload=true;
            }
            @Override
            public void onInterstitialFailedToLoad() {

            }

            @Override
            public void onInterstitialShown() {

            }

            @Override
            public void onInterstitialClicked() {

            }

            @Override
            public void onInterstitialClosed() {

            }

            @Override
            public void onInterstitialExpired() {

            }

        });

    }

    @Override
    public void onStart() {
        super.onStart();
        Chartboost.onStart(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        Chartboost.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        Chartboost.onPause(this);

    }

    @Override
    public void onStop() {
        super.onStop();
        Chartboost.onStop(this);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Chartboost.onDestroy(this);
        // Removes the callback registered in onCreate, which refers to this activity's adsload
        // field.
        Appodeal.setInterstitialCallbacks(null);
    }

    @Override
    public void onBackPressed() {
        // If an interstitial is on screen, close it.
        if (Chartboost.onBackPressed())
            return;
        else
            super.onBackPressed();
    }

    /**
     * Draws an operation val in 1..4 with equal odds and fills result, ans and soal; for example
     * smallNumber 7, largeNumber 52, factor 4 gives "7 + 52 = " with 59, "52 - 7 = " with 45, "4 x
     * 7 = " with 28, or "7 + 52 - 4 = " with 55.
     */
    public void loadSoal() {
            int val = new Random().nextInt(4)+1;
            largeNumber = new Random().nextInt(60)+40;
            smallNumber = new Random().nextInt(18)+3;
            factor = new Random().nextInt(10)+1;
            if(val == 1)
            {
                result = smallNumber + largeNumber;
                operation = "+";
                ans = Integer.toString(result);
                soal = Integer.toString(smallNumber)+" "+operation+" "+Integer.toString(largeNumber)+" = ";
            }
            else if(val == 2)
            {
                // The larger operand comes first, so the difference is at least 40 - 20 = 20 and
                // never negative.
                result = largeNumber - smallNumber;
                operation = "-";
                ans = Integer.toString(result);
                soal = Integer.toString(largeNumber)+" "+operation+" "+Integer.toString(smallNumber)+" = ";
            }
            else if(val == 3)
            {
                result = smallNumber * factor;
                operation = "x";
                ans = Integer.toString(result);

                soal = Integer.toString(factor)+" "+operation+" "+Integer.toString(smallNumber)+" = ";

            }
            else
            {
                // operation stays "+" and the minus is written straight into soal; the smallest
                // possible result is 3 + 40 - 10 = 33.
                result = smallNumber+largeNumber-factor;
                operation = "+";
                ans = Integer.toString(result);
                soal = Integer.toString(smallNumber)+" "+operation+" "+Integer.toString(largeNumber)+" - "+Integer.toString(factor)+" = ";
            }

            txtSoal.setText(soal);
    }


    /**
     * Posts id to the reward endpoint on a background thread; the first object of the returned
     * JSON array supplies the new wallet and the notif text shown in the success toast.
     */
    private void loadReward(final String id){
        new AsyncTask<Integer, Void, Void>(){
            private boolean failed;

            @Override
            protected void onPreExecute() {
                progressDialog = new ProgressDialog(StartMtc.this );
                progressDialog.setTitle("Processing...");
                progressDialog.setMessage("Please wait..." );
                // Not cancelable, so the user cannot dismiss it while the reward request runs,
                // unlike loadAccount's dialog.
                progressDialog.setCancelable(false);
                progressDialog.show();
            }

            @Override
            protected Void doInBackground(Integer... integers) {
                try {

                    Response response = createHttpPostMethodCall(id, "https://faucet-server.example/upvmt/mtcrewardv2.php").execute();
                    if (response.isSuccessful()) {
                        JSONObject obj = new JSONArray(response.body().string()).getJSONObject(0);

                        balance = obj.getString("wallet");
                        notif_reward = obj.getString("notif");

                    } else {
                        // A non-2xx response is closed without reading its body and counts as
                        // failure.
                        response.close();
                        failed = true;
                    }

                } catch (Exception e) {
                    // Any exception, including bad JSON or a missing key, marks the task failed.
                    Log.e("TAG_OK_HTTP_ACTIVITY", e.getMessage(), e);
                    failed = true;
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                // On failure the displayed balance, the question and countAnswer stay as they
                // were, so the same question can be answered again.
                if (failed) {
                    progressDialog.dismiss();
                    TastyToast.makeText(StartMtc.this, "ERROR, Time Out!", TastyToast.LENGTH_SHORT, TastyToast.ERROR);
                    return;
                }
                balanceMtc.setText(balance+" MTC");
                countAnswer++;
                // From the third reward on, the dialog stays up for 2000 ms and then the
                // interstitial shows only if Appodeal still has one loaded; loadSoal and the toast
                // below run at once, not after the delay.
                if(countAnswer>=3) {
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            progressDialog.dismiss();
                            if (Appodeal.isLoaded(Appodeal.INTERSTITIAL)) {
                                Appodeal.show(StartMtc.this, Appodeal.INTERSTITIAL);
                            }
                        }
                    }, 2000);
                }
                else{
                    progressDialog.dismiss();
                }
                loadSoal();
                TastyToast.makeText(StartMtc.this, notif_reward, TastyToast.LENGTH_SHORT, TastyToast.SUCCESS);
            }
        }.execute();

    }

    /**
     * Builds a form-encoded POST with a single iduser field and returns the unexecuted Call;
     * loadReward runs it synchronously off the main thread.
     */
    private Call createHttpPostMethodCall(String iduser, String url) {
        FormBody.Builder bodyBuilder = new FormBody.Builder();
        bodyBuilder.add("iduser", iduser);
        FormBody requestBody = bodyBuilder.build();

        Request.Builder requestbuilder = new Request.Builder()
                .url(url)
                .post(requestBody);
        return okHttpClient.newCall(requestbuilder.build());
    }

    /**
     * GETs the account by id in the query string with its own client and shows the wallet; only an
     * IOException or JSONException sets failed.
     */
    private void loadAccount(final Integer id){
        new AsyncTask<Integer, Void, Void>(){
            private boolean failed;

            @Override
            protected void onPreExecute() {
                progressDialog = new ProgressDialog(StartMtc.this );
                progressDialog.setTitle("Processing...");
                progressDialog.setMessage("Load balance..." );
                progressDialog.setCancelable(true);
                progressDialog.show();
            }

            @Override
            protected Void doInBackground(Integer... integers) {
                OkHttpClient client = new OkHttpClient();
                Request request = new Request.Builder()
                        .url("https://faucet-server.example/upvmt/loadaccount.php?id="+String.valueOf(id))
                        .build();

                try {
                    Response response = client.newCall(request).execute();
                    JSONObject obj = new JSONArray(response.body().string()).getJSONObject(0);

                    balance = obj.getString("wallet");
                }catch (IOException e){
                    e.printStackTrace();
                    failed = true;
                }catch (JSONException e) {
                    e.printStackTrace();
                    failed = true;
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                progressDialog.dismiss();
                if (failed) {
                    TastyToast.makeText(StartMtc.this, "ERROR, Time Out!", TastyToast.LENGTH_SHORT, TastyToast.ERROR);
                    return;
                }
                balanceMtc.setText(balance+" MTC");
            }
        }.execute(id);
    }

    /**
     * True whenever any active network exists; it does not test that the server answers, which the
     * tasks find out themselves.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null;
    }
}
