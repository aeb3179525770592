/*
 * Shows the user's profile (name, email, phone, two switches and two photos), or a screen with a
 * create button when the application holds no profile or an empty one. isProfileEmpty reloads the
 * profile from TheApplication on every call, and getViewLayout, initView, onViewCreated and
 * onResume each use it to choose what to inflate, wire or refresh. Tapping a photo opens
 * ProfileCameraDialog, which calls back camera, gallary, showFullImg, delete or cancel. Camera and
 * gallery launches use one request code per source and side, and onActivityResult stores the
 * resulting path in TheApplication and then calls updateView to redraw. fileUri carries the
 * camera's output file from launch to result and is kept in instance state for that gap.
 */
package com.evmemex.health.view.fragment.profile;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.evmemex.health.R;
import com.evmemex.health.TheApplication;
import com.evmemex.health.controller.transit.FragmentAction;
import com.evmemex.health.handler.DataManager;
import com.evmemex.health.model.Profile;
import com.evmemex.health.utils.Utils;
import com.evmemex.health.view.UIUtils;
import com.evmemex.health.view.activity.MainActivity;
import com.evmemex.health.view.activity.SplashActivity;
import com.evmemex.health.view.dialog.FullScreenDialog;
import com.evmemex.health.view.dialog.IOnCameraDialogListener;
import com.evmemex.health.view.dialog.ProfileCameraDialog;
import com.evmemex.health.view.fragment.AbstractFragment;

import java.io.File;
import java.util.Date;

public class ProfileFragment extends AbstractFragment implements IOnCameraDialogListener {
    /**
     * Request codes for startActivityForResult. Each source and side pair has its own code, so
     * onActivityResult can tell which photo slot a result fills and whether its path comes from
     * fileUri or from the returned Uri.
     */
    public static final int CAMERA_CODE_LEFT = 0;
    public static final int CAMERA_CODE_RIGHT = 1;
    public static final int GALLARY_CODE_LEFT = 2;
    public static final int GALLARY_CODE_RIGHT = 3;
    /**
     * Extra keys put on the capture and picker intents, next to the standard MediaStore extras.
     */
    public static final String URL = "url";
    public static final String BUTTON_TYPE = "button_type";
    /**
     * Messages for the dialog posted after a successful pick. Which one is shown depends on
     * photoDecoded.
     */
    public static final String YOU_CANNOT_ADD_VIDEO_HERE = "You can't put the video here.";
    public static final String IMAGE_ON_THIS_DEVICE = "Selected image will only be stored on this device.";

    protected Button logOutBtn;
    private Profile profile;
    private TextView userNameView;
    private TextView userEmailView;
    private TextView userPhoneView;
    protected CheckBox check_box_notif;
    protected CheckBox check_box_share;
    /**
     * Side identifiers passed to PhotoClickHandler and the dialog, and back into camera, gallary,
     * showFullImg and delete. They are not request codes: LEFT is 1 while CAMERA_CODE_LEFT is 0.
     */
    public static final int LEFT = 1;
    public static final int RIGHT = 2;
    private ImageView btnLeftPhoto;
    private ImageView btnRightPhoto;
    /**
     * The only type getOutputMediaFile accepts; for any other type it returns null.
     */
    public static final int MEDIA_TYPE_IMAGE = 1;
    /**
     * Output file of the latest camera launch. onActivityResult reads its path for the CAMERA
     * codes instead of anything in the returned intent.
     */
    private Uri fileUri;
    /**
     * Written only by updateView, and only ever set to true, when either stored photo decodes to a
     * bitmap.
     */
    private boolean photoDecoded = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached early; isProfileEmpty overwrites this field on each call anyway.
        if(TheApplication.getInstance().getProfile()!=null) {
            profile = TheApplication.getInstance().getProfile();
        }
        // The camera's file survives a recreated activity.
        if (savedInstanceState != null) {
            fileUri = savedInstanceState.getParcelable(MediaStore.EXTRA_OUTPUT);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with the restore in onCreate, so a camera result that arrives after recreation
        // still finds its file.
        outState.putParcelable(MediaStore.EXTRA_OUTPUT, fileUri);
    }

    @Override
    protected int getViewLayout() {
        // Chooses the layout from a fresh profile check. initView repeats the same check, so the
        // ids it looks up match the layout that was inflated here.
        return isProfileEmpty() ? R.layout.fragm_no_profile : R.layout.fragm_profile;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);

        // The two section titles are styled before the branch, so the styling applies to whichever
        // layout was inflated.
        TextView infoTitle = (TextView) view.findViewById(R.id.infoTitle);
        TextView benefitTitle = (TextView)view.findViewById(R.id.term_title);

