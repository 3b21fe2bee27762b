/*
 * Runs the shop flow from HomeActivity's products tab through CartActivity to CheckoutActivity
 * against the service set up by the base classes. cartOf fills a cart with two lines and opens it.
 * Results are handed back along the chain with giveResult in the same order the app uses: checkout
 * to cart, then cart to home. The payment callbacks are called directly on CheckoutActivity, and
 * the outcome is checked through the service's orders and wallet.
 */
package com.zalnerex.namgramamnamdesam;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.zalnerex.namgramamnamdesam.Model.GetOrdersResponseModel;
import com.zalnerex.namgramamnamdesam.Model.GetWalletResponseModel;
import com.zalnerex.namgramamnamdesam.Model.OrderModel;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CartCheckoutTest extends ShopTestBase {

    /** 5 kg rice (stock 20, 5% off) and a small basket (stock 15) put in the cart, and the cart opened. */
    private static CartActivity cartOf(HomeActivity home) {
        // Variant 1 is the 5 kg one; the wait ensures its price has loaded before the line is
        // added.
        View rice = card(home, "Organic Rice");
        ((Spinner) rice.findViewById(R.id.variant)).setSelection(1);
        waitFor(() -> text(rice, R.id.productprice).startsWith("Rs.380.0"));
        rice.findViewById(R.id.addtocart).performClick();
        card(home, "Palm Leaf Basket").findViewById(R.id.addtocart).performClick();
        // The fab opens the cart, and next, from the base class, gives the activity that home
        // started.
        home.findViewById(R.id.fab1).performClick();
        return next(home, CartActivity.class);
    }

    private static View line(CartActivity cart, String name) {
        ListView list = cart.findViewById(R.id.cartList);
        // Only the list's laid-out children are searched.
        for (int i = 0; i < list.getChildCount(); i++)
            if (text(list.getChildAt(i), R.id.productname).equals(name)) return list.getChildAt(i);
        throw new AssertionError("no line " + name);
    }

    private static String screen(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    private static CheckoutActivity checkout(CartActivity cart) {
        cart.findViewById(R.id.checkout).performClick();
        CheckoutActivity checkout = next(cart, CheckoutActivity.class);
        // The payment modes appear only once checkout has finished loading, so tests wait for the
        // card mode before acting.
        waitFor(() -> checkout.findViewById(R.id.creditcardmode).getVisibility() == View.VISIBLE);
        return checkout;
    }

    private static OrderModel[] orders() {
        // Orders the service holds under id 2, the same id used for the wallet in
        // checkoutByWallet.
        return ((GetOrdersResponseModel) call("GetOrders", "2")).data;
    }

    /** Job 4: the cart lists the lines; plus and minus stay between 1 and the stock; leaving hands the cart back. */
    @Test
    public void cartQuantitiesAndBack() {
        HomeActivity home = productsTab(MEMBER_MOBILE, MEMBER_PASSWORD);
        CartActivity cart = cartOf(home);
        assertEquals("1", text(line(cart, "Organic Rice"), R.id.qty));
        assertEquals("5 kg", text(line(cart, "Organic Rice"), R.id.category));
        // 481 is the rice line at 380 less 5% (361) plus the basket's 120.
        assertEquals("TOTAL RS. 481.00", screen(cart, R.id.total));

        // Minus at quantity 1 keeps it at 1.
        line(cart, "Palm Leaf Basket").findViewById(R.id.minus).performClick();
        assertEquals("1", text(line(cart, "Palm Leaf Basket"), R.id.qty));
        // 25 presses stop at the stock of 20.
        for (int i = 0; i < 25; i++) line(cart, "Organic Rice").findViewById(R.id.add).performClick();
        assertEquals("20", text(line(cart, "Organic Rice"), R.id.qty));
        // 20 × 361 + 120 = 7,340.
        assertEquals("TOTAL RS. 7,340.00", screen(cart, R.id.total));

        cart.findViewById(R.id.back).performClick();
        // The cart's result reaches home, which shows two lines on the badge and keeps the edited
        // quantity.
        giveResult(cart, home, cart.getIntent());
        assertEquals("2", screen(home, R.id.badgeView));
        home.findViewById(R.id.fab1).performClick();
        assertEquals("20", text(line(next(home, CartActivity.class), "Organic Rice"), R.id.qty));
    }

    /** Checked lines are removed; an emptied cart checks nothing out and comes back empty. */
    @Test
    public void checkedLinesAreRemoved() {
        HomeActivity home = productsTab(MEMBER_MOBILE, MEMBER_PASSWORD);
        CartActivity cart = cartOf(home);
        // The remove control stays hidden until a line is checked.
        assertEquals(View.GONE, cart.findViewById(R.id.remove).getVisibility());
        ((CheckBox) line(cart, "Organic Rice").findViewById(R.id.itemcheckbox)).performClick();
        cart.findViewById(R.id.remove).performClick();
        waitFor(() -> ((ListView) cart.findViewById(R.id.cartList)).getChildCount() == 1);
        // Only the basket's 120 remains.
        assertEquals("TOTAL RS. 120.00", screen(cart, R.id.total));
        ((CheckBox) line(cart, "Palm Leaf Basket").findViewById(R.id.itemcheckbox)).performClick();
        cart.findViewById(R.id.remove).performClick();

        cart.findViewById(R.id.checkout).performClick();
        assertEquals("Please add an item to show your cart.", ShadowToast.getTextOfLatestToast());
        // An empty cart starts no checkout.
        assertNull(shadowOf(cart).getNextStartedActivity());
        cart.onBackPressed();
        giveResult(cart, home, cart.getIntent());
        // The emptied cart clears the badge and shows the basket's add button again.
        assertEquals(View.GONE, home.findViewById(R.id.badgeView).getVisibility());
        waitFor(() -> card(home, "Palm Leaf Basket").findViewById(R.id.addtocart).getVisibility() == View.VISIBLE);
    }

    /** Job 5: delivery fields from the member; paying by wallet places the order, debits it and opens the orders. */
    @Test
    public void checkoutByWallet() {
        sponsor(2, 10, "100", "10"); // Rs.1000 in Priya's wallet, 10% wallet discount
        HomeActivity home = productsTab(MEMBER_MOBILE, MEMBER_PASSWORD);
        CartActivity cart = cartOf(home);
        CheckoutActivity checkout = checkout(cart);
        assertEquals("Priya", screen(checkout, R.id.contactperson));
        assertEquals(MEMBER_MOBILE, screen(checkout, R.id.contactnumber));
        assertEquals("4 Canal Road, Thanjavur, Tamil Nadu, Thanjavur, India - 613001", screen(checkout, R.id.address));
        assertEquals(View.VISIBLE, checkout.findViewById(R.id.walletMode).getVisibility());
        // 481 less 10% (48.10) is 432.90.
        assertEquals("MAKE PAYMENT RS. 432.90", screen(checkout, R.id.makepayment)); // 481 less 10%

        checkout.findViewById(R.id.makepayment).performClick();
        waitFor(checkout::isFinishing);
        // The checkout result passes through the cart to home, which opens the order history and
        // empties the cart.
        giveResult(checkout, cart, checkout.getIntent());
        giveResult(cart, home, cart.getIntent());
        assertEquals(OrderHistoryActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertEquals(View.GONE, home.findViewById(R.id.badgeView).getVisibility());
        // The wallet of 1,000 less the 432.90 paid leaves 567.10.
        assertEquals(567.1, ((GetWalletResponseModel) call("GetWallet", "2")).data[0].WalletBalance, 0.001);
        assertEquals("wallet", orders()[0].PaymentType);
        assertEquals(2, orders().length);
    }

    /** Job 5: an empty delivery field gives its toast; paying by card goes to Razorpay, which takes nothing here, so no order. */
    @Test
    public void checkoutByCardPlacesNoOrder() {
        HomeActivity home = productsTab(MEMBER_MOBILE, MEMBER_PASSWORD);
        CheckoutActivity checkout = checkout(cartOf(home));
        // With an empty wallet the wallet mode is hidden, and the full 481 is asked for.
        assertEquals(View.GONE, checkout.findViewById(R.id.walletMode).getVisibility()); // an empty wallet
        assertEquals("Insuffcient balance", screen(checkout, R.id.walletText));
        assertEquals("MAKE PAYMENT RS. 481.00", screen(checkout, R.id.makepayment));

        ((EditText) checkout.findViewById(R.id.address)).setText("");
        // An empty address blocks payment with the toast.
        checkout.findViewById(R.id.makepayment).performClick();
        assertEquals("Please add delivery information to proceed", ShadowToast.getTextOfLatestToast());
        ((EditText) checkout.findViewById(R.id.address)).setText("4 Canal Road");
        checkout.findViewById(R.id.makepayment).performClick();
        // The progress layout shows that the card payment started; the screen stays open and no
        // order is stored.
        assertEquals(View.VISIBLE, checkout.findViewById(R.id.progresslayout).getVisibility()); // handed to Razorpay
        assertFalse(checkout.isFinishing());
        assertEquals(0, orders().length);
    }

    /** What Razorpay would call back: a failed payment keeps a cancelled order; a completed one places it. */
    @Test
    public void paymentCallbacks() {
        HomeActivity home = productsTab(MEMBER_MOBILE, MEMBER_PASSWORD);
        CheckoutActivity checkout = checkout(cartOf(home));
        // The error callback stores the order as Cancelled and keeps the checkout open.
        checkout.onPaymentError(0, "Payment cancelled");
        waitFor(() -> "Order cancelled".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(checkout.isFinishing());
        assertEquals("Cancelled", orders()[0].DeliveryStatus);

        // The success callback on the same checkout stores the order as Pending with the
        // transaction id and the undiscounted 481, then finishes with RESULT_OK.
        checkout.onPaymentSuccess("pay_42");
        waitFor(checkout::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(checkout).getResultCode());
        assertEquals("Pending", orders()[0].DeliveryStatus);
        assertEquals("pay_42", orders()[0].TransactionId);
        assertEquals(481.0, orders()[0].TotalPrice, 0.001);
    }

    /** Switching the payment mode switches the amount; leaving the checkout hands the cart back through the cart. */
    @Test
    public void paymentModesAndLeavingCheckout() {
        sponsor(2, 10, "100", "10");
        HomeActivity home = productsTab(MEMBER_MOBILE, MEMBER_PASSWORD);
        CartActivity cart = cartOf(home);
        CheckoutActivity checkout = checkout(cart);
        checkout.findViewById(R.id.creditcardmode).performClick();
        // Card mode asks for the full 481; wallet mode takes 10% off again.
        assertEquals("MAKE PAYMENT RS. 481.00", screen(checkout, R.id.makepayment));
        checkout.findViewById(R.id.walletMode).performClick();
        assertEquals("MAKE PAYMENT RS. 432.90", screen(checkout, R.id.makepayment));

        checkout.findViewById(R.id.back).performClick();
        // Checkout's back result makes the cart forward it and finish, so home gets the cart back
        // intact and starts nothing.
        giveResult(checkout, cart, checkout.getIntent());
        assertTrue(cart.isFinishing());
        giveResult(cart, home, cart.getIntent());
        assertEquals("2", screen(home, R.id.badgeView));
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    /** Without network the wallet stays unknown: paying goes by card, and a paid order that can't be saved says so. */
    @Test
    public void paidOrderThatCannotBeSavedSaysSo() {
        CartActivity cart = cartOf(productsTab(MEMBER_MOBILE, MEMBER_PASSWORD));
        // With no active network the wallet is never loaded, so payment takes the card path.
        shadowOf((ConnectivityManager) cart.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        cart.findViewById(R.id.checkout).performClick();
        CheckoutActivity checkout = next(cart, CheckoutActivity.class);
        checkout.findViewById(R.id.makepayment).performClick();
        assertEquals(View.VISIBLE, checkout.findViewById(R.id.progresslayout).getVisibility()); // handed to Razorpay

        // Clearing toasts lets the wait see only the one the success callback shows.
        ShadowToast.reset();
        checkout.onPaymentSuccess("pay_42");
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Failed to place order. Please check your internet connection", ShadowToast.getTextOfLatestToast());
        // A direct onError for InsertOrders gives its own toast, and the screen stays open.
        checkout.onError(new Exception(), "InsertOrders");
        assertEquals("Failed to place order", ShadowToast.getTextOfLatestToast());
        assertFalse(checkout.isFinishing());
    }
}
