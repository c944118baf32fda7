/*
 * Shows a daily challenge screen of twelve reward slots whose open or done state comes from a web
 * endpoint keyed by the logged-in user's id. onCreate first fetches the wallet balance and the
 * slot list, each with its own AsyncTask. Tapping a slot opens a random addition or subtraction
 * question. A correct answer, accepted only while an Appodeal interstitial is loaded, sends that
 * slot's count to the reward endpoint, updates the balance and shows the interstitial 1.5 seconds
 * later. Closing the ad runs loadData again so the slots repaint, unless back was pressed. The
 * AsyncTask workers write the slot strings, balance and checkData fields on a background thread,
 * and the UI reads them only in onPostExecute or in later click handlers.
 */
package com.fenvotia.mathematicsfaucetpro;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.appodeal.ads.Appodeal;
import com.appodeal.ads.InterstitialCallbacks;
import com.chartboost.sdk.Chartboost;
import com.sdsmdg.tastytoast.TastyToast;

import java.io.IOException;
import java.util.HashMap;
import java.util.Random;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Slot k is kept as four parallel fields (btnck, btncki, countk, statusk), and each field is
 * filled from element k-1 of the challenge JSON array; adding or removing a slot means touching
 * every one of these groups and the layout ids.
 */
public class DailyChallangeActivity extends AppCompatActivity {

    /**
     * Set true in onCreate and cleared in onBackPressed; the interstitial-closed callback
     * refreshes the slots only while it is true, so an ad closed while the user is leaving starts
     * no new request.
     */
    private boolean reloadOnAdClose;

    private ImageView btnClose;

    /**
     * Receives the wallet balance with an " MTC" suffix, written by both loadAccount and
     * loadReward from the shared balance field.
     */
    private TextView balanceMtc;

    /**
     * Source of the user id; created in onCreate before any request is made.
     */
    UserSessionManager session;

    /**
     * A single shared field: loadData and loadReward each put a fresh ProgressDialog here, and
     * every dismiss call acts on whichever dialog was stored last.
     */
    ProgressDialog progressDialog;

    /**
     * k_id is kept as text and passed through Integer.parseInt at each use; balance and
     * notif_reward are written by background threads and read only in onPostExecute, after the
     * work has finished.
     */
    String k_id, balance, notif_reward;

    /**
     * Status icons, one per slot; loadData swaps their image and background to show whether the
     * slot is open or done.
     */
    ImageView btnc1i,btnc2i,btnc3i,btnc4i,btnc5i,btnc6i,btnc7i,btnc8i,btnc9i,btnc10i,btnc11i,btnc12i;

    /**
     * Server-supplied counts, sent verbatim as the count query parameter of the reward request;
     * they stay null until a loadData call parses a response.
     */
    String count1,count2,count3,count4,count5,count6,count7,count8,count9,count10,count11,count12;
    /**
     * A value of "open" makes the matching slot clickable with the unchecked icon; any other value
     * marks the slot as done.
     */
    String status1,status2,status3,status4,status5,status6,status7,status8,status9,status10,status11,status12;
    /**
     * Tappable slot containers; setOnClickListener in onCreate makes each one clickable, and
     * loadData then turns clicking off for slots that are done.
     */
    LinearLayout btnc1,btnc2,btnc3,btnc4,btnc5,btnc6,btnc7,btnc8,btnc9,btnc10,btnc11,btnc12;

    /**
     * Operands of the current question: x is in 1..20 and y is in 40..99, as drawn in openDialog.
     */
    private int x, y;
    private int n;
    /**
     * Expected answer as a decimal string; the answer button compares against this field when
     * clicked, so the question generated most recently is the one that counts.
     */
    private String ans;
    private String operation;
    /**
     * Question text shown in the dialog, such as "52 - 7 = ".
     */
    private String soal;

