/*
 * Runs a stepped form that creates an event and sends it to the server. Step 1 collects a title, a
 * description, start and end dates and times through picker dialogs, a share count, a wallet
 * percentage, a rate per share and an optional photo. The next button checks the required inputs
 * in a fixed order and advances the ViewFlipper; on step 2 it sends the values through
 * ConnectToServer, and the result comes back in onResponse. The selectScreen counter is shared by
 * both navigation buttons and by updateStepControl, which redraws the step indicator from it. The
 * photo flow runs TakePicture, then a permission check, then the addImage dialog, then the camera
 * or gallery, and ends in onActivityResult, which sets captureImagePath and the preview.
 */
package com.zalnerex.namgramamnamdesam;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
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
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.zalnerex.namgramamnamdesam.Listeners.ConnectionListener;
import com.zalnerex.namgramamnamdesam.Model.GetAccountsResponseModel;
import com.zalnerex.namgramamnamdesam.Model.MemberModel;
import com.zalnerex.namgramamnamdesam.ServerConnection.ConnectToServer;
import com.zalnerex.namgramamnamdesam.Utils.Constants;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Acts as its own ConnectionListener, so the ConnectToServer task started on step 2 reports back
 * to onResponse, onError or onFailedToConnectInternet with the method name it was given.
 */
public class AddEventActivity extends AppCompatActivity implements ConnectionListener {

    private GetAccountsResponseModel getAccountsResponseModel;

    private ImageView close;
    private ViewFlipper viewFlipper;

    /**
     * Request codes. REQUEST_CAMERA_PERMISSIONS is matched in onRequestPermissionsResult. The
     * other two route results in onActivityResult: capture reads the file the camera wrote, and
     * select reads the picked content URI.
     */
    private final int REQUEST_CAMERA_PERMISSIONS = 2;
    private final int REQUEST_IMAGE_CAPTURE = 1;
    private final int REQUEST_IMAGE_SELECT = 3;

    /**
     * Current step, counted from 1. Both buttons read it to choose their action, and every change
     * is followed by updateStepControl and a flipper move, so the indicator and the shown page
     * change together.
     */
    private int selectScreen = 1;

    /**
     * Path of the chosen image, sent with the event. It stays empty when no photo is picked, and
     * then the request carries an empty string.
     */
    private String captureImagePath = "";

    private ImageView step1bg, step1, step2bg, step2, step3bg, step3, step4bg, step4, step5bg, step5;
    private MaterialEditText title, description, shareCount, ratePerShare,walletDiscount;
    private TextView eventDate, eventTime, eventEndDate, endTime;
    /**
     * Hold the picked start and end moments. Each starts at the current time when the activity is
     * created. Date pickers set only the year, month and day, and time pickers set only the hour
     * and minute of the same calendar, so date and time can be picked in either order.
     */
    private Calendar eventDateCalendar, eventEndDateCalendar;
    private ImageView addImage, displayImage;
    private ImageView prevBtn;
    private RelativeLayout nxtBtn;
    private SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
    private boolean movetoNextScreen = false;

