package com.zalnerex.namgramamnamdesam;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.robolectric.Robolectric;

import static org.robolectric.Shadows.shadowOf;

/** Helpers the shop tests share: the products tab, its cards, and activities handed on as Android does. */
abstract class ShopTestBase extends AppTestBase {

    /** Logs in, opens HomeActivity and taps the products tab (R.id.members) until the products list. */
    static HomeActivity productsTab(String mobile, String password) {
        logIn(mobile, password);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.members).performClick();
        waitFor(() -> home.getProductResponseModel != null && home.getProductCategoryResponseModel != null);
        return home;
    }

    /** The card of the named product in the grid, or null. */
    static View card(HomeActivity home, String name) {
        RecyclerView grid = home.findViewById(R.id.hnrecyAdap);
        for (int i = 0; i < grid.getChildCount(); i++)
            if (text(grid.getChildAt(i), R.id.productname).equals(name)) return grid.getChildAt(i);
        return null;
    }

    /** The intent as another activity gets it: parcelled, so no object is shared. */
    static Intent handed(Intent intent) {
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    /** Starts the activity that `from` started last, as Android hands it its intent. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent started = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(type, handed(started)).setup().get();
    }

    /** Gives the finished activity's result back to the one that started it for a result. */
    static void giveResult(Activity finished, Activity to, Intent request) {
        Intent data = shadowOf(finished).getResultIntent();
        shadowOf(to).receiveResult(request, shadowOf(finished).getResultCode(), data == null ? null : handed(data));
    }

    /** Money in the member's wallet as the app puts it there: a scheme, then a sponsorship of it. */
    static void sponsor(int memberId, int shares, String rate, String walletDiscount) {
        call("InsertEventDetail", "Well", "A village well", "12/31/2030 10:00", "1", "", "10000", "100", rate, walletDiscount);
        call("InsertSponsers", "1", "", "", "Credit", "", "" + memberId, "", "" + shares, "pay_1");
    }
}
