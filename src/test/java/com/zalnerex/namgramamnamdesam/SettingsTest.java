/*
 * Tests the member's Settings screen and the home header for members who are logged in.
 * openSettings builds the home screen and taps its header photo, as a user would. It keeps both
 * the home controller and the intent home started in fields, so a test can later pause and resume
 * home or hand Settings' result back to it. Each test calls logIn before openSettings.
 * logInWithAWallet seeds a scheme and a sponsorship through the service, so the wallet has a
 * balance to show.
 */
package com.zalnerex.namgramamnamdesam;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zalnerex.namgramamnamdesam.Model.GetMemberResponseModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingsTest extends AppTestBase {

    /**
     * Set only by openSettings and used after Settings finishes, when the logout and wallet tests
     * drive home again.
     */
    private ActivityController<HomeActivity> home;
    /**
     * The exact intent home started; receiveResult needs it to match home's request.
     */
    private Intent settingsIntent;

    /** Home for the stored member, then its header photo, as a user opens Settings. */
    private SettingActivity openSettings() {
        home = Robolectric.buildActivity(HomeActivity.class).setup();
        home.get().findViewById(R.id.memberImage).performClick();
        settingsIntent = shadowOf(home.get()).getNextStartedActivity();
        return Robolectric.buildActivity(SettingActivity.class, settingsIntent).setup().get();
    }

    /** The member sponsors 3 shares at 100 of a scheme, which credits 300 to its wallet. */
    private static void logInWithAWallet() {
        logIn(MEMBER_MOBILE, MEMBER_PASSWORD);
        // Total estimate is shares times rate: 10 shares at 100 gives "1000".
        call("InsertEventDetail", "Well", "A village well", "12/31/2030 10:00", "1", "", "1000", "10", "100", "5");
        // Passes scheme 1 and member 2 directly, so the scheme just added must be the one with Id
        // 1. Three shares at 100 each is the "300" credited.
        call("InsertSponsers", "1", "", "", "Credit", "300", "2", "", "3", "pay_1");
    }

    @Test
    public void homeHeaderShowsEachMember() {
        // Each row holds mobile, password, expected header name and expected member id.
        String[][] members = {{ADMIN_MOBILE, ADMIN_PASSWORD, "Arun", "M001"}, {MEMBER_MOBILE, MEMBER_PASSWORD, "Priya", "M002"}};
        for (String[] m : members) {
            logIn(m[0], m[1]);
            HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
            assertEquals(m[2], text(home, R.id.username));
            assertEquals(m[3], text(home, R.id.userid));
        }
    }

    @Test
    public void uploadedProfilePhotoShowsInTheHomeHeaderAndSettings() throws Exception {
        // The profile call takes 27 string fields; every field left unset is blank rather than
        // null.
        String[] profile = new String[27];
        Arrays.fill(profile, "");
        profile[0] = "Priya";
        profile[3] = MEMBER_MOBILE;
        profile[13] = "2";
        profile[24] = SchemeTestBase.photo(null);
        // Checks the upload before logging in, so the picture waits below test only the display.
        assertEquals("Success", ((GetMemberResponseModel) call("InsertMemberProfile_New", profile)).status);
        logIn(MEMBER_MOBILE, MEMBER_PASSWORD);
        SettingActivity settings = openSettings();

        waitForPicture(home.get().findViewById(R.id.memberImage));
        waitForPicture(settings.findViewById(R.id.memberImage));
    }

    @Test
    public void settingsShowNameOccupationAndWalletBalance() {
        logInWithAWallet();
        SettingActivity settings = openSettings();
        // The balance arrives after the screen opens; waiting until it leaves "Rs.0.0" avoids
        // reading the starting text.
        waitFor(() -> !text(settings, R.id.walletBal).equals("Rs.0.0"));

        assertEquals("Priya Raman", text(settings, R.id.username));
        assertEquals("Farmer", text(settings, R.id.occupation));
        assertEquals("Rs.300.0", text(settings, R.id.walletBal));
    }

    @Test
    public void logoutClearsTheStoredMember() {
        logIn(MEMBER_MOBILE, MEMBER_PASSWORD);
        SettingActivity settings = openSettings();
        settings.findViewById(R.id.logout).performClick();

        assertTrue(settings.isFinishing());
        assertNull(storedMember());
        assertFalse(isLoggedIn());
        // Running home's pause and resume lets it see that no member is stored, which makes it
        // finish.
        home.pause().resume();
        assertTrue(home.get().isFinishing());
    }

    @Test
    public void walletEntryReturnsToHomesWalletScreen() {
        logInWithAWallet();
        SettingActivity settings = openSettings();
        settings.findViewById(R.id.walletText).performClick();
        assertTrue(settings.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());

        // Robolectric does not route results between activities by itself, so Settings' result is
        // handed to home with the original request intent.
        shadowOf(home.get()).receiveResult(settingsIntent, Activity.RESULT_OK, shadowOf(settings).getResultIntent());
        assertEquals("Wallet", text(home.get(), R.id.title));
        assertEquals(View.VISIBLE, home.get().findViewById(R.id.walletTranscationlayout).getVisibility());
        assertEquals(View.GONE, home.get().findViewById(R.id.companyLayout).getVisibility());
        RecyclerView list = home.get().findViewById(R.id.hnrecyAdap);
        // The one transaction is the sponsorship made in logInWithAWallet.
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(View.GONE, home.get().findViewById(R.id.accountsEmptyScreen).getVisibility());
    }
}
