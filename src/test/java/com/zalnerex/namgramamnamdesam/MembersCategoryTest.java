/*
 * Exercises MembersHomeRecyclerAdapter on a RecyclerView the test builds over HomeActivity once
 * its members have loaded, and AssignCategoryDialog as a row's category icon opens it. The admin's
 * tap opens the dialog, which sends the chosen category to the service; the member's tap opens
 * nothing. A row rebound to a member without a category must clear what its earlier binding set.
 */
package com.zalnerex.namgramamnamdesam;

import android.app.Dialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;

import com.zalnerex.namgramamnamdesam.Adapters.MembersHomeRecyclerAdapter;
import com.zalnerex.namgramamnamdesam.Model.GetMemberResponseModel;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static android.view.View.MeasureSpec.EXACTLY;
import static android.view.View.MeasureSpec.makeMeasureSpec;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** MembersHomeRecyclerAdapter and AssignCategoryDialog, which no screen shows, used as their code is written. */
public class MembersCategoryTest extends FeedTestBase {

    /** A list over the members HomeActivity loaded, with the adapter laid out. */
    private RecyclerView members() {
        // The adapter is built from home, so the test first waits until home holds the member
        // list.
        waitFor(() -> home.getMemberResponseModel != null);
        RecyclerView list = new RecyclerView(home);
        list.setLayoutManager(new LinearLayoutManager(home));
        list.setAdapter(new MembersHomeRecyclerAdapter(home));
        // A RecyclerView that is not attached to a window lays out no rows until it is measured
        // and laid out; 480 × 800 px gives room for all three.
        list.measure(makeMeasureSpec(480, EXACTLY), makeMeasureSpec(800, EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }

    @Test
    public void membersAreListedAndAnAdminAssignsTheChosenCategory() {
        openHome(ADMIN_MOBILE, ADMIN_PASSWORD);
        RecyclerView members = members();
        assertEquals(3, members.getChildCount());
        View priya = members.getChildAt(1);
        assertEquals("Priya", text(priya, R.id.membername));
        assertEquals("Farmer", text(priya, R.id.memberposition));
        assertEquals("Thanjavur", text(priya, R.id.memberloaction));
        assertEquals("F", text(priya, R.id.category));

        priya.findViewById(R.id.categoryCode).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        Spinner categories = dialog.findViewById(R.id.categorySpinner);
        // The spinner fills on its own time. Index 2 is the last of its three categories; after
        // the add button, the dialog closes and the service holds the new category for the second
        // member.
        waitFor(() -> categories.getCount() == 3);
        categories.setSelection(2);
        waitFor(() -> true);
        dialog.findViewById(R.id.addCategoryBtn).performClick();
        waitFor(() -> !dialog.isShowing());
        assertEquals("Assigned Successfully", ShadowToast.getTextOfLatestToast());
        assertEquals("Women:#9c27b0:3", ((GetMemberResponseModel) call("GetMembers")).data[1].CategoryName);
    }

    @Test
    public void withoutScreenSixTheCategoryOpensNothing() {
        openHome(MEMBER_MOBILE, MEMBER_PASSWORD);
        members().getChildAt(1).findViewById(R.id.categoryCode).performClick();
        assertNull(ShadowDialog.getLatestDialog());
    }

    /** Without screen 6, Priya's row reused for Kavya, who has no category, shows no letter or colour. */
    @Test
    public void withoutScreenSixAReusedRowOfAMemberWithoutCategoryShowsNone() {
        openHome(MEMBER_MOBILE, MEMBER_PASSWORD);
        RecyclerView members = members();
        View row = members.getChildAt(1);
        assertEquals("F", text(row, R.id.category));
        // Binding the second row's holder to position 2 reuses its views for the third member, who
        // has no category, so the letter and both icons must be cleared rather than kept.
        members.getAdapter().bindViewHolder(members.getChildViewHolder(row), 2);
        assertEquals("Kavya", text(row, R.id.membername));
        assertEquals("", text(row, R.id.category));
        assertNull(((ImageView) row.findViewById(R.id.categoryCode)).getDrawable());
        assertNull(((ImageView) row.findViewById(R.id.categoryCode1)).getDrawable());
    }
}
