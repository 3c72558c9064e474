/*
 * Dialog that lets the user take a photo with the camera or pick an image from the gallery,
 * handing both to the owning Activity through startActivityForResult with QAConstants request
 * codes. For the camera, the target file's Uri is kept in fileUri so the Activity can read it with
 * getFileUri when the result arrives. Without camera and both storage permissions it requests them
 * instead and launches nothing, so the user must tap again after granting. The dialog does not
 * dismiss itself after either action.
 */
package qa.zalmetia.com.zalmetia.dialog;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.zalmetia.qurancompanion.memorizequran.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import qa.zalmetia.com.zalmetia.helpers.FontUtils;
import qa.zalmetia.com.zalmetia.helpers.QAConstants;

public class UploadPhotoDialog extends Dialog implements
        View.OnClickListener {

    public Context context;
    public Dialog d;
    public View take_photo_btn,choose_gallery_btn;
    public static final int MEDIA_TYPE_IMAGE = 1;
    public static final int MEDIA_TYPE_VIDEO = 2;
    /**
     * Set only by a camera launch; null until then and overwritten by each later launch.
     */
    Uri fileUri ;

    public Uri getFileUri(){
        return fileUri;
    }
    Activity activity;

    /**
     * context serves permission checks, resources and FileProvider; acitvity receives the activity
     * results and the permission callback.
     */
    public UploadPhotoDialog(Context context,Activity acitvity) {

        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);

        this.context = context;
        activity=acitvity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_avatar);
        findViewById(R.id.ll_close_dialog).setOnClickListener(this);
        findViewById(R.id.takephoto_btn).setOnClickListener(this);
        findViewById(R.id.uploadFromGallery_btn).setOnClickListener(this);
        setFonts();
    }

    public void setFonts() {
        ((TextView)findViewById(R.id.tv_title)).setTypeface(FontUtils.getEnglishFont(context.getApplicationContext()));
        ((TextView)findViewById(R.id.tv_takephoto)).setTypeface(FontUtils.getEnglishFont500(context.getApplicationContext()));
        ((TextView)findViewById(R.id.tv_choosegallery_photo)).setTypeface(FontUtils.getEnglishFont500(context.getApplicationContext()));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_close_dialog:
                dismiss();
                break;
            case R.id.takephoto_btn:
                startCamera();
                break;
            case R.id.uploadFromGallery_btn:
                uploadFromGallery();
                break;
            default:
                break;
        }

    }

    private void uploadFromGallery() {
        try{
            // Failures such as no app handling the intent are only logged.
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
            activity.startActivityForResult(intent, QAConstants.CHOOSE_FROM_GALLERY_REQUEST_TAG);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Request code the Activity's permission callback sees for the combined camera and storage
     * request.
     */
    private static final int PERMISSIONS_REQUEST_CAMERA = 8;


    public void startCamera(){
        // All three permissions must be granted; if even one is missing, all three are requested
        // again.
        int permissionCheckCamera = ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA);
        int permissionCheckReadExternal = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);
        int permissionCheckWriteExternal = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        try {
            System.out.println("TRACE 2c");
            if (permissionCheckCamera == PackageManager.PERMISSION_GRANTED && permissionCheckReadExternal == PackageManager.PERMISSION_GRANTED && permissionCheckWriteExternal == PackageManager.PERMISSION_GRANTED) {

                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // If getOutputMediaFile returns null, Uri.fromFile throws and the catch below logs
                // it, so no camera opens and fileUri keeps its earlier value.
                fileUri = getOutputMediaFileUri(MEDIA_TYPE_IMAGE);
                System.out.println("FILE URL" + fileUri);
                // The camera app gets a content Uri for the file; a file Uri throws on Android 7 and later.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(fileUri.getPath())));
                // The authority packageName + ".fileprovider" must match a provider declared for
                // this app, or getUriForFile throws and is logged; this flag lets the camera app
                // write through that content Uri.
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                activity.startActivityForResult(intent, QAConstants.TAKE_PHOTO_REQUEST_TAG);

            } else {
                System.out.println("TRACE 2baba");
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSIONS_REQUEST_CAMERA);
            }
        }
        catch(Exception e){
            e.printStackTrace();
        }
    }




    /**
     * Wraps the file in a file Uri; startCamera turns its path back into a File for FileProvider.
     */
    private static Uri getOutputMediaFileUri(int type){
        return Uri.fromFile(getOutputMediaFile(type));
    }


    /** Create a File for saving an image or video */
    private static File getOutputMediaFile(int type){
        // Files go to a "QC" folder under the shared Pictures directory, created on first use;
        // null is returned if it cannot be created.
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), "QC");

        // Create the storage directory if it does not exist
        if (! mediaStorageDir.exists()){
            if (! mediaStorageDir.mkdirs()){
                Log.d("MyCameraApp", "failed to create directory");
                return null;
            }
        }

        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File mediaFile=null;
        // Images get IMG_<timestamp>.jpg, videos VID_<timestamp>.mp4, and any other type yields
        // null.
        if (type == MEDIA_TYPE_IMAGE){
            mediaFile = new File(mediaStorageDir.getPath() + File.separator +
                    "IMG_"+ timeStamp + ".jpg");
        } else if(type == MEDIA_TYPE_VIDEO) {
            mediaFile = new File(mediaStorageDir.getPath() + File.separator +
                    "VID_"+ timeStamp + ".mp4");
        } else {
            return null;
        }

        return mediaFile;
    }

}
