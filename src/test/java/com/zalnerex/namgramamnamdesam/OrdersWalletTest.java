/*
 * Robolectric tests of the order history and wallet screens, run against the test service that
 * ShopTestBase provides. Each test first seeds data through call: an order through order, and a
 * wallet credit through sponsor. It then signs in through productsTab and walks the UI. firstOrder
 * and walletTab tap the header controls and wait until their lists have loaded. Both lists put the
 * newest entry first, so child 0 is the latest order or transaction.
 */
package com.zalnerex.namgramamnamdesam;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.zalnerex.namgramamnamdesam.Model.GetWalletTransResponseModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OrdersWalletTest extends ShopTestBase {

    /** Two 5 kg rice (380, 5% off) and a small basket (120): 842 in all. */
    private static void order(String payType) {
        // Wallet orders are placed with an empty payment id and other pay types with "pay_7". The
        // total "842.0" is 2 x 380 x 0.95 = 722 for the rice plus 120 for the basket.
        call("InsertOrders", "{\"Products\":[{\"ProductId\":1,\"VariantId\":2,\"Quantity\":2},{\"ProductId\":3,\"VariantId\":5,\"Quantity\":1}]}",
                "842.0", "Paid", payType, "wallet".equals(payType) ? "" : "pay_7", "2", "Priya", MEMBER_MOBILE,
                "4 Canal Road, Thanjavur", "Home Delivery", "Pending", "10");
    }

    private static OrderHistoryActivity shown(OrderHistoryActivity orders) {
        // Waits until the activity's getOrdersResponseModel is set, that is, until the orders
        // answer has arrived, so the list is filled before callers read it.
        waitFor(() -> orders.getOrdersResponseModel != null);
        return orders;
    }

    private static View firstOrder(HomeActivity home) {
        home.findViewById(R.id.orderhistory).performClick();
        // Child 0 is the newest order; in tests with a single order it is that order.
        return ((ListView) shown(next(home, OrderHistoryActivity.class)).findViewById(R.id.orderlist)).getChildAt(0);
    }

    private static RecyclerView walletTab(HomeActivity home, int rows) {
        home.findViewById(R.id.accounts).performClick();
        RecyclerView list = home.findViewById(R.id.hnrecyAdap);
        // Waits for exactly rows children, so callers must pass the number of transactions they
        // seeded; any other count is never matched.
        waitFor(() -> list.getChildCount() == rows);
        return list;
    }

    /** Job 6: from the products header, each order with its lines, total and status. */
    @Test
    public void orderHistoryFromHeader() {
        order("RazorPay");
        View row = firstOrder(productsTab(MEMBER_MOBILE, MEMBER_PASSWORD));
        assertEquals("Order #1", text(row, R.id.orderid));
        assertEquals("Pending", text(row, R.id.deliverystatus));
        assertEquals("Rs.842.0", text(row, R.id.totalprice));
        // The RazorPay order carries "pay_7" as its payment id, and the row shows it in transid.
        assertEquals("pay_7", text(row, R.id.transid));
        assertEquals("4 Canal Road, Thanjavur", text(row, R.id.address));
        ListView lines = row.findViewById(R.id.productlist);
        assertEquals(2, lines.getAdapter().getCount());
        View first = lines.getAdapter().getView(0, null, lines);
        assertEquals("Organic Rice", text(first, R.id.pname));
        assertEquals("5 kg X 2", text(first, R.id.pqty));
        // 722.00 is the line total: two bags at 380 less 5%, which is 361 each.
        assertEquals("Rs.722.00", text(first, R.id.price));
    }

    /** A row reused for a cancelled card order (its payment failed, so no id) shows no payment id. */
    @Test
    public void reusedRowOfACancelledCardOrderShowsNoPaymentId() {
        order("RazorPay");
        call("InsertOrders", "{\"Products\":[{\"ProductId\":3,\"VariantId\":5,\"Quantity\":1}]}", "120.0", "Payment failed", "RazorPay", "",
                "2", "Priya", MEMBER_MOBILE, "4 Canal Road, Thanjavur", "Home Delivery", "Cancelled", "0");
        HomeActivity home = productsTab(MEMBER_MOBILE, MEMBER_PASSWORD);
        home.findViewById(R.id.orderhistory).performClick();
        ListView list = shown(next(home, OrderHistoryActivity.class)).findViewById(R.id.orderlist);
        // Order #2 is newer, so it takes position 0, and Order #1 with its payment id sits at
        // child 1.
        assertEquals("pay_7", text(list.getChildAt(1), R.id.transid));
        // Passing the row that showed "pay_7" as convertView checks that the adapter clears the
        // payment id for an order that has none, rather than leaving the old text in the recycled
        // view.
        View reused = list.getAdapter().getView(0, list.getChildAt(1), list);
        assertEquals("Order #2", text(reused, R.id.orderid));
        assertEquals("Cancelled", text(reused, R.id.deliverystatus));
        assertEquals("", text(reused, R.id.transid));
    }

    /** Job 6: from settings, with no orders, the empty screen. */
    @Test
    public void noOrdersFromSettingsShowEmptyScreen() {
        logIn(MEMBER_MOBILE, MEMBER_PASSWORD);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.ordersText).performClick();
        OrderHistoryActivity orders = shown(next(settings, OrderHistoryActivity.class));
        assertEquals(View.VISIBLE, orders.findViewById(R.id.ordersEmptyScreen).getVisibility());
        // With no orders, the list is hidden and only the empty screen shows.
        assertEquals(View.GONE, orders.findViewById(R.id.orderlist).getVisibility());
    }

    /** Job 7: an order's report opens the complaint dialog, and the complaint reaches the service. */
    @Test
    public void raiseAComplaint() {
        order("RazorPay");
        firstOrder(productsTab(MEMBER_MOBILE, MEMBER_PASSWORD)).findViewById(R.id.report).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.complaintbox)).setText("Rice bag was torn");
        dialog.findViewById(R.id.sendbtn).performClick();
        // Sending is asynchronous: the dialog closes once the service answers, and only then is
        // the success toast read.
        waitFor(() -> !dialog.isShowing());
        assertEquals("Sent successfully. Your complaint will be reviewed within 24 hours.", ShadowToast.getTextOfLatestToast());
    }

    /** A complaint with no text is refused on the spot and the dialog stays. */
    @Test
    public void emptyComplaintIsRefused() {
        order("RazorPay");
        firstOrder(productsTab(MEMBER_MOBILE, MEMBER_PASSWORD)).findViewById(R.id.report).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // With the complaint box left empty, the refusal toast appears at once, so no wait is
        // needed and the dialog stays open.
        dialog.findViewById(R.id.sendbtn).performClick();
        assertEquals("Please write your suggestion or queries to send", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
    }

    /** Job 8: the wallet tab shows the balance and the transactions, newest first. */
    @Test
    public void walletTab() {
        sponsor(2, 10, "100", "0");
        order("wallet");
        HomeActivity home = productsTab(MEMBER_MOBILE, MEMBER_PASSWORD);
        RecyclerView list = walletTab(home, 2);
        // The balance of 158.0 is the 1,000.00 credit less the 842.00 wallet order.
        assertEquals("Rs.158.0", text(home.getWindow().getDecorView(), R.id.walletBal));
        // Newest first: the debit for Order #1 sits above the earlier credit.
        assertEquals("Order #1", text(list.getChildAt(0), R.id.title));
        assertEquals("Rs.842.00", text(list.getChildAt(0), R.id.amount));
        assertEquals("Well", text(list.getChildAt(1), R.id.title));
        assertEquals("Rs.1,000.00", text(list.getChildAt(1), R.id.amount));
        assertEquals(View.GONE, home.findViewById(R.id.accountsEmptyScreen).getVisibility());
    }

    /** Two transactions stamped at the same moment each keep their own row. */
    @Test
    public void walletTransactionsWithTheSameStampShowEach() {
        sponsor(2, 10, "100", "0");
        order("wallet");
        HomeActivity home = productsTab(MEMBER_MOBILE, MEMBER_PASSWORD);
        RecyclerView list = walletTab(home, 2);
        GetWalletTransResponseModel answer = (GetWalletTransResponseModel) call("GetWalletTransaction", "2");
        // Gives the second transaction the first one's timestamp and hands the answer back to the
        // activity as if it had just arrived, so both entries share one stamp.
        answer.data[1].LastUpdatedOn = answer.data[0].LastUpdatedOn;
        home.onResponse(answer, "GetWalletTransaction");
        // Waits for the RecyclerView to finish laying out the new data before counting its rows.
        waitFor(() -> !list.isLayoutRequested());
        assertEquals(2, list.getChildCount());
        // Distinct titles show that each transaction got its own row, not one row shown twice.
        assertNotEquals(text(list.getChildAt(0), R.id.title), text(list.getChildAt(1), R.id.title));
    }

    /** A wallet order's debit shows what was paid after the wallet discount and leads to the orders, where it is paid by wallet. */
    @Test
    public void walletDebitShowsDiscountAndLeadsToOrders() {
        sponsor(2, 10, "100", "10");
        order("wallet");
        HomeActivity home = productsTab(MEMBER_MOBILE, MEMBER_PASSWORD);
        RecyclerView list = walletTab(home, 2);
        // With the last sponsor argument "10", the debit is 842 less 10%: 842 x 0.9 = 757.80.
        assertEquals("Rs.757.80", text(list.getChildAt(0), R.id.amount));
        list.getChildAt(1).findViewById(R.id.title).performClick(); // the credit
        // Tapping the credit starts no activity; only the order debit leads anywhere.
        assertNull(shadowOf(home).getNextStartedActivity());
        list.getChildAt(0).findViewById(R.id.title).performClick();
        // The debit opens the order history, where the order shows Wallet as its payment and the
        // discounted total of 757.8.
        View row = ((ListView) shown(next(home, OrderHistoryActivity.class)).findViewById(R.id.orderlist)).getChildAt(0);
        assertEquals("Wallet", text(row, R.id.transid));
        assertEquals("Rs.757.8", text(row, R.id.totalprice));
    }
}
