/*
 * Lists the user's loans, read from DatabaseHelper, in a RecyclerView, and lets the user start a
 * new application, which replaces this screen with ApplyLoanActivity. onCreate finds the views and
 * builds the adapter around a shared list. It loads loans on a background thread, shows the
 * optional EMAIL extra, then runs the connectivity check, the rating prompt and the ads. The
 * options menu offers the rating dialog and a terms dialog. An interstitial is shown when it loads
 * and again on each scroll change in the list's window; the banner follows the pause, resume and
 * destroy callbacks.
 */
package com.melrelia.lnz.activities;

import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;

import com.github.clans.fab.FloatingActionButton;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.kobakei.ratethisapp.RateThisApp;
import com.melrelia.lnz.R;
import com.melrelia.lnz.adapters.LoansRecyclerAdapter;
import com.melrelia.lnz.model.Loan;
import com.melrelia.lnz.sql.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

public class LoansListActivity extends AppCompatActivity implements View.OnClickListener {

    private AppCompatTextView textViewName;

    /**
     * This activity as a Context for DatabaseHelper and the connectivity service lookup.
     */
    private AppCompatActivity activity = LoansListActivity.this;

    /**
     * The same list instance is handed to the adapter in initObjects, so the loader fills it in
     * place; assigning a new list here would leave the adapter showing the old one.
     */
    private List<Loan> listLoans;
    private RecyclerView recyclerViewLoans;
    private LoansRecyclerAdapter loansRecyclerAdapter;
    private DatabaseHelper databaseHelper;

    private FloatingActionButton applyLoanBtn;

    private AdView bannerad;
    InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loans_list);

        getSupportActionBar().setTitle("My Loans");
        // initViews must come first because initObjects configures the RecyclerView and text view
        // found there, and also starts the database load.
        initViews();
        initObjects();


        isInternetconnected();

        // RateThisApp.onCreate records this launch for the library before showRateDialogIfNeeded
        // decides from that stored data whether to show the prompt, so this order is required.
        RateThisApp.onCreate(this);
        RateThisApp.showRateDialogIfNeeded(this);



        applyLoanBtn = findViewById(R.id.apply_loan);
        // Starting the form and finishing this list means the list is rebuilt, and its loans
        // reloaded, when the form's Cancel button opens it again.
        applyLoanBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent applyLoanIntent = new Intent(getApplicationContext(), ApplyLoanActivity.class);
                startActivity(applyLoanIntent);
                finish();
            }
        });


        bannerad = findViewById(R.id.bannerad23);
        AdRequest adRequest = new AdRequest.Builder().build();
        bannerad.loadAd(adRequest);

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
        AdRequest interstitialAdRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(interstitialAdRequest);
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                showInterstitial();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);

        // Each title is wrapped in a span covering its whole length, for example 0 to 4 for a
        // four-letter title, which colours it black; returning true lets the menu be shown.
        for(int i = 0; i < menu.size(); i++){
            MenuItem item = menu.getItem(i);

            // colour each menu title black
            SpannableString spanString = new SpannableString(menu.getItem(i).getTitle().toString());
            spanString.setSpan(new ForegroundColorSpan(Color.BLACK), 0, spanString.length(), 0);
            item.setTitle(spanString);

        }


        return true;
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        // Handled items return true; any other id goes to the default case and returns the
        // superclass result.
        switch (item.getItemId()) {
            case R.id.rate_menu:
                RateThisApp.showRateDialog(this);
                break;



            case R.id.terms_menu:




                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Terms of service");
                builder.setMessage(getString(R.string.terms_text));

                // A null listener means OK only dismisses the dialog.
                builder.setPositiveButton("OK", null);

                AlertDialog dialog = builder.create();

                dialog.show();


                break;




            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }



    /**
     * This method is to initialize views
     */
    private void initViews() {
        textViewName = findViewById(R.id.textViewName);

        recyclerViewLoans = findViewById(R.id.recyclerViewLoans);



    }

    /**
     * This method is to initialize objects to be used
     */
    private void initObjects() {
        listLoans = new ArrayList<>();
        // The adapter reads listLoans directly, so it shows nothing until the background load
        // fills the list.
        loansRecyclerAdapter = new LoansRecyclerAdapter(listLoans);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerViewLoans.setLayoutManager(mLayoutManager);
        recyclerViewLoans.setItemAnimator(new DefaultItemAnimator());
        // setHasFixedSize tells RecyclerView that changes to its items do not alter its own size.
        recyclerViewLoans.setHasFixedSize(true);
        recyclerViewLoans.setAdapter(loansRecyclerAdapter);
        // databaseHelper must be set before getDataFromSQLite below, since the background task
        // reads it.
        databaseHelper = new DatabaseHelper(activity);

        // The intents built by ApplyLoanActivity and NoNet add no EMAIL extra, so when started
        // from them this is null and the text view shows empty text.
        String emailFromIntent = getIntent().getStringExtra("EMAIL");
        textViewName.setText(emailFromIntent);

        getDataFromSQLite();




        // This fires for scroll changes anywhere in the window's view tree. Each one calls
        // showInterstitial, which shows the ad if it is loaded or otherwise starts its
        // reload-and-poll loop.
        recyclerViewLoans.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                showInterstitial();
            }
        });










    }

    /**
     * This method is to fetch all loans and add it to listLoans
     */
    private void getDataFromSQLite() {
        // AsyncTask is used that SQLite operation not blocks the UI Thread.
        new AsyncTask<Void, Void, List<Loan>>() {
            @Override
            protected List<Loan> doInBackground(Void... params) {
                // Runs on a worker thread; the list it returns is handed to onPostExecute on the
                // main thread.
                return databaseHelper.getAllLoan();
            }

            @Override
            protected void onPostExecute(List<Loan> loans) {
                super.onPostExecute(loans);
                // Runs on the UI thread, so the adapter's list never changes while RecyclerView reads it.
                // Clearing first keeps a reload from appending duplicates of loans already shown.
                listLoans.clear();
                listLoans.addAll(loans);
                loansRecyclerAdapter.notifyDataSetChanged();
            }
        }.execute();
    }







    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.apply_loan:








                break;
        }

    }

    @Override
    public void onPause() {
        // The banner is paused before and resumed after the superclass call, and destroyed before
        // super.onDestroy; the null checks cover an unassigned banner field.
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
     * If an ad is loaded it is shown. Otherwise a new load is requested and this method reposts
     * itself after 100 ms on the calling thread's Handler, repeating until isLoaded is true.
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
     * Starts NoNet on top of this list, without finishing it, when neither the mobile nor the
     * Wi-Fi network reports CONNECTED; a missing mobile entry counts as not connected.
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
