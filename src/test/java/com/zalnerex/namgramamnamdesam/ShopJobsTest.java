/*
 * Tests the shop side of the app: browsing and filtering products, variant prices and the cart
 * badge, the empty cart, and the product details dialog with its reviews. Screens are opened
 * through productsTab and located through card, both from ShopTestBase. buyRice places an order
 * through the service before the screen opens, because whether the review form appears depends on
 * who bought the product. shown counts the row views laid out in the list, so each wait tracks
 * what is on screen rather than the adapter.
 */
package com.zalnerex.namgramamnamdesam;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.zalnerex.namgramamnamdesam.Model.GetReviewResponseModel;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class ShopJobsTest extends ShopTestBase {

    /**
     * Counts attached child views rather than adapter items; with at most three products, every
     * row is laid out.
     */
    private static int shown(HomeActivity home) {
        return ((RecyclerView) home.findViewById(R.id.hnrecyAdap)).getChildCount();
    }

    private static void buyRice(String memberId) {
        // One rice item at 80.0, the price the details dialog shows. memberId decides the buyer:
        // "2" is the logged-in member, Priya, and "1" is Arun.
        call("InsertOrders", "{\"Products\":[{\"ProductId\":1,\"VariantId\":1,\"Quantity\":1}]}", "80.0", "Paid", "RazorPay",
                "pay_1", memberId, "Buyer", MEMBER_MOBILE, "4 Canal Road", "Home Delivery", "Pending", "0");
    }

    /** The rice card's details, once its reviews have come. */
    private static View details(HomeActivity home) {
        // Tapping a card opens a dialog rather than a new activity, so it is taken as the latest
        // dialog.
        card(home, "Organic Rice").performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The count text begins with "Reviews (" only once the reviews have loaded.
        waitFor(() -> ((TextView) dialog.findViewById(R.id.reviewcount)).getText().toString().startsWith("Reviews ("));
        // Returning the decor view lets callers look up any id in the dialog, as with a page.
        return dialog.getWindow().getDecorView();
    }

    /** Job 1: products and categories list, a chip and a search narrow them, a sold out variant shows as sold. */
    @Test
    public void browseProducts() {
        HomeActivity home = productsTab(MEMBER_MOBILE, MEMBER_PASSWORD);
        RecyclerView chips = home.findViewById(R.id.categoryList);
        // Three products and two category chips are listed.
        assertEquals(3, shown(home));
        assertEquals(2, chips.getChildCount());
        assertEquals("Groceries", text(chips.getChildAt(0), R.id.categoryname));
        // The category line joins category and subcategory with " / ".
        assertEquals("Groceries / Rice", text(card(home, "Organic Rice"), R.id.productcategory));

        chips.getChildAt(1).performClick(); // Handicrafts
        waitFor(() -> shown(home) == 1);
        assertNotNull(card(home, "Palm Leaf Basket"));

        ((EditText) home.findViewById(R.id.searchEditText)).setText("oil");
        // Both conditions are needed, since the oil card can appear before the other cards leave.
        waitFor(() -> card(home, "Cold Pressed Groundnut Oil") != null && shown(home) == 1);

        View oil = card(home, "Cold Pressed Groundnut Oil");
        assertEquals(View.VISIBLE, oil.findViewById(R.id.addtocart).getVisibility());
        ((Spinner) oil.findViewById(R.id.variant)).setSelection(1); // 1 litre, none in stock
        waitFor(() -> oil.findViewById(R.id.sold).getVisibility() == View.VISIBLE);
        // A sold out variant swaps the add button for the sold label on the same card.
        assertEquals(View.GONE, oil.findViewById(R.id.addtocart).getVisibility());
    }

    /** Tapping the chosen chip again, or search text of under three letters, brings every product back. */
    @Test
    public void secondChipTapAndShortSearchShowAllProducts() {
        HomeActivity home = productsTab(MEMBER_MOBILE, MEMBER_PASSWORD);
        RecyclerView chips = home.findViewById(R.id.categoryList);
        chips.getChildAt(0).performClick(); // Groceries
        waitFor(() -> shown(home) == 2);
        // A second tap on the chosen chip clears the filter, bringing all three products back.
        chips.getChildAt(0).performClick();
        waitFor(() -> shown(home) == 3);
        chips.getChildAt(1).performClick(); // Handicrafts
        waitFor(() -> shown(home) == 1);
        ((EditText) home.findViewById(R.id.searchEditText)).setText("oi");
        waitFor(() -> shown(home) == 3);
    }

    /** Job 2: a variant shows its price struck through with its discount; add and remove change the badge. */
    @Test
    public void variantsAndCartBadge() {
        HomeActivity home = productsTab(MEMBER_MOBILE, MEMBER_PASSWORD);
        View rice = card(home, "Organic Rice");
        ((Spinner) rice.findViewById(R.id.variant)).setSelection(1); // 5 kg, 380 less 5%
        waitFor(() -> text(rice, R.id.productprice).equals("Rs.380.0 Rs.361.0"));
        Spanned price = (Spanned) ((TextView) rice.findViewById(R.id.productprice)).getText();
        // The strikethrough covers only the old price, so its span text is exactly "Rs.380.0".
        StrikethroughSpan struck = price.getSpans(0, price.length(), StrikethroughSpan.class)[0];
        assertEquals("Rs.380.0", price.subSequence(price.getSpanStart(struck), price.getSpanEnd(struck)).toString());

        TextView badge = home.findViewById(R.id.badgeView);
        rice.findViewById(R.id.addtocart).performClick();
        card(home, "Palm Leaf Basket").findViewById(R.id.addtocart).performClick();
        // The badge counts items across products: two adds give 2, and one removal later gives 1.
        assertEquals("2", badge.getText().toString());
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals(View.VISIBLE, rice.findViewById(R.id.remove).getVisibility());
        rice.findViewById(R.id.remove).performClick();
        assertEquals("1", badge.getText().toString());
        assertEquals(View.VISIBLE, rice.findViewById(R.id.addtocart).getVisibility());
    }

    /** The cart button with nothing chosen says so and opens nothing. */
    @Test
    public void emptyCartOpensNothing() {
        HomeActivity home = productsTab(MEMBER_MOBILE, MEMBER_PASSWORD);
        home.findViewById(R.id.fab1).performClick();
        assertEquals("Please add an item to show your cart.", ShadowToast.getTextOfLatestToast());
        // Null means the tap started no activity.
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    /** Job 3: the product's details and reviews; a buyer writes a review, which then lists. */
    @Test
    public void buyerWritesAReview() {
        buyRice("2");
        View dialog = details(productsTab(MEMBER_MOBILE, MEMBER_PASSWORD));
        assertEquals("Organic Rice", text(dialog, R.id.productname));
        assertEquals("Ponni rice grown without pesticides", text(dialog, R.id.Description));
        assertEquals("Rs.80.0", text(dialog, R.id.productprice));
        // The form shows because member 2, who is logged in, bought the rice.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.reviewLayout).getVisibility());

        ((EditText) dialog.findViewById(R.id.comment)).setText("Tastes good");
        dialog.findViewById(R.id.insertReview).performClick();
        ListView reviews = dialog.findViewById(R.id.reviewListView);
        waitFor(() -> reviews.getAdapter().getCount() == 1);
        assertEquals("Reviews (1)", text(dialog, R.id.reviewcount));
        // After a sent review, the form hides and the count rises to one.
        assertEquals(View.GONE, dialog.findViewById(R.id.reviewLayout).getVisibility());
        View row = reviews.getAdapter().getView(0, null, reviews);
        assertEquals("Tastes good", text(row, R.id.comment));
        assertEquals("Priya", text(row, R.id.username));
    }

    /** One who did not buy the product reads its reviews but gets no form. */
    @Test
    public void nonBuyerSeesReviewsButNoForm() {
        buyRice("1");
        // Adds one review directly through the service, listed under Arun, so the non-buyer sees
        // an existing review.
        call("InsertProductReview", "1", "Fine rice", "4", "1");
        View dialog = details(productsTab(MEMBER_MOBILE, MEMBER_PASSWORD));
        assertEquals("Reviews (1)", text(dialog, R.id.reviewcount));
        ListView reviews = dialog.findViewById(R.id.reviewListView);
        assertEquals("Arun", text(reviews.getAdapter().getView(0, null, reviews), R.id.username));
        assertEquals(View.GONE, dialog.findViewById(R.id.reviewLayout).getVisibility());
        // Neither the form nor the review info shows for someone who did not buy.
        assertEquals(View.GONE, dialog.findViewById(R.id.reviewinfoscreen).getVisibility());
    }

    /** A buyer's review without a comment is refused on the spot and nothing reaches the service. */
    @Test
    public void reviewWithoutCommentIsRefused() {
        buyRice("2");
        View dialog = details(productsTab(MEMBER_MOBILE, MEMBER_PASSWORD));
        dialog.findViewById(R.id.insertReview).performClick();
        assertEquals("Please add comment to proceed", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.reviewLayout).getVisibility());
        // No review reaches the service, so the empty-comment check happens on the device.
        assertEquals(0, ((GetReviewResponseModel) call("GetProductReviews", "1")).data.length);
    }
}
