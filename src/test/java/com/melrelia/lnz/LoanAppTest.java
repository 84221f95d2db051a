/*
 * Drives the app's screens under Robolectric and checks what a user would see: the loan list read
 * from SQLite, the application form and its validation, the dialogs, the menu, the rating prompt,
 * the no-network redirect and the ad banners. Most screens are started through launch, which runs
 * the full start-up lifecycle and then drains the main looper, so tasks posted while starting have
 * run before the test looks. Tests seed state through the same application context the activities
 * use, writing loans with DatabaseHelper and rating counters through shared preferences, and rely
 * on Robolectric resetting that storage before each test.
 */
package com.melrelia.lnz;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.widget.TextView;

import com.melrelia.lnz.activities.ApplyLoanActivity;
import com.melrelia.lnz.activities.LoansListActivity;
import com.melrelia.lnz.activities.NoNet;
import com.melrelia.lnz.model.Loan;
import com.melrelia.lnz.sql.DatabaseHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoanAppTest {

    /**
     * This is the same Robolectric application the activities get, so a database or preference
     * file opened here is the one they read.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void runBackgroundTasksInline() {
        // The list loads in an AsyncTask; running it inline makes its result wait only on the looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    private <T extends Activity> T launch(Class<T> screen, Intent intent) {
        // setup() takes the activity through create, start and resume and makes it visible; the
        // idle that follows runs whatever was posted to the main thread meanwhile.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    private LoansListActivity launchList() {
        return launch(LoansListActivity.class, new Intent(context, LoansListActivity.class));
    }

    private ApplyLoanActivity launchForm() {
        return launch(ApplyLoanActivity.class, new Intent(context, ApplyLoanActivity.class));
    }

    private Class<?> nextScreen(Activity activity) {
        // Takes the oldest intent the activity started that has not yet been taken, or null if
        // there is none, so a second call returns the next start.
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : shadowOf(next).getIntentClass();
    }

    private String dialogText(int id) {
        // Reads a view of the most recently shown dialog; alertTitle and android.R.id.message are
        // the support AlertDialog's title and message views.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    private void clickDialog(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // Idling lets work posted by the button's listener run before the caller checks.
        shadowOf(getMainLooper()).idle();
    }

    private String row(RecyclerView list, int position, int id) {
        // position indexes the RecyclerView's attached child views, that is, the rows laid out on
        // screen, not the adapter's data.
        return ((TextView) list.getChildAt(position).findViewById(id)).getText().toString();
    }

    private void apply(ApplyLoanActivity form, String amount, String duration) {
        ((TextInputEditText) form.findViewById(R.id.textInputEditTextAmount)).setText(amount);
        ((TextInputEditText) form.findViewById(R.id.textInputEditTextDuration)).setText(duration);
        form.findViewById(R.id.appCompatButtonApply).performClick();
        // Typing both fields, clicking Apply and idling make one whole submission; the text stays
        // in the fields unless the activity clears it.
        shadowOf(getMainLooper()).idle();
    }

    private CharSequence error(Activity form, int layout) {
        return ((TextInputLayout) form.findViewById(layout)).getError();
    }

    // A null state leaves the device without that network, as a Wi-Fi-only tablet is without mobile.
    private void setNetwork(int type, NetworkInfo.State state) {
        // The info is built as available, with subtype 0 and no detailed state, so only type and
        // state vary between calls; a later call for the same type replaces the earlier one.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(type,
                state == null ? null : ShadowNetworkInfo.newInstance(null, type, 0, true, state));
    }

    @Test
    public void listShowsStoredLoansInOrderAndTheEmailExtra() {
        DatabaseHelper databaseHelper = new DatabaseHelper(context);
        // Loans are written before launching so the list has them when it first loads; a numeric
        // sort would put 800 first, so 5000 in row 0 shows insertion order.
        for (String amount : new String[]{"5000", "800"}) {
            Loan loan = new Loan();
            loan.setAmount(amount);
            loan.setDuration("12");
            loan.setStatus("Approved");
            databaseHelper.addLoan(loan);
        }
        LoansListActivity list = launch(LoansListActivity.class,
                new Intent(context, LoansListActivity.class).putExtra("EMAIL", "ann@example.com"));

        assertEquals("My Loans", list.getSupportActionBar().getTitle());
        assertEquals("ann@example.com", ((TextView) list.findViewById(R.id.textViewName)).getText().toString());
        RecyclerView loans = list.findViewById(R.id.recyclerViewLoans);
        assertEquals(2, loans.getChildCount());
        assertEquals("5000", row(loans, 0, R.id.textViewAmount));
        assertEquals("12", row(loans, 0, R.id.textViewDuration));
        assertEquals("Approved", row(loans, 0, R.id.textViewStatus));
        assertEquals("800", row(loans, 1, R.id.textViewAmount));
    }

    @Test
    public void floatingButtonOpensTheFormAndFinishesTheList() {
        LoansListActivity list = launchList();
        list.findViewById(R.id.apply_loan).performClick();

        assertEquals(ApplyLoanActivity.class, nextScreen(list));
        assertTrue(list.isFinishing());
    }

    @Test
    public void validApplicationIsStoredAnnouncedAndTheFormEmptied() {
        ApplyLoanActivity form = launchForm();
        assertEquals("Apply New Loan", form.getSupportActionBar().getTitle());
        // The padded amount " 5000 " passes validation and is stored as "5000", so the form trims
        // before saving.
        apply(form, " 5000 ", "12");

        List<Loan> loans = new DatabaseHelper(context).getAllLoan();
        assertEquals(1, loans.size());
        assertEquals("5000", loans.get(0).getAmount());
        assertEquals("12", loans.get(0).getDuration());
        assertEquals("Pending approval", loans.get(0).getStatus());
        assertEquals("Your application has been sent", ShadowToast.getTextOfLatestToast());
        assertEquals("Application sent", dialogText(R.id.alertTitle));
        assertEquals(form.getString(R.string.applied_text), dialogText(android.R.id.message));
        assertEquals("", ((TextView) form.findViewById(R.id.textInputEditTextAmount)).getText().toString());
        assertEquals("", ((TextView) form.findViewById(R.id.textInputEditTextDuration)).getText().toString());
    }

    // Each validation branch of the form.
    @Test
    public void eachWrongInputShowsItsErrorOnItsFieldAndStoresNothing() {
        ApplyLoanActivity form = launchForm();
        String amountError = form.getString(R.string.error_message_name);
        String durationError = form.getString(R.string.error_message_phone);

        // A single space is empty once trimmed, so only the amount fails; a null error means the
        // field passed.
        apply(form, " ", "12");
        assertEquals(amountError, error(form, R.id.textInputLayoutAmount));
        assertNull(error(form, R.id.textInputLayoutDuration));

        // Each click checks both fields again, so the amount's error from the previous step is
        // gone.
        apply(form, "5000", "");
        assertNull(error(form, R.id.textInputLayoutAmount));
        assertEquals(durationError, error(form, R.id.textInputLayoutDuration));

        // "1 year" is not empty but is not all digits, so it fails with the same message as an
        // empty duration.
        apply(form, "5000", "1 year");
        assertEquals(durationError, error(form, R.id.textInputLayoutDuration));

        // None of the failing submissions stored a row or opened the confirmation dialog.
        assertTrue(new DatabaseHelper(context).getAllLoan().isEmpty());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void applicationDialogRatesOrReturnsToAFreshList() {
        ApplyLoanActivity form = launchForm();
        apply(form, "5000", "12");
        clickDialog(AlertDialog.BUTTON_POSITIVE);
        assertEquals("Rate this app", dialogText(R.id.alertTitle));

        // The same form takes a second application; this dialog's negative button starts the list
        // again and finishes the form.
        apply(form, "800", "6");
        clickDialog(AlertDialog.BUTTON_NEGATIVE);
        Intent next = shadowOf(form).getNextStartedActivity();
        assertTrue(form.isFinishing());
        // The started intent is replayed by hand, since Robolectric does not start it. The new
        // list reads both stored loans, so 800 sits in row 1 after 5000.
        RecyclerView loans = launch(LoansListActivity.class, next).findViewById(R.id.recyclerViewLoans);
        assertEquals("800", row(loans, 1, R.id.textViewAmount));
    }

    @Test
    public void menuTitlesAreBlackAndItsItemsOpenTermsAndRating() {
        LoansListActivity list = launchList();
        // RoboMenu gives onCreateOptionsMenu a menu to inflate into without a real toolbar; the
        // titles come back as Spanned text carrying a colour span.
        Menu menu = new RoboMenu(list);
        list.onCreateOptionsMenu(menu);
        Spanned title = (Spanned) menu.findItem(R.id.terms_menu).getTitle();
        assertEquals(Color.BLACK, title.getSpans(0, title.length(), ForegroundColorSpan.class)[0].getForegroundColor());

        shadowOf(list).clickMenuItem(R.id.terms_menu);
        assertEquals("Terms of service", dialogText(R.id.alertTitle));
        assertEquals(list.getString(R.string.terms_text), dialogText(android.R.id.message));
        clickDialog(AlertDialog.BUTTON_POSITIVE);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        shadowOf(list).clickMenuItem(R.id.rate_menu);
        assertEquals("Rate this app", dialogText(R.id.alertTitle));
    }

    @Test
    public void rateNowOpensThisAppsStorePage() {
        LoansListActivity list = launchList();
        shadowOf(list).clickMenuItem(R.id.rate_menu);
        clickDialog(AlertDialog.BUTTON_POSITIVE);

        Intent store = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // RateThisApp builds the market URI from the package name, so it names this app.
        assertEquals("market://details?id=com.melrelia.lnz", store.getDataString());
    }

    // The rating prompt's thresholds, and "No, thanks".
    @Test
    public void ratingPromptWaitsForTenLaunchesAndSevenDaysUntilDeclined() {
        // Ten launches reach the launch count of 10, but the first launch was just now, short of
        // seven days, so no prompt is shown.
        for (int launch = 1; launch <= 10; launch++) {
            launchList();
        }
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());

        // Moving first_launch back exactly seven days makes the elapsed time at the next launch at
        // least seven days. That launch, the 11th, passes both thresholds.
        context.getSharedPreferences("RateThisApp", Context.MODE_PRIVATE).edit()
                .putLong("first_launch", System.currentTimeMillis() - Duration.ofDays(7).toMillis()).apply();
        launchList();
        assertEquals("Rate this app", dialogText(R.id.alertTitle));

        // "No, thanks" sets the opt-out flag, so the next launch shows nothing and the count of
        // shown dialogs stays at 1.
        clickDialog(AlertDialog.BUTTON_NEGATIVE);
        launchList();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    // One connected network of the two is enough, also on a device without a mobile radio.
    @Test
    public void withNeitherNetworkConnectedBothScreensOpenNoNetWhoseRetryOpensTheList() {
        // Network states persist between calls within this test, so each step changes one network;
        // this first step has Wi-Fi connected and no mobile network at all.
        setNetwork(ConnectivityManager.TYPE_WIFI, NetworkInfo.State.CONNECTED);
        setNetwork(ConnectivityManager.TYPE_MOBILE, null);
        assertNull(nextScreen(launchList()));
        assertNull(nextScreen(launchForm()));

        // A disconnected mobile network beside connected Wi-Fi still counts as online.
        setNetwork(ConnectivityManager.TYPE_MOBILE, NetworkInfo.State.DISCONNECTED);
        assertNull(nextScreen(launchList()));

        setNetwork(ConnectivityManager.TYPE_WIFI, NetworkInfo.State.DISCONNECTED);
        assertEquals(NoNet.class, nextScreen(launchList()));
        assertEquals(NoNet.class, nextScreen(launchForm()));

        NoNet noNet = launch(NoNet.class, new Intent(context, NoNet.class));
        noNet.findViewById(R.id.retryBtn).performClick();
        assertEquals(LoansListActivity.class, nextScreen(noNet));
        assertTrue(noNet.isFinishing());
    }

    @Test
    public void bannersLoadAndAreDestroyedWithTheirScreenAndInterstitialCallsEnd() {
        // The activities are built without launch, so no idle runs before the scroll.
        // dispatchOnScrollChanged is hidden from the SDK, so reflection calls it to fire the
        // list's scroll listeners.
        ActivityController<LoansListActivity> list = Robolectric.buildActivity(LoansListActivity.class).setup();
        ActivityController<ApplyLoanActivity> form = Robolectric.buildActivity(ApplyLoanActivity.class).setup();
        ReflectionHelpers.callInstanceMethod(
                list.get().findViewById(R.id.recyclerViewLoans).getViewTreeObserver(), "dispatchOnScrollChanged");
        shadowOf(getMainLooper()).idle();
        // A zero next task time means nothing is left scheduled on the main looper after the idle,
        // so posted work such as the stub interstitial's onAdLoaded callback has already run.
        assertEquals(Duration.ZERO, shadowOf(getMainLooper()).getNextScheduledTaskTime());

        // The AdView stub paints a grey background in loadAd and clears it in destroy. A
        // background therefore proves the banner was loaded, and null afterwards proves the screen
        // destroyed it.
        assertNotNull(list.get().findViewById(R.id.bannerad23).getBackground());
        assertNotNull(form.get().findViewById(R.id.bannerad4).getBackground());
        list.pause().resume().destroy();
        form.pause().resume().destroy();
        assertNull(list.get().findViewById(R.id.bannerad23).getBackground());
        assertNull(form.get().findViewById(R.id.bannerad4).getBackground());
    }
}