    /**
     * Stays null until the first parsed response; true means the slot fields were filled, false
     * means the server replied with an error object.
     */
    Boolean checkData;
    /**
     * The open question dialog; it is replaced on each openDialog call and dismissed by
     * loadReward.
     */
    private AlertDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view lookups below depend on this layout defining every btnc and btnci id.
        setContentView(R.layout.activity_daily_challange);

        btnClose = findViewById(R.id.btnClose);

        balanceMtc = findViewById(R.id.balanceMtc);

        // The slot number in each id matches the JSON array index plus one.
        btnc1 = findViewById(R.id.btnc1);
        btnc2 = findViewById(R.id.btnc2);
        btnc3 = findViewById(R.id.btnc3);
        btnc4 = findViewById(R.id.btnc4);
        btnc5 = findViewById(R.id.btnc5);
        btnc6 = findViewById(R.id.btnc6);
        btnc7 = findViewById(R.id.btnc7);
        btnc8 = findViewById(R.id.btnc8);
        btnc9 = findViewById(R.id.btnc9);
        btnc10 = findViewById(R.id.btnc10);
        btnc11 = findViewById(R.id.btnc11);
        btnc12 = findViewById(R.id.btnc12);


        btnc1i = findViewById(R.id.btnc1i);
        btnc2i = findViewById(R.id.btnc2i);
        btnc3i = findViewById(R.id.btnc3i);
        btnc4i = findViewById(R.id.btnc4i);
        btnc5i = findViewById(R.id.btnc5i);
        btnc6i = findViewById(R.id.btnc6i);
        btnc7i = findViewById(R.id.btnc7i);
        btnc8i = findViewById(R.id.btnc8i);
        btnc9i = findViewById(R.id.btnc9i);
        btnc10i = findViewById(R.id.btnc10i);
        btnc11i = findViewById(R.id.btnc11i);
        btnc12i = findViewById(R.id.btnc12i);

        // Ad closes refresh the slots from now until the user presses back.
        reloadOnAdClose = true;

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        session = new UserSessionManager(this);

        // finish() only asks for the activity to end; the rest of onCreate still runs, including
        // reading the user details.
        if (session.checkLogin()){
            finish();
        }

        HashMap<String, String> user = session.getUserDetails();

        // Integer.parseInt throws NumberFormatException when the stored id is missing or not
        // numeric.
        k_id = user.get("id");

        // Runs before the connectivity check, so with no network it fails on its own and shows its
        // "Time out!" toast.
        loadAccount(Integer.parseInt(k_id));

        // isNetworkConnected only checks that some network is active. If there is none, the screen
        // closes and MainActivity starts; otherwise the slot states are fetched.
        if(!isNetworkConnected()){
            TastyToast.makeText(DailyChallangeActivity.this, "Please, Check your connection!", TastyToast.LENGTH_SHORT, TastyToast.ERROR);
            this.finish();
            startActivity(new Intent(DailyChallangeActivity.this, MainActivity.class));
        } else {
            loadData(Integer.parseInt(k_id));
        }

