/*
 * Drives LoginActivity the way a user reaches it: from the chooser's login button, typing a mobile
 * and password, then pressing the button whose id is signup. A right password stores the member
 * and starts HomeActivity; a wrong one only shows a toast; an empty field is caught before any
 * call. The forgotten-password link answers for an empty, a known and an unknown mobile.
 */
package com.zalnerex.namgramamnamdesam;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTestBase {

    /** The chooser's login, as a user presses it: the screen it opens. */
    private static LoginActivity openLogin() {
        MainActivity chooser = Robolectric.buildActivity(MainActivity.class).setup().get();
        chooser.findViewById(R.id.login).performClick();
        // The intent the chooser started is passed on, so LoginActivity gets whatever extras the
        // chooser set.
        return Robolectric.buildActivity(LoginActivity.class, shadowOf(chooser).getNextStartedActivity()).setup().get();
    }

    private LoginActivity typeAndLogin(String mobile, String password) {
        LoginActivity login = openLogin();
        ((EditText) login.findViewById(R.id.mobile)).setText(mobile);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.signup).performClick();
        return login;
    }

    @Test
    public void rightPasswordReachesHomeWithTheMemberStored() {
        LoginActivity login = typeAndLogin(MEMBER_MOBILE, MEMBER_PASSWORD);
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);

        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(isLoggedIn());
        // The stored member is user 2, with the mobile that was typed.
        assertEquals(2, storedMember().Id);
        assertEquals(MEMBER_MOBILE, storedMember().Mobile);
    }

    @Test
    public void wrongPasswordDoesNotLogIn() {
        LoginActivity login = typeAndLogin(MEMBER_MOBILE, "wrong");
        waitFor(() -> ShadowToast.getLatestToast() != null);

        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(isLoggedIn());
        assertNull(storedMember());
    }

    @Test
    public void emptyFieldGivesItsToastAndNoCall() {
        LoginActivity login = typeAndLogin(MEMBER_MOBILE, "");

        // The toast is read with no wait, so it comes straight from the click, before any service
        // call.
        assertEquals("Please enter all fields to login", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(isLoggedIn());
    }

    @Test
    public void forgottenPasswordAnswersForKnownUnknownAndEmptyMobile() {
        LoginActivity login = openLogin();
        login.findViewById(R.id.forgetPassword).performClick();
        assertEquals("Please enter mobile number to continue.", ShadowToast.getTextOfLatestToast());

        String[][] cases = {{MEMBER_MOBILE, "Password sent"}, {"9999999999", "Please check your mobilenumber"}};
        for (String[] c : cases) {
            // Each case resets the toasts so that waitFor holds out for the new answer; only the
            // start of the text is matched.
            ShadowToast.reset();
            type(login, R.id.mobile, c[0]);
            login.findViewById(R.id.forgetPassword).performClick();
            waitFor(() -> ShadowToast.getLatestToast() != null);
            assertTrue(ShadowToast.getTextOfLatestToast().startsWith(c[1]));
        }
        assertFalse(isLoggedIn());
    }
}
