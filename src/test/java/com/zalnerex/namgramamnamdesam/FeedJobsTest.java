/*
 * Drives the posts screen of HomeActivity against the service the tests talk to. Each test seeds
 * posts, likes or comments through FeedTestBase's post and call helpers, opens the screen as the
 * admin or the member, works the rows as a user would, then checks both the views and what feed()
 * or another service call reports afterwards. Rows come from row(count, index), which waits until
 * the list holds exactly that many children, so each check runs only after the load it depends on
 * has arrived.
 */
package com.zalnerex.namgramamnamdesam;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.zalnerex.namgramamnamdesam.Model.FeedModel;
import com.zalnerex.namgramamnamdesam.Model.GetCommentResponseModel;
import com.zalnerex.namgramamnamdesam.Utils.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The jobs of the posts screen: browse, filter, like, comment, delete, approve, zoom. */
public class FeedJobsTest extends FeedTestBase {

    @Test
    public void adminBrowsesPostsWithCountsDateCategoryAndTheMemberStrip() {
        post("2", "Harvest is in", "2");
        post("1", "The village council meets on Sunday at the temple hall", "1");
        // Both InsertPostMessages calls target post 2, the newer one. The call with an empty
        // message counts as its like and the one with text counts as its comment, as the "1 Likes"
        // and "1 Comments" checks below show.
        call("InsertPostMessages", "2", "2", "", "1");
        call("InsertPostMessages", "2", "2", "I will come", "2");
        openHome(ADMIN_MOBILE, ADMIN_PASSWORD);

        View newest = row(2, 0), older = row(2, 1);
        assertEquals("Arun", text(newest, R.id.postby));
        // Here the long text of the newer post lands in description, while the short text of the
        // older post lands in descriptionlrg.
        assertEquals(View.VISIBLE, newest.findViewById(R.id.description).getVisibility());
        assertEquals("The village council meets on Sunday at the temple hall", text(newest, R.id.description));
        assertEquals("1 Likes", text(newest, R.id.liketxt));
        assertEquals("1 Comments", text(newest, R.id.commentstxt));
        assertEquals("Youth", text(newest, R.id.categoryName));
        assertEquals(View.VISIBLE, newest.findViewById(R.id.categoryName).getVisibility());
        // The expected time is built from the service's own LastUpdatedOn with the same pattern
        // the row uses, so the check holds whatever time the post was given.
        assertEquals(LocalDateTime.parse(feed()[0].LastUpdatedOn).format(DateTimeFormatter.ofPattern("dd MMM yyyy hh:mm a")),
                text(newest, R.id.poston));
        assertEquals("Priya", text(older, R.id.postby));
        assertEquals(View.VISIBLE, older.findViewById(R.id.descriptionlrg).getVisibility());
        assertEquals("Harvest is in", text(older, R.id.descriptionlrg));
        assertEquals("Farmers", text(older, R.id.categoryName));

        // the list is as tall as its measured rows (plus the room for the tab bar)
        int rows = newest.getMeasuredHeight() + older.getMeasuredHeight();
        float bar = home.getResources().getDimension(R.dimen.menubarheight);
        // Allows up to 50 px between the height the screen sets on the list and the sum of the
        // measured rows plus the tab bar.
        assertEquals(rows + bar, list().getLayoutParams().height, 50);

        RecyclerView strip = home.findViewById(R.id.memberList);
        assertEquals(View.VISIBLE, strip.getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.memberstitle).getVisibility());
        // The member strip fills after the posts, so the test waits for its three children; only
        // the first two are checked by name.
        waitFor(() -> strip.getChildCount() == 3);
        assertEquals("Arun", text(strip.getChildAt(0), R.id.membername));
        assertEquals("Priya", text(strip.getChildAt(1), R.id.membername));
    }

    /** A reloaded feed (as a resume reloads it) that shows a photo is sized from its post count until its rows are measured again. */
    @Test
    public void reloadedFeedWithAPhotoIsSizedFromItsPostCount() throws Exception {
        // uploadfile gets a real JPEG path with type "image" and category "0", so the feed holds a
        // photo post beside the text post made next.
        assertEquals(true, call("uploadfile", jpeg(File.createTempFile("well", ".jpg")), "Our new well", "1", "image", "0"));
        post("1", "Harvest is in", "0");
        openHome(ADMIN_MOBILE, ADMIN_PASSWORD);
        // Waiting for both rows first makes the reload below follow the first load instead of
        // racing it.
        row(2, 1);
        // The GetPost answer is handed straight to onResponse, the callback a reload ends in.
        home.onResponse(call("GetPost", "1"), "GetPost");
        // The expected height is the per-post height times the post count, plus the tab bar. With,
        // say, feed_height at 200 px and a 50 px bar, (int) (2 × 230 + 50) = 510.
        float perPost = home.getResources().getDimension(R.dimen.feed_height) + 30, bar = home.getResources().getDimension(R.dimen.menubarheight);
        assertEquals((int) (2 * perPost + bar), list().getLayoutParams().height);
    }

    @Test
    public void memberWithoutCategoryChoiceSeesHisCategoryOnly() {
        post("1", "For the youth", "1");
        post("1", "For the farmers", "2");
        post("1", "For everyone", "0");
        // The member sees the category-0 post and the category-2 post, newest first, but not the
        // category-1 one. For the member, the category label, the member strip, its title and the
        // category spinner are hidden, while the add-post area stays visible.
        openHome(MEMBER_MOBILE, MEMBER_PASSWORD);

        assertEquals("For everyone", text(row(2, 0), R.id.descriptionlrg));
        assertEquals("For the farmers", text(row(2, 1), R.id.descriptionlrg));
        assertEquals(View.GONE, row(2, 1).findViewById(R.id.categoryName).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.memberList).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.memberstitle).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.categorypostlist).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.addPostlayout).getVisibility());
    }

    @Test
    public void choosingACategoryListsItsPostsAndEveryoneListsAll() {
        post("1", "Youth meeting", "1");
        post("1", "Farmers market", "2");
        openHome(ADMIN_MOBILE, ADMIN_PASSWORD);
        Spinner categories = home.findViewById(R.id.categorypostlist);
        row(2, 0);
        // The spinner fills separately from the list, so the test waits for its four entries:
        // "Everyone" at index 0 and the categories after it, with "Farmers" at index 2.
        waitFor(() -> categories.getCount() == 4);

        // Choosing index 2 leaves one row, the category-2 post; choosing index 0 brings both posts
        // back, newest first.
        categories.setSelection(2);
        assertEquals("Farmers", categories.getSelectedItem());
        assertEquals("Farmers market", text(row(1, 0), R.id.descriptionlrg));

        categories.setSelection(0);
        assertEquals("Everyone", categories.getSelectedItem());
        assertEquals("Youth meeting", text(row(2, 1), R.id.descriptionlrg));
    }

    @Test
    public void likeRaisesTheCountOnceAndTheServiceKeepsIt() {
        post("1", "Rain today", "0");
        openHome(MEMBER_MOBILE, MEMBER_PASSWORD);
        assertEquals("0 Likes", text(row(1, 0), R.id.liketxt));

        // A tap on likebtn raises the row's count and the service's NoOfLikes to 1. The later tap
        // on the count text itself must leave both at 1.
        row(1, 0).findViewById(R.id.likebtn).performClick();
        waitFor(() -> text(list().getChildAt(0), R.id.liketxt).equals("1 Likes"));
        waitFor(() -> feed()[0].NoOfLikes == 1);

        row(1, 0).findViewById(R.id.liketxt).performClick();
        waitFor(() -> true);
        assertEquals("1 Likes", text(row(1, 0), R.id.liketxt));
        assertEquals(1, feed()[0].NoOfLikes);
    }

    @Test
    public void commentDialogListsTheCommentsAndASentOneAfterThem() {
        post("1", "Village fair on Sunday", "0");
        call("InsertPostMessages", "1", "2", "Count me in", "2");
        openHome(ADMIN_MOBILE, ADMIN_PASSWORD);

        // commentbtn opens a dialog whose list first shows the one comment that user 2 made on the
        // service.
        row(1, 0).findViewById(R.id.commentbtn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView comments = dialog.findViewById(R.id.commentList);
        waitFor(() -> comments.getChildCount() == 1);
        assertEquals("Priya", text(comments.getChildAt(0), R.id.name));
        assertEquals("Count me in", text(comments.getChildAt(0), R.id.Comments));

        EditText message = dialog.findViewById(R.id.message);
        message.setText("See you there");
        // Sending puts the new comment at adapter position 0, yet getTop shows it drawn below the
        // older one, so positions run upward on screen. Afterwards the input is emptied and the
        // service holds two messages for post 1.
        dialog.findViewById(R.id.send).performClick();
        waitFor(() -> comments.getChildCount() == 2);
        View sent = comments.findViewHolderForAdapterPosition(0).itemView;
        View first = comments.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("See you there", text(sent, R.id.Comments));
        assertEquals("Arun", text(sent, R.id.name));
        assertTrue(sent.getTop() > first.getTop());
        assertEquals("", message.getText().toString());
        assertEquals(2, ((GetCommentResponseModel) call("GetPostMessages", "1", "2")).data.length);
    }

    @Test
    public void authorDeletesHisPostAfterConfirming() {
        post("1", "Wrong notice", "0");
        openHome(ADMIN_MOBILE, ADMIN_PASSWORD);
        View delete = row(1, 0).findViewById(R.id.deletepost);
        assertEquals(View.VISIBLE, delete.getVisibility());

        // Delete asks for confirmation first; only the positive button removes the post, from both
        // the list and the service.
        delete.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> list().getChildCount() == 0);
        assertEquals(0, feed().length);
    }

    @Test
    public void memberDeletesHerPostAndHerFeedKeepsHerCategory() {
        post("1", "For the youth", "1");
        post("1", "For the farmers", "2");
        post("2", "Priya's post", "2");
        openHome(MEMBER_MOBILE, MEMBER_PASSWORD);
        // Only the two category-2 posts show to the member, newest first, and the member deletes
        // the top one, made by user 2.
        row(2, 0).findViewById(R.id.deletepost).performClick();
        // Keeping the old model lets the test wait for the screen to swap in a new one, which
        // marks the reload that follows the delete.
        Object before = home.getFeedResponseModel;
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> home.getFeedResponseModel != before);
        waitFor(() -> true);
        // After the reload only the category-2 post by user 1 remains; the category-1 post stays
        // filtered out, so the delete did not widen the member's feed.
        assertEquals(1, list().getChildCount());
        assertEquals("For the farmers", text(list().getChildAt(0), R.id.descriptionlrg));
    }

    @Test
    public void adminApprovesAPendingPost() {
        post("2", "Please share this", "2");
        openHome(ADMIN_MOBILE, ADMIN_PASSWORD);
        // A post by user 2 starts as Pending on the service, and the admin's row shows Approve for
        // it.
        assertEquals("Pending", feed()[0].Status);
        View approve = row(1, 0).findViewById(R.id.Approve);
        assertEquals(View.VISIBLE, approve.getVisibility());

        approve.performClick();
        // Approving reloads the list. Once the reloaded model reads Approved, the test checks that
        // Approve is hidden, that the toast appeared and that the service's status changed.
        waitFor(() -> "Approved".equals(home.getFeedResponseModel.data[0].Status)); // the list is reloaded
        waitFor(() -> true);
        assertEquals(View.GONE, row(1, 0).findViewById(R.id.Approve).getVisibility());
        assertEquals("Updated Successfully", ShadowToast.getTextOfLatestToast());
        assertEquals("Approved", feed()[0].Status);
    }

    @Test
    public void tappingAPostImageZoomsIt() throws Exception {
        // jpeg writes a real 40 × 30 image, so the screen has a decodable picture to load into
        // imageView1 before the tap.
        String photo = jpeg(File.createTempFile("well", ".jpg"));
        assertEquals(true, call("uploadfile", photo, "Our new well", "1", "image", "0"));
        openHome(ADMIN_MOBILE, ADMIN_PASSWORD);

        ImageView photoView = row(1, 0).findViewById(R.id.imageView1);
        waitForPicture(photoView);
        photoView.performClick();
        // The tap starts ZoomImageActivity with IMAGE_PREFIX plus the post's Url in its "URL"
        // extra. Starting that activity from the same intent must then load the picture into its
        // zoom view.
        Intent zoom = shadowOf(home).getNextStartedActivity();
        assertEquals(ZoomImageActivity.class.getName(), zoom.getComponent().getClassName());
        FeedModel post = feed()[0];
        assertEquals(Constants.IMAGE_PREFIX + post.Url, zoom.getStringExtra("URL"));
        waitForPicture(Robolectric.buildActivity(ZoomImageActivity.class, zoom).setup().get().findViewById(R.id.myZoomageView));
    }

    @Test
    public void videoPostRowShowsAFrameOfTheVideo() throws Exception {
        File video = File.createTempFile("festival", ".mp4");
        // These bytes are not a real video, so the row's picture can come only from the frame
        // registered for VIDEO_PREFIX plus the post's Url.
        Files.write(video.toPath(), "a video's bytes".getBytes());
        assertEquals(true, call("uploadfile", video.getPath(), "Festival", "1", "video", "0"));
        Bitmap frame = Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888);
        ShadowMediaMetadataRetriever.addFrame(Constants.VIDEO_PREFIX + feed()[0].Url, 1, frame); // the frame the host's decoder gives for getFrameAtTime()
        openHome(ADMIN_MOBILE, ADMIN_PASSWORD);

        ImageView frameView = row(1, 0).findViewById(R.id.imageView1);
        // The frame arrives after the screen loads, so the test waits for a drawable, then
        // identifies it as the registered 64 × 36 bitmap by its size.
        waitFor(() -> frameView.getDrawable() != null);
        assertEquals(View.VISIBLE, frameView.getVisibility());
        assertEquals(64, frameView.getDrawable().getIntrinsicWidth());
        assertEquals(36, frameView.getDrawable().getIntrinsicHeight());
    }
}
