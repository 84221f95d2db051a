/*
 * Collects a loan amount and a duration, checks both fields, and stores them through
 * DatabaseHelper as a loan marked "Pending approval". It then shows a dialog that either opens the
 * rating prompt or returns to a fresh loans list. onCreate wires views, the click listener and
 * helper objects in that order. It then runs a connectivity check that may push the offline screen
 * on top, and requests a banner and an interstitial ad. The interstitial is shown as soon as it
 * loads, and the banner follows the activity's pause, resume and destroy callbacks.
 */
package com.melrelia.lnz.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.kobakei.ratethisapp.RateThisApp;
import com.melrelia.lnz.R;
import com.melrelia.lnz.helpers.InputValidation;
import com.melrelia.lnz.model.Loan;
import com.melrelia.lnz.sql.DatabaseHelper;

public class ApplyLoanActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * This activity as a Context, passed to the validation and database helpers and used for the
     * connectivity service lookup.
     */
    private final AppCompatActivity activity = ApplyLoanActivity.this;

    private NestedScrollView nestedScrollView;

    private TextInputLayout textInputLayoutAmount;
    private TextInputLayout textInputLayoutDuration;

    private TextInputEditText textInputEditTextAmount;
    private TextInputEditText textInputEditTextDuration;

    private AppCompatButton appCompatButtonApply;

    private InputValidation inputValidation;
    private DatabaseHelper databaseHelper;
    /**
     * A single Loan created in initObjects and refilled on each successful submit, so its amount,
     * duration and status are overwritten each time rather than a new object being made.
     */
    private Loan loan;


    private AdView bannerad;
    /**
     * Shared by onCreate, its load listener and showInterstitial; it must be created in onCreate
     * before showInterstitial can run.
     */
    InterstitialAd mInterstitialAd;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_loan);


        getSupportActionBar().setTitle("Apply New Loan");
        // initViews must run before initListeners, which attaches this activity to the button
        // found there, and initObjects must run before any click reaches postDataToSQLite.
        initViews();
        initListeners();
        initObjects();

        // If neither mobile nor Wi-Fi is connected this starts the offline screen on top, but
        // onCreate still carries on and requests the ads.
        isInternetconnected();

        bannerad = findViewById(R.id.bannerad4);
        AdRequest adRequest = new AdRequest.Builder().build();
        bannerad.loadAd(adRequest);


        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
        AdRequest interstitialAdRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(interstitialAdRequest);
        // Each completed load shows the ad at once, so the interstitial appears without any user
        // action.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                showInterstitial();
            }
        });

    }

    /**
     * This method is to initialize views
     */
    private void initViews() {
        nestedScrollView = findViewById(R.id.nestedScrollView);

        textInputLayoutAmount = findViewById(R.id.textInputLayoutAmount);
        textInputLayoutDuration = findViewById(R.id.textInputLayoutDuration);



        textInputEditTextAmount = findViewById(R.id.textInputEditTextAmount);
        textInputEditTextDuration = findViewById(R.id.textInputEditTextDuration);


        appCompatButtonApply = findViewById(R.id.appCompatButtonApply);

    }

    /**
     * This method is to initialize listeners
     */
    private void initListeners() {
        appCompatButtonApply.setOnClickListener(this);
    }

    /**
     * This method is to initialize objects to be used
     */
    private void initObjects() {
        inputValidation = new InputValidation(activity);
        databaseHelper = new DatabaseHelper(activity);
        loan = new Loan();


    }

    /**
     * This implemented method is to listen the click on view
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {


            // The only id handled here; clicks from any other view fall through and do nothing.
            case R.id.appCompatButtonApply:

                postDataToSQLite();



                break;
        }
    }

    /**
     * This method is to validate the input text fields and post data to SQLite
     */
    private void postDataToSQLite() {
        // The checks run in order and stop at the first failure, so at most one error is raised
        // per tap: the amount must be filled, then the duration must be filled, then the duration
        // must also pass isInputEditTextPhone.
        if (!inputValidation.isInputEditTextFilled(textInputEditTextAmount, textInputLayoutAmount, getString(R.string.error_message_name))) {
            return;
        };
        if (!inputValidation.isInputEditTextFilled(textInputEditTextDuration, textInputLayoutDuration, getString(R.string.error_message_phone))) {
            return;
        }
        if (!inputValidation.isInputEditTextPhone(textInputEditTextDuration, textInputLayoutDuration, getString(R.string.error_message_phone))) {
            return;
        }


        // Both values are stored as trimmed text, so an amount typed as " 5000 " is saved as
        // "5000"; no numeric conversion happens here.
        loan.setAmount(textInputEditTextAmount.getText().toString().trim());
        loan.setDuration(textInputEditTextDuration.getText().toString().trim());


        // Every new application starts with this fixed status string.
        loan.setStatus("Pending approval");


        databaseHelper.addLoan(loan);

        // Toast to show that the application was saved
        Toast.makeText(getApplicationContext(),"Your application has been sent", Toast.LENGTH_LONG).show();

        // The dialog decides where the user goes next: the positive button opens the rating prompt
        // and leaves this form open, while the negative button opens a new loans list and finishes
        // this activity.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Application sent");
        builder.setMessage(getString(R.string.applied_text));

        builder.setPositiveButton("Rate this app", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {


                RateThisApp.showRateDialog(ApplyLoanActivity.this);

            }
        });

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {


                Intent loansListIntent = new Intent(getApplicationContext(), LoansListActivity.class);
                startActivity(loansListIntent);
                // Finishing removes this form from the back stack, so Back from the new list does
                // not come back to it.
                finish();

            }
        });

        AlertDialog dialog = builder.create();

        dialog.show();

        // show does not block, so the fields are cleared while the dialog is still up; the loan
        // object keeps the submitted values until the next submit.
        emptyInputEditText();

    }

    /**
     * This method is to empty all input edit text
     */
    private void emptyInputEditText() {
        // Passing null to setText empties each field, ready for another application.
        textInputEditTextAmount.setText(null);
        textInputEditTextDuration.setText(null);

    }

    @Override
    public void onPause() {
        // The null check guards against the banner field not yet being assigned; the banner is
        // paused before the superclass call here, resumed after it in onResume and destroyed
        // before it in onDestroy.
        if (bannerad != null) {
            bannerad.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (bannerad != null) {
            bannerad.resume();
        }
    }

    @Override
    public void onDestroy() {
        if (bannerad != null) {
            bannerad.destroy();
        }
        super.onDestroy();
    }


    /**
     * When no ad is loaded yet, this issues a new load request and reposts itself after 100 ms on
     * a Handler bound to the calling thread's looper. It keeps polling about ten times a second,
     * each time with a fresh request, until isLoaded returns true and the ad is shown.
     */
    public void showInterstitial() {
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
        else {
            AdRequest interstitialAdRequest = new AdRequest.Builder().build();
            mInterstitialAd.loadAd(interstitialAdRequest);
            Handler h = new Handler();
            h.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showInterstitial();
                }
            }, 100);
        }
    }


    /**
     * Despite its name it returns nothing. When both the mobile and the Wi-Fi network report a
     * state other than CONNECTED, it starts NoNet on top of this activity without finishing it.
     * Other network types, such as Ethernet, are not checked.
     */
    public void isInternetconnected() {
        ConnectivityManager
                connectivityManager = (ConnectivityManager) activity.getSystemService(CONNECTIVITY_SERVICE);

        if (connectivityManager != null) {
            // A device without a mobile radio, such as a Wi-Fi-only tablet, has no mobile network info.
            NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if ((mobileInfo == null || mobileInfo.getState() != NetworkInfo.State.CONNECTED) &&
                    connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() != NetworkInfo.State.CONNECTED) {



                Intent nonetIntent = new Intent(activity, NoNet.class);
                startActivity(nonetIntent);

            }

        }
    }






}
