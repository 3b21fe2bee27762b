/*
 * Runs a multi-page member profile form: it fills the fields from a member saved as JSON in
 * default shared preferences, walks the user through pages held in a ViewFlipper, and sends the
 * collected values to the server as one "InsertMemberProfile_New" request. The Next and Previous
 * handlers change selectScreen, the step indicator (updateStepControl) and the flipper page
 * together, and the checks on pages 1 and 2 must pass before the page advances. A profile photo
 * comes from the camera or a gallery pick, after a runtime permission request, and its file path
 * is kept in captureImagePath and sent with the form. The server reply arrives through the
 * ConnectionListener callbacks, which show the Next button again; on success the returned member
 * replaces the stored one and the activity closes.
 */
package com.zalnerex.namgramamnamdesam;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.bumptech.glide.Glide;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.zalnerex.namgramamnamdesam.Adapters.GalleryDateAdapter;
import com.zalnerex.namgramamnamdesam.Adapters.GalleryMonthAdapter;
import com.zalnerex.namgramamnamdesam.Adapters.GalleryYearAdapter;
import com.zalnerex.namgramamnamdesam.Listeners.ConnectionListener;
import com.zalnerex.namgramamnamdesam.Model.GetMemberResponseModel;
import com.zalnerex.namgramamnamdesam.Model.MemberModel;
import com.zalnerex.namgramamnamdesam.ServerConnection.ConnectToServer;
import com.zalnerex.namgramamnamdesam.Utils.Constants;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class UpdateProfileActivity extends AppCompatActivity implements ConnectionListener {

    /**
     * Request code for the permission dialog started by TakePicture; onRequestPermissionsResult
     * matches on it.
     */
    private final int REQUEST_CAMERA_PERMISSIONS = 2;

    /**
     * Request code for the camera intent; onActivityResult matches on it to decode the file at
     * captureImagePath.
     */
    private final int REQUEST_IMAGE_CAPTURE = 1;
    /**
     * Request code for the gallery chooser; onActivityResult matches on it to read the picked
     * image's file path from its content URI.
     */
    private final int REQUEST_IMAGE_SELECT = 3;


    private MaterialEditText firstName;
    private MaterialEditText lastName;
    private MaterialEditText mobilenumber;
    private MaterialEditText whatsappnumber;
    private MaterialEditText email;

    private MaterialEditText educationqualification;
    private MaterialEditText emplyeedin;
    private MaterialEditText voterid;
    private MaterialEditText aadharid;
    private MaterialEditText legisconst;
    private MaterialEditText nativecity;
    private MaterialEditText address;
    private MaterialEditText city;
    private MaterialEditText state;
    private MaterialEditText district;
    private MaterialEditText pincode;

    private MaterialEditText reference;
    /**
     * Holds the male/female choice; page 3 maps the checked button id to the text "Male" or
     * "Female", and to "" when neither is checked.
     */
    private RadioGroup genderradiogroup;

    /**
     * Set by updateLabel to the birth date as dd/MM/yyyy; the submitted value is formatted from
     * dateCalendar instead.
     */
    private String selectedDateValue = "";
    /**
     * Birth date the picker opens on and writes to, formatted on page 3 for the request. It starts
     * at the moment the activity is created, so a user who never opens the picker submits the
     * current date and time.
     */
    private Calendar dateCalendar;
    /**
     * Same role as dateCalendar, for the joining date: its picker writes here and page 3 formats
     * it for the request.
     */
    private Calendar joiningDateCalendar;

    /**
     * Tap target that starts the photo flow through TakePicture.
     */
    private ImageView addImage;

    private CheckBox gender;
    private TextView genderMaleLabel;
    private TextView genderFemaleLabel;

    private ViewFlipper viewFlipper;

    private ImageView prevBtn;
    /**
     * Next/UPDATE button; hidden while the insert request runs and shown again by every callback
     * that handles that request.
     */
    private RelativeLayout nxtBtn;
    private int year;
    private int month;
    private int day;
    public Gallery yearGallery;
    public Gallery gallerymonthview;
    public Gallery gallerydateview;
    private GalleryYearAdapter galleryYearAdapter;
    private GalleryMonthAdapter galleryMonthAdapter;
    private GalleryDateAdapter galleryDateAdapter;
    /**
     * 1-based index of the flipper page in view. Each handler changes it together with
     * updateStepControl and showNext or showPrevious, so the counter, the indicator and the page
     * stay in step; changing one of them alone puts the others out of step.
     */
    private int selectScreen = 1;
    private boolean movetoNextScreen = false;
    /**
     * Tapping opens the birth-date picker; after a pick its text shows the value Deem.getDiffYears
     * returns for that date and now, not the date itself.
     */
    private TextView selectedDate;
    /**
     * Tapping opens the joining-date picker; after a pick it shows the date as dd/MM/yyyy.
     */
    private TextView joiningDate;

    /**
     * The insert reply, kept after onResponse casts it.
     */
    private GetMemberResponseModel getMemberResponseModel;

    /**
     * Photo preview: filled from the server at start, then replaced by any photo taken or picked
     * here.
     */
    private ImageView displayImage;
    /**
     * Absolute path of the profile photo, "" while none is chosen. It is set when the camera's
     * target file is created or when a gallery pick yields a file path; page 3 sends it as
     * imagePath.
     */
    private String captureImagePath = "";

    private SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
    private ArrayList<String> gameList = new ArrayList<>();

    /**
     * Label of the Next button; it reads "UPDATE" once page 3 is reached and "NEXT" after any step
     * back.
     */
    private TextView nxtbtntext;
    private ImageView close;

    /**
     * In each step pair the plain view is the circle whose drawable and size show progress, and
     * the "bg" view is shown only behind the current step.
     */
    private ImageView step1bg;
    private ImageView step1;
    private ImageView step2bg;
    private ImageView step2;
    private ImageView step3bg;
    private ImageView step3;
    private ImageView step4bg;
    private ImageView step4;
    private ImageView step5bg;
    private ImageView step5;

    /**
     * Member whose values prefill the form; its Id is sent as lastUpdatedBy.
     */
    private MemberModel memberModel;

    /**
     * Reads the stored member, prefills every field from it, builds both date pickers and wires
     * the close, photo, Next and Previous handlers. All handlers use the views found here, so it
     * must finish before any of them runs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_profile);

        dateCalendar = Calendar.getInstance();

        // Everything below reads memberModel: the stored member, or a blank one.
        String userModel = PreferenceManager.getDefaultSharedPreferences(this).getString(Constants.UserModel, "");
        // getString returns the stored JSON or the given default "", so zero length means no
        // member was saved.
        if (userModel != null && userModel.length() > 0) {
            // Deem.getGsonObject() supplies the parser that turns the saved JSON back into a
            // MemberModel.
            memberModel = Deem.getGsonObject().fromJson(userModel, MemberModel.class);
        } else {
            // No stored member: a new member's blank form, sent with Id "0".
            memberModel = new MemberModel();
        }

        close = findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Closes the form without sending anything; values typed so far are not kept.
                finish();

            }
        });

        viewFlipper = findViewById(R.id.viewFlipper);
        firstName = findViewById(R.id.firstName);
        // Appending "" turns each field into text, so a null field shows as the four letters
        // "null".
        firstName.setText(memberModel.Name + "");
        lastName = findViewById(R.id.lastName);
        lastName.setText(memberModel.FatherName + "");

        genderradiogroup = findViewById(R.id.genderradiogroup);
        // A Gender other than "Male" or "Female" leaves both buttons unchecked, which page 3 then
        // sends as "".
        if (memberModel.Gender.equals("Male")) {
            genderradiogroup.check(R.id.male);
        } else if (memberModel.Gender.equals("Female")) {
            genderradiogroup.check(R.id.female);
        }

        mobilenumber = findViewById(R.id.mobileNumber);
        mobilenumber.setText(memberModel.Mobile + "");
        whatsappnumber = findViewById(R.id.whatsappnumber);
        whatsappnumber.setText(memberModel.WhatsAppNumber + "");
        email = findViewById(R.id.email);
        email.setText(memberModel.Email + "");

        selectedDate = findViewById(R.id.selectedDate);
        nxtbtntext = findViewById(R.id.nxtbtntext);
        joiningDate = findViewById(R.id.joiningDate);

        educationqualification = findViewById(R.id.educationqualification);
        educationqualification.setText(memberModel.EducationalQualification + "");
        emplyeedin = findViewById(R.id.emplyeedin);
        emplyeedin.setText(memberModel.Occupation + "");

        voterid = findViewById(R.id.voterid);
        voterid.setText(memberModel.VoterId + "");
        aadharid = findViewById(R.id.aadharid);
        aadharid.setText(memberModel.AadharId + "");
        legisconst = findViewById(R.id.legisconst);
        legisconst.setText(memberModel.LegislativeConstitution + "");
        nativecity = findViewById(R.id.nativecity);
        nativecity.setText(memberModel.Native + "");
        address = findViewById(R.id.address);
        address.setText(memberModel.AddressLine1 + "");
        city = findViewById(R.id.city);
        city.setText(memberModel.City + "");
        state = findViewById(R.id.state);
        state.setText(memberModel.State + "");

        reference = findViewById(R.id.reference);
        reference.setText(memberModel.ReferredBy + "");
        addImage = findViewById(R.id.addImage);
        displayImage = findViewById(R.id.displayImage);


        district = findViewById(R.id.district);
        district.setText(memberModel.District + "");
        pincode = findViewById(R.id.pincode);
        pincode.setText(memberModel.Pincode + "");


        // The picture URL is PLAYER_IMAGE_PREFIX followed by the stored file name; Glide loads it
        // in the background and sets it into displayImage when it arrives.
        Glide.with(this)
                .load(Constants.PLAYER_IMAGE_PREFIX + memberModel.ProfileImage)
                .into(displayImage);


        // Copies the picked date into dateCalendar, keeping its time of day, then refreshes the
        // label. DatePicker and Calendar both count months from 0, so monthOfYear goes in
        // unchanged.
        DatePickerDialog.OnDateSetListener birthDateListener = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                dateCalendar.set(Calendar.YEAR, year);
                dateCalendar.set(Calendar.MONTH, monthOfYear);
                dateCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                updateLabel();
            }

        };

        // Created before the click listeners below, which read it to choose the date the picker
        // opens on.
        joiningDateCalendar = Calendar.getInstance();

        // Same steps as the birth-date listener, writing joiningDateCalendar and calling
        // updateJoiningLabel.
        DatePickerDialog.OnDateSetListener joiningDateListener = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                joiningDateCalendar.set(Calendar.YEAR, year);
                joiningDateCalendar.set(Calendar.MONTH, monthOfYear);
                joiningDateCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                updateJoiningLabel();
            }

        };

        selectedDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The picker opens on dateCalendar's current date, so reopening it shows the last
                // choice.
                new DatePickerDialog(UpdateProfileActivity.this, birthDateListener, dateCalendar
                        .get(Calendar.YEAR), dateCalendar.get(Calendar.MONTH),
                        dateCalendar.get(Calendar.DAY_OF_MONTH)).show();

            }
        });

        joiningDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                new DatePickerDialog(UpdateProfileActivity.this, joiningDateListener, joiningDateCalendar
                        .get(Calendar.YEAR), joiningDateCalendar.get(Calendar.MONTH),
                        joiningDateCalendar.get(Calendar.DAY_OF_MONTH)).show();

            }
        });


        step1bg = findViewById(R.id.step1bg);
        step1 = findViewById(R.id.step1);
        step2bg = findViewById(R.id.step2bg);
        step2 = findViewById(R.id.step2);
        step3bg = findViewById(R.id.step3bg);
        step3 = findViewById(R.id.step3);
        step4bg = findViewById(R.id.step4bg);
        step4 = findViewById(R.id.step4);
        step5bg = findViewById(R.id.step5bg);
        step5 = findViewById(R.id.step5);

        // The photo flow goes through TakePicture so that permissions are checked before the
        // chooser dialog appears.
        addImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                TakePicture();

            }
        });

        prevBtn = findViewById(R.id.prevBtn);
        nxtBtn = findViewById(R.id.nxtBtn);
        nxtBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Next checks the current page and advances, or on page 3 submits. Example: on
                // page 1 with a 9-digit mobile the length test fails, focus moves to that field
                // and selectScreen stays 1.
                switch (selectScreen) {
                    case 1:

                        // The checks run in order and stop at the first failing field, so only one
                        // toast shows per press.
                        if (firstName.getText().toString().trim().length() == 0) {

                            Toast.makeText(UpdateProfileActivity.this,
                                    "Please check first name and try again", Toast.LENGTH_LONG).show();

                            firstName.requestFocus();


                        } else if (lastName.getText().toString().trim().length() == 0) {

                            lastName.requestFocus();

                            Toast.makeText(UpdateProfileActivity.this,
                                    "Please check last name and try again", Toast.LENGTH_LONG).show();

                        } else if (mobilenumber.getText().toString().trim().length() == 0 || mobilenumber.getText().toString().trim().length() < 10) {

                            // Only length is tested: any 10 or more characters after trimming
                            // pass, and email is only tested for being non-empty.
                            mobilenumber.requestFocus();
                            Toast.makeText(UpdateProfileActivity.this,
                                    "Please check mobile number and try again", Toast.LENGTH_LONG).show();

                        } else if (email.getText().toString().trim().length() == 0) {

                            email.requestFocus();
                            Toast.makeText(UpdateProfileActivity.this,
                                    "Please check email and try again", Toast.LENGTH_LONG).show();

                        } else {

                            // Advance order: counter, then indicator, then page.
                            selectScreen++;
                            updateStepControl(selectScreen);
                            viewFlipper.showNext();

                        }

                        break;
                    case 2:

                        // Page 2 requires city, state, address, district and pincode, tested in
                        // that order; only emptiness is checked.
                        if (city.getText().toString().trim().length() == 0) {

                            city.requestFocus();

                            Toast.makeText(UpdateProfileActivity.this,
                                    "Please check city and try again", Toast.LENGTH_LONG).show();

                        } else if (state.getText().toString().trim().length() == 0) {

                            state.requestFocus();

                            Toast.makeText(UpdateProfileActivity.this,
                                    "Please check state and try again", Toast.LENGTH_LONG).show();

                        } else if (address.getText().toString().trim().length() == 0) {

                            address.requestFocus();

                            Toast.makeText(UpdateProfileActivity.this,
                                    "Please check address and try again", Toast.LENGTH_LONG).show();

                        } else if (district.getText().toString().trim().length() == 0) {

                            district.requestFocus();

                            Toast.makeText(UpdateProfileActivity.this,
                                    "Please check district and try again", Toast.LENGTH_LONG).show();

                        } else if (pincode.getText().toString().trim().length() == 0) {

                            pincode.requestFocus();

                            Toast.makeText(UpdateProfileActivity.this,
                                    "Please check pincode and try again", Toast.LENGTH_LONG).show();

                        } else {

                            selectScreen++;
                            updateStepControl(selectScreen);
                            viewFlipper.showNext();
                            // Page 3 is the last page Next moves to, so the button now reads
                            // UPDATE.
                            nxtbtntext.setText("UPDATE");

                        }

                        break;
                    case 3:

                        // getCheckedRadioButtonId returns -1 when nothing is checked, which
                        // matches neither case and leaves GenderValue "".
                        int selected = genderradiogroup.getCheckedRadioButtonId();
                        String GenderValue = "";
                        switch (selected) {
                            case R.id.male:

                                GenderValue = "Male";

                                break;

                            case R.id.female:

                                GenderValue = "Female";
                                break;
                        }

                        // Both dates go out as MM/dd/yyyy HH:mm in the device locale, e.g. 5 March
                        // 1990 becomes "03/05/1990 14:30" if the calendar was created at 14:30;
                        // the pickers set only the date, so the time is from creation.
                        SimpleDateFormat myFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm",
                                Locale.getDefault());

                        // "InsertMemberProfile_New" is also the requestNumber the callbacks switch
                        // on, so both must change together.
                        ConnectToServer connectToServer = new ConnectToServer(UpdateProfileActivity.this,
                                "InsertMemberProfile_New",
                                UpdateProfileActivity.this, "Inserting profile information ...");

                        String name = firstName.getText().toString().trim();
                        String genderText = GenderValue;
                        String dob = myFormat.format(dateCalendar.getTime());
                        String mobile = mobilenumber.getText().toString().trim();
                        String emailText = email.getText().toString().trim();
                        // Fixed values: role "1", status "1", country "India", and empty second
                        // and third address lines.
                        String roleId = "1";
                        String joiningDateText = myFormat.format(joiningDateCalendar.getTime());
                        String addressLine1 = address.getText().toString().trim();
                        String addressLine2 = "";
                        String addressLine3 = "";
                        String cityText = city.getText().toString().trim();
                        String stateText = state.getText().toString().trim();
                        String country = "India";
                        // This is the stored member's Id, or "0" for a new member's blank form.
                        String lastUpdatedBy = (memberModel != null ? "" + memberModel.Id : "0");
                        String status = "1";
                        String fatherName = lastName.getText().toString().trim();
                        String educationalQualification = educationqualification.getText().toString().trim();
                        String occupation = emplyeedin.getText().toString().trim();
                        String nativePlace = nativecity.getText().toString().trim();
                        String whatsAppNumber = whatsappnumber.getText().toString().trim();
                        String voterId = voterid.getText().toString().trim();
                        String aadharId = aadharid.getText().toString().trim();
                        String referredBy = reference.getText().toString().trim();
                        String legislativeConstitution = legisconst.getText().toString().trim();
                        String imagePath = "";
                        // A path that is empty after trimming is sent as "".
                        if (captureImagePath.trim().length() != 0) {

                            imagePath = captureImagePath;
                        }

                        String districtText = district.getText().toString().trim();
                        String pincodeText = pincode.getText().toString().trim();

                        // The 27 values are passed by position, so their order here must match the
                        // order ConnectToServer reads them in; inserting or removing one shifts
                        // every later value.
                        connectToServer.execute(name, genderText, dob, mobile, emailText, roleId, joiningDateText, addressLine1,
                                addressLine2, addressLine3, cityText, stateText, country, lastUpdatedBy, status, fatherName
                                , educationalQualification, occupation, nativePlace, whatsAppNumber, voterId, aadharId, referredBy, legislativeConstitution, imagePath, districtText, pincodeText);

                        // Hiding the button while the request runs blocks a second submit; each of
                        // the three callbacks below shows it again.
                        nxtBtn.setVisibility(View.GONE);


                        break;
                    default:
                        break;
                }
            }
        });

        // Previous steps back one page from pages 2 to 5 and does nothing on page 1; each step
        // back restores the NEXT label.
        prevBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                switch (selectScreen) {
                    case 1:

                        break;
                    case 2:

                        selectScreen--;
                        updateStepControl(selectScreen);
                        viewFlipper.showPrevious();
                        nxtbtntext.setText("NEXT");

                        break;
                    case 3:

                        selectScreen--;
                        updateStepControl(selectScreen);
                        viewFlipper.showPrevious();
                        nxtbtntext.setText("NEXT");

                        break;
                    case 4:

                        selectScreen--;
                        updateStepControl(selectScreen);
                        viewFlipper.showPrevious();
                        nxtbtntext.setText("NEXT");

                        break;
                    case 5:

                        selectScreen--;
                        updateStepControl(selectScreen);
                        viewFlipper.showPrevious();
                        nxtbtntext.setText("NEXT");

                        break;
                    default:
                        break;
                }
            }
        });

    }

    /**
     * Formats the birth date as dd/MM/yyyy into selectedDateValue, shows Deem.getDiffYears of that
     * date and now on the label, and colours the label with coloff4081.
     */
    private void updateLabel() {

        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
        selectedDateValue = sdf.format(dateCalendar.getTime());

        selectedDate.setText(Deem.getDiffYears(dateCalendar.getTime(), new Date()) + "");
        selectedDate.setTextColor(getResources().getColor(R.color.coloff4081));

    }

    private String selectedJoiningDateValue = "";

    /**
     * Formats joiningDateCalendar as dd/MM/yyyy into selectedJoiningDateValue and shows it, e.g. 7
     * January 2020 becomes "07/01/2020", coloured with coloff4081.
     */
    private void updateJoiningLabel() {

        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
        selectedJoiningDateValue = sdf.format(joiningDateCalendar.getTime());

        joiningDate.setText(selectedJoiningDateValue);
        joiningDate.setTextColor(getResources().getColor(R.color.coloff4081));

    }

    /**
     * Redraws the five-step indicator for the given page: earlier steps get circle_selected at
     * stepDefault size, the current one gets circle_selected at stepSelected size with its bg view
     * shown, and later steps get circle_normal at stepDefault. For page 3: steps 1 and 2 filled
     * and small, step 3 filled, large and backed, steps 4 and 5 plain. Values outside 1 to 5
     * change nothing.
     */
    private void updateStepControl(int selectScreen) {

        switch (selectScreen) {
            case 1:

                step1bg.setVisibility(View.VISIBLE);
                step1.setBackgroundResource(R.drawable.circle_selected);
                // getDimension returns pixels as a float; the cast drops the fraction.
                step1.setLayoutParams(getLayoutParams((int) getResources().getDimension(R.dimen.stepSelected)));
                step2bg.setVisibility(View.GONE);
                step2.setBackgroundResource(R.drawable.circle_normal);
                step2.setLayoutParams(getLayoutParams((int) getResources().getDimension(R.dimen.stepDefault)));

                step3bg.setVisibility(View.GONE);
                step3.setBackgroundResource(R.drawable.circle_normal);
                step3.setLayoutParams(getLayoutParams((int) getResources().getDimension(R.dimen.stepDefault)));
                step4bg.setVisibility(View.GONE);
                step4.setBackgroundResource(R.drawable.circle_normal);
                step4.setLayoutParams(getLayoutParams((int) getResources().getDimension(R.dimen.stepDefault)));
                step5bg.setVisibility(View.GONE);
                step5.setBackgroundResource(R.drawable.circle_normal);
                step5.setLayoutParams(getLayoutParams((int) getResources().getDimension(R.dimen.stepDefault)));

                break;
            case 2:

                step1bg.setVisibility(View.GONE);
                step1.setBackgroundResource(R.drawable.circle_selected);
                step1.setLayoutParams(getLayoutParams((int) getResources().getDimension(R.dimen.stepDefault)));
                step2bg.setVisibility(View.VISIBLE);
                step2.setBackgroundResource(R.drawable.circle_selected);
                step2.setLayoutParams(getLayoutParams((int) getResources().getDimension(R.dimen.stepSelected)));

                step3bg.setVisibility(View.GONE);
                step3.setBackgroundResource(R.drawable.circle_normal);
                step3.setLayoutParams(getLayoutParams((int) getResources().getDimension(R.dimen.stepDefault)));
                step4bg.setVisibility(View.GONE);
                step4.setBackgroundResource(R.drawable.circle_normal);
                step4.setLayoutParams(getLayoutParams((int) getResources().getDimension(R.dimen.stepDefault)));
                step5bg.setVisibility(View.GONE);
                step5.setBackgroundResource(R.drawable.circle_normal);
                step5.setLayoutParams(getLayoutParams((int) getResources().getDimension(R.dimen.stepDefault)));

                break;
            case 3:

                step1bg.setVisibility(View.GONE);
                step1.setBackgroundResource(R.drawable.circle_selected);
                step1.setLayoutParams(getLayoutParams((int) getResources().getDimension(R.dimen.stepDefault)));
                step2bg.setVisibility(View.GONE);
                step2.setBackgroundResource(R.drawable.circle_selected);
                step2.setLayoutParams(getLayoutParams((int) getResources().getDimension(R.dimen.stepDefault)));
                step3bg.setVisibility(View.VISIBLE);
                step3.setBackgroundResource(R.drawable.circle_selected);
                step3.setLayoutParams(getLayoutParams((int) getResources().getDimension(R.dimen.stepSelected)));

                step4bg.setVisibility(View.GONE);
                step4.setBackgroundResource(R.drawable.circle_normal);
                step4.setLayoutParams(getLayoutParams((int) getResources().getDimension(R.dimen.stepDefault)));
                step5bg.setVisibility(View.GONE);
                step5.setBackgroundResource(R.drawable.circle_normal);
                step5.setLayoutParams(getLayoutParams((int) getResources().getDimension(R.dimen.stepDefault)));

                break;
            case 4:

                step1bg.setVisibility(View.GONE);
                step1.setBackgroundResource(R.drawable.circle_selected);
                step1.setLayoutParams(getLayoutParams((int) getResources().getDimension(R.dimen.stepDefault)));
                step2bg.setVisibility(View.GONE);
                step2.setBackgroundResource(R.drawable.circle_selected);
                step2.setLayoutParams(getLayoutParams((int) getResources().getDimension(R.dimen.stepDefault)));
                step3bg.setVisibility(View.GONE);
                step3.setBackgroundResource(R.drawable.circle_selected);
                step3.setLayoutParams(getLayoutParams((int) getResources().getDimension(R.dimen.stepDefault)));

                step4bg.setVisibility(View.VISIBLE);
                step4.setBackgroundResource(R.drawable.circle_selected);
                step4.setLayoutParams(getLayoutParams((int) getResources().getDimension(R.dimen.stepSelected)));

                step5bg.setVisibility(View.GONE);
                step5.setBackgroundResource(R.drawable.circle_normal);
                step5.setLayoutParams(getLayoutParams((int) getResources().getDimension(R.dimen.stepDefault)));

                break;
            case 5:

                step1bg.setVisibility(View.GONE);
                step1.setBackgroundResource(R.drawable.circle_selected);
                step1.setLayoutParams(getLayoutParams((int) getResources().getDimension(R.dimen.stepDefault)));
                step2bg.setVisibility(View.GONE);
                step2.setBackgroundResource(R.drawable.circle_selected);
                step2.setLayoutParams(getLayoutParams((int) getResources().getDimension(R.dimen.stepDefault)));
                step3bg.setVisibility(View.GONE);
                step3.setBackgroundResource(R.drawable.circle_selected);
                step3.setLayoutParams(getLayoutParams((int) getResources().getDimension(R.dimen.stepDefault)));
                step4bg.setVisibility(View.GONE);
                step4.setBackgroundResource(R.drawable.circle_selected);
                step4.setLayoutParams(getLayoutParams((int) getResources().getDimension(R.dimen.stepDefault)));

                step5bg.setVisibility(View.VISIBLE);
                step5.setBackgroundResource(R.drawable.circle_selected);
                step5.setLayoutParams(getLayoutParams((int) getResources().getDimension(R.dimen.stepSelected)));

                break;
            default:
                break;
        }

    }

    /**
     * Builds square RelativeLayout params of the given pixel size, centred in the parent; each
     * call makes a new object, so no two steps share params.
     */
    private ViewGroup.LayoutParams getLayoutParams(int dimension) {

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(dimension, dimension);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

        return lp;

    }

    /**
     * Only the first result is read, which is CAMERA because TakePicture lists it first; when
     * granted the photo dialog opens. An empty result array, as when the request is interrupted,
     * opens nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CAMERA_PERMISSIONS:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    addImage();

                }
                break;
        }
    }

    /**
     * Starts the camera with its output aimed at a new file in app storage. Nothing happens if no
     * app handles ACTION_IMAGE_CAPTURE, and only a toast shows if the file cannot be created.
     */
    private void dispatchTakePictureIntent(int requestCode) {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                photoFile = createImageFile(requestCode);
            } catch (IOException ex) {
                // Error occurred while creating the File
                Toast.makeText(this, "Could not make a file for the photo", Toast.LENGTH_LONG).show();
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {

                // Stored before launch, since onActivityResult decodes the photo from
                // captureImagePath rather than from the returned intent.
                captureImagePath = photoFile.getAbsolutePath();

                // The camera app receives a content URI from FileProvider under the authority
                // packageName + ".fileprovider"; getUriForFile throws if no provider with that
                // authority covers the file.
                Uri photoURI = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                        photoURI);
                startActivityForResult(takePictureIntent, requestCode);
            }
        }
    }


    /**
     * Creates an empty .jpg in the app's external Pictures directory, named IMG_ plus the current
     * yyyyMMdd_HHmmss, to which createTempFile adds a random number so two calls in one second get
     * different files. If getExternalFilesDir returns null, createTempFile uses the system temp
     * directory; an IOException passes to the caller.
     */
    private File createImageFile(int which) throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "IMG_" + timeStamp;
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        return File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode,
                                    Intent data) {

        // Camera result: decode at reduced size, turn by the EXIF tag and show in displayImage. A
        // cancelled capture skips both branches and leaves the preview as it was.
        if (requestCode == REQUEST_IMAGE_CAPTURE
                && resultCode == RESULT_OK) {

            final BitmapFactory.Options options = new BitmapFactory.Options();
            // The bounds are read first; a full-size photo is then decoded scaled down by
            // inSampleSize, no narrower than the screen, which bounds the preview.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(captureImagePath, options);
            // Example: a 4000×3000 photo on a 1080-pixel-wide screen gives 4000/1080 = 3 by
            // integer division; the decoder rounds that down to the power of two 2 and decodes
            // 2000×1500. A photo no larger than the screen gives 0, which the decoder treats as 1.
            options.inSampleSize = Math.max(options.outWidth, options.outHeight) / getResources().getDisplayMetrics().widthPixels;
            options.inJustDecodeBounds = false;
            options.inPurgeable = true;
            Bitmap bitmapOrg = BitmapFactory.decodeFile(captureImagePath, options);

            try {

                // Cameras may store the pixels unturned and record the turn in the EXIF
                // orientation tag; the switch applies that turn so the preview is upright. Missing
                // or mirrored tags leave the bitmap as decoded.
                ExifInterface ei = new ExifInterface(captureImagePath);
                int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);

                Bitmap rotatedBitmap = bitmapOrg;
                switch (orientation) {

                    case ExifInterface.ORIENTATION_ROTATE_90:
                        rotatedBitmap = rotateImage(bitmapOrg, 90);
                        break;

                    case ExifInterface.ORIENTATION_ROTATE_180:
                        rotatedBitmap = rotateImage(bitmapOrg, 180);
                        break;

                    case ExifInterface.ORIENTATION_ROTATE_270:
                        rotatedBitmap = rotateImage(bitmapOrg, 270);
                        break;

                    case ExifInterface.ORIENTATION_NORMAL:
                    default:
                        rotatedBitmap = bitmapOrg;
                        break;
                }

                displayImage.setImageBitmap(rotatedBitmap);

            } catch (Exception e) {

                // When EXIF reading fails the decoded image is shown unturned.
                displayImage.setImageBitmap(bitmapOrg);

            }

        } else if (requestCode == REQUEST_IMAGE_SELECT
                && resultCode == RESULT_OK) {
            // Content URI of the picked image; its DATA column, when present, gives the file path
            // sent with the form.
            Uri imageUri = data.getData();
            String[] filePathColumn = {MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media._ID};
            Cursor imageCursor = getContentResolver().query(imageUri,
                    filePathColumn, null, null, null);
            // A document or cloud provider with no file path (no DATA column, or none in it)
            // leaves the earlier image and path.
            try {
                int pathColumn = imageCursor.moveToFirst() ? imageCursor.getColumnIndex(filePathColumn[0]) : -1;
                String path = pathColumn == -1 ? null : imageCursor.getString(pathColumn);
                if (path != null) {
                    captureImagePath = path;

                    // The preview loads straight from the URI at full size, unlike the camera
                    // branch, which decodes a scaled copy.
                    displayImage.setImageURI(imageUri);
                }
            } finally {
                // Closing in finally releases the cursor even when reading the row throws.
                imageCursor.close();
            }

        }


    }

    /**
     * Returns a new bitmap turned clockwise by angle degrees; createBitmap sizes the result to the
     * turned bounds, so a 90 or 270 turn swaps width and height, e.g. 2000×1500 becomes 1500×2000.
     * The true flag filters the result for smoother edges, and the source bitmap is left as it is.
     */
    public static Bitmap rotateImage(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(),
                matrix, true);
    }

    /**
     * Returns "" when there is no content resolver, the query yields no cursor or the cursor has
     * no DATA column. Otherwise it reads the DATA column of the first row.
     */
    public String getRealPathFromURI(Uri contentUri) {


        // The null projection asks for every column of the row, and only the DATA column is read
        // from it.
        if (getContentResolver() != null) {
            Cursor cursor = getContentResolver().query(contentUri, null, null, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
                int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                String realPath = idx < 0 ? "" : cursor.getString(idx);
                cursor.close();
                return realPath;
            } else {
                return "";
            }
        } else {
            return "";
        }
    }


    /**
     * If any one of CAMERA and the two storage permissions is missing, all three are requested
     * together and the flow continues in onRequestPermissionsResult; if all three are held, the
     * photo dialog opens at once. Both branches send the same request.
     */
    public void TakePicture() {

        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.CAMERA)) {

                // The member denied it before: she is asked again (the system's dialog then lets
                // her stop being asked).
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.CAMERA,
                                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        REQUEST_CAMERA_PERMISSIONS);

            } else {

                // No explanation needed, we can request the permission.

                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.CAMERA,
                                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        REQUEST_CAMERA_PERMISSIONS);

                // REQUEST_CAMERA_PERMISSIONS is an
                // app-defined int constant. The callback method gets the
                // result of the request.
            }
        } else {

            addImage();

        }

    }

    /**
     * Offers take photo, pick from gallery or cancel. The tapped item is matched by its label
     * text, so renaming an option in the array needs the same change in the tests below.
     */
    private void addImage() {

        final CharSequence[] options = {"Take Photo", "Choose from Gallery", "Cancel"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Add Photo!");
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (options[item].equals("Take Photo")) {

                    dispatchTakePictureIntent(REQUEST_IMAGE_CAPTURE);

                } else if (options[item].equals("Choose from Gallery")) {
                    Intent intent = new Intent();
                    intent.setType("image/*");
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    startActivityForResult(Intent.createChooser(intent, "Select Picture"), REQUEST_IMAGE_SELECT);

                } else if (options[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    /**
     * Handles the insert reply: the Next button comes back, then a success reply is stored and
     * closes the form, while a failure only shows a toast.
     */
    @Override
    public void onResponse(Object object, String requestNumber) {

        // Only "InsertMemberProfile_New" is handled; replies under other names are ignored. A null
        // reply only brings the button back.
        switch (requestNumber) {

            case "InsertMemberProfile_New":

                nxtBtn.setVisibility(View.VISIBLE);
                if (object != null) {

                    getMemberResponseModel = (GetMemberResponseModel) object;
                    // status is compared ignoring case, so "success" or "SUCCESS" also count.
                    if (getMemberResponseModel.status.equalsIgnoreCase("Success")) {

                        Toast.makeText(this,
                                "Insert successfully", Toast.LENGTH_LONG).show();

                        // Whichever way movetoNextScreen is set, the same steps follow: store the
                        // member, set the logged-in flag, finish.
                        if (movetoNextScreen) {

                            // data[0], the first returned member, is saved as JSON under
                            // UserModel, so the next onCreate prefills from it. commit writes
                            // before returning, so both values are saved before finish runs.
                            PreferenceManager.getDefaultSharedPreferences(this)
                                    .edit()
                                    .putString(
                                            Constants.UserModel,
                                            Deem.getGsonObject().toJson(getMemberResponseModel.data[0])
                                    ).commit();

                            PreferenceManager.getDefaultSharedPreferences(this)
                                    .edit()
                                    .putBoolean(
                                            Constants.IsLoggedIn,
                                            true
                                    ).commit();

                            finish();

                        } else {

                            PreferenceManager.getDefaultSharedPreferences(this)
                                    .edit()
                                    .putString(
                                            Constants.UserModel,
                                            Deem.getGsonObject().toJson(getMemberResponseModel.data[0])
                                    ).commit();

                            PreferenceManager.getDefaultSharedPreferences(this)
                                    .edit()
                                    .putBoolean(
                                            Constants.IsLoggedIn,
                                            true
                                    ).commit();

                            finish();

                        }

                    } else {

                        // A non-success status leaves the form and its values in place, so the
                        // user can press UPDATE again.
                        Toast.makeText(this,
                                "Failed to insert", Toast.LENGTH_LONG).show();

                    }

                }

                break;
        }
    }

    /**
     * A request error only shows the button again, with no message, keeping the form as it was for
     * another try.
     */
    @Override
    public void onError(Exception e, String requestNumber) {

        switch (requestNumber) {

            case "InsertMemberProfile_New":

                nxtBtn.setVisibility(View.VISIBLE);

                break;
        }

    }

    /**
     * A missing connection is handled like onError: the button returns and nothing else changes.
     */
    @Override
    public void onFailedToConnectInternet(Exception e, String requestNumber) {

        switch (requestNumber) {

            case "InsertMemberProfile_New":

                nxtBtn.setVisibility(View.VISIBLE);

                break;
        }

    }

}
