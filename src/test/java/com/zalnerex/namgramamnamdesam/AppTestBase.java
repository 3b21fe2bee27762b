package com.zalnerex.namgramamnamdesam;

import android.os.Looper;
import android.preference.PreferenceManager;

import com.zalnerex.namgramamnamdesam.Model.GetMemberResponseModel;
import com.zalnerex.namgramamnamdesam.Model.MemberModel;
import com.zalnerex.namgramamnamdesam.Utils.Constants;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import soapservice.SoapService;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the service stand-in once and points the app at it (the setting webservice.url, read
 * by Constants.WEBSERVICE_URL) before any test touches the app; each test starts on fresh data.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    static final SoapService SERVICE;

    static {
        try {
            SERVICE = SoapService.start(0);
        } catch (IOException e) {
            throw new ExceptionInInitializerError(e);
        }
        System.setProperty("webservice.url", SERVICE.getUrl());
    }

    @Before
    public void freshService() {
        SERVICE.reset();
    }

    /** Runs the main looper until the condition holds: the app's calls answer on other threads. */
    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The member stored as logged in, or null. */
    static MemberModel storedMember() {
        String json = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getString(Constants.UserModel, "");
        return json.isEmpty() ? null : Deem.getGsonObject().fromJson(json, MemberModel.class);
    }

    static boolean isLoggedIn() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getBoolean(Constants.IsLoggedIn, false);
    }
}