        // Each listener reads its count field at click time, not at registration, so it uses the
        // value from the latest loadData response.
        btnc1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openDialog(count1);
            }
        });

        btnc2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openDialog(count2);
            }
        });

        btnc3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openDialog(count3);
            }
        });

        btnc4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openDialog(count4);
            }
        });

        btnc5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openDialog(count5);
            }
        });

        btnc6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openDialog(count6);
            }
        });

        btnc7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openDialog(count7);
            }
        });

        btnc8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openDialog(count8);
            }
        });

        btnc9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openDialog(count9);
            }
        });

        btnc10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openDialog(count10);
            }
        });

        btnc11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openDialog(count11);
            }
        });

        btnc12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openDialog(count12);
            }
        });

        //////APPODEAL/////
        Appodeal.setInterstitialCallbacks(new InterstitialCallbacks() {
            // Only onInterstitialClosed acts; the other callbacks are left empty.
            @Override
            public void onInterstitialLoaded(boolean isPrecache) {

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
                // Refetches the slots after an ad closes, which is how a slot just rewarded is
                // repainted as done.
                if (reloadOnAdClose){
                    loadData(Integer.parseInt(k_id));
                }
            }

            @Override
            public void onInterstitialExpired() {

            }
        });
    }

    //CHARTBOOST
    @Override
    public void onStart() {
        super.onStart();
        // Chartboost needs every activity lifecycle event forwarded to it, and each override calls
        // the framework first.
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
        // Clears the global interstitial listener so the SDK stops calling back into this
        // destroyed activity.
        Appodeal.setInterstitialCallbacks(null);
    }
    @Override
    public void onBackPressed() {
        // Cleared first so an ad that closes during or after the back press starts no reload.
        reloadOnAdClose = false;
        // Chartboost.onBackPressed returns true when it used the press itself, and then the
        // activity stays open.
        if (Chartboost.onBackPressed()){
            return;
        }else {
            super.onBackPressed();
        }
    }

    ///////FOR CHECK INTERNET//////
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // Any active network counts, even one that cannot reach the server.
        return cm.getActiveNetworkInfo() != null;
    }

    public void openDialog(final String count) {

        // Random addition or subtraction question
        Random r = new Random();
        // sign is 1 or 2, picking addition or subtraction. x is 1..20 and y is 40..99, so y - x is
        // never negative: with x=7 and y=52, sign 1 gives "7 + 52 = " with ans "59", and sign 2
        // gives "52 - 7 = " with ans "45".
        int sign = r.nextInt(2) + 1;
        x = new Random().nextInt(20) + 1;
        y = new Random().nextInt(60) + 40;

        // Sums fall in 41..119 and differences in 20..98; y goes first in the subtraction so the
        // bigger number is written on the left.
        if (sign ==1) {
            n = x + y;
            operation = "+";
            ans = Integer.toString(n);
            soal = Integer.toString(x) + " " + operation + " " + Integer.toString(y) + " = ";
        } else {
            n = y - x;
            operation = "-";
            ans = Integer.toString(n);
            soal = Integer.toString(y) + " " + operation + " " + Integer.toString(x) + " = ";
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        // Inflated with no parent because the AlertDialog supplies the container once setView is
        // called.
        View view = inflater.inflate(R.layout.dialog_spin, null);
        final TextView txtSoal = view.findViewById(R.id.txtSoal);
        final EditText answer = view.findViewById(R.id.answer);
        Button btnAnswer = view.findViewById(R.id.btnAnswer);

        txtSoal.setText(soal);

        builder.setView(view);

        // Overwrites the dialog field, so loadReward dismisses only the dialog opened last.
        dialog = builder.create();
        dialog.show();

        btnAnswer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An answer is accepted only while an interstitial is loaded, because the reward
                // path shows that ad afterwards. The check is an exact string match, so "059" or "
                // 59" counts as wrong for ans "59".
                if (Appodeal.isLoaded(Appodeal.INTERSTITIAL)){
                    if (answer.length() > 0) {
                        if (ans.equals(answer.getText().toString())) {
                            // The count captured when this dialog was opened goes to the reward
                            // request; loadReward dismisses the dialog, and the input is cleared
                            // after that call.
                            loadReward(Integer.parseInt(k_id),count);
                            answer.getText().clear();
                        } else {
                            TastyToast.makeText(DailyChallangeActivity.this, "Wrong..! Please try again!", TastyToast.LENGTH_SHORT, TastyToast.ERROR);
                        }
                    } else {
                        TastyToast.makeText(DailyChallangeActivity.this, "Please enter answer!", TastyToast.LENGTH_SHORT, TastyToast.WARNING);
                    }
                } else {
                    TastyToast.makeText(DailyChallangeActivity.this, "Ads not loaded, please try again!", TastyToast.LENGTH_SHORT, TastyToast.WARNING);
                }
            }
        });
    }

    private void loadData(final int id){
        // The id comes from the final parameter, not from the varargs passed to execute.
        new AsyncTask<Integer, Void, Void>() {

            @Override
            protected void onPreExecute() {
                progressDialog = new ProgressDialog(DailyChallangeActivity.this);
                progressDialog.setTitle("Processing...");
                progressDialog.setMessage("Please wait...");
                // Cancelable, so the user can close the spinner while the request keeps running.
                progressDialog.setCancelable(true);
                progressDialog.show();
            }

            @Override
            protected Void doInBackground(Integer... integers) {
                // A new client on each call; execute() blocks, so this must stay inside
                // doInBackground.
                OkHttpClient okHttpClient = new OkHttpClient();
                Request request = new Request.Builder()
                        .url("https://api.example/upvmt/cekchallange.php?id="+id)
                        .build();

                try {
                    Response response = okHttpClient.newCall(request).execute();
                    // The body must be a JSON array of objects; malformed text or a missing
                    // element or key throws JSONException and falls to the catch below.
                    JSONArray jsonArray = new JSONArray(response.body().string());


                    // An error reply is recognised when the first key of the first object is
                    // "error"; checkData false then makes onPostExecute show the no-data toast.
                    if (jsonArray.getJSONObject(0).names().get(0).equals("error")) {
                        checkData = false;
                    } else {
                        checkData = true;

                        // Reads exactly twelve elements, index 0 for slot 1 through index 11 for
                        // slot 12, each needing "status" and "count" string values.
                        status1 = jsonArray.getJSONObject(0).getString("status");
                        count1 = jsonArray.getJSONObject(0).getString("count");
                        status2 = jsonArray.getJSONObject(1).getString("status");
                        count2 = jsonArray.getJSONObject(1).getString("count");
                        status3 = jsonArray.getJSONObject(2).getString("status");
                        count3 = jsonArray.getJSONObject(2).getString("count");
                        status4 = jsonArray.getJSONObject(3).getString("status");
                        count4 = jsonArray.getJSONObject(3).getString("count");
                        status5 = jsonArray.getJSONObject(4).getString("status");
                        count5 = jsonArray.getJSONObject(4).getString("count");
                        status6 = jsonArray.getJSONObject(5).getString("status");
                        count6 = jsonArray.getJSONObject(5).getString("count");
                        status7 = jsonArray.getJSONObject(6).getString("status");
                        count7 = jsonArray.getJSONObject(6).getString("count");
                        status8 = jsonArray.getJSONObject(7).getString("status");
                        count8 = jsonArray.getJSONObject(7).getString("count");
                        status9 = jsonArray.getJSONObject(8).getString("status");
                        count9 = jsonArray.getJSONObject(8).getString("count");
                        status10 = jsonArray.getJSONObject(9).getString("status");
                        count10 = jsonArray.getJSONObject(9).getString("count");
                        status11 = jsonArray.getJSONObject(10).getString("status");
                        count11 = jsonArray.getJSONObject(10).getString("count");
                        status12 = jsonArray.getJSONObject(11).getString("status");
                        count12 = jsonArray.getJSONObject(11).getString("count");
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                    // Both failures toast through showTimeOut, and checkData keeps whatever value
                    // it had before this request.
                    showTimeOut();
                } catch (JSONException e) {
                    e.printStackTrace();
                    showTimeOut();
                }
                return null;
            }

            // Toasts must be created on the UI thread
            private void showTimeOut() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        TastyToast.makeText(DailyChallangeActivity.this, "Time out!", TastyToast.LENGTH_LONG, TastyToast.ERROR);
                    }
                });
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                // Dismisses the dialog held in the shared field, which a later task may already
                // have replaced.
                progressDialog.dismiss();

                // A null checkData, meaning no reply was ever parsed, is treated the same as an
                // error reply.
                if (checkData == null || !checkData) {
                    TastyToast.makeText(DailyChallangeActivity.this, "No data avialable!", TastyToast.LENGTH_LONG, TastyToast.ERROR);
                } else {

                    // Open slots stay tappable and show the uncheck icon on the circledisable
                    // background; any other status disables the tap and shows the check icon on
                    // circlegreen. The SDK branch uses the themed getDrawable overload on Lollipop
                    // and later, and the one-argument form before that.
                    if (status1.equals("open")) {
                        btnc1.setClickable(true);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            btnc1i.setImageDrawable(getResources().getDrawable(R.drawable.uncheck, getApplicationContext().getTheme()));
                            btnc1i.setBackgroundResource(R.drawable.circledisable);
                        } else {
                            btnc1i.setImageDrawable(getResources().getDrawable(R.drawable.uncheck));
                            btnc1i.setBackgroundResource(R.drawable.circledisable);
                        }
                    } else {
                        btnc1.setClickable(false);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            btnc1i.setImageDrawable(getResources().getDrawable(R.drawable.check, getApplicationContext().getTheme()));
                            btnc1i.setBackgroundResource(R.drawable.circlegreen);
                        } else {
                            btnc1i.setImageDrawable(getResources().getDrawable(R.drawable.check));
                            btnc1i.setBackgroundResource(R.drawable.circlegreen);
                        }
                    }

                    // Slots 2 through 12 repeat the slot-1 mapping with their own status,
                    // container and icon.
                    if (status2.equals("open")) {
                        btnc2.setClickable(true);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            btnc2i.setImageDrawable(getResources().getDrawable(R.drawable.uncheck, getApplicationContext().getTheme()));
                            btnc2i.setBackgroundResource(R.drawable.circledisable);
                        } else {
                            btnc2i.setImageDrawable(getResources().getDrawable(R.drawable.uncheck));
                            btnc2i.setBackgroundResource(R.drawable.circledisable);
                        }
                    } else {
                        btnc2.setClickable(false);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            btnc2i.setImageDrawable(getResources().getDrawable(R.drawable.check, getApplicationContext().getTheme()));
                            btnc2i.setBackgroundResource(R.drawable.circlegreen);
                        } else {
                            btnc2i.setImageDrawable(getResources().getDrawable(R.drawable.check));
                            btnc2i.setBackgroundResource(R.drawable.circlegreen);
                        }
                    }

                    if (status3.equals("open")) {
                        btnc3.setClickable(true);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            btnc3i.setImageDrawable(getResources().getDrawable(R.drawable.uncheck, getApplicationContext().getTheme()));
                            btnc3i.setBackgroundResource(R.drawable.circledisable);
                        } else {
                            btnc3i.setImageDrawable(getResources().getDrawable(R.drawable.uncheck));
                            btnc3i.setBackgroundResource(R.drawable.circledisable);
                        }
                    } else {
                        btnc3.setClickable(false);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            btnc3i.setImageDrawable(getResources().getDrawable(R.drawable.check, getApplicationContext().getTheme()));
                            btnc3i.setBackgroundResource(R.drawable.circlegreen);
                        } else {
                            btnc3i.setImageDrawable(getResources().getDrawable(R.drawable.check));
                            btnc3i.setBackgroundResource(R.drawable.circlegreen);
                        }
                    }

                    if (status4.equals("open")) {
                        btnc4.setClickable(true);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            btnc4i.setImageDrawable(getResources().getDrawable(R.drawable.uncheck, getApplicationContext().getTheme()));
                            btnc4i.setBackgroundResource(R.drawable.circledisable);
                        } else {
                            btnc4i.setImageDrawable(getResources().getDrawable(R.drawable.uncheck));
                            btnc4i.setBackgroundResource(R.drawable.circledisable);
                        }
                    } else {
                        btnc4.setClickable(false);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            btnc4i.setImageDrawable(getResources().getDrawable(R.drawable.check, getApplicationContext().getTheme()));
                            btnc4i.setBackgroundResource(R.drawable.circlegreen);
                        } else {
                            btnc4i.setImageDrawable(getResources().getDrawable(R.drawable.check));
                            btnc4i.setBackgroundResource(R.drawable.circlegreen);
                        }
                    }

                    if (status5.equals("open")) {
                        btnc5.setClickable(true);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            btnc5i.setImageDrawable(getResources().getDrawable(R.drawable.uncheck, getApplicationContext().getTheme()));
                            btnc5i.setBackgroundResource(R.drawable.circledisable);
                        } else {
                            btnc5i.setImageDrawable(getResources().getDrawable(R.drawable.uncheck));
                            btnc5i.setBackgroundResource(R.drawable.circledisable);
                        }
                    } else {
                        btnc5.setClickable(false);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            btnc5i.setImageDrawable(getResources().getDrawable(R.drawable.check, getApplicationContext().getTheme()));
                            btnc5i.setBackgroundResource(R.drawable.circlegreen);
                        } else {
                            btnc5i.setImageDrawable(getResources().getDrawable(R.drawable.check));
                            btnc5i.setBackgroundResource(R.drawable.circlegreen);
                        }
                    }

                    if (status6.equals("open")) {
                        btnc6.setClickable(true);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            btnc6i.setImageDrawable(getResources().getDrawable(R.drawable.uncheck, getApplicationContext().getTheme()));
                            btnc6i.setBackgroundResource(R.drawable.circledisable);
                        } else {
                            btnc6i.setImageDrawable(getResources().getDrawable(R.drawable.uncheck));
                            btnc6i.setBackgroundResource(R.drawable.circledisable);
                        }
                    } else {
                        btnc6.setClickable(false);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            btnc6i.setImageDrawable(getResources().getDrawable(R.drawable.check, getApplicationContext().getTheme()));
                            btnc6i.setBackgroundResource(R.drawable.circlegreen);
                        } else {
                            btnc6i.setImageDrawable(getResources().getDrawable(R.drawable.check));
                            btnc6i.setBackgroundResource(R.drawable.circlegreen);
                        }
                    }

                    if (status7.equals("open")) {
                        btnc7.setClickable(true);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            btnc7i.setImageDrawable(getResources().getDrawable(R.drawable.uncheck, getApplicationContext().getTheme()));
                            btnc7i.setBackgroundResource(R.drawable.circledisable);
                        } else {
                            btnc7i.setImageDrawable(getResources().getDrawable(R.drawable.uncheck));
                            btnc7i.setBackgroundResource(R.drawable.circledisable);
                        }
                    } else {
                        btnc7.setClickable(false);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            btnc7i.setImageDrawable(getResources().getDrawable(R.drawable.check, getApplicationContext().getTheme()));
                            btnc7i.setBackgroundResource(R.drawable.circlegreen);
                        } else {
                            btnc7i.setImageDrawable(getResources().getDrawable(R.drawable.check));
                            btnc7i.setBackgroundResource(R.drawable.circlegreen);
                        }
                    }

                    if (status8.equals("open")) {
                        btnc8.setClickable(true);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            btnc8i.setImageDrawable(getResources().getDrawable(R.drawable.uncheck, getApplicationContext().getTheme()));
                            btnc8i.setBackgroundResource(R.drawable.circledisable);
                        } else {
                            btnc8i.setImageDrawable(getResources().getDrawable(R.drawable.uncheck));
                            btnc8i.setBackgroundResource(R.drawable.circledisable);
                        }
                    } else {
                        btnc8.setClickable(false);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            btnc8i.setImageDrawable(getResources().getDrawable(R.drawable.check, getApplicationContext().getTheme()));
                            btnc8i.setBackgroundResource(R.drawable.circlegreen);
                        } else {
                            btnc8i.setImageDrawable(getResources().getDrawable(R.drawable.check));
                            btnc8i.setBackgroundResource(R.drawable.circlegreen);
                        }
                    }

                    if (status9.equals("open")) {
                        btnc9.setClickable(true);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            btnc9i.setImageDrawable(getResources().getDrawable(R.drawable.uncheck, getApplicationContext().getTheme()));
                            btnc9i.setBackgroundResource(R.drawable.circledisable);
                        } else {
                            btnc9i.setImageDrawable(getResources().getDrawable(R.drawable.uncheck));
                            btnc9i.setBackgroundResource(R.drawable.circledisable);
                        }
                    } else {
                        btnc9.setClickable(false);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            btnc9i.setImageDrawable(getResources().getDrawable(R.drawable.check, getApplicationContext().getTheme()));
                            btnc9i.setBackgroundResource(R.drawable.circlegreen);
                        } else {
                            btnc9i.setImageDrawable(getResources().getDrawable(R.drawable.check));
                            btnc9i.setBackgroundResource(R.drawable.circlegreen);
                        }
                    }

                    if (status10.equals("open")) {
                        btnc10.setClickable(true);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            btnc10i.setImageDrawable(getResources().getDrawable(R.drawable.uncheck, getApplicationContext().getTheme()));
                            btnc10i.setBackgroundResource(R.drawable.circledisable);
                        } else {
                            btnc10i.setImageDrawable(getResources().getDrawable(R.drawable.uncheck));
                            btnc10i.setBackgroundResource(R.drawable.circledisable);
                        }
                    } else {
                        btnc10.setClickable(false);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            btnc10i.setImageDrawable(getResources().getDrawable(R.drawable.check, getApplicationContext().getTheme()));
                            btnc10i.setBackgroundResource(R.drawable.circlegreen);
                        } else {
                            btnc10i.setImageDrawable(getResources().getDrawable(R.drawable.check));
                            btnc10i.setBackgroundResource(R.drawable.circlegreen);
                        }
                    }

                    if (status11.equals("open")) {
                        btnc11.setClickable(true);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            btnc11i.setImageDrawable(getResources().getDrawable(R.drawable.uncheck, getApplicationContext().getTheme()));
                            btnc11i.setBackgroundResource(R.drawable.circledisable);
                        } else {
                            btnc11i.setImageDrawable(getResources().getDrawable(R.drawable.uncheck));
                            btnc11i.setBackgroundResource(R.drawable.circledisable);
                        }
                    } else {
                        btnc11.setClickable(false);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            btnc11i.setImageDrawable(getResources().getDrawable(R.drawable.check, getApplicationContext().getTheme()));
                            btnc11i.setBackgroundResource(R.drawable.circlegreen);
                        } else {
                            btnc11i.setImageDrawable(getResources().getDrawable(R.drawable.check));
                            btnc11i.setBackgroundResource(R.drawable.circlegreen);
                        }
                    }

                    if (status12.equals("open")) {
                        btnc12.setClickable(true);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            btnc12i.setImageDrawable(getResources().getDrawable(R.drawable.uncheck, getApplicationContext().getTheme()));
                            btnc12i.setBackgroundResource(R.drawable.circledisable);
                        } else {
                            btnc12i.setImageDrawable(getResources().getDrawable(R.drawable.uncheck));
                            btnc12i.setBackgroundResource(R.drawable.circledisable);
                        }
                    } else {
                        btnc12.setClickable(false);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            btnc12i.setImageDrawable(getResources().getDrawable(R.drawable.check, getApplicationContext().getTheme()));
                            btnc12i.setBackgroundResource(R.drawable.circlegreen);
                        } else {
                            btnc12i.setImageDrawable(getResources().getDrawable(R.drawable.check));
                            btnc12i.setBackgroundResource(R.drawable.circlegreen);
                        }
                    }
                }
            }
        }.execute(id);
    }

    private void loadReward(final Integer id, final String count){
        // Closes the question dialog before the progress dialog appears, so the two never stack.
        dialog.dismiss();
        new AsyncTask<Integer, Void, Void>() {
            // Per-task flag, set only by the catch blocks and read in onPostExecute.
            private boolean failed;

            @Override
            protected void onPreExecute() {
                progressDialog = new ProgressDialog(DailyChallangeActivity.this);
                progressDialog.setTitle("Processing...");
                progressDialog.setMessage("Please wait...");
                progressDialog.setCancelable(true);
                progressDialog.show();
            }

            @Override
            protected Void doInBackground(Integer... integers) {
                OkHttpClient okHttpClient = new OkHttpClient();
                Request request = new Request.Builder()
                        .url("https://api.example/upvmt/challangereward.php?id="+String.valueOf(id)+"&count="+count)
                        .build();

                try {
                    Response response = okHttpClient.newCall(request).execute();
                    JSONArray jsonArray = new JSONArray(response.body().string());
                    // Only the first array element is read; it must have "wallet" and "notif" keys
                    // or JSONException sets failed.
                    JSONObject jsonObject = jsonArray.getJSONObject(0);

                    balance = jsonObject.getString("wallet");
                    notif_reward = jsonObject.getString("notif");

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
                // On failure the spinner closes at once and no ad is shown.
                if (failed) {
                    progressDialog.dismiss();
                    TastyToast.makeText(DailyChallangeActivity.this, "Time out!", TastyToast.LENGTH_LONG, TastyToast.ERROR);
                    return;
                }
                // The Handler is created in onPostExecute on the UI thread, so the runnable runs
                // there 1500 ms later; it closes the spinner and shows the interstitial, whose
                // close callback then reloads the slots.
                Handler handler = new Handler();
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();

                        if(Appodeal.isLoaded(Appodeal.INTERSTITIAL)) {
                            Appodeal.show(DailyChallangeActivity.this, Appodeal.INTERSTITIAL);
                        }
                    }
                };
                handler.postDelayed(runnable, 1500);

                // The balance and the server's message appear right away, while the spinner stays
                // up until the delayed runnable runs.
                balanceMtc.setText(balance+" MTC");

                TastyToast.makeText(DailyChallangeActivity.this, notif_reward, TastyToast.LENGTH_SHORT, TastyToast.SUCCESS);
            }
        }.execute(id);
    }

    private void loadAccount(final Integer id){

        new AsyncTask<Integer, Void, Void>() {
            // Per-task flag, set only when the request or parsing fails.
            private boolean failed;

            @Override
            protected void onPreExecute() {
            }

            @Override
            protected Void doInBackground(Integer... integers) {
                OkHttpClient okHttpClient = new OkHttpClient();
                Request request = new Request.Builder()
                        .url("https://api.example/upvmt/loadaccount.php?id="+String.valueOf(id))
                        .build();

                try {
                    Response response = okHttpClient.newCall(request).execute();
                    JSONArray jsonArray = new JSONArray(response.body().string());
                    // Only the "wallet" key of the first element is used; a missing key sets
                    // failed.
                    JSONObject jsonObject = jsonArray.getJSONObject(0);

                    balance = jsonObject.getString("wallet");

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
                // On failure the balance text keeps its current value.
                if (failed) {
                    TastyToast.makeText(DailyChallangeActivity.this, "Time out!", TastyToast.LENGTH_LONG, TastyToast.ERROR);
                    return;
                }
                balanceMtc.setText(balance+" MTC");
            }
        }.execute(id);
    }

    public void showInters(){
        // Mirrors the delayed step in loadReward: it needs a Looper on the calling thread for new
        // Handler(), and progressDialog must hold a dialog by the time the runnable runs 1500 ms
        // later.
        Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                progressDialog.dismiss();
                if(Appodeal.isLoaded(Appodeal.INTERSTITIAL)) {
                    Appodeal.show(DailyChallangeActivity.this, Appodeal.INTERSTITIAL);
                }
            }
        };
        handler.postDelayed(runnable, 1500);
    }
}