        UIUtils.modifyColorTextState(infoTitle,getResources().getColor(R.color.app_segment_separator_text));
        UIUtils.modifyColorTextState(benefitTitle,getResources().getColor(R.color.app_segment_separator_text));
        UIUtils.modifyState(infoTitle,getResources().getColor(R.color.app_segment_separator));
        UIUtils.modifyState(benefitTitle, getResources().getColor(R.color.app_segment_separator));

        if(isProfileEmpty()) {
            view.findViewById(R.id.btn_create).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no profile, the only action on this screen is opening the create/edit
                    // flow.
                    getTransitManager().switchFragment(ProfileFragment.this, FragmentAction.CREATE_EDIT_BUTTON);
                }
            });
        } else {
            userNameView = (TextView) view.findViewById(R.id.user_name);
            userEmailView = (TextView) view.findViewById(R.id.user_email);
            userPhoneView = (TextView) view.findViewById(R.id.numder_phone);
            btnLeftPhoto = (ImageView)view.findViewById(R.id.bnt_left_camera);
            btnRightPhoto = (ImageView)view.findViewById(R.id.bnt_right_camera);

            // On tablets both photo views take their size from dimension resources instead of the
            // layout's values.
            if(Utils.isTablet(getActivity())) {
                btnRightPhoto.getLayoutParams().height=(int)getResources().getDimension(R.dimen.profile_photo_width);
                btnRightPhoto.getLayoutParams().width=(int)getResources().getDimension(R.dimen.profile_photo_height);
            }

            if(Utils.isTablet(getActivity())) {
                btnLeftPhoto.getLayoutParams().height=(int)getResources().getDimension(R.dimen.profile_photo_width);
                btnLeftPhoto.getLayoutParams().width=(int)getResources().getDimension(R.dimen.profile_photo_height);
            }
            logOutBtn = (Button) view.findViewById(R.id.log_out_btn);
            check_box_notif = (CheckBox) view.findViewById(R.id.check_box_notif);
            check_box_share = (CheckBox) view.findViewById(R.id.check_box_share);

            // Recolours both switches' on/off icons with the top bar colour.
            UIUtils.redrawIcon(check_box_notif, getResources().getColor(R.color.app_top_bar_color), R.drawable.ic_switch_on, R.drawable.ic_switch_off, getResources());
            UIUtils.redrawIcon(check_box_share, getResources().getColor(R.color.app_top_bar_color), R.drawable.ic_switch_on, R.drawable.ic_switch_off, getResources());

            logOutBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Logout clears the local data, tells DataManager, starts the splash screen
                    // and finishes the current activity, so Back cannot return to this profile.
                    TheApplication.getInstance().clearData();
                    DataManager.logout(null);
                    startActivity(new Intent(getActivity(), SplashActivity.class));
                    getActivity().finish();
                }
            });
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only the full profile layout has the views that updateView fills.
        if(!isProfileEmpty()) {
            updateView();
        }
    }

    /**
     * Reassigns profile on each call, so both the check and the profile read later by updateView
     * reflect the current state of TheApplication.
     */
    private boolean isProfileEmpty() {
        profile = TheApplication.getInstance().getProfile();
        return profile == null || profile.isEmpty();
    }

    /**
     * For each side, decodes the stored path at the view's current width. A decoded bitmap
     * replaces the placeholder background. A null path clears the image and restores that side's
     * placeholder selector. A path that fails to decode leaves the view as it was. The text fields
     * then show "-" in a muted colour when they are empty.
     */
    private void updateView() {
       String leftPhoto = TheApplication.getInstance().getLeftPhoto();
        Bitmap bitmapLeft = null;
        if(leftPhoto != null){
           bitmapLeft = Utils.getImage(leftPhoto, btnLeftPhoto.getWidth());
            if (bitmapLeft != null) {
                photoDecoded = true;
                btnLeftPhoto.setImageBitmap(bitmapLeft);
                btnLeftPhoto.setBackgroundResource(0);
            }
        } else if (btnLeftPhoto != null){
            btnLeftPhoto.setImageBitmap(null);
            btnLeftPhoto.setBackgroundResource(R.drawable.selector_left_photo);
        }
        // The flag tells the dialog whether a photo is present, which controls its extra buttons.
        if(bitmapLeft != null) {
            btnLeftPhoto.setOnClickListener(new PhotoClickHandler(ProfileFragment.LEFT, true));
        } else {
            btnLeftPhoto.setOnClickListener(new PhotoClickHandler(ProfileFragment.LEFT, false));
        }

        String rightPhoto = TheApplication.getInstance().getRightPhoto();
        Bitmap bitmapRight = null;

        if(rightPhoto != null){
            bitmapRight = Utils.getImage(rightPhoto, btnRightPhoto.getWidth());
            if (bitmapRight != null) {
                photoDecoded = true;
                btnRightPhoto.setImageBitmap(bitmapRight);
                btnRightPhoto.setBackgroundResource(0);
            }
        } else if (btnRightPhoto != null){
            btnRightPhoto.setImageBitmap(null);
            btnRightPhoto.setBackgroundResource(R.drawable.selector_right_photo);
        }
        if(bitmapRight != null) {
            btnRightPhoto.setOnClickListener(new PhotoClickHandler(ProfileFragment.RIGHT, true));
        } else {
            btnRightPhoto.setOnClickListener(new PhotoClickHandler(ProfileFragment.RIGHT, false));
        }

        if (userNameView != null) {
            String name = profile.getName();
            String lastName = profile.getLastName();

            String userNameTxt;
            // A blank name is shown only when both parts are empty. For example, name "Ann" with
            // an empty last name gives "Ann " with a trailing space.
            if(name.isEmpty() && lastName.isEmpty()){
                userNameTxt = "-";
                userNameView.setTextColor(getResources().getColor(R.color.profile_hyphen_empty_field));
            } else {
                userNameTxt = name + " " + lastName;
            }
            userNameView.setText(userNameTxt);
        }
        if (userEmailView != null) {
            String email = profile.getEmail();
            if(email.isEmpty()) {
                email = "-";
                userEmailView.setTextColor(getResources().getColor(R.color.profile_hyphen_empty_field));
            }
            userEmailView.setText(email);
        }
        if (userPhoneView != null) {
            String phone = profile.getPhone();
            if (phone.isEmpty()){
                phone = "-";
                userPhoneView.setTextColor(getResources().getColor(R.color.profile_hyphen_empty_field));
            }
            userPhoneView.setText(phone);
        }
        if (check_box_notif != null) {
            check_box_notif.setChecked(profile.isNotifications());
        }
        if(check_box_share != null) {
            check_box_share.setChecked(profile.isSharePlan());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The menu toggle goes into the header only in portrait; in other orientations the left
        // button is not set here.
        if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            getHeaderController().setLeftButton(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((MainActivity)getActivity()).toggleMenu(true);
                }
            },true,R.drawable.selector_top_nav);
        }
        // The edit button is offered only when there is a profile to edit.
        if(!isProfileEmpty()) {
            getHeaderController().setRightButton(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getTransitManager() != null) {
                        getTransitManager().switchFragment(ProfileFragment.this, FragmentAction.EDIT_PROF_BUTTON);
                    }
                }
            }, true, R.drawable.selector_top_edit);
        }
        // Refreshes on every resume, so edits made on the update screen appear when the user comes
        // back.
        if(!isProfileEmpty()) {
            updateView();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks change nothing.
        if(resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case CAMERA_CODE_LEFT:
                    // The camera writes to the file chosen in camera(), so its path comes from
                    // fileUri. The gallery paths below are resolved from the returned content Uri
                    // through getPath and can be null.
                    String path = fileUri.getPath();
                    TheApplication.getInstance().setLeftPhoto(path);
                    break;
                case CAMERA_CODE_RIGHT:
                    path = fileUri.getPath();
                    TheApplication.getInstance().setRightPhoto(path);
                    break;
                case GALLARY_CODE_LEFT:
                    path = getPath(data.getData());
                    TheApplication.getInstance().setLeftPhoto(path);
                    break;
                case GALLARY_CODE_RIGHT:
                    path = getPath(data.getData());
                    TheApplication.getInstance().setRightPhoto(path);
                    break;
            }
            // Redraws before the dialog is posted, so photoDecoded reflects the newly stored path.
            updateView();
            // Posted so the dialog appears after this result has been handled. Which message it
            // shows depends on photoDecoded as set by updateView just above.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    // No dialog is shown when there is no error handler.
                    if(getErrorHandler() != null) {
                        if (photoDecoded) {
                            getErrorHandler().showDialog(getString(R.string.title_error_dialog), IMAGE_ON_THIS_DEVICE);
                        } else {
                            getErrorHandler().showDialog(getString(R.string.title_error_dialog), YOU_CANNOT_ADD_VIDEO_HERE);
                        }
                    }
                }
            });
        }
    }

    /**
     * Resolves a content Uri to a file path through MediaStore's DATA column and reads the first
     * row only. Returns null when the provider gives no cursor, no row or no such column.
     */
    public String getPath(Uri uri) {
        // Only the DATA column is requested, which getPath reads from the first row.
        String[] projection = { MediaStore.Images.Media.DATA };
        Cursor cursor = getActivity().getContentResolver().query(uri, projection, null, null, null);
        if (cursor == null) return null;
        try {
            int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            return column_index >= 0 && cursor.moveToFirst() ? cursor.getString(column_index) : null;
        } finally {
            cursor.close();
        }
    }
    @Override
    public String getTitle() {
        return getString(R.string.header_profile_title);
    }

    /**
     * Opens the photo dialog for one side and passes this fragment as its listener, so the user's
     * choice comes back through the callbacks below. showBtn tells the dialog whether a photo
     * already exists.
     */
    private class PhotoClickHandler implements View.OnClickListener {
        private int type;
        private boolean showBtn;

        private PhotoClickHandler(int type, boolean showButtons) {
            super();
            this.type = type;
            showBtn = showButtons;
        }

        @Override
        public void onClick(View v) {
            new ProfileCameraDialog(getActivity(), type, ProfileFragment.this, showBtn, R.style.alert_login_dialog).show();
        }
    }

    @Override
    public void camera(int imageType) {
        // Reassigned on every launch, so only the most recent capture's file is remembered.
        fileUri = getOutputMediaFileUri(MEDIA_TYPE_IMAGE);
        // No folder for the picture means no camera start.
        if (fileUri == null) return;
        Intent takePicture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The path is also put in a custom extra; the camera app writes to the Uri given in
        // EXTRA_OUTPUT.
        takePicture.putExtra(URL, fileUri.getPath());
        takePicture.putExtra(BUTTON_TYPE, imageType);
        takePicture.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);

        // An imageType other than LEFT or RIGHT starts nothing.
        if(imageType == LEFT) {
            startActivityForResult(takePicture, CAMERA_CODE_LEFT);
        }
        if(imageType == RIGHT) {
            startActivityForResult(takePicture, CAMERA_CODE_RIGHT);
        }
    }

    @Override
    public void gallary(int imageType) {
        Intent photoPickerIntent = new Intent(Intent.ACTION_GET_CONTENT);
        photoPickerIntent.putExtra(BUTTON_TYPE, imageType);
        photoPickerIntent.setType("*/*");
        if(imageType == LEFT) {
            startActivityForResult(photoPickerIntent, GALLARY_CODE_LEFT);
        }
        if(imageType == RIGHT) {
            startActivityForResult(photoPickerIntent, GALLARY_CODE_RIGHT);
        }
    }

    @Override
    public void showFullImg(int imageType) {
        // Decodes again from the stored path at thumbnail width. If decoding fails, no full-screen
        // dialog is opened.
        if (TheApplication.getInstance().getLeftPhoto() != null  && imageType == LEFT) {
            Bitmap bitmapLeft;
            bitmapLeft = Utils.getImage(TheApplication.getInstance().getLeftPhoto(), btnLeftPhoto.getWidth());
            if (bitmapLeft != null) {
                new FullScreenDialog(getActivity(), bitmapLeft, R.style.alert_login_dialog).show();
            }
        }
        if(TheApplication.getInstance().getRightPhoto() != null && imageType == RIGHT) {
            Bitmap bitmapRight;

            bitmapRight = Utils.getImage(TheApplication.getInstance().getRightPhoto(), btnRightPhoto.getWidth());
            if (bitmapRight != null) {
                new FullScreenDialog(getActivity(), bitmapRight, R.style.alert_login_dialog).show();
            }
        }
    }

    @Override
    public void cancel(int imageType) {

    }

    @Override
    public void delete(int imageType) {
        // Clears the stored path and redraws, so updateView shows that side's placeholder and a
        // handler with showBtn false.
        if(imageType == LEFT) {
            TheApplication.getInstance().setLeftPhoto(null);
            updateView();
        }
        if(imageType == RIGHT) {
            TheApplication.getInstance().setRightPhoto(null);
            updateView();
        }
    }

    /**
     * Uses a "MyCameraApp" folder under the public Pictures directory and creates it on first use.
     * The name is "IMG_" plus the current millisecond time and ".png", for example
     * IMG_<millis>.png. Returns null when the folder cannot be created or when type is not
     * MEDIA_TYPE_IMAGE.
     */
    private File getOutputMediaFile(int type){
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), "MyCameraApp");
        if (! mediaStorageDir.exists()){
            if (! mediaStorageDir.mkdirs()){
                Log.d("MyCameraApp", "failed to create directory");
                return null;
            }
        }
        // Create a media file name
        File mediaFile;
        Date now = new Date();
        if (type == MEDIA_TYPE_IMAGE) {
            mediaFile =
                    new File(mediaStorageDir.getPath() + File.separator + "IMG_" + now.getTime() + ".png");
        } else {
            return null;
        }
        return mediaFile;
    }

    private Uri getOutputMediaFileUri(int type){
        File file = getOutputMediaFile(type);
        // Wraps the file in a file Uri. A null result makes camera() return without launching
        // anything.
        return file == null ? null : Uri.fromFile(file);
    }
}
