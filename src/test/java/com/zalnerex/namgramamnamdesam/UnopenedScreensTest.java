/*
 * Starts screens directly with the extras their code reads. EventDetailActivity gets an EventModel
 * taken from GetEvents, and PaymentActivity gets amount and Id, followed by WalletActivity. A
 * SponsorDialog is built on a HomeActivity. Each test checks what the screen shows, and for the
 * dialog, the sponsorship the service then lists and the home list's refreshed count.
 */
package com.zalnerex.namgramamnamdesam;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.Spinner;

import com.zalnerex.namgramamnamdesam.CustomDialog.SponsorDialog;
import com.zalnerex.namgramamnamdesam.Model.EventModel;
import com.zalnerex.namgramamnamdesam.Model.GetEventsResponseModel;
import com.zalnerex.namgramamnamdesam.Model.GetMemberEventsResponseModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 9: the screens nothing in the app opens, started as their code expects. */
public class UnopenedScreensTest extends SchemeTestBase {

    @Test
    public void eventDetailShowsTheSchemeAndItsImages() throws Exception {
        addScheme("Village well", 10, "500", photo(null));
        EventModel well = ((GetEventsResponseModel) call("GetEvents")).data[0];
        EventDetailActivity detail = Robolectric.buildActivity(EventDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EventDetailActivity.class).putExtra("Event", well)).setup().get();
        RecyclerView images = detail.findViewById(R.id.eventImages);
        // The images load asynchronously, so the test waits for a first row before reading the
        // screen.
        waitFor(() -> row(images, 0) != null);

        assertEquals("Village well", text(detail, R.id.eventTitle));
        assertEquals("Total estimation: 5000", text(detail, R.id.estimatedamount));
        // The date line joins the host's name with the scheme's LastUpdatedOn as the service
        // returned it.
        assertEquals("Hosted by Arun on " + well.LastUpdatedOn, text(detail, R.id.eventdatetime));
        assertEquals(1, images.getAdapter().getItemCount());
        // Started with no Event extra, the screen finishes itself at once.
        assertTrue(Robolectric.buildActivity(EventDetailActivity.class).setup().get().isFinishing());
    }

    @Test
    public void paymentLoadsItsPageAndWalletOpens() {
        logIn(MEMBER_MOBILE, MEMBER_PASSWORD);
        PaymentActivity payment = Robolectric.buildActivity(PaymentActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                PaymentActivity.class).putExtra("amount", 1500).putExtra("Id", "3")).setup().get();
        // The logged-in member's id and the two extras make up the WebView's URL: userid=2,
        // amount=1500, schemeid=3.
        assertEquals("http://pay.example/payment?userid=2&amount=1500&schemeid=3",
                shadowOf((WebView) payment.findViewById(R.id.webview)).getLastLoadedUrl());

        WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class).setup().get();
        ArrayList<View> shown = new ArrayList<>();
        // The wallet screen is checked only by finding exactly one view that shows the wallet_info
        // string.
        wallet.getWindow().getDecorView().findViewsWithText(shown, wallet.getString(R.string.wallet_info), View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, shown.size());
    }

    @Test
    public void sponsorDialogRecordsASponsorshipWithoutPayment() {
        int well = addScheme("Village well", 10, "500", "");
        // Records shares taken before the dialog opens, matching the 4 already-taken shares handed
        // to the dialog below.
        sponsor(well, 1, 4);
        logIn(MEMBER_MOBILE, MEMBER_PASSWORD);
        HomeActivity home = home("event");
        SponsorDialog dialog = new SponsorDialog(home, "2", "10", "4", "500", "" + well, home, "Sponsored from the dialog");
        dialog.show();
        Spinner shares = dialog.findViewById(R.id.categorySpinner);
        // The dialog is given 10 shares with 4 taken, which leaves 6 choices; index 2 is 3 shares,
        // so the total is 3 × 500 = 1500.0.
        assertEquals(6, shares.getCount());
        shares.setSelection(2);
        // Runs pending main-looper work so the spinner's selection is handled and the total is
        // updated before it is read.
        idle();
        assertEquals("1500.0", text(dialog.getWindow().getDecorView(), R.id.totalcost));
        dialog.findViewById(R.id.addCategoryBtn).performClick();
        // The dialog closes only after the service call returns, so the service is queried only
        // once that has happened.
        waitFor(() -> !dialog.isShowing());

        GetMemberEventsResponseModel members = (GetMemberEventsResponseModel) call("GetMembersByEvents", "" + well);
        assertEquals(2, members.data.length);
        // The service now lists the earlier sponsor first and the dialog's 3 shares as the second
        // entry.
        assertEquals("3", members.data[1].PurchasedShares);
        RecyclerView list = home.findViewById(R.id.hnrecyAdap);
        // The home list refreshes after the dialog, showing 10 − 4 − 3 = 3 shares left.
        waitFor(() -> row(list, 0) != null && text(row(list, 0), R.id.availableshares).equals("3"));
    }
}
