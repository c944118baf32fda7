/*
 * Home screen that shows the user's MTC balance and daily-bonus state, and opens the other
 * screens. onCreate finishes at once when session.checkLogin() returns true; otherwise it reads
 * the stored user details and starts a background request for the account. Each navigation button
 * sets resumeShowInters before starting its screen, so the next onResume reloads the account
 * through loadAccountWithAds, which may show an interstitial; any other resume does a plain
 * loadAccount. The daily bonus button plays a rewarded video, and when the video finishes,
 * loadReward asks the server to credit the bonus and shows the new balance.
 */
package com.fenvotia.mathematicsfaucetpro;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.appodeal.ads.Appodeal;
import com.appodeal.ads.RewardedVideoCallbacks;
import com.chartboost.sdk.Chartboost;
import com.sdsmdg.tastytoast.TastyToast;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {

    private LinearLayout btnAccount, btnInfo, btnLeader;
    private LinearLayout btnEarnMtc, btnDailyChallange;
    private LinearLayout btnReferral, btnRedeem, btnDayBonus, btnStartMtc, btnMtcRoll;
    private ImageView btnLogout;
    private TextView balanceMtc, descDailyBonus, titleDailyBonus;

    /**
     * Set from the server's dayreward field. Only the exact string "true" counts as an unclaimed
     * bonus; null before the first load, or any other value, is treated as claimed.
     */
    private String dayReward;

    /**
     * Shared by all three request tasks: written on the background thread and read in
     * onPostExecute. A failed request leaves the last value in place.
     */
    private String balance = "0";
    private String notif_reward;
    /**
     * k_id must hold a decimal integer string, because every request parses it with
     * Integer.parseInt.
     */
    private String k_name, k_email, k_id, k_ref_code, k_spin;

    UserSessionManager session;

    /**
     * ldAccount starts true, so the first onResume right after onCreate does not start a second
     * request; loadAccount sets it again and clears it when it completes. resumeShowInters is set
     * by the navigation buttons and consumed by onResume.
     */
    private boolean ldAccount = true, resumeShowInters = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        //INIT
        btnAccount = findViewById(R.id.btnaccount);
        btnInfo = findViewById(R.id.btninfo);
        btnLeader = findViewById(R.id.btnLeader);
        btnReferral = findViewById(R.id.btnreferral);
        btnLogout = findViewById(R.id.btnLogout);
        balanceMtc = findViewById(R.id.balanceMtc);
        btnEarnMtc = findViewById(R.id.btnearnmtc);
        btnDailyChallange = findViewById(R.id.btnDailyChallange);

        btnRedeem = findViewById(R.id.btnredeem);
        btnDayBonus = findViewById(R.id.btndailybonus);
        titleDailyBonus = findViewById(R.id.titleDailyBonus);
        descDailyBonus = findViewById(R.id.descDailyBonus);
        btnStartMtc = findViewById(R.id.btnStartMtc);
        btnMtcRoll  = findViewById(R.id.btnMtcRoll);

        //SESSION MANAGER
        session = new UserSessionManager(MainActivity.this);
        // Returning here skips reading user details and wiring listeners, which would need a
        // logged-in session.
        if (session.checkLogin()) {
            finish();
            return;
        }

        //GET USER DETAIL IF LOGGED IN
        HashMap<String, String> userDetails = session.getUserDetails();
        k_name = userDetails.get("name");
        k_email = userDetails.get("email");
        k_id = userDetails.get("id");
        k_ref_code = userDetails.get("ref_code");
        k_spin = userDetails.get("spin");

        //CALL DATA ACCOUNT
        loadAccount(Integer.parseInt(k_id));

        // Tapping the balance reloads it without any interstitial.
        balanceMtc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadAccount(Integer.parseInt(k_id));
            }
        });

        //LOGOUT
        btnLogout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The session is cleared before the activity closes.
                session.logoutUser();
                finish();
            }
        });
        // This and the other navigation buttons below set resumeShowInters, so coming back here
        // loads the account with a possible interstitial.
        btnAccount.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                //ACTIVITY ACCOUNT
                resumeShowInters = true;
                Intent intent = new Intent(MainActivity.this, ActivityAccount.class);
                startActivity(intent);
            }
        });
        btnInfo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                //ACTIVITY INFO
                resumeShowInters = true;
                Intent intent = new Intent(MainActivity.this, InfoActivity.class);
                startActivity(intent);
            }
        });
        btnLeader.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                //ACTIVITY LEADER
                resumeShowInters = true;
                Intent intent = new Intent(MainActivity.this, LeaderActivity.class);
                startActivity(intent);
            }
        });

        btnReferral.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                //ACTIVITY REFERRAL
                resumeShowInters = true;
                Intent intent = new Intent(MainActivity.this, ReferralActivity.class);
                startActivity(intent);
            }
        });

        btnEarnMtc.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                //ACTIVITY SPIN
                resumeShowInters = true;
                Intent intent = new Intent(MainActivity.this, SpinActivity.class);
                startActivity(intent);
            }
        });

        btnDailyChallange.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                //ACTIVITY DAILY
                resumeShowInters = true;
                Intent intent = new Intent(MainActivity.this, DailyChallangeActivity.class);
                startActivity(intent);
            }
        });

        btnRedeem.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                //ACTIVITY REDEEM
                resumeShowInters = true;
                Intent intent = new Intent(MainActivity.this, RedeemActivity.class);
                startActivity(intent);
            }
        });

        // The button is disabled after each account load. It becomes usable only when a rewarded
        // video has loaded while dayReward is "true".
        btnDayBonus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Appodeal.show(MainActivity.this, Appodeal.REWARDED_VIDEO);
            }
        });

        btnStartMtc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //ACTIVITY START 2 EARN
                resumeShowInters = true;
                Intent intent = new Intent(MainActivity.this, StartMtc.class);
                startActivity(intent);
            }
        });

        btnMtcRoll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Activity MTC ROLL
                resumeShowInters = true;
                Intent intent = new Intent(MainActivity.this, MtcRoll.class);
                startActivity(intent);
            }
        });

        // The banner is bound to this view id here and again in onResume, so it is shown again
        // after returning from another screen.
        Appodeal.setBannerViewId(R.id.appodealBannerViewMain);
        Appodeal.show(this, Appodeal.BANNER_VIEW);

        Appodeal.setRewardedVideoCallbacks(new RewardedVideoCallbacks() {
            @Override
            public void onRewardedVideoLoaded(boolean isPrecache) {
                // Enables the bonus button only if the last account load reported an unclaimed
                // bonus. For example, dayreward "true" makes loadAccount show "Loading Ad.." with
                // the button disabled, and this callback then enables it.
                if ("true".equals(dayReward)) {
                    btnDayBonus.setEnabled(true);
                    btnDayBonus.setClickable(true);
                    descDailyBonus.setText("Claim your daily bonus!");
                }
            }

            @Override
            public void onRewardedVideoFailedToLoad() {

            }

            @Override
            public void onRewardedVideoShown() {

            }

            @Override
            public void onRewardedVideoFinished(double amount, String name) {
                // Crediting happens only in this callback; closing the video without it gives no
                // reward.
                loadReward(Integer.parseInt(k_id));
            }

            @Override
            public void onRewardedVideoClosed(boolean finished) {
                // Runs whether or not the video was finished, so another claim needs a new video
                // load with dayReward still "true".
                btnDayBonus.setEnabled(false);
                btnDayBonus.setClickable(false);
            }

            @Override
            public void onRewardedVideoExpired() {

            }
        });
    }

    @Override
    public void onResume(){

        // Skipped while ldAccount is true. This covers the resume right after onCreate, whose
        // loadAccount clears the flag only when it completes.
        if (ldAccount == false) {
            // Show an interstitial when returning from one of the sub screens
            if (resumeShowInters == true) {
                loadAccountWithAds(Integer.parseInt(k_id));
                // Reset at once so that a later resume without navigation does a plain reload.
                resumeShowInters = false;
            } else {
                loadAccount(Integer.parseInt(k_id));
            }
        }

        Chartboost.onResume(this);
        Appodeal.setBannerViewId(R.id.appodealBannerViewMain);
        Appodeal.show(this, Appodeal.BANNER_VIEW);

        Appodeal.onResume(this, Appodeal.BANNER);

        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onPause() {
        // Pause, stop, destroy and back are forwarded to Chartboost alongside the activity
        // lifecycle.
        Chartboost.onPause(this);

        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        Chartboost.onStop(this);
    }


    @Override
    public void onDestroy() {
        resumeShowInters = true;
        Chartboost.onDestroy(this);

        super.onDestroy();

    }

    @Override
    public void onBackPressed() {
        // When Chartboost returns true, the back press counts as handled and the activity stays
        // open.
        if (Chartboost.onBackPressed())
            return;
        else
            super.onBackPressed();
    }

    /**
     * Fetches the balance and daily-bonus state for the given user id, shows a progress dialog
     * meanwhile, then updates the balance text and the bonus button from the first object of the
     * returned JSON array.
     */
    private void loadAccount(final Integer id) {

        class AccountRequest extends AsyncTask<Integer, Void, Void> {
            ProgressDialog progressDialog;
            boolean failed;

            @Override
            protected void onPreExecute() {
                // Marks a load in progress, so onResume does not stack another request on top of
                // this one.
                ldAccount = true;
                progressDialog = new ProgressDialog(MainActivity.this);
                progressDialog.setTitle("Processing...");
                progressDialog.setMessage("Please wait...");
                // Back can close the dialog, but the request keeps running and still updates the
                // screen.
                progressDialog.setCancelable(true);
                progressDialog.show();
            }

            @Override
            protected Void doInBackground(Integer... params) {
                // A new client is built for every request; nothing is shared between calls.
                OkHttpClient client = new OkHttpClient();

                Request request = new Request.Builder()
                        .url("https://faucet-api.example/upvmt/loadbalance.php?id=" + String.valueOf(id))
                        .build();

                try {
                    Response response = client.newCall(request).execute();

                    // The HTTP status is not checked. A body that is not a JSON array fails in
                    // parsing below and is handled like a timeout.
                    String responseData = response.body().string();
                    JSONArray jArray = new JSONArray(responseData);
                    // The expected shape is an array whose first object holds string fields, for
                    // example [{"wallet":"12","dayreward":"true"}]. An empty array throws
                    // JSONException here and sets failed.
                    JSONObject obj = jArray.getJSONObject(0);

                    // balance is assigned before dayreward is read. If dayreward is missing, the
                    // new balance is kept even though the task reports failure.
                    balance = obj.getString("wallet");
                    dayReward = obj.getString("dayreward");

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
                // Cleared on failure too, so later resumes can trigger reloads.
                ldAccount = false;
                // On failure only a toast appears; the balance text and bonus button keep their
                // previous state.
                if (failed) {
                    TastyToast.makeText(MainActivity.this, "ERROR, Time Out!", TastyToast.LENGTH_SHORT, TastyToast.ERROR);
                    return;
                }
                balanceMtc.setText(balance + " MTC");

                // Both branches leave the button disabled. Only onRewardedVideoLoaded can enable
                // it, and only for an unclaimed bonus.
                if ("true".equals(dayReward)) {
                    descDailyBonus.setText("Loading Ad..");
                    btnDayBonus.setEnabled(false);
                    btnDayBonus.setClickable(false);
                } else {
                    btnDayBonus.setEnabled(false);
                    btnDayBonus.setClickable(false);
                    titleDailyBonus.setText("CLAIMED");
                    descDailyBonus.setText("Bonus claimed");
                }

            }
        }

        new AccountRequest().execute(id);
    }

    /**
     * Same request and parsing as loadAccount, used when returning from a sub screen. It leaves
     * ldAccount alone, writes the balance text before checking for failure, and may show an
     * interstitial before dismissing the dialog.
     */
    private void loadAccountWithAds(final Integer id) {

        class AccountRequest extends AsyncTask<Integer, Void, Void> {
            ProgressDialog progressDialog;
            boolean failed;

            @Override
            protected void onPreExecute() {

                progressDialog = new ProgressDialog(MainActivity.this);
                progressDialog.setTitle("Processing...");
                progressDialog.setMessage("Please wait...");
                progressDialog.setCancelable(true);
                progressDialog.show();
            }

            @Override
            protected Void doInBackground(Integer... params) {
                OkHttpClient client = new OkHttpClient();

                Request request = new Request.Builder()
                        .url("https://faucet-api.example/upvmt/loadbalance.php?id=" + String.valueOf(id))
                        .build();

                try {
                    Response response = client.newCall(request).execute();

                    String responseData = response.body().string();
                    JSONArray jArray = new JSONArray(responseData);
                    JSONObject obj = jArray.getJSONObject(0);

                    balance = obj.getString("wallet");
                    dayReward = obj.getString("dayreward");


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
                // Runs before the failure check, so after a failed request the text shows the
                // previously stored balance.
                balanceMtc.setText(balance + " MTC");
                // If an interstitial is ready, the dialog stays up for 1500 ms, then is dismissed
                // and the ad shown. Otherwise the dialog closes at once.
                if (Appodeal.isLoaded(Appodeal.INTERSTITIAL)) {
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            progressDialog.dismiss();
                            Appodeal.show(MainActivity.this, Appodeal.INTERSTITIAL);
                            // Cleared again after the ad is shown, in addition to the reset done
                            // in onResume.
                            resumeShowInters = false;
                        }
                    }, 1500);

                } else {
                    progressDialog.dismiss();
                }
                // Checked after the ad is scheduled, so an interstitial can still appear after the
                // error toast.
                if (failed) {
                    TastyToast.makeText(MainActivity.this, "ERROR, Time Out!", TastyToast.LENGTH_SHORT, TastyToast.ERROR);
                    return;
                }

                // Same button handling as in loadAccount: disabled in both cases, with the
                // "CLAIMED" labels when the bonus is not "true".
                if ("true".equals(dayReward)) {
                    descDailyBonus.setText("Loading Ad..");
                    btnDayBonus.setEnabled(false);
                    btnDayBonus.setClickable(false);
                } else {
                    btnDayBonus.setEnabled(false);
                    btnDayBonus.setClickable(false);
                    titleDailyBonus.setText("CLAIMED");
                    descDailyBonus.setText("Bonus claimed");
                }
            }
        }

        new AccountRequest().execute(id);
    }

    /**
     * Calls the day-reward endpoint for the user after a rewarded video finishes, then shows the
     * returned wallet balance and the server's message.
     */
    private void loadReward(final  Integer id) {
        class RewardRequest extends AsyncTask<Integer, Void, Void> {
            ProgressDialog progressDialog;
            boolean failed;

            @Override
            protected void onPreExecute() {
                progressDialog = new ProgressDialog(MainActivity.this);
                progressDialog.setTitle("Processing...");
                progressDialog.setMessage("Please wait...");
                progressDialog.setCancelable(true);
                progressDialog.show();
            }

            @Override
            protected Void doInBackground(Integer... params) {
                OkHttpClient client = new OkHttpClient();

                Request request = new Request.Builder()
                        .url("https://faucet-api.example/upvmt/dayreward.php?id=" + String.valueOf(id))
                        .build();

                try {
                    Response response = client.newCall(request).execute();
                    String responseData = response.body().string();
                    JSONArray jArray = new JSONArray(responseData);
                    // As in the balance requests, only the first array element is read. An empty
                    // array or a missing field sets failed.
                    JSONObject obj = jArray.getJSONObject(0);

                   balance = obj.getString("wallet");
                   // The notif text is shown as it comes in the success toast; the client builds
                   // no message of its own.
                   notif_reward = obj.getString("notif");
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
                // On failure the old balance stays on screen and no success message is shown.
                if (failed) {
                    TastyToast.makeText(MainActivity.this, "ERROR, Time Out!", TastyToast.LENGTH_SHORT, TastyToast.ERROR);
                    return;
                }
                balanceMtc.setText(balance + " MTC");
                TastyToast.makeText(MainActivity.this, notif_reward, TastyToast.LENGTH_SHORT, TastyToast.SUCCESS);
            }
        }

        new RewardRequest().execute(id);
    }
}
