/*
 * Runs a paged form that collects one account entry (title, description, amount, credit or debit
 * type, scheme and an optional photo) and sends it to the server. onCreate wires the views and
 * starts a GetEvents request, whose answer in onResponse fills the scheme spinner and two parallel
 * lists. The next button checks screen 1 before advancing; on screen 2 it sends
 * InsertAccountsDetail with the field values, the stored user id, captureImagePath and the chosen
 * scheme id, and a successful reply closes the activity. The photo path runs TakePicture, then
 * addImage, then either the camera or the gallery, and onActivityResult sets captureImagePath and
 * the preview. selectScreen tracks the shown page and drives the step indicator.
 */
package com.zalnerex.namgramamnamdesam;

import android.Manifest;
import android.app.AlertDialog;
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
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.zalnerex.namgramamnamdesam.Listeners.ConnectionListener;
import com.zalnerex.namgramamnamdesam.Model.EventModel;
import com.zalnerex.namgramamnamdesam.Model.GetAccountsResponseModel;
import com.zalnerex.namgramamnamdesam.Model.GetEventsResponseModel;
import com.zalnerex.namgramamnamdesam.Model.MemberModel;
import com.zalnerex.namgramamnamdesam.ServerConnection.ConnectToServer;
import com.zalnerex.namgramamnamdesam.Utils.Constants;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class AddAccountActivity extends AppCompatActivity implements ConnectionListener {

    /**
     * Request code for the runtime permission request in TakePicture; onRequestPermissionsResult
     * acts only on this value. It is separate from the activity-result codes 1 and 3.
     */
    private final int REQUEST_CAMERA_PERMISSIONS = 2;
    private MaterialEditText title,description,amount;
    private RadioGroup typeradiogroup;
    private ImageView close;
    /**
     * Shows the titles in schemeList through schemeAdapter; its selected position also indexes
     * schemeIdList.
     */
    private Spinner selectscheme;
    private ArrayAdapter<String> schemeAdapter;

    /**
     * Activity-result codes: onActivityResult uses them to tell a camera capture (1) from a
     * gallery pick (3).
     */
    private final int REQUEST_IMAGE_CAPTURE = 1;
    private final int REQUEST_IMAGE_SELECT = 3;

    private RelativeLayout nxtBtn;
    private ImageView prevBtn;
    private ViewFlipper viewFlipper;
    /**
     * One-based number of the flipper page now shown. The next and previous buttons change it
     * together with showNext/showPrevious, and updateStepControl draws the indicator for it.
     */
    private int selectScreen = 1;
    private ImageView step1bg,step1,step2bg,step2,step3bg,step3,step4bg,step4,step5bg,step5;
    /**
     * Stays empty until onActivityResult stores a camera file path or a gallery file path. It is
     * sent as the image argument of InsertAccountsDetail, so a submission without a photo sends
     * "".
     */
    private String captureImagePath = "";


    private ImageView addImage,displayImage;
    private SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");

    /**
     * True only when the launching intent has an IsFromSplash extra; only the key matters, not its
     * value.
     */
    private boolean movetoNextScreen = false;

    /**
     * Holds the last GetEvents response that onResponse received.
     */
    private GetEventsResponseModel eventsResponseModel;
    private GetAccountsResponseModel getAccountsResponseModel;
    /**
     * Parallel lists: index i holds the title and the id of the same event. The spinner position
     * indexes both, so both lists must always be appended together. For example, position 2
     * submits schemeIdList.get(2).
     */
    private ArrayList<String> schemeList = new ArrayList<>();
    private ArrayList<Integer> schemeIdList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_account);

        if (getIntent().hasExtra("IsFromSplash")) {
            movetoNextScreen = true;
        } else {
            movetoNextScreen = false;
        }
        close = findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        viewFlipper = findViewById(R.id.viewFlipper);

        title = findViewById(R.id.title);
        description = findViewById(R.id.description);
        typeradiogroup = findViewById(R.id.typeradiogroup);
        amount = findViewById(R.id.Amount);
        selectscheme = findViewById(R.id.selectscheme);

        // The adapter wraps schemeList itself, so onResponse only has to add to the list and call
        // notifyDataSetChanged for the spinner to update.
        schemeAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, schemeList);
        schemeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        selectscheme.setAdapter(schemeAdapter);

        // The spinner has no items until this request's answer reaches onResponse under the name
        // "GetEvents".
        new ConnectToServer(this, "GetEvents", this, "Getting event information ...").execute();


        addImage = findViewById(R.id.addImage);
        displayImage = findViewById(R.id.displayImage);

        // Each step has a circle view and a background view. updateStepControl sets their
        // visibility, drawable and size.
        step1bg = findViewById(R.id.step1bg);
        step1 = findViewById(R.id.step1);

        step2bg = findViewById(R.id.step2bg);
        step2 = findViewById(R.id.step2);

        step3bg = findViewById(R.id.step3bg);
        step3= findViewById(R.id.step3);

        step4bg = findViewById(R.id.step4bg);
        step4 = findViewById(R.id.step4);

        step5bg = findViewById(R.id.step5bg);
        step5= findViewById(R.id.step5);

        // The tap goes through TakePicture so that permissions are checked before the photo dialog
        // opens.
        addImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TakePicture();
            }
        });

        prevBtn = findViewById(R.id.prevBtn);
        nxtBtn = findViewById(R.id.nxtBtn);

        nxtBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Derived from the radio group on each click; it stays "" when neither button is
                // checked.
                String type = "";
                switch (selectScreen) {
                    case 1:
                        // For example, with the credit button checked the type is "Credit"; with
                        // nothing checked the id matches neither case and type is "".
                        switch (typeradiogroup.getCheckedRadioButtonId()) {
                            case R.id.credit:
                                type = "Credit";
                                break;
                            case R.id.debit:
                                type = "Debit";
                                break;
                            default:
                                type = "";
                                break;
                        }
                        // Fields are checked in screen order. The first empty one gets focus and a
                        // toast, and the screen advances only when all five pass (a scheme is
                        // chosen only once GetEvents has filled the spinner).
                        if (title.getText().toString().trim().length() == 0) {
                            Toast.makeText(AddAccountActivity.this, "Please check title and try again", Toast.LENGTH_LONG).show();
                            title.requestFocus();
                        } else if (description.getText().toString().trim().length() == 0) {
                            description.requestFocus();
                            Toast.makeText(AddAccountActivity.this, "Please check description and try again", Toast.LENGTH_LONG).show();
                        } else if (amount.getText().toString().trim().length()==0){
                            amount.requestFocus();
                            Toast.makeText(AddAccountActivity.this, "Please check amount and try again", Toast.LENGTH_LONG).show();
                        } else if (type.length() == 0) {
                            typeradiogroup.requestFocus();
                            Toast.makeText(AddAccountActivity.this, "Please check type and try again", Toast.LENGTH_LONG).show();
                        } else if (selectscheme.getSelectedItemPosition() < 0) {
                            selectscheme.requestFocus();
                            Toast.makeText(AddAccountActivity.this, "Please check scheme and try again", Toast.LENGTH_LONG).show();
                        } else {
                            // All checks passed: the counter goes from 1 to 2, the indicator
                            // enlarges step 2, and the flipper shows the second page.
                            selectScreen = selectScreen + 1;
                            updateStepControl(selectScreen);
                            viewFlipper.showNext();
                        }
                        break;
                    // Screen 2 submits instead of advancing. The type is worked out again because
                    // the local from the screen 1 click does not carry over between clicks.
                    case 2:
                        switch (typeradiogroup.getCheckedRadioButtonId()) {
                            case R.id.credit:
                                type = "Credit";
                                break;
                            case R.id.debit:
                                type = "Debit";
                                break;
                            default:
                                type = "";
                                break;
                        }
                        // Reads the saved user JSON from default preferences. When nothing is
                        // stored, it parses the JSON of a fresh MemberModel, so the submitted id
                        // is whatever that default object holds.
                        MemberModel userModel = Deem.getGsonObject().fromJson(PreferenceManager.getDefaultSharedPreferences(AddAccountActivity.this).getString(Constants.UserModel, Deem.getGsonObject().toJson(new MemberModel())), MemberModel.class);
                        // Arguments in order: title, description, type, amount, user id, image
                        // path, scheme id. The spinner position was checked to be at least 0 on
                        // screen 1. For example, position 0 with schemeIdList [7, 9] sends "7".
                        // Each further click sends the request again until onResponse closes the
                        // activity.
                        new ConnectToServer(AddAccountActivity.this, "InsertAccountsDetail", AddAccountActivity.this, "Inserting accounts information ...").execute(title.getText().toString().trim(),description.getText().toString().trim(),type,amount.getText().toString().trim(),userModel.Id+"",captureImagePath,schemeIdList.get(selectscheme.getSelectedItemPosition())+"");
                        break;
                }
            }
        });

        // On screen 1 the tap does nothing. On any higher screen the counter drops by one, the
        // indicator is redrawn and the flipper goes back one page; for example, 2 becomes 1.
        prevBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (selectScreen) {
                    case 1:
                        break;
                    case 2:
                        selectScreen = selectScreen - 1;
                        updateStepControl(selectScreen);
                        viewFlipper.showPrevious();
                        break;
                    case 3:
                        selectScreen = selectScreen - 1;
                        updateStepControl(selectScreen);
                        viewFlipper.showPrevious();
                        break;
                    case 4:
                        selectScreen = selectScreen - 1;
                        updateStepControl(selectScreen);
                        viewFlipper.showPrevious();
                        break;
                    case 5:
                        selectScreen = selectScreen - 1;
                        updateStepControl(selectScreen);
                        viewFlipper.showPrevious();
                        break;
                }
            }
        });


    }

    /**
     * Steps before step keep the selected circle at default size; step itself is enlarged and shows
     * its background, and later steps use the normal circle. A step outside 1 to 5 changes nothing.
     */
    private void updateStepControl(int step) {
        // In every case, steps before the given one keep circle_selected at default size, the
        // given step is enlarged with its background shown, and later steps return to
        // circle_normal.
        switch (step) {
            case 1:
                step1bg.setVisibility(View.VISIBLE);
                step1.setBackgroundResource(R.drawable.circle_selected);
                // getDimension gives pixels as a float; the cast truncates it to the whole pixel
                // size that getLayoutParams expects.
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
        }
    }

    /**
     * Builds square params of side sizePx, centred in the parent.
     */
    private ViewGroup.LayoutParams getLayoutParams(int sizePx) {
        // The new params replace whatever the step view had, including any rules from its XML
        // layout. The centring rule only takes effect when the parent is a RelativeLayout.
        RelativeLayout.LayoutParams rparams = new RelativeLayout.LayoutParams(sizePx, sizePx);
        rparams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        return rparams;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        // Only the camera permission request is handled; results for any other code fall through
        // and are ignored.
        switch (requestCode) {
            case REQUEST_CAMERA_PERMISSIONS: {
                // CAMERA is the first permission requested in TakePicture, so grantResults[0] is
                // its result. A denial, or an empty array from a cancelled request, opens no
                // dialog.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    addImage();
                }
                return;
            }
        }
    }

    /**
     * When no app can handle ACTION_IMAGE_CAPTURE, resolveActivity returns null and nothing
     * happens.
     */
    private void dispatchTakePictureIntent(int requestCode) {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            File photoFile = null;
            try {
                // An IOException is swallowed and photoFile stays null, so the camera is not
                // started and nothing is shown to the user.
                photoFile = createImageFile(requestCode);
            } catch (IOException ex) {
            }
            if (photoFile != null) {
                // The path is stored in preferences, and commit() writes it before the camera
                // starts. onActivityResult takes it from this entry only when a photo was taken,
                // so a cancelled camera keeps the earlier path, and a recreated activity still
                // finds it.
                PreferenceManager.getDefaultSharedPreferences(this).edit().putString("captureImagePath", photoFile.getAbsolutePath()).commit();
                // The camera writes the full image to this content URI. The authority is the
                // package name plus ".fileprovider", which must match a FileProvider declared for
                // the app, or getUriForFile throws.
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", photoFile));
                startActivityForResult(takePictureIntent, requestCode);
            }
        }
    }

    private File createImageFile(int actionCode) throws IOException {
        // The timestamp is only the name prefix. createTempFile adds a unique suffix and ".jpg"
        // and creates an empty file in the app's external pictures directory.
        String imageFileName = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        return File.createTempFile(imageFileName, ".jpg", storageDir);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_IMAGE_CAPTURE && resultCode == RESULT_OK) {
            // Decodes the full image, not just its bounds.
            BitmapFactory.Options bfo = new BitmapFactory.Options();
            bfo.inJustDecodeBounds = false;
            bfo.inPurgeable = true;
            // The path saved in dispatchTakePictureIntent, also when the field was lost to activity
            // recreation.
            captureImagePath = PreferenceManager.getDefaultSharedPreferences(this).getString("captureImagePath", "");
            // decodeFile returns null if the file cannot be decoded. A rotation then throws inside
            // the try and the catch shows a null bitmap, which clears the preview.
            Bitmap bm = BitmapFactory.decodeFile(captureImagePath, bfo);
            try {
                ExifInterface exif = new ExifInterface(captureImagePath);
                // With no orientation tag the default is ORIENTATION_UNDEFINED, which reaches the
                // default case, so the image is shown as decoded.
                int orientation = exif.getAttributeInt(
                        ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
                Bitmap bitmap = bm;
                // For example, a 4000x3000 photo tagged ROTATE_90 becomes a 3000x4000 bitmap
                // turned 90 degrees clockwise for display. The file on disk is left unchanged.
                switch (orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        bitmap = rotateImage(bitmap, 90);
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        bitmap = rotateImage(bitmap, 180);
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        bitmap = rotateImage(bitmap, 270);
                        break;
                    default:
                }
                displayImage.setImageBitmap(bitmap);

            } catch (Exception e) {
                displayImage.setImageBitmap(bm);
            }
        } else if (requestCode == REQUEST_IMAGE_SELECT && resultCode == RESULT_OK) {
            // The content URI of the picked image, which the preview loads directly.
            Uri u = data.getData();
            String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.ImageColumns._ID};
            // A provider with no file path column (or no cursor) leaves the earlier image and path.
            Cursor cursor = getContentResolver().query(u, projection, null, null, null);
            if (cursor != null) {
                try {
                    // The DATA column holds a file system path. Only when it exists does
                    // captureImagePath take that path, so the submitted path and the preview
                    // change together.
                    if (cursor.moveToFirst() && cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA) != -1) {
                        captureImagePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
                        displayImage.setImageURI(u);
                    }
                } finally {
                    cursor.close();
                }
            }
        }

    }

    /**
     * Returns "" when there is no content resolver, the query gives no cursor or it has no file
     * path column.
     */
    public String getRealPathFromURI(Uri uri) {
        // A null projection asks for every column. Only the first row's DATA value is read.
        if (getContentResolver() != null) {
            Cursor cursor = getContentResolver().query(uri, null, null, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
                int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                String result = idx == -1 ? "" : cursor.getString(idx);
                cursor.close();
                return result;
            }
        }
        return "";
    }

    /**
     * Builds a new bitmap from the whole source with the rotation applied. Filtering is on, and
     * width and height swap for 90 and 270 degrees. The source bitmap is not recycled here.
     */
    public static Bitmap rotateImage(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    public void TakePicture() {
        // All three permissions must already be granted to skip the request; if any one is
        // missing, the system request is made for all three together.
        if (!(ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
            // When the system suggests a rationale for the camera, which happens after an earlier
            // denial, this tap neither requests permissions nor shows anything.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CAMERA_PERMISSIONS);
            }
        } else {
            // Everything is already granted, so the source dialog opens straight away.
            addImage();
        }
    }

    /**
     * Offers camera, gallery or cancel. Choices are matched by their label text, so changing a
     * label in options also needs the matching equals string changed.
     */
    private void addImage() {
        final CharSequence[] options = {"Take Photo", "Choose from Gallery", "Cancel"};
        AlertDialog.Builder builder = new AlertDialog.Builder(AddAccountActivity.this);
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
                    // The chooser lets the user pick any app that returns an image; its result
                    // arrives in onActivityResult with REQUEST_IMAGE_SELECT.
                    startActivityForResult(Intent.createChooser(intent, "Select Picture"), REQUEST_IMAGE_SELECT);

                } else if (options[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    @Override
    public void onResponse(Object response, String requestCode) {
        // Dispatches on the request name passed to ConnectToServer when the request was started.
        switch (requestCode) {
            case "InsertAccountsDetail":
                if (response != null) {
                    // The insert reply is cast to Boolean. A null response shows no message.
                    Boolean isSuccess = (Boolean) response;
                    if (isSuccess) {
                        Toast.makeText(this, "Inserted successfully", Toast.LENGTH_LONG).show();
                        // Success closes the form. On failure the user stays on screen 2 and can
                        // tap next again.
                        finish();
                    } else {
                        Toast.makeText(this, "Failed to insert", Toast.LENGTH_LONG).show();
                    }
                }
                break;
            case "GetEvents":
                if (response != null) {
                    eventsResponseModel = (GetEventsResponseModel) response;
                    // Any status other than "Success" leaves both lists and the spinner empty.
                    if (eventsResponseModel.status.equals("Success")) {
                        if (eventsResponseModel.data != null) {
                            // Each event adds its title and its id at the same index, which keeps
                            // the two lists aligned for the spinner position.
                            for (EventModel model : eventsResponseModel.data) {
                                schemeList.add(model.Title);
                                schemeIdList.add(model.Id);
                            }

                        }
                        schemeAdapter.notifyDataSetChanged();
                        // A Position extra from the launching intent preselects that spinner
                        // index, counted in schemeList order, with animation. Without the extra,
                        // the spinner keeps the default selection.
                        if(getIntent().hasExtra("Position")){
                            selectscheme.setSelection(getIntent().getIntExtra("Position",0),true);
                        }
                    }
                }
                break;
        }
    }

    /**
     * Left empty, so a connection failure shows nothing. If GetEvents fails the spinner has no
     * items, its selected position is -1, and the scheme check on screen 1 keeps blocking.
     */
    @Override
    public void onFailedToConnectInternet(Exception ex, String requestCode) {

    }

    /**
     * Also empty: an error in either request leaves the screen as it was, and a failed insert
     * keeps the user on screen 2.
     */
    @Override
    public void onError(Exception ex, String requestCode) {

    }
}
