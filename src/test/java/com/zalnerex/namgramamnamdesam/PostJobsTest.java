/*
 * Robolectric tests of posting from the home feed form: plain text, photos and videos from camera
 * or gallery, and YouTube links. Each post is checked both in the list and on the test service.
 * The @Before step grants the media permissions, makes both capture intents resolve, and installs
 * Media as the "media" content provider. Media answers every query with the file named by the
 * static mediaPath. A test sets mediaPath or writes the camera's output file, then uses choose to
 * tap a control and pick a dialog option, and answer to return a result. submit then posts and
 * reads back the newest post, and served fetches the uploaded bytes.
 */
package com.zalnerex.namgramamnamdesam;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.zalnerex.namgramamnamdesam.Model.FeedModel;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Adding a post from addPostlayout: text, a photo (camera, gallery), a video (camera, gallery), a YouTube link. */
public class PostJobsTest extends FeedTestBase {

    /**
     * Shared with Media. Each test that picks from the gallery, or takes a camera video, sets it
     * before the app queries; null makes the path column empty.
     */
    static String mediaPath;

    /** The device's media store as the app queries it: any item is the file at mediaPath. */
    public static class Media extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Ignores the Uri and selection, and builds a cursor with the app's own projection and one
         * row holding mediaPath, then 1. MatrixCursor.addRow needs exactly one value per column,
         * so the query must project two columns, and whichever comes first receives mediaPath.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{mediaPath, 1});
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Before
    public void cameraGalleryAndPermissions() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(CAMERA, READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        // Registers a camera activity for both the image and the video capture action, so these
        // intents resolve through the package manager.
        for (String action : new String[]{MediaStore.ACTION_IMAGE_CAPTURE, MediaStore.ACTION_VIDEO_CAPTURE}) {
            ResolveInfo camera = new ResolveInfo();
            camera.activityInfo = new ActivityInfo();
            camera.activityInfo.packageName = "com.example.camera";
            camera.activityInfo.name = "com.example.camera.Capture";
            shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(action), camera);
        }
        Robolectric.setupContentProvider(Media.class, "media");
    }

    /** Taps the photo or video control and picks an option of its dialog: what it started. */
    private ShadowActivity.IntentForResult choose(int control, int option) {
        home.findViewById(control).performClick();
        // Option 0 is the camera and option 1 the gallery, as the tests below use them.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(option);
        return shadowOf(home).getNextStartedActivityForResult();
    }

    private void answer(ShadowActivity.IntentForResult started, Uri picked) {
        // A null pick sends RESULT_OK with no data Intent, as a camera does after writing to
        // EXTRA_OUTPUT; otherwise the Uri becomes the result's data.
        shadowOf(home).receiveResult(started.intent, Activity.RESULT_OK, picked == null ? null : new Intent().setData(picked));
    }

    /** Posts the form with that text; once the list shows rows posts, the newest post on the service. */
    private FeedModel submit(String text, int rows) {
        ((EditText) home.findViewById(R.id.desc)).setText(text);
        home.findViewById(R.id.submit).performClick();
        row(rows, 0);
        return feed()[0];
    }

    /** The uploaded file as the service serves it back. */
    private static byte[] served(String name) throws IOException {
        // Reads the file back from the local test service by the name the post carries in Url.
        try (InputStream in = new URL("http://127.0.0.1:" + SERVICE.getPort() + "/UploadedFiles/Ngnd/PostImage/" + name).openStream()) {
            return in.readAllBytes();
        }
    }

    private static void assertJpeg(byte[] file) {
        // FF D8 is the JPEG start-of-image marker, which is enough to tell that the upload is
        // still a JPEG.
        assertEquals((byte) 0xFF, file[0]);
        assertEquals((byte) 0xD8, file[1]);
    }

    @Test
    public void textIsPostedToTheChosenCategoryAndListed() {
        openHome(ADMIN_MOBILE, ADMIN_PASSWORD);
        Spinner categories = home.findViewById(R.id.categorypostlist);
        waitFor(() -> categories.getCount() == 4);
        // Index 3 is the fourth of the four loaded categories, which the checks below expect to be
        // "Women".
        categories.setSelection(3);
        waitFor(() -> true);

        FeedModel post = submit("Women's self help group meets today", 1);
        assertEquals("text", post.Type);
        assertEquals("Women's self help group meets today", post.Description);
        assertEquals("Women", post.CategoryName);
        assertEquals("Women's self help group meets today", text(row(1, 0), R.id.description));
        assertEquals("Uploaded successfully", ShadowToast.getTextOfLatestToast());
        // A successful upload clears the description box.
        assertEquals("", ((EditText) home.findViewById(R.id.desc)).getText().toString());
    }

    @Test
    public void memberPostGoesToHisOwnCategory() {
        openHome(MEMBER_MOBILE, MEMBER_PASSWORD);
        FeedModel post = submit("Seeds arrived", 1);
        // The member's post goes to "Farmers" and stays "Pending", even though no category was
        // chosen.
        assertEquals("Farmers", post.CategoryName);
        assertEquals("Pending", post.Status);
    }

    @Test
    public void photoFromTheCameraIsUploaded() throws Exception {
        openHome(ADMIN_MOBILE, ADMIN_PASSWORD);
        ShadowActivity.IntentForResult camera = choose(R.id.addimage, 0);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // the camera writes to the output the app gives it: a file of its Pictures folder (file_paths.xml)
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The output Uri's last segment is the file name. The test writes a JPEG under that name
        // in the Pictures folder, just as the camera would.
        jpeg(new File(home.getExternalFilesDir(Environment.DIRECTORY_PICTURES), output.getLastPathSegment()));
        // No data Intent comes back, so the app must read the file it gave as output.
        answer(camera, null);
        View preview = home.findViewById(R.id.captureImage);
        assertEquals(View.VISIBLE, preview.getVisibility());

        FeedModel post = submit("Our new well", 1);
        assertEquals("image", post.Type);
        assertEquals("Our new well", post.Description);
        assertJpeg(served(post.Url));
        // The preview is hidden again once the post has been uploaded.
        assertEquals(View.GONE, preview.getVisibility());
    }

    @Test
    public void photoFromTheGalleryIsUploaded() throws Exception {
        openHome(ADMIN_MOBILE, ADMIN_PASSWORD);
        // jpeg returns the path of the written file, so Media answers the gallery pick with this
        // photo.
        mediaPath = jpeg(new File(home.getCacheDir(), "pond.jpg"));
        ShadowActivity.IntentForResult gallery = choose(R.id.addimage, 1);
        assertEquals("image/*", ((Intent) gallery.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        answer(gallery, Uri.parse("content://media/external/images/media/1"));

        FeedModel post = submit("", 1);
        assertEquals("image", post.Type);
        assertJpeg(served(post.Url));
    }

    /** A photo from a cloud gallery, whose entry holds no file path, is copied and uploaded. */
    @Test
    public void photoFromACloudGalleryIsUploaded() throws Exception {
        openHome(ADMIN_MOBILE, ADMIN_PASSWORD);
        // With mediaPath null, the provider's path column is empty, so the photo can only be read
        // through the content resolver.
        mediaPath = null;
        Uri picked = Uri.parse("content://media/external/images/media/2");
        // The registered stream supplies the photo's bytes for that Uri. The served file still
        // being a JPEG shows that the bytes were copied from the stream and uploaded.
        shadowOf(home.getContentResolver()).registerInputStream(picked, new FileInputStream(jpeg(new File(home.getCacheDir(), "pond.jpg"))));
        answer(choose(R.id.addimage, 1), picked);

        FeedModel post = submit("", 1);
        assertEquals("image", post.Type);
        assertJpeg(served(post.Url));
    }

    @Test
    public void videoFromTheCameraIsUploaded() throws Exception {
        openHome(ADMIN_MOBILE, ADMIN_PASSWORD);
        File clip = new File(home.getCacheDir(), "harvest.mp4");
        Files.write(clip.toPath(), "a captured clip".getBytes());
        mediaPath = clip.getAbsolutePath();
        ShadowActivity.IntentForResult camera = choose(R.id.addvideo, 0);
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, camera.intent.getAction());
        // Unlike the photo camera, the video camera returns a media Uri, which Media resolves to
        // the clip through mediaPath.
        answer(camera, Uri.parse("content://media/external/video/media/1"));

        FeedModel post = submit("Harvest", 1);
        assertEquals("video", post.Type);
        // The served file matches the clip byte for byte, so the video is uploaded unchanged.
        assertArrayEquals(Files.readAllBytes(clip.toPath()), served(post.Url));
    }

    @Test
    public void videoFromTheGalleryIsUploaded() throws Exception {
        openHome(ADMIN_MOBILE, ADMIN_PASSWORD);
        File clip = new File(home.getCacheDir(), "dance.mp4");
        Files.write(clip.toPath(), "a chosen clip".getBytes());
        mediaPath = clip.getAbsolutePath();
        ShadowActivity.IntentForResult gallery = choose(R.id.addvideo, 1);
        assertEquals("video/*", ((Intent) gallery.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        answer(gallery, Uri.parse("content://media/external/video/media/2"));

        FeedModel post = submit("Dance", 1);
        assertEquals("video", post.Type);
        assertArrayEquals(Files.readAllBytes(clip.toPath()), served(post.Url));
    }

    /** A video from a cloud gallery, whose entry has no file path column, is left out: nothing is posted. */
    @Test
    public void videoWithoutAFilePathIsLeftOut() {
        openHome(ADMIN_MOBILE, ADMIN_PASSWORD);
        // Cloud from SchemeTestBase serves the "cloud.photos" authority, whose entries have no
        // file path column.
        Robolectric.setupContentProvider(SchemeTestBase.Cloud.class, "cloud.photos");
        answer(choose(R.id.addvideo, 1), Uri.parse("content://cloud.photos/1"));
        home.findViewById(R.id.submit).performClick();
        waitFor(() -> true);
        // The video is dropped, so with no text the form refuses to post and the service stays
        // empty.
        assertEquals("Please add Image/Text to post", ShadowToast.getTextOfLatestToast());
        assertEquals(0, feed().length);
    }

    @Test
    public void youTubeLinksPostTheVideoId() {
        openHome(ADMIN_MOBILE, ADMIN_PASSWORD);
        // The id is taken from a youtu.be link inside surrounding text and posted alone in Url,
        // with Type "yvideo".
        FeedModel post = submit("Watch https://youtu.be/dQw4w9WgXcQ tonight", 1);
        assertEquals("yvideo", post.Type);
        assertEquals("dQw4w9WgXcQ", post.Url);

        // From a watch link the v value is kept and the trailing &t=5 is dropped. This is the
        // second post, so the list must reach 2 rows.
        post = submit("https://www.youtube.com/watch?v=9bZkp7q19f0&t=5", 2);
        assertEquals("yvideo", post.Type);
        assertEquals("9bZkp7q19f0", post.Url);
    }

    @Test
    public void nothingToPostGivesItsToastAndNoUpload() {
        openHome(ADMIN_MOBILE, ADMIN_PASSWORD);
        ((EditText) home.findViewById(R.id.desc)).setText("   ");
        home.findViewById(R.id.submit).performClick();
        waitFor(() -> true);
        assertEquals("Please add Image/Text to post", ShadowToast.getTextOfLatestToast());
        assertEquals(0, feed().length);
    }
}
