package com.zalnerex.namgramamnamdesam;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.ViewFlipper;

import com.zalnerex.namgramamnamdesam.Model.EventModel;
import com.zalnerex.namgramamnamdesam.Model.GetEventImagesResponseModel;
import com.zalnerex.namgramamnamdesam.Model.GetEventsResponseModel;
import com.zalnerex.namgramamnamdesam.Model.GetMemberEventsResponseModel;
import com.zalnerex.namgramamnamdesam.Model.GetWalletResponseModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class SchemesTest extends SchemeTestBase {

    /** Job 1: addbal (on the wallet tab) lists the schemes with amounts and shares; a closed one is marked; a member may not close one. */
    @Test
    public void addbalListsSchemesAndMarksClosedOne() {
        int well = addScheme("Village well", 10, "500", "");
        addScheme("School roof", 20, "100", "");
        sponsor(well, 2, 3);
        call("CloseScheme", "" + well);
        logIn(MEMBER_MOBILE, MEMBER_PASSWORD);
        HomeActivity home = home(null);
        home.findViewById(R.id.accounts).performClick();
        home.findViewById(R.id.addbal).performClick();
        RecyclerView list = home.findViewById(R.id.hnrecyAdap);
        waitFor(() -> row(list, 1) != null);
        assertEquals("Schemes", text(home, R.id.title));

        View roof = row(list, 0), closed = row(list, 1);
        assertEquals("School roof", text(roof, R.id.title2));
        assertEquals("Rs. 2,000", text(roof, R.id.totalestimation2));
        assertEquals("Rs. 100", text(roof, R.id.costpershare2));
        assertEquals("20", text(roof, R.id.availableshares));
        assertEquals(View.GONE, roof.findViewById(R.id.closedimage).getVisibility());
        assertEquals(View.GONE, roof.findViewById(R.id.closeScheme).getVisibility());
        assertEquals("Village well", text(closed, R.id.title2));
        assertEquals("7", text(closed, R.id.availableshares));
        assertEquals("10", text(closed, R.id.totalshares1));
        assertEquals(View.VISIBLE, closed.findViewById(R.id.closedimage).getVisibility());
    }

    /** Types a scheme's first step in AddEventActivity (dates from the pickers) and goes on. */
    private static void fillFirstStep(AddEventActivity add, String shares) {
        ((EditText) add.findViewById(R.id.title)).setText("Solar lamps");
        ((EditText) add.findViewById(R.id.Description)).setText("Lamps for the main street");
        add.findViewById(R.id.eventDate).performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        add.findViewById(R.id.time).performClick();
        ((TimePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        ((EditText) add.findViewById(R.id.estimatedamount)).setText(shares);
        ((EditText) add.findViewById(R.id.walletDiscount)).setText("10");
        ((EditText) add.findViewById(R.id.rateperpiece)).setText("250");
        add.findViewById(R.id.nxtBtn).performClick();
    }

    /** Job 2: the fab of the schemes screen opens AddEventActivity; a missing title stays with its toast; with a photo the scheme is added and then lists. */
    @Test
    public void addSchemeWithPhotoThenItLists() throws Exception {
        logIn(ADMIN_MOBILE, ADMIN_PASSWORD);
        ActivityController<HomeActivity> homeController = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = homeController.get();
        home.findViewById(R.id.events).performClick();
        home.findViewById(R.id.fab).performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(AddEventActivity.class.getName(), started.getComponent().getClassName());
        AddEventActivity add = Robolectric.buildActivity(AddEventActivity.class, started).setup().get();
        ViewFlipper flipper = add.findViewById(R.id.viewFlipper);

        add.findViewById(R.id.nxtBtn).performClick();
        assertEquals("Please check title and try again", ShadowToast.getTextOfLatestToast());
        assertEquals(0, flipper.getDisplayedChild());

        fillFirstStep(add, "40");
        assertEquals(1, flipper.getDisplayedChild());

        takePhoto(add);
        add.findViewById(R.id.nxtBtn).performClick();
        waitFor(add::isFinishing);

        homeController.pause().resume();
        RecyclerView list = home.findViewById(R.id.hnrecyAdap);
        waitFor(() -> row(list, 0) != null);
        assertEquals("Solar lamps", text(row(list, 0), R.id.title2));
        assertEquals("Rs. 10,000", text(row(list, 0), R.id.totalestimation2));
        assertEquals("40", text(row(list, 0), R.id.availableshares));
        waitForPicture(row(list, 0).findViewById(R.id.eventImage2));
        GetEventsResponseModel events = (GetEventsResponseModel) call("GetEvents");
        assertEquals(1, ((GetEventImagesResponseModel) call("GetEventImages", "" + events.data[0].Id)).data.length);
    }

    /** A scheme the service refuses (no shares) keeps the screen open with its toast, and nothing lists. */
    @Test
    public void refusedSchemeStaysWithItsToast() {
        logIn(ADMIN_MOBILE, ADMIN_PASSWORD);
        AddEventActivity add = Robolectric.buildActivity(AddEventActivity.class).setup().get();
        fillFirstStep(add, "0");
        add.findViewById(R.id.nxtBtn).performClick();
        waitFor(() -> "Failed to insert".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(add.isFinishing());
        assertEquals(0, ((GetEventsResponseModel) call("GetEvents")).data.length);
    }

    /** A share count with a decimal point asks again; one with a trailing space is taken, and a picture with no file path or a cancelled camera add no photo. */
    @Test
    public void schemeTakesTrimmedSharesAndNoPhotoWithoutAPath() {
        logIn(ADMIN_MOBILE, ADMIN_PASSWORD);
        AddEventActivity add = Robolectric.buildActivity(AddEventActivity.class).setup().get();
        fillFirstStep(add, "2.5");
        add.findViewById(R.id.nxtBtn).performClick();
        assertEquals("Please check total number shares and rate per share and try again", ShadowToast.getTextOfLatestToast());

        add.findViewById(R.id.prevBtn).performClick();
        fillFirstStep(add, "40 ");
        pickFromCloud(add);
        cancelCamera(add);
        assertNull(((ImageView) add.findViewById(R.id.displayImage)).getDrawable());
        add.findViewById(R.id.nxtBtn).performClick();
        waitFor(add::isFinishing);
        EventModel scheme = ((GetEventsResponseModel) call("GetEvents")).data[0];
        assertEquals("40", scheme.NoOfShares);
        assertEquals("", scheme.Image);
    }

    /** Logs in, opens the schemes tab and taps a scheme's row; gives back its page once members and reviews have loaded. */
    private static EventActivity openScheme(String mobile, String password, int position) {
        logIn(mobile, password);
        HomeActivity home = home(null);
        home.findViewById(R.id.events).performClick();
        RecyclerView list = home.findViewById(R.id.hnrecyAdap);
        waitFor(() -> row(list, position) != null);
        row(list, position).performClick();
        EventActivity page = Robolectric.buildActivity(EventActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        layout(page);
        waitFor(() -> shown(page) != null && row(shown(page).findViewById(R.id.memberList), 0) != null
                && text(shown(page), R.id.reviewcount).startsWith("Reviews ("));
        return page;
    }

    /** The view of the scheme on the pager's current page (neighbouring pages hold the same ids), or null while it is not there. */
    private static View shown(EventActivity page) {
        int id = page.eventsResponseModel.data[((ViewPager) page.findViewById(R.id.viewPager)).getCurrentItem()].Id;
        for (Fragment fragment : page.getSupportFragmentManager().getFragments())
            if (fragment instanceof EventFragment && ((EventFragment) fragment).eventModel.Id == id && fragment.getView() != null) return fragment.getView();
        return null;
    }

    /** A scheme stamped at 12:30:07 shows "12:30 PM" on its page, opened as its row opens it. */
    @Test
    public void aSchemeStampedAtNoonShowsAnAfternoonTime() {
        addScheme("Village well", 10, "500", "");
        logIn(MEMBER_MOBILE, MEMBER_PASSWORD);
        GetEventsResponseModel events = (GetEventsResponseModel) call("GetEvents");
        events.data[0].LastUpdatedOn = "2019-06-15T12:30:07";
        EventActivity activity = Robolectric.buildActivity(EventActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EventActivity.class).putExtra("EventsModel", events).putExtra("Position", 0)).setup().get();
        layout(activity);
        waitFor(() -> shown(activity) != null);
        assertEquals("12:30 PM", text(shown(activity), R.id.time));
    }

    /** Job 3: a scheme row opens its page with members, reviews and first image; the share count stays within what remains; Sponsor takes no payment without the key. */
    @Test
    public void schemePageShowsItAndSponsorRecordsNothingWithoutPayment() throws Exception {
        int well = addScheme("Village well", 10, "500", photo(null));
        sponsor(well, 1, 4);
        View page = shown(openScheme(MEMBER_MOBILE, MEMBER_PASSWORD, 0));
        ImageView image = page.findViewById(R.id.imageView1);
        waitForPicture(image);

        View member = row(page.findViewById(R.id.memberList), 0);
        assertEquals("Village well", text(page, R.id.title));
        assertEquals("Rs. 500", text(page, R.id.costpershare));
        assertEquals("6", text(page, R.id.purchasedshares));
        assertEquals("Arun", text(member, R.id.membername));
        assertEquals("4", text(member, R.id.memberIcon));
        assertEquals("Reviews (0)", text(page, R.id.reviewcount));
        assertEquals(View.GONE, page.findViewById(R.id.reviewinfoscreen).getVisibility());
        page.findViewById(R.id.reduceShare).performClick();
        assertEquals("1", text(page, R.id.sharecount));
        page.findViewById(R.id.sponser).performClick();
        assertEquals(View.GONE, page.findViewById(R.id.sponser).getVisibility());
        assertEquals("Error in starting Razorpay Checkout", ShadowLog.getLogsForTag("RazorPay").get(0).msg);
        assertEquals(1, ((GetMemberEventsResponseModel) call("GetMembersByEvents", "" + well)).data.length);
        assertEquals(0.0, ((GetWalletResponseModel) call("GetWallet", "2")).data[0].WalletBalance, 0);
    }

    /** Job 3: after a completed payment (the SDK's callback) on the second scheme's page the member is its sponsor, the shares and the wallet rise, and the page shows it. */
    @Test
    public void completedPaymentMakesTheMemberASponsor() {
        int well = addScheme("Village well", 10, "500", "");
        addScheme("School roof", 10, "200", "");
        sponsor(well, 1, 4);
        EventActivity activity = openScheme(MEMBER_MOBILE, MEMBER_PASSWORD, 1);
        View page = shown(activity);
        assertEquals("Village well", text(page, R.id.title));
        for (int i = 0; i < 8; i++) page.findViewById(R.id.increaseShare).performClick();
        assertEquals("6", text(page, R.id.sharecount));
        page.findViewById(R.id.sponser).performClick();
        activity.onPaymentSuccess("pay_42");
        layout(activity);
        waitFor(() -> shown(activity) != null && row(shown(activity).findViewById(R.id.memberList), 1) != null);

        View after = shown(activity), member = row(after.findViewById(R.id.memberList), 1);
        assertEquals("0", text(after, R.id.purchasedshares));
        assertEquals("Priya", text(member, R.id.membername));
        assertEquals("6", text(member, R.id.memberIcon));
        assertEquals("Thanks for your sponsor", text(after, R.id.sponsertext));
        assertEquals(View.GONE, after.findViewById(R.id.sponser).getVisibility());
        assertEquals(View.VISIBLE, after.findViewById(R.id.reviewinfoscreen).getVisibility());
        assertEquals(3000.0, ((GetWalletResponseModel) call("GetWallet", "2")).data[0].WalletBalance, 0);
    }

    /** Job 3 on a page the system recreated (a rotation): Sponsor still opens the payment, and the completed payment records the chosen shares. */
    /**
     * On the shown page of the first scheme, adds one share and taps Sponsor, which opens the
     * payment (refused here); once the payment completes, the scheme counts the purchased shares
     * and member 2's wallet holds that much.
     */
    private static void sponsorOneMoreShare(EventActivity activity, String paymentId, String purchased, double wallet) {
        shown(activity).findViewById(R.id.increaseShare).performClick();
        shown(activity).findViewById(R.id.sponser).performClick();
        assertEquals("Error in starting Razorpay Checkout", ShadowLog.getLogsForTag("RazorPay").get(0).msg);
        activity.onPaymentSuccess(paymentId);
        waitFor(() -> purchased.equals(activity.eventsResponseModel.data[0].PurchasedShares));
        assertEquals(wallet, ((GetWalletResponseModel) call("GetWallet", "2")).data[0].WalletBalance, 0);
    }

    /** Job 3 on a scheme page the system recreated: Sponsor opens the payment, and the completed payment records the shares. */
    @Test
    public void recreatedSchemePageStillSponsors() {
        addScheme("Village well", 10, "500", "");
        logIn(MEMBER_MOBILE, MEMBER_PASSWORD);
        ActivityController<EventActivity> controller = Robolectric.buildActivity(EventActivity.class, new Intent(RuntimeEnvironment.getApplication(), EventActivity.class)
                .putExtra("EventsModel", (GetEventsResponseModel) call("GetEvents")).putExtra("Position", 0)).setup();
        controller.recreate();
        EventActivity activity = controller.get();
        layout(activity);
        waitFor(() -> shown(activity) != null);
        sponsorOneMoreShare(activity, "pay_7", "2", 1000.0);
    }

    /** Job 3 on a scheme whose rate has paise (250.50): Sponsor opens the payment, and the completed payment records the shares at that rate. */
    @Test
    public void sponsoringASchemeWhoseRateHasPaise() {
        call("InsertEventDetail", "Village well", "About it", "12/31/2030 10:00", "1", "", "2505", "10", "250.50", "5");
        sponsor(((GetEventsResponseModel) call("GetEvents")).data[0].Id, 1, 4);
        EventActivity activity = openScheme(MEMBER_MOBILE, MEMBER_PASSWORD, 0);
        sponsorOneMoreShare(activity, "pay_13", "6", 501.0);
    }

    /** Job 4: a sponsor opens the review form and a sent review lists. */
    @Test
    public void sponsorSendsAReviewThatLists() {
        int well = addScheme("Village well", 10, "500", "");
        sponsor(well, 2, 1);
        EventActivity activity = openScheme(MEMBER_MOBILE, MEMBER_PASSWORD, 0);
        View page = shown(activity);
        waitFor(() -> page.findViewById(R.id.reviewinfoscreen).getVisibility() == View.VISIBLE);
        page.findViewById(R.id.reviewBtn).performClick();
        page.findViewById(R.id.insertReview).performClick();
        assertEquals("Please add comment to proceed", ShadowToast.getTextOfLatestToast());
        ((EditText) page.findViewById(R.id.comment)).setText("Clean water at last");
        ((RatingBar) page.findViewById(R.id.eventRating)).setRating(4);
        page.findViewById(R.id.insertReview).performClick();
        waitFor(() -> "Reviews (1)".equals(text(page, R.id.reviewcount)));

        layout(activity);
        ListView reviews = page.findViewById(R.id.reviewListView);
        View review = reviews.getAdapter().getView(0, null, reviews);
        assertEquals("Clean water at last", text(review, R.id.comment));
        assertEquals("Priya", text(review, R.id.username));
        assertEquals(4f, ((RatingBar) review.findViewById(R.id.ratingbar)).getRating(), 0);
    }

    /** Job 5: an admin closes a scheme from the list; it then shows closed and its page offers no sponsoring. */
    @Test
    public void adminClosesASchemeThatThenOffersNoSponsoring() {
        sponsor(addScheme("Village well", 10, "500", ""), 2, 3);
        logIn(ADMIN_MOBILE, ADMIN_PASSWORD);
        HomeActivity home = home(null);
        home.findViewById(R.id.events).performClick();
        RecyclerView list = home.findViewById(R.id.hnrecyAdap);
        waitFor(() -> row(list, 0) != null);
        row(list, 0).findViewById(R.id.closeScheme).performClick();
        waitFor(() -> row(list, 0).findViewById(R.id.closedimage).getVisibility() == View.VISIBLE);
        assertEquals("Closed Successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.closeScheme).getVisibility());

        View page = shown(openScheme(ADMIN_MOBILE, ADMIN_PASSWORD, 0));
        assertEquals(View.VISIBLE, page.findViewById(R.id.closedImageView).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.sponser).getVisibility());
        assertEquals("This scheme is closed. Thanks for the sponsors", text(page, R.id.sponsertext));
    }
}
