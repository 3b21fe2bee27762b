/*
 * Drives HomeActivity on its accounts screen and AddAccountActivity against the service set up by
 * the base classes. Each test builds schemes and sponsorships, logs in, then waits on the main
 * looper until the asynchronous answers have filled the pager, ledger and totals. Adding a debit
 * relies on pausing and resuming HomeActivity so it reloads. Answers can also be fetched with call
 * and fed straight into onResponse, to check formatting with chosen data.
 */
package com.zalnerex.namgramamnamdesam;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.zalnerex.namgramamnamdesam.Model.GetAccountsResponseModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountsTest extends SchemeTestBase {

    /** Job 6: the accounts screen pages through the schemes I sponsor, each with its ledger (all, debit, credit) and totals. */
    @Test
    public void accountsScreenPagesMySchemesWithLedgerAndTotals() {
        // Library gets no sponsorship here, so only the other two schemes become pages.
        int well = addScheme("Village well", 10, "500", "");
        addScheme("Library", 10, "100", "");
        int roof = addScheme("School roof", 10, "200", "");
        sponsor(well, 2, 3);
        sponsor(roof, 2, 1);
        call("InsertAccountsDetail", "Pump", "Hand pump", "Debit", "400", "1", "", "" + well);
        logIn(MEMBER_MOBILE, MEMBER_PASSWORD);
        HomeActivity home = home("account");
        ViewPager pager = home.findViewById(R.id.viewpager);
        RecyclerView ledger = home.findViewById(R.id.hnrecyAdap);
        // Both conditions are needed because the pages and the ledger rows come from separate
        // asynchronous answers.
        waitFor(() -> pager.getAdapter().getCount() == 2 && row(ledger, 0) != null);

        assertEquals("Wallet", text(home, R.id.title));
        assertEquals(View.GONE, home.findViewById(R.id.fab).getVisibility());
        // The pager's child views are laid out first so their titles can be read. The titles are
        // compared as a set because child order need not follow page order.
        layout(home);
        Set<String> pages = new HashSet<>();
        for (int i = 0; i < pager.getChildCount(); i++) pages.add(text(pager.getChildAt(i), R.id.title2));
        assertEquals(new HashSet<>(Arrays.asList("School roof", "Village well")), pages);
        // Page 0 is School roof, with one line and a credit of 200.
        assertEquals(1, ledger.getAdapter().getItemCount());
        assertEquals("200", text(home, R.id.credit));
        pager.setCurrentItem(1);
        // Turning the page reloads the ledger for that page's scheme, so the test waits for the
        // new row count.
        waitFor(() -> ledger.getAdapter().getItemCount() == 2);
        assertEquals("Pump", text(row(ledger, 0), R.id.title));
        assertEquals("Debit", text(row(ledger, 0), R.id.type));
        assertEquals("400", text(row(ledger, 0), R.id.amount));
        assertEquals("1,500", text(home, R.id.credit));
        assertEquals("400", text(home, R.id.debit));
        // 1,100 is the 1,500 credit less the 400 debit.
        assertEquals("1,100", text(home, R.id.totalbalance));

        // The Credit tab filters rows only: one row remains, but the balance stays that of the
        // whole scheme.
        home.findViewById(R.id.creditsort).performClick();
        waitFor(() -> ledger.getAdapter().getItemCount() == 1);
        assertEquals("Credit", text(row(ledger, 0), R.id.type));
        assertEquals("1,100", text(home, R.id.totalbalance));
    }

    /** A ledger line stamped at 12:30:07 shows an afternoon time. */
    @Test
    public void aLedgerLineStampedAtNoonShowsAnAfternoonTime() {
        int well = addScheme("Village well", 10, "500", "");
        sponsor(well, 2, 3);
        logIn(MEMBER_MOBILE, MEMBER_PASSWORD);
        HomeActivity home = home("account");
        RecyclerView ledger = home.findViewById(R.id.hnrecyAdap);
        waitFor(() -> row(ledger, 0) != null);
        // The same answer the screen received is fetched again, and its first line's timestamp is
        // replaced before it is fed straight to onResponse.
        GetAccountsResponseModel answer = (GetAccountsResponseModel) call("GetAccounts", "" + well);
        answer.data[0].LastUpdatedOn = "2019-06-15T12:30:07";
        home.onResponse(answer, "GetAccounts");
        // 12:30 must read as 12:30 PM; a 12-hour format that put noon before midday would fail
        // here.
        assertEquals("15 Jun 2019 12:30 PM", text(row(ledger, 0), R.id.date));
    }

    /** A member who sponsors no scheme gets the placeholder instead of pages. */
    @Test
    public void accountsScreenWithoutSponsorshipShowsThePlaceholder() {
        addScheme("Village well", 10, "500", "");
        logIn(MEMBER_MOBILE, MEMBER_PASSWORD);
        HomeActivity home = home("account");
        waitFor(() -> home.findViewById(R.id.accountsEmptyScreen).getVisibility() == View.VISIBLE);
        assertEquals("Participate in any of the scheme to view account details.", text(home, R.id.emptytext));
        // With no sponsorship, the pager gets no pages at all.
        assertEquals(0, ((ViewPager) home.findViewById(R.id.viewpager)).getAdapter().getCount());
    }

    /** Job 7: the fab of the accounts screen opens AddAccountActivity for the scheme on the page; a debit with a photo then shows in its ledger and the totals follow. */
    @Test
    public void addedDebitShowsInTheSchemesLedger() throws Exception {
        int well = addScheme("Village well", 10, "500", "");
        addScheme("School roof", 10, "200", "");
        sponsor(well, 1, 2);
        logIn(ADMIN_MOBILE, ADMIN_PASSWORD);
        // Built through a controller rather than the home helper, so the test can pause and resume
        // the activity later.
        ActivityController<HomeActivity> homeController = Robolectric.buildActivity(HomeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("screen", "account")).setup();
        HomeActivity home = homeController.get();
        RecyclerView ledger = home.findViewById(R.id.hnrecyAdap);
        waitFor(() -> row(ledger, 0) != null);
        home.findViewById(R.id.fab).performClick();
        // The intent the fab started builds the add screen, so it gets whatever extras
        // HomeActivity put on it.
        AddAccountActivity add = Robolectric.buildActivity(AddAccountActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        Spinner scheme = add.findViewById(R.id.selectscheme);
        // The spinner lists both schemes, even though only one is sponsored, and preselects the
        // scheme of the current page.
        waitFor(() -> scheme.getCount() == 2);
        assertEquals("Village well", scheme.getSelectedItem());

        ((EditText) add.findViewById(R.id.title)).setText("Pump");
        ((EditText) add.findViewById(R.id.description)).setText("Hand pump");
        ((EditText) add.findViewById(R.id.Amount)).setText("300");
        // With no type chosen, Next shows the toast and the flipper stays on its first step.
        add.findViewById(R.id.nxtBtn).performClick();
        assertEquals("Please check type and try again", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((ViewFlipper) add.findViewById(R.id.viewFlipper)).getDisplayedChild());
        ((RadioButton) add.findViewById(R.id.debit)).setChecked(true);
        add.findViewById(R.id.nxtBtn).performClick();
        takePhoto(add);
        // The third press submits; the screen finishes only after the insert answers, hence the
        // wait.
        add.findViewById(R.id.nxtBtn).performClick();
        waitFor(add::isFinishing);

        // Pausing and resuming makes HomeActivity load the ledger again.
        homeController.pause().resume();
        waitFor(() -> ledger.getAdapter().getItemCount() == 2);
        assertEquals("Pump", text(row(ledger, 0), R.id.title));
        assertEquals("Debit", text(row(ledger, 0), R.id.type));
        waitForPicture(row(ledger, 0).findViewById(R.id.accountImage));
        assertEquals("1,000", text(home, R.id.credit));
        assertEquals("300", text(home, R.id.debit));
        // 700 is the 1,000 credit less the 300 debit.
        assertEquals("700", text(home, R.id.totalbalance));
        // The service stored the uploaded photo under a .jpg name.
        assertTrue(((GetAccountsResponseModel) call("GetAccounts", "" + well)).data[0].Image.endsWith(".jpg"));
    }

    /** Back from adding a debit on the second scheme's page with the Debit tab chosen: one scheme's lines with its own totals under the All tab, the debit in its scheme's ledger. */
    @Test
    public void backFromAddingADebitShowsOneSchemesLinesWithItsTotals() {
        int well = addScheme("Village well", 10, "500", "");
        sponsor(well, 1, 2);
        sponsor(addScheme("School roof", 10, "200", ""), 1, 1);
        logIn(ADMIN_MOBILE, ADMIN_PASSWORD);
        ActivityController<HomeActivity> homeController = Robolectric.buildActivity(HomeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("screen", "account")).setup();
        HomeActivity home = homeController.get();
        ViewPager pager = home.findViewById(R.id.viewpager);
        RecyclerView ledger = home.findViewById(R.id.hnrecyAdap);
        waitFor(() -> row(ledger, 0) != null);
        pager.setCurrentItem(1);
        // A credit of 1,000 shows that the second page's data has loaded.
        waitFor(() -> "1,000".equals(text(home, R.id.credit)));
        home.findViewById(R.id.debitsort).performClick();
        // Waiting for the accounts answer makes sure the Debit tab's reload has finished before
        // the add screen opens.
        waitFor(() -> home.getAccountsResponseModel != null);
        home.findViewById(R.id.fab).performClick();
        AddAccountActivity add = Robolectric.buildActivity(AddAccountActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        waitFor(() -> ((Spinner) add.findViewById(R.id.selectscheme)).getCount() == 2);
        ((EditText) add.findViewById(R.id.title)).setText("Pump");
        ((EditText) add.findViewById(R.id.description)).setText("Hand pump");
        ((EditText) add.findViewById(R.id.Amount)).setText("300");
        ((RadioButton) add.findViewById(R.id.debit)).setChecked(true);
        add.findViewById(R.id.nxtBtn).performClick();
        // The second press submits from the photo step without a photo.
        add.findViewById(R.id.nxtBtn).performClick();
        waitFor(add::isFinishing);

        homeController.pause().resume();
        // After resuming, the screen is back on the All tab and shows a single scheme's lines, one
        // line of 200, with that scheme's own credit and balance.
        waitFor(() -> ledger.getAdapter().getItemCount() == 1);
        assertEquals("200", text(row(ledger, 0), R.id.amount));
        assertEquals("200", text(home, R.id.credit));
        assertEquals("200", text(home, R.id.totalbalance));
        // The All tab is marked with the accent colour, and the Debit tab returns to its plain
        // colour.
        assertEquals(home.getResources().getColor(R.color.colorAccent), ((TextView) home.findViewById(R.id.all)).getCurrentTextColor());
        assertEquals(Color.parseColor("#2d2d2d"), ((TextView) home.findViewById(R.id.debitsort)).getCurrentTextColor());
        pager.setCurrentItem(1);
        waitFor(() -> ledger.getAdapter().getItemCount() == 2);
        assertEquals("Pump", text(row(ledger, 0), R.id.title));
        // Page 1 holds the new debit: 1,000 less 300 leaves 700.
        assertEquals("700", text(home, R.id.totalbalance));
    }

    /** AddAccountActivity with the entry's first step typed, once GetEvents has given the spinner its schemes. */
    private static AddAccountActivity typedEntry(int schemes) {
        // Built without an intent, so no scheme is preselected; the test waits only for the
        // spinner's count.
        AddAccountActivity add = Robolectric.buildActivity(AddAccountActivity.class).setup().get();
        waitFor(() -> ((Spinner) add.findViewById(R.id.selectscheme)).getCount() == schemes);
        type(add, R.id.title, "Pump");
        type(add, R.id.description, "Hand pump");
        type(add, R.id.Amount, "300");
        ((RadioButton) add.findViewById(R.id.debit)).setChecked(true);
        // Presses Next once; with a scheme available, this moves on to the photo step.
        add.findViewById(R.id.nxtBtn).performClick();
        return add;
    }

    /** With no scheme to choose the first step stays with its toast; a picture with no file path and a cancelled camera leave no photo, and the entry is added without one. */
    @Test
    public void entryNeedsASchemeAndTakesNoPhotoWithoutAPath() {
        logIn(ADMIN_MOBILE, ADMIN_PASSWORD);
        // No scheme exists yet, so the spinner stays empty.
        AddAccountActivity none = typedEntry(0);
        none.findViewById(R.id.nxtBtn).performClick();
        assertEquals("Please check scheme and try again", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((ViewFlipper) none.findViewById(R.id.viewFlipper)).getDisplayedChild());

        int well = addScheme("Village well", 10, "500", "");
        // A new activity is needed so that its GetEvents call sees the scheme just added.
        AddAccountActivity add = typedEntry(1);
        pickFromCloud(add);
        cancelCamera(add);
        // Neither the pathless picture nor the cancelled camera leaves an image in the view.
        assertNull(((ImageView) add.findViewById(R.id.displayImage)).getDrawable());
        add.findViewById(R.id.nxtBtn).performClick();
        waitFor(add::isFinishing);
        GetAccountsResponseModel entries = (GetAccountsResponseModel) call("GetAccounts", "" + well);
        assertEquals("Pump", entries.data[0].Title);
        // The entry is stored with an empty Image.
        assertEquals("", entries.data[0].Image);
    }
}
