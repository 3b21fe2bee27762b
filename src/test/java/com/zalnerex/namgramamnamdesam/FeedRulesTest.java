/*
 * Pins down the branches the feed jobs depend on, using the same helpers as FeedJobsTest: the time
 * format at noon, who sees Delete and Approve, that Cancel keeps a post, that a post without a
 * picture opens no zoom, that a blank comment is dropped, and that the photo button asks for the
 * camera permission first.
 */
package com.zalnerex.namgramamnamdesam;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.zalnerex.namgramamnamdesam.Model.GetCommentResponseModel;
import com.zalnerex.namgramamnamdesam.Model.GetFeedResponseModel;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules and branches the feed jobs rest on. */
public class FeedRulesTest extends FeedTestBase {

    @Test
    public void aPostMadeAtNoonShowsAnAfternoonTime() {
        post("1", "Lunch is served", "0");
        openHome(ADMIN_MOBILE, ADMIN_PASSWORD);
        row(1, 0);
        GetFeedResponseModel answer = (GetFeedResponseModel) call("GetPost", "1");
        // The stored time is replaced by a 12:30 one and fed back through onResponse. The row must
        // read 12:30 PM, so noon is printed as 12 on the 12-hour clock, not as 00.
        answer.data[0].LastUpdatedOn = "2019-06-15T12:30:00";
        home.onResponse(answer, "GetPost");
        waitFor(() -> true);
        assertEquals("15 Jun 2019 12:30 PM", text(row(1, 0), R.id.poston));
    }

    @Test
    public void onlyTheAuthorSeesDeleteAndCancelKeepsThePost() {
        post("2", "Priya's post", "2");
        post("1", "Arun's post", "0");
        openHome(ADMIN_MOBILE, ADMIN_PASSWORD);
        // On the older post, made by user 2, the admin's Delete is INVISIBLE rather than GONE;
        // only the admin's own post shows it.
        assertEquals(View.INVISIBLE, row(2, 1).findViewById(R.id.deletepost).getVisibility());

        row(2, 0).findViewById(R.id.deletepost).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> true);
        assertEquals(2, feed().length);
        assertEquals(2, list().getChildCount());
    }

    @Test
    public void approveShowsOnlyToAdminsOnPendingPosts() {
        post("2", "My pending post", "2");
        post("1", "An approved post", "2");
        openHome(MEMBER_MOBILE, MEMBER_PASSWORD);
        // The member's own pending post, the older row, shows no Approve. For the admin, Approve
        // shows on that pending row but not on the admin's own post.
        assertEquals(View.GONE, row(2, 1).findViewById(R.id.Approve).getVisibility());

        openHome(ADMIN_MOBILE, ADMIN_PASSWORD);
        assertEquals(View.GONE, row(2, 0).findViewById(R.id.Approve).getVisibility());
        assertEquals(View.VISIBLE, row(2, 1).findViewById(R.id.Approve).getVisibility());
    }

    @Test
    public void aPostWithoutImageDoesNotZoom() {
        post("1", "Only words", "0");
        openHome(ADMIN_MOBILE, ADMIN_PASSWORD);
        row(1, 0).findViewById(R.id.imageView1).performClick();
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void aBlankCommentIsNotSent() {
        post("1", "Say something", "0");
        openHome(ADMIN_MOBILE, ADMIN_PASSWORD);
        row(1, 0).findViewById(R.id.comments).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.message)).setText("   ");
        dialog.findViewById(R.id.send).performClick();
        waitFor(() -> true);
        assertNull(ShadowToast.getLatestToast());
        assertEquals(0, ((GetCommentResponseModel) call("GetPostMessages", "1", "2")).data.length);
    }

    @Test
    public void aPhotoWithoutPermissionAsksForItAndOpensNoPicker() {
        openHome(ADMIN_MOBILE, ADMIN_PASSWORD);
        // With the camera permission not granted, the photo button requests CAMERA and opens no
        // picker dialog.
        home.findViewById(R.id.addimage).performClick();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(Arrays.asList(shadowOf(home).getLastRequestedPermission().requestedPermissions).contains(Manifest.permission.CAMERA));
    }
}
