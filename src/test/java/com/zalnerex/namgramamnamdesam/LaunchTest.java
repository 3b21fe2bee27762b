/*
 * Covers MainActivity as the launcher. With no stored login it shows the chooser; with one, it
 * validates the stored mobile and password against the service before going on. A pass starts
 * HomeActivity with the "screen" extra passed along and finishes MainActivity. A refused password,
 * a denial, an error or no network each leave the chooser visible with a toast and the loading
 * view gone. Only the denial is checked to clear the stored login, while the error and offline
 * cases are checked to keep it.
 */
package com.zalnerex.namgramamnamdesam;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LaunchTest extends AppTestBase {

    /** The host starts the manifest's launcher; with nobody logged in it shows the chooser. */
    @Test
    public void launcherShowsChooserWhenNobodyIsLoggedIn() throws Exception {
        // The launch intent comes from the package manager, so the test follows the manifest's
        // launcher entry rather than naming MainActivity, then checks that it is MainActivity.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertNotNull(launch);
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

        assertEquals(MainActivity.class, activity.getClass());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.chooseView).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.login).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.signup).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.loadingview).getVisibility());
    }

    private MainActivity launch(Intent intent) {
        // setup runs the activity from creation through resume, so validation starts inside this
        // call and tests only wait for its answer.
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /** Both branches that pass (an admin with a category, a plain member) hand "screen" on. */
    @Test
    public void storedMemberIsValidatedAgainAndReachesHomeWithTheScreenHandedOn() {
        // Both the admin and the plain member must pass, and each round logs in again before its
        // launch.
        for (String[] who : new String[][]{{ADMIN_MOBILE, ADMIN_PASSWORD}, {MEMBER_MOBILE, MEMBER_PASSWORD}}) {
            logIn(who[0], who[1]);
            MainActivity main = launch(new Intent().putExtra("screen", "event"));
            // peekNextStartedActivity looks at the intent without taking it, so
            // getNextStartedActivity below still finds it.
            waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);

            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
            assertEquals("event", next.getStringExtra("screen"));
            assertEquals(who[0], storedMember().Mobile);
            assertTrue(main.isFinishing());
        }
    }

    @Test
    public void refusedStoredPasswordShowsTheChooser() {
        logIn(MEMBER_MOBILE, MEMBER_PASSWORD);
        // Changing user 2's password on the service leaves the stored one out of date, so
        // validation is refused.
        call("ChangePassword", "2", MEMBER_PASSWORD, "changed elsewhere");
        MainActivity main = launch(new Intent());
        waitFor(() -> ShadowToast.getLatestToast() != null);

        assertEquals("Failed to authenticate", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, main.findViewById(R.id.chooseView).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.loadingview).getVisibility());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void memberOfScreens2Or4WithoutCategoryIsDenied() {
        // The service denies the coordinator's login. Unlike the other failures, this denial also
        // wipes the stored login and member.
        logIn(COORDINATOR_MOBILE, COORDINATOR_PASSWORD);
        MainActivity main = launch(new Intent());
        waitFor(() -> ShadowToast.getLatestToast() != null);

        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Access denied"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.chooseView).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.loadingview).getVisibility());
        assertNull(shadowOf(main).getNextStartedActivity());
        assertFalse(isLoggedIn());
        assertNull(storedMember());
    }

    /** A validation that ends in an error (called as the request's failure calls it) or finds no network shows the chooser with a message; the login is kept. */
    @Test
    public void failedValidationShowsTheChooser() {
        logIn(MEMBER_MOBILE, MEMBER_PASSWORD);
        MainActivity failed = launch(new Intent());
        // onError is called by hand with the ValidateMember tag; the toast and views are checked
        // at once, with no wait.
        failed.onError(new Exception(), "ValidateMember");
        assertEquals("Failed to validate user info. Please try again", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, failed.findViewById(R.id.chooseView).getVisibility());
        assertEquals(View.GONE, failed.findViewById(R.id.loadingview).getVisibility());

        ShadowToast.reset();
        // Clearing the active network before the second launch makes MainActivity show its
        // connection toast. The stored login survives both failures.
        shadowOf((ConnectivityManager) failed.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        MainActivity offline = launch(new Intent());
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Failed to connect. Please check your internet connection", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, offline.findViewById(R.id.chooseView).getVisibility());
        assertEquals(View.GONE, offline.findViewById(R.id.loadingview).getVisibility());
        assertTrue(isLoggedIn());
    }
}
