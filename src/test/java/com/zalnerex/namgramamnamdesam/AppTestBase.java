package com.zalnerex.namgramamnamdesam;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.Request;
import com.zalnerex.namgramamnamdesam.Listeners.ConnectionListener;
import com.zalnerex.namgramamnamdesam.Model.GetMemberResponseModel;
import com.zalnerex.namgramamnamdesam.Model.MemberModel;
import com.zalnerex.namgramamnamdesam.ServerConnection.ConnectToServer;
import com.zalnerex.namgramamnamdesam.Utils.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import soapservice.SoapService;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the service stand-in once and points the app at it (the settings webservice.url and
 * base.url, read by Constants.WEBSERVICE_URL and Constants.BASE_URL) before any test touches the
 * app; each test starts on fresh data.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    static final SoapService SERVICE;
    static final String ADMIN_MOBILE = "9000000001", ADMIN_PASSWORD = "admin123";
    static final String MEMBER_MOBILE = "9000000002", MEMBER_PASSWORD = "member123";
    /** Id 3: Screens 1,2,4 and no category yet. */
    static final String COORDINATOR_MOBILE = "9000000003", COORDINATOR_PASSWORD = "coord123";

    static {
        try {
            SERVICE = SoapService.start(0);
        } catch (IOException e) {
            throw new ExceptionInInitializerError(e);
        }
        System.setProperty("webservice.url", SERVICE.getUrl());
        System.setProperty("base.url", "http://127.0.0.1:" + SERVICE.getPort() + "/");
    }

    @Before
    public void freshService() {
        SERVICE.reset();
    }

    /**
     * Lets the requests a test left running answer within it: a late answer would otherwise run in
     * the next test's setup, before its application exists.
     */
    @After
    public void answerLeftRequests() throws Exception {
        FutureTask<Void> last = new FutureTask<>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(last);
        last.get(20, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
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

    /**
     * Calls the service through the app's own ConnectToServer and gives back what its listener
     * gets: the parsed answer, or the Exception of onError.
     */
    static Object call(String method, String... params) {
        final Object[] answer = new Object[1];
        new ConnectToServer(RuntimeEnvironment.getApplication(), method, new ConnectionListener() {
            @Override
            public void onResponse(Object object, String name) {
                answer[0] = object;
            }

            @Override
            public void onError(Exception exception, String name) {
                answer[0] = exception;
            }

            @Override
            public void onFailedToConnectInternet(Exception exception, String name) {
                answer[0] = exception;
            }
        }, "").execute(params);
        waitFor(() -> answer[0] != null);
        return answer[0];
    }

    /** Logs in as LoginActivity does: ValidateMember, then the member stored with IsLoggedIn. */
    static MemberModel logIn(String mobile, String password) {
        MemberModel member = ((GetMemberResponseModel) call("ValidateMember", mobile, password)).data[0];
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(Constants.UserModel, Deem.getGsonObject().toJson(member))
                .putBoolean(Constants.IsLoggedIn, true).commit();
        return member;
    }

    /** The member stored as logged in, or null. */
    static MemberModel storedMember() {
        String json = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getString(Constants.UserModel, "");
        return json.isEmpty() ? null : Deem.getGsonObject().fromJson(json, MemberModel.class);
    }

    /** The text a TextView (or EditText) of the activity shows. */
    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The text a TextView of a row or dialog shows. */
    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Waits until Glide has loaded the view's picture from the service and the view shows it. */
    static void waitForPicture(ImageView view) {
        waitFor(() -> view.getTag() instanceof Request && ((Request) view.getTag()).isComplete() && view.getDrawable() != null);
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static boolean isLoggedIn() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getBoolean(Constants.IsLoggedIn, false);
    }
}
