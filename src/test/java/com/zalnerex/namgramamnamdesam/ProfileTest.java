/*
 * Robolectric tests of the profile screens reached from Settings: the three-page update form, the
 * change-password screen, and the update form's photo picker. Each test signs in first, because
 * openFromSettings builds SettingActivity for the stored member and starts whichever screen the
 * tapped entry launches. Results are checked against the service through ValidateMember, via
 * onService and logsIn, and against the locally stored member. Both copies must agree after a
 * change.
 */
package com.zalnerex.namgramamnamdesam;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.zalnerex.namgramamnamdesam.Model.GetMemberResponseModel;
import com.zalnerex.namgramamnamdesam.Model.MemberModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProfileTest extends AppTestBase {

    /** Opens Settings for the stored member and follows one of its entries to the screen it starts. */
    private static <T extends Activity> T openFromSettings(int entry, Class<T> screen) {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(entry).performClick();
        // Builds the started screen from Settings' own Intent, so it receives whatever extras
        // Settings passes.
        return Robolectric.buildActivity(screen, shadowOf(settings).getNextStartedActivity()).setup().get();
    }

    private static void pickDate(Activity form, int label, int year, int month, int day) {
        form.findViewById(label).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months are zero-based: month 2 is March and month 5 is June. That is
        // why the checks below look for 1991-03-05 and 2019-06-15.
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits for the dialog to close after the positive button, so the chosen date has reached
        // the form.
        waitFor(() -> !picker.isShowing());
    }

    private static MemberModel onService(String mobile, String password) {
        return ((GetMemberResponseModel) call("ValidateMember", mobile, password)).data[0];
    }

    private static boolean logsIn(String password) {
        // Only a "Success" status counts as a login; any other status gives false.
        return "Success".equals(((GetMemberResponseModel) call("ValidateMember", MEMBER_MOBILE, password)).status);
    }

    @Test
    public void updateProfileSendsWhatTheFormShows() {
        logIn(MEMBER_MOBILE, MEMBER_PASSWORD);
        UpdateProfileActivity form = openFromSettings(R.id.editprofile, UpdateProfileActivity.class);
        // The form opens already filled with the member's stored details.
        assertEquals("Priya", text(form, R.id.firstName));
        assertEquals("Farmer", text(form, R.id.emplyeedin));
        assertEquals("Thanjavur", text(form, R.id.city));

        type(form, R.id.whatsappnumber, "9000000022");
        pickDate(form, R.id.selectedDate, 1991, 2, 5);
        // The form has three pages. The first two taps of nxtBtn move on; on the last page the
        // button reads UPDATE and its tap sends the form.
        form.findViewById(R.id.nxtBtn).performClick();
        type(form, R.id.city, "Kumbakonam");
        type(form, R.id.nativecity, "Papanasam");
        type(form, R.id.legisconst, "Papanasam");
        form.findViewById(R.id.nxtBtn).performClick();
        type(form, R.id.educationqualification, "B.Sc");
        type(form, R.id.emplyeedin, "Teacher");
        type(form, R.id.voterid, "TN/12/345");
        type(form, R.id.aadharid, "1234 5678 9012");
        pickDate(form, R.id.joiningDate, 2019, 5, 15);
        assertEquals("UPDATE", text(form, R.id.nxtbtntext));
        form.findViewById(R.id.nxtBtn).performClick();
        waitFor(form::isFinishing);
        // The joining date reads 15/06/2019: the picker's zero-based month 5 shown as 06.
        assertEquals("15/06/2019", text(form, R.id.joiningDate));

        MemberModel service = onService(MEMBER_MOBILE, MEMBER_PASSWORD), stored = storedMember();
        // Both the service's record and the stored copy must carry every edited value.
        for (MemberModel m : new MemberModel[]{service, stored}) {
            assertEquals(2, m.Id);
            // Name and father name were not edited, so they are checked against what the form
            // shows.
            assertEquals(text(form, R.id.firstName), m.Name);
            assertEquals(text(form, R.id.lastName), m.FatherName);
            assertEquals("Female", m.Gender);
            assertEquals("9000000022", m.WhatsAppNumber);
            assertEquals("Kumbakonam", m.City);
            assertEquals("Papanasam", m.Native);
            assertEquals("Papanasam", m.LegislativeConstitution);
            assertEquals("B.Sc", m.EducationalQualification);
            assertEquals("Teacher", m.Occupation);
            assertEquals("TN/12/345", m.VoterId);
            assertEquals("1234 5678 9012", m.AadharId);
            assertTrue(m.Dob, m.Dob.startsWith("1991-03-05"));
            assertTrue(m.JoiningDate, m.JoiningDate.startsWith("2019-06-15"));
        }
        // The update leaves the stored password as it was.
        assertEquals(MEMBER_PASSWORD, stored.Password);
    }

    @Test
    public void rightOldPasswordMakesTheNewOneLogIn() {
        logIn(MEMBER_MOBILE, MEMBER_PASSWORD);
        ChangePasswordActivity change = openFromSettings(R.id.changePassword, ChangePasswordActivity.class);
        type(change, R.id.oldPassword, MEMBER_PASSWORD);
        type(change, R.id.newPassword, "fresh456");
        change.findViewById(R.id.submit).performClick();
        // The screen finishes once the change has gone through; waiting for that keeps the login
        // checks from running too early.
        waitFor(change::isFinishing);

        // After the change only the new password logs in, and the stored copy holds it as well.
        assertTrue(logsIn("fresh456"));
        assertFalse(logsIn(MEMBER_PASSWORD));
        assertEquals("fresh456", storedMember().Password);
    }

    @Test
    public void wrongOldPasswordChangesNothingAndSaysSo() {
        logIn(MEMBER_MOBILE, MEMBER_PASSWORD);
        // Reached through the changePass entry, while the previous test uses changePassword; both
        // Settings entries open this screen.
        ChangePasswordActivity change = openFromSettings(R.id.changePass, ChangePasswordActivity.class);
        type(change, R.id.oldPassword, "not it");
        type(change, R.id.newPassword, "fresh456");
        change.findViewById(R.id.submit).performClick();
        // A failed change leaves the screen open, so the test waits for the toast instead of for
        // finishing.
        waitFor(() -> ShadowToast.getLatestToast() != null);

        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Failed to change password"));
        assertTrue(logsIn(MEMBER_PASSWORD));
        assertFalse(logsIn("fresh456"));
        assertEquals(MEMBER_PASSWORD, storedMember().Password);
    }

    /** A JPEG of that size at the path, as a camera writes it. */
    private static void jpeg(String path, int width, int height) throws IOException {
        // Writes a black RGB image; only its size matters to the tests.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", new File(path));
    }

    private static void send(UpdateProfileActivity form) {
        // Three taps: two to page through the form and one to send it.
        for (int i = 0; i < 3; i++) form.findViewById(R.id.nxtBtn).performClick();
        waitFor(form::isFinishing);
    }

    /** A picture chosen from a cloud provider, which gives no file path, is left out, and the update is still sent. */
    @Test
    public void pictureWithoutAFilePathIsLeftOut() {
        logIn(MEMBER_MOBILE, MEMBER_PASSWORD);
        // The current profile image name, kept so it can be compared after the update.
        String photo = onService(MEMBER_MOBILE, MEMBER_PASSWORD).ProfileImage;
        UpdateProfileActivity form = openFromSettings(R.id.editprofile, UpdateProfileActivity.class);
        SchemeTestBase.pickFromCloud(form);
        send(form);
        // The unchanged image shows the cloud pick was dropped while the rest of the update still
        // went through.
        assertEquals(photo, onService(MEMBER_MOBILE, MEMBER_PASSWORD).ProfileImage);
    }

    /** A full-size camera photo (4000 x 3000) is previewed from a smaller decode, and sent with the update. */
    @Test
    public void fullSizeCameraPhotoIsPreviewedFromASmallerDecode() throws Exception {
        logIn(MEMBER_MOBILE, MEMBER_PASSWORD);
        UpdateProfileActivity form = openFromSettings(R.id.editprofile, UpdateProfileActivity.class);
        Intent camera = SchemeTestBase.openCamera(form);
        // captureImagePath is the file the form handed to the camera. The test writes the 4000 x
        // 3000 JPEG there before answering with no data.
        jpeg(ReflectionHelpers.getField(form, "captureImagePath"), 4000, 3000);
        shadowOf(form).receiveResult(camera, Activity.RESULT_OK, null);
        int width = ((BitmapDrawable) ((ImageView) form.findViewById(R.id.displayImage)).getDrawable()).getBitmap().getWidth();
        // The preview bitmap is narrower than 4000 but at least as wide as the screen, so it was
        // decoded at reduced size yet still fills the screen's width.
        assertTrue("" + width, width < 4000 && width >= form.getResources().getDisplayMetrics().widthPixels);
        send(form);
        assertTrue(onService(MEMBER_MOBILE, MEMBER_PASSWORD).ProfileImage.endsWith(".jpg"));
    }

    /** A member who denied the camera once is asked again when she taps the photo button; granting opens the photo dialog. */
    @Test
    public void cameraDeniedOnceIsAskedForAgain() {
        logIn(MEMBER_MOBILE, MEMBER_PASSWORD);
        UpdateProfileActivity form = openFromSettings(R.id.editprofile, UpdateProfileActivity.class);
        // Makes the camera look previously denied: the system would now show its rationale.
        shadowOf(form.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, true);
        form.findViewById(R.id.addImage).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(form).getLastRequestedPermission();
        assertEquals(CAMERA, asked.requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA, READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        int granted = PackageManager.PERMISSION_GRANTED;
        // Replies to the same request code with all three permissions granted, as the system would
        // after the member agrees.
        form.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{granted, granted, granted});
        assertEquals("Add Photo!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }
}
