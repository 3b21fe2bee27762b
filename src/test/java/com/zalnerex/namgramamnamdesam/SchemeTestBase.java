package com.zalnerex.namgramamnamdesam;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zalnerex.namgramamnamdesam.Model.GetEventsResponseModel;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the scheme, account and push tests: schemes made through the service, the home screen, list rows. */
abstract class SchemeTestBase extends AppTestBase {

    /** Adds a scheme as the admin through InsertEventDetail (with the photo at the path, or none for "") and gives back its Id. */
    static int addScheme(String title, int shares, String rate, String photo) {
        call("InsertEventDetail", title, "About " + title, "12/31/2030 10:00", "1", photo, "" + shares * Integer.parseInt(rate), "" + shares, rate, "5");
        return ((GetEventsResponseModel) call("GetEvents")).data[0].Id;
    }

    /** Records a completed sponsorship as InsertSponsers does after a payment. */
    static void sponsor(int schemeId, int memberId, int shares) {
        call("InsertSponsers", "" + schemeId, "", "", "Credit", "0", "" + memberId, "", "" + shares, "pay_test");
    }

    /** HomeActivity started as MainActivity starts it, with the given screen extra (or none). */
    static HomeActivity home(String screen) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class);
        if (screen != null) intent.putExtra("screen", screen);
        return Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
    }

    /** The laid-out view of row i of a list, or null while it has fewer rows. */
    static View row(RecyclerView list, int i) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
        return holder == null ? null : holder.itemView;
    }

    /** Takes a photo on a screen with an addImage button as a user does (permissions granted, a camera app there): camera chosen, photo taken, result back. */
    static void takePhoto(Activity screen) throws IOException {
        Intent camera = openCamera(screen);
        photo(PreferenceManager.getDefaultSharedPreferences(screen).getString("captureImagePath", ""));
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, new Intent());
    }

    /** Opens the camera from addImage as takePhoto does and leaves it without a photo. */
    static void cancelCamera(Activity screen) {
        shadowOf(screen).receiveResult(openCamera(screen), Activity.RESULT_CANCELED, null);
    }

    /** A picture provider that, as a cloud or document one does, gives no file path column. */
    public static class Cloud extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME});
            cursor.addRow(new Object[]{"lamp.jpg"});
            return cursor;
        }
        @Override public String getType(Uri uri) { return "image/jpeg"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /** Chooses the gallery from addImage and picks a picture of the Cloud provider. */
    static void pickFromCloud(Activity screen) {
        Robolectric.setupContentProvider(Cloud.class, "cloud.photos");
        shadowOf(screen).receiveResult(photoDialog(screen, 1), Activity.RESULT_OK, new Intent().setData(Uri.parse("content://cloud.photos/1")));
    }

    /** With the permissions granted, taps addImage and the dialog's item: what that started. */
    private static Intent photoDialog(Activity screen, int item) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        screen.findViewById(R.id.addImage).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        return shadowOf(screen).getNextStartedActivity();
    }

    /** A camera app there, the camera chosen from addImage: the intent started. */
    static Intent openCamera(Activity screen) {
        ComponentName camera = new ComponentName("camera.app", "camera.app.Capture");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(camera);
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear(); // its roots are those of an earlier test's app
        IntentFilter filter = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(camera, filter);
        return photoDialog(screen, 0);
    }

    /** A small JPEG, as a camera would write it, at the given path (a new file for null); gives back the path. */
    static String photo(String path) throws IOException {
        File file = path == null ? File.createTempFile("photo", ".jpg") : new File(path);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getPath();
    }

    /** Measures and lays out the whole screen, as the first frame would. */
    static void layout(Activity screen) {
        View root = screen.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