    /**
     * Text shown in the four labels. Only the picker callbacks fill these strings, so the step 1
     * check treats an empty start date or start time string as not yet picked.
     */
    private String selectedEventDateValue = "";
    private String selectedEventEndDateValue = "";
    private String selectedEventTimeValue = "";
    private String selectedEventEndTimeValue = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_event);

        // Only the presence of the IsFromSplash extra is tested, not its value.
        if (getIntent().hasExtra("IsFromSplash"))
            movetoNextScreen = true;
        else
            movetoNextScreen = false;

        close = findViewById(R.id.close);
        // Closes the form without sending anything.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        viewFlipper = findViewById(R.id.viewFlipper);

        title = findViewById(R.id.title);
        description = findViewById(R.id.Description);
        shareCount = findViewById(R.id.estimatedamount);
        ratePerShare = findViewById(R.id.rateperpiece);
        walletDiscount=findViewById(R.id.walletDiscount);
        addImage = findViewById(R.id.addImage);
        displayImage = findViewById(R.id.displayImage);
        eventDate = findViewById(R.id.eventDate);
        eventTime = findViewById(R.id.time);

        eventEndDate = findViewById(R.id.eventEndDate);
        endTime = findViewById(R.id.endTime);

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

        // A tap on the add-image view goes through TakePicture, which checks or requests
        // permissions before the source dialog opens.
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
                // Other values of selectScreen fall through the switch and the tap does nothing.
                switch (selectScreen) {
                    case 1:
                        // The checks run in order and stop at the first failure: that field gets
                        // focus and a long toast explains the problem, and the step does not
                        // change. Because of trim(), input made only of spaces counts as empty.
                        if (title.getText().toString().trim().length() == 0) {
                            Toast.makeText(AddEventActivity.this, "Please check title and try again", Toast.LENGTH_LONG).show();
                            title.requestFocus();
                        } else if (description.getText().toString().trim().length() == 0) {
                            description.requestFocus();
                            Toast.makeText(AddEventActivity.this, "Please check description and try again", Toast.LENGTH_LONG).show();
                        } else if (selectedEventDateValue.trim().length() == 0) {
                            eventDate.requestFocus();
                            Toast.makeText(AddEventActivity.this, "Please check start date and try again", Toast.LENGTH_LONG).show();
                        } else if (selectedEventTimeValue.trim().length() == 0) {
                            eventTime.requestFocus();
                            Toast.makeText(AddEventActivity.this, "Please check start time and try again", Toast.LENGTH_LONG).show();
                        } else if (shareCount.getText().toString().trim().length() == 0) {
                            shareCount.requestFocus();
                            Toast.makeText(AddEventActivity.this, "Please enter total number shares and try again", Toast.LENGTH_LONG).show();
                        }
                        else if(walletDiscount.getText().toString().trim().length()==0){
                            walletDiscount.requestFocus();
                            Toast.makeText(AddEventActivity.this, "Please enter wallet percentage and try again", Toast.LENGTH_LONG).show();
                        }
                        else if (ratePerShare.getText().toString().trim().length() == 0) {
                            ratePerShare.requestFocus();
                            Toast.makeText(AddEventActivity.this, "Please rate your share and try again", Toast.LENGTH_LONG).show();
                        } else {
                            // The counter is raised before updateStepControl so that the indicator
                            // highlights step 2, and the flipper then shows the matching page.
                            selectScreen++;
                            updateStepControl(selectScreen);
                            viewFlipper.showNext();
                        }
                        break;
                    case 2:
                        // Reads the stored user JSON from default preferences and parses it into a
                        // MemberModel. When nothing is stored, the fallback is the JSON of a new
                        // MemberModel, so parsing still yields an object and memberModel.Id can be
                        // read.
                        MemberModel memberModel = Deem.getGsonObject().fromJson(PreferenceManager.getDefaultSharedPreferences(AddEventActivity.this).getString(Constants.UserModel, Deem.getGsonObject().toJson(new MemberModel())), MemberModel.class);
                        // Uses the 24-hour HH pattern, unlike the 12-hour labels. A picked end of
                        // 2:05 PM is sent as 14:05 after the month/day/year date.
                        SimpleDateFormat stf = new SimpleDateFormat("MM/dd/yyyy HH:mm", Locale.getDefault());
                        // Sends the end calendar formatted as "MM/dd/yyyy HH:mm" and a total
                        // computed as share count times rate. The trimmed share count must parse as
                        // a whole number and the rate as a decimal, or a toast asks for them again.
                        // For example, 10 shares at 2.5 sends "25.0" as the total, with "10" and
                        // "2.5" sent trimmed.
                        try {
                            // The arguments are positional: title, description, end date-time,
                            // member id, image path, total, share count, rate and wallet
                            // percentage. ConnectToServer receives them in this order under the
                            // name InsertEventDetail, which onResponse also matches.
                            new ConnectToServer(AddEventActivity.this, "InsertEventDetail", AddEventActivity.this, "Inserting events information ...").execute(title.getText().toString().trim(), description.getText().toString().trim(), stf.format(eventEndDateCalendar.getTime()), "" + memberModel.Id, "" + captureImagePath, "" + (Integer.parseInt(shareCount.getText().toString().trim()) * Double.parseDouble(ratePerShare.getText().toString().trim())), shareCount.getText().toString().trim(), ratePerShare.getText().toString().trim(),walletDiscount.getText().toString());
                        } catch (NumberFormatException e) {
                            // The numbers are parsed while the argument list for execute is built,
                            // so on bad input the task object exists but execute is never called
                            // and nothing is sent.
                            Toast.makeText(AddEventActivity.this, "Please check total number shares and rate per share and try again", Toast.LENGTH_LONG).show();
                        }
                        break;
                }
            }
        });

        prevBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each listed case steps back one page, redraws the indicator and flips back. At
                // step 1 no case matches, so the counter never goes below 1.
                switch (selectScreen) {
                    case 5:
                        selectScreen--;
                        updateStepControl(selectScreen);
                        viewFlipper.showPrevious();
                        break;
                    case 4:
                        selectScreen--;
                        updateStepControl(selectScreen);
                        viewFlipper.showPrevious();
                        break;
                    case 3:
                        selectScreen--;
                        updateStepControl(selectScreen);
                        viewFlipper.showPrevious();
                        break;
                    case 2:
                        selectScreen--;
                        updateStepControl(selectScreen);
                        viewFlipper.showPrevious();
                        break;
                }
            }
        });


        // Starts at the current date and time, which is where the start date and time dialogs open
        // until the user picks something.
        eventDateCalendar = Calendar.getInstance();
        final DatePickerDialog.OnDateSetListener eventDateListener = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                // Month values are zero-based here, as DatePicker reports them, so they can be set
                // directly without adjustment.
                eventDateCalendar.set(Calendar.YEAR, year);
                eventDateCalendar.set(Calendar.MONTH, monthOfYear);
                eventDateCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                // Refreshes the label and the stored date string that the step 1 check reads.
                updateEventLabel();
            }

        };

        final TimePickerDialog.OnTimeSetListener eventTimeListener = new TimePickerDialog.OnTimeSetListener() {

            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                // Changes only the time fields of the start calendar and keeps any date picked
                // earlier.
                eventDateCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                eventDateCalendar.set(Calendar.MINUTE, minute);

                updateTimeLabel();
            }
        };


        // Independent from the start calendar. Nothing here compares the two, so an end before the
        // start is accepted.
        eventEndDateCalendar = Calendar.getInstance();
        final DatePickerDialog.OnDateSetListener eventendDateListener = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {

                // Sets only the end date fields, so an end time picked earlier is kept in the
                // value sent on step 2.
                eventEndDateCalendar.set(Calendar.YEAR, year);
                eventEndDateCalendar.set(Calendar.MONTH, monthOfYear);
                eventEndDateCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateEndEventLabel();
            }

        };


        final TimePickerDialog.OnTimeSetListener eventendTimeListener = new TimePickerDialog.OnTimeSetListener() {

            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                // Changes only the end calendar's hour and minute, and these are the values
                // formatted into the request.
                eventEndDateCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                eventEndDateCalendar.set(Calendar.MINUTE, minute);

                updateEndTimeLabel();
            }
        };

        eventDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog opens at the calendar's current values, so reopening it shows the
                // last pick instead of today.
                new DatePickerDialog(AddEventActivity.this, eventDateListener, eventDateCalendar
                        .get(Calendar.YEAR), eventDateCalendar.get(Calendar.MONTH),
                        eventDateCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
        eventTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The false argument selects the 12-hour picker layout, which matches the hh:mm a
                // label format.
                new TimePickerDialog(AddEventActivity.this, eventTimeListener, eventDateCalendar
                        .get(Calendar.HOUR_OF_DAY), eventDateCalendar.get(Calendar.MINUTE),
                        false).show();
            }
        });

        eventEndDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(AddEventActivity.this, eventendDateListener, eventEndDateCalendar
                        .get(Calendar.YEAR), eventEndDateCalendar.get(Calendar.MONTH),
                        eventEndDateCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
        endTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new TimePickerDialog(AddEventActivity.this, eventendTimeListener, eventEndDateCalendar
                        .get(Calendar.HOUR_OF_DAY), eventEndDateCalendar.get(Calendar.MINUTE),
                        false).show();
            }
        });

    }

    /**
     * Formats the start date as day/month/year in the default locale, for example the 5th of March
     * shows as 05/03 followed by the year. The same string is stored for validation, and the label
     * switches to the coloff4081 colour.
     */
    private void updateEventLabel() {

        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());

        selectedEventDateValue = sdf.format(eventDateCalendar.getTime());
        eventDate.setText(selectedEventDateValue);
        eventDate.setTextColor(getResources().getColor(R.color.coloff4081));
    }

    /**
     * The hh:mm a pattern gives 12-hour text, so 14:05 shows as 02:05 PM in an English locale. The
     * stored string feeds the step 1 check.
     */
    private void updateTimeLabel() {

        SimpleDateFormat stf = new SimpleDateFormat("hh:mm a", Locale.getDefault());

        selectedEventTimeValue = stf.format(eventDateCalendar.getTime());
        eventTime.setText(selectedEventTimeValue);
        eventTime.setTextColor(getResources().getColor(R.color.coloff4081));
    }

    /**
     * Same format as the start date label. The end date string is not checked by step 1.
     */
    private void updateEndEventLabel() {

        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());

        selectedEventEndDateValue = sdf.format(eventEndDateCalendar.getTime());
        eventEndDate.setText(selectedEventEndDateValue);
        eventEndDate.setTextColor(getResources().getColor(R.color.coloff4081));
    }

    /**
     * Same 12-hour format as the start time label. The value actually sent comes from the
     * calendar, not from this string.
     */
    private void updateEndTimeLabel() {

        SimpleDateFormat stf = new SimpleDateFormat("hh:mm a", Locale.getDefault());

        selectedEventEndTimeValue = stf.format(eventEndDateCalendar.getTime());
        endTime.setText(selectedEventEndTimeValue);
        endTime.setTextColor(getResources().getColor(R.color.coloff4081));
    }

    /**
     * Redraws all five indicators from the step number. Steps before the current one use
     * circle_selected at stepDefault size. The current one uses circle_selected at stepSelected
     * size with its bg view visible. Later steps use circle_normal at stepDefault. For example,
     * step 3 gives steps 1 and 2 filled and small, step 3 filled, large and backed, and steps 4
     * and 5 plain. Numbers outside 1 to 5 change nothing.
     */
    private void updateStepControl(int selectScreen) {
        switch (selectScreen) {
            // Every case sets all five indicators, so no indicator keeps a look left from a step
            // visited earlier, in either direction.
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
            case 1:
                step1bg.setVisibility(View.VISIBLE);
                step1.setBackgroundResource(R.drawable.circle_selected);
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
        }
    }

    /**
     * The size is in pixels, as getDimension returns pixels and the caller truncates to int.
     */
    private ViewGroup.LayoutParams getLayoutParams(int px) {
        // Width and height both take px, so each indicator stays square. Centring in the parent
        // keeps it centred when it changes between the stepDefault and stepSelected sizes.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                px, px);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        return params;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only grantResults[0] is tested, which is CAMERA in the order TakePicture requests them.
        // The storage results do not change whether the dialog opens.
        switch (requestCode) {
            case REQUEST_CAMERA_PERMISSIONS: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Opens the source dialog right after a grant, so the user does not need to
                    // tap the image view again.
                    addImage();
                }
                break;
            }
        }
    }

    /**
     * requestCode is the request code that onActivityResult matches.
     * If no camera app resolves the intent, nothing happens.
     */
    private void dispatchTakePictureIntent(int requestCode) {

        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            // An IOException leaves photoFile null, so the camera is not started and no message is
            // shown.
            try {
                photoFile = createImageFile(requestCode);
            } catch (IOException ex) {
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                // The path is stored in preferences, where it also outlives a recreation of this
                // activity while the camera app runs. onActivityResult reads it back only when a
                // photo was taken, so a cancelled camera keeps the earlier path. commit() writes
                // synchronously, so the value is stored before the camera starts.
                PreferenceManager.getDefaultSharedPreferences(AddEventActivity.this).edit().putString("captureImagePath", photoFile.getAbsolutePath()).commit();
                // The authority is the package name plus .fileprovider, which has to match the
                // FileProvider the app declares. The content URI lets the camera app write into
                // this app's private file.
                Uri photoURI = FileProvider.getUriForFile(this,
                        getPackageName() + ".fileprovider",
                        photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                // The result returns to onActivityResult with the same request code. No image data
                // is expected in the returned intent, because the photo goes to the file named by
                // EXTRA_OUTPUT.
                startActivityForResult(takePictureIntent, requestCode);
            }
        }
    }

    private File createImageFile(int id) throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "IMG_" + timeStamp;
        // App-specific external storage for pictures. If it returns null, createTempFile falls
        // back to the JVM's default temporary directory.
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        return File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A capture counts only with RESULT_OK. A cancelled camera leaves captureImagePath and the
        // preview as they were.
        if (requestCode == REQUEST_IMAGE_CAPTURE && resultCode == RESULT_OK) {

            // Default options decode the file at full resolution, with no sampling.
            BitmapFactory.Options option = new BitmapFactory.Options();

            // Takes the path saved in dispatchTakePictureIntent, also when this instance lost its
            // field value.
            captureImagePath = PreferenceManager.getDefaultSharedPreferences(AddEventActivity.this).getString("captureImagePath", "");

            Bitmap mybitmap = BitmapFactory.decodeFile(captureImagePath, option);

            try {

                // EXIF is read from the same file. A failure to read it lands in the catch, which
                // shows the bitmap as decoded.
                ExifInterface exif = new ExifInterface(captureImagePath);
                // A missing tag gives ORIENTATION_UNDEFINED, which falls to the default branch and
                // leaves the bitmap unrotated. Flip and transpose orientations are also left as
                // decoded.
                int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);

                Bitmap rotatedBitmap = mybitmap;
                switch (orientation) {

                    case ExifInterface.ORIENTATION_ROTATE_90:
                        // Matrix rotation turns the image clockwise and swaps its sides, so a 4000
                        // by 3000 bitmap tagged ROTATE_90 becomes 3000 by 4000 before it is shown.
                        rotatedBitmap = rotateImage(mybitmap, 90);
                        break;

                    case ExifInterface.ORIENTATION_ROTATE_180:
                        rotatedBitmap = rotateImage(mybitmap, 180);
                        break;

                    case ExifInterface.ORIENTATION_ROTATE_270:
                        rotatedBitmap = rotateImage(mybitmap, 270);
                        break;

                    case ExifInterface.ORIENTATION_NORMAL:
                    default:
                        rotatedBitmap = mybitmap;
                }

                // Only the preview is rotated. The file at captureImagePath, which is what gets
                // sent, is left as the camera wrote it.
                displayImage.setImageBitmap(rotatedBitmap);
            } catch (Exception  e) {
                displayImage.setImageBitmap(mybitmap);
            }

        } else if (requestCode == REQUEST_IMAGE_SELECT) {

            if (resultCode == RESULT_OK) {

                // With RESULT_OK the gallery chooser returns the picked item's content URI in the
                // intent data.
                Uri selectedImageUri = data.getData();
                // Asks only for the file path and id columns. The path column decides below
                // whether the pick is accepted.
                String[] projection = {MediaStore.MediaColumns.DATA, MediaStore.MediaColumns._ID};
                Cursor cursor = getContentResolver().query(selectedImageUri, projection, null, null, null);

                // Replaces any earlier camera path, so the submitted path is the gallery file's
                // DATA column. The preview is loaded from the URI instead. A provider with no file
                // path column (or no cursor) leaves the earlier image and path.
                if (cursor != null && cursor.moveToFirst() && cursor.getColumnIndex(MediaStore.MediaColumns.DATA) != -1) {
                    captureImagePath = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));

                    displayImage.setImageURI(selectedImageUri);
                }

                // The cursor is closed whether or not a usable row was found.
                if (cursor != null) cursor.close();
            }
        }
    }

    public String getRealPathFromURI(Uri contentUri) {

        // Returns "" when no cursor or no DATA column is available. Otherwise it returns the DATA
        // column of the first row.
        String result = "";

        if (getContentResolver() != null) {
            // A null projection returns every column, and the DATA column is then looked up by
            // name.
            Cursor cursor = getContentResolver().query(contentUri, null, null, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
                int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                result = idx == -1 ? "" : cursor.getString(idx);
                cursor.close();
            }
        }

        return result;
    }

    /**
     * Builds a new bitmap of the whole source drawn through the rotation matrix, and the source is
     * not changed. Passing true filters the resampling, which smooths angles that are not
     * multiples of 90. For 90 or 270 the width and height swap.
     */
    public static Bitmap rotateImage(Bitmap source, float angle) {

        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);

    }

    /**
     * Opens the source dialog directly only when camera, read storage and write storage are all
     * granted. Otherwise it requests all three together, unless the system reports that a
     * rationale should be shown for the camera, in which case this tap does nothing.
     */
    public void TakePicture() {
        if (
                ContextCompat.checkSelfPermission(this,
                        Manifest.permission.CAMERA)
                        == PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(this,
                        Manifest.permission.READ_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED
                ) {
            addImage();
        } else {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        REQUEST_CAMERA_PERMISSIONS);
            }
        }
    }

    /**
     * The items are matched by their text, so changing a label also requires changing the matching
     * equals check.
     */
    private void addImage() {
        final CharSequence[] options = {"Take Photo", "Choose from Gallery", "Cancel"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Add Photo!");
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (options[item].equals("Take Photo")) {
                    // The camera path is written to preferences before the camera opens, because
                    // onActivityResult reads it back from there.
                    dispatchTakePictureIntent(REQUEST_IMAGE_CAPTURE);
                } else if (options[item].equals("Choose from Gallery")) {
                    Intent intent = new Intent();
                    intent.setType("image/*");
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    // The chooser lets the user pick any app that serves image content, and the
                    // pick comes back under REQUEST_IMAGE_SELECT.
                    startActivityForResult(Intent.createChooser(intent, "Select Picture"), REQUEST_IMAGE_SELECT);
                } else if (options[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    @Override
    public void onResponse(Object response, String methodName) {
        switch (methodName) {
            case "InsertEventDetail":
                if (response != null) {
                    if ((Boolean) response) {
                        Toast.makeText(this, "Inserted successfully", Toast.LENGTH_LONG).show();
                        finish();
                    } else {
                        Toast.makeText(this, "Failed to insert", Toast.LENGTH_LONG).show();
                    }
                }
                break;
        }
    }

    @Override
    public void onError(Exception e, String methodName) {

    }

    @Override
    public void onFailedToConnectInternet(Exception exception, String methodName) {

    }
}
