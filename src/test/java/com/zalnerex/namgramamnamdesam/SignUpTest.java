/*
 * Drives sign-up as a user would: openForm presses the chooser's signup button and builds
 * UpdateProfileActivity from the intent that press started. fillAndSend then types into the form's
 * three ViewFlipper pages, pressing nxtBtn after each one. The tests check three cases. A full
 * sign-up ends with the form finishing, a logged-in member stored that the service also validates,
 * and the chooser moving on to HomeActivity. An empty required field keeps the flipper on its page
 * with a toast. An already registered mobile is refused and nothing is stored.
 */
package com.zalnerex.namgramamnamdesam;

import android.content.Intent;
import android.view.View;
import android.widget.ViewFlipper;

import com.zalnerex.namgramamnamdesam.Model.GetMemberResponseModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SignUpTest extends AppTestBase {

    /**
     * Kept in a field so the first test can pause and resume this same chooser after the form
     * finishes, then see what it starts next.
     */
    private ActivityController<MainActivity> chooser;

    /** The chooser's signup, as a user presses it: the member form it opens. */
    private UpdateProfileActivity openForm() {
        chooser = Robolectric.buildActivity(MainActivity.class).setup();
        chooser.get().findViewById(R.id.signup).performClick();
        Intent started = shadowOf(chooser.get()).getNextStartedActivity();
        // The signup button marks its intent with IsFromSplash, and openForm fails here if the
        // form was started without it.
        assertTrue(started.getBooleanExtra("IsFromSplash", false));
        return Robolectric.buildActivity(UpdateProfileActivity.class, started).setup().get();
    }

    private static void fillFirstPage(UpdateProfileActivity form, String mobile) {
        type(form, R.id.firstName, "Meena");
        type(form, R.id.lastName, "Raja");
        type(form, R.id.mobileNumber, mobile);
        type(form, R.id.email, "meena@example.org");
    }

    /** Fills the three pages and presses the last page's button. */
    private static void fillAndSend(UpdateProfileActivity form, String mobile) {
        fillFirstPage(form, mobile);
        // Each press moves to the next page only when the current page's fields pass; the third
        // press, on the last page, sends the form.
        form.findViewById(R.id.nxtBtn).performClick();
        type(form, R.id.address, "3 Well Street");
        type(form, R.id.city, "Salem");
        type(form, R.id.state, "Tamil Nadu");
        type(form, R.id.district, "Salem");
        type(form, R.id.pincode, "636001");
        form.findViewById(R.id.nxtBtn).performClick();
        type(form, R.id.emplyeedin, "Weaver");
        form.findViewById(R.id.nxtBtn).performClick();
    }

    @Test
    public void signUpCreatesStoresAndLogsInTheMember() {
        UpdateProfileActivity form = openForm();
        // A form opened from signup starts with empty fields on its first and second pages.
        assertEquals("", text(form, R.id.firstName));
        assertEquals("", text(form, R.id.mobileNumber));
        assertEquals("", text(form, R.id.city));

        fillAndSend(form, "9000000009");
        // The form finishes only after the service accepts the member, so this waits out the
        // asynchronous call before anything stored is checked.
        waitFor(form::isFinishing);

        assertTrue(isLoggedIn());
        // Validates with the password the app stored locally, so success shows the stored login
        // matches the member created on the service.
        GetMemberResponseModel onService = (GetMemberResponseModel) call("ValidateMember", "9000000009", storedMember().Password);
        assertEquals("Success", onService.status);
        assertEquals(storedMember().Id, onService.data[0].Id);
        assertEquals("Meena", onService.data[0].Name);
        assertEquals("Weaver", onService.data[0].Occupation);

        // Back on the chooser, the app logs the new member in.
        chooser.pause().resume();
        // The chooser starts HomeActivity asynchronously after resuming, so this polls with peek,
        // which leaves the intent for getNextStartedActivity below to take.
        waitFor(() -> shadowOf(chooser.get()).peekNextStartedActivity() != null);
        assertEquals(HomeActivity.class.getName(), shadowOf(chooser.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pageWithAnEmptyRequiredFieldStaysWithItsToast() {
        UpdateProfileActivity form = openForm();
        ViewFlipper pages = form.findViewById(R.id.viewFlipper);
        // Next on an empty first page is refused with the first-name toast, and the flipper stays
        // at index 0.
        form.findViewById(R.id.nxtBtn).performClick();
        assertEquals("Please check first name and try again", ShadowToast.getTextOfLatestToast());
        assertEquals(0, pages.getDisplayedChild());

        fillFirstPage(form, "9000000009");
        form.findViewById(R.id.nxtBtn).performClick();
        // The first press, with page 0 filled, moves on; the second, on the empty address page,
        // gets the city toast and leaves the flipper at index 1.
        form.findViewById(R.id.nxtBtn).performClick();
        assertEquals("Please check city and try again", ShadowToast.getTextOfLatestToast());
        assertEquals(1, pages.getDisplayedChild());
    }

    @Test
    public void mobileAlreadyRegisteredIsRefusedAndNothingIsStored() {
        UpdateProfileActivity form = openForm();
        // MEMBER_MOBILE is a number that is already registered, so the service refuses the insert.
        fillAndSend(form, MEMBER_MOBILE);
        waitFor(() -> "Failed to insert".equals(ShadowToast.getTextOfLatestToast()));

        // A refused insert leaves the form open with its button shown, and stores neither a member
        // nor a login.
        assertFalse(form.isFinishing());
        assertEquals(View.VISIBLE, form.findViewById(R.id.nxtBtn).getVisibility());
        assertFalse(isLoggedIn());
        assertNull(storedMember());
    }
}
