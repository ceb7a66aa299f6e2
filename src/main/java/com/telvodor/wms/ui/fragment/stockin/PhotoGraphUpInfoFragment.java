/*
 * Shows one stored photo with its remark, lets the user retake the photo with the camera, shrinks
 * the new shot in the background and writes the edited remark back when the user submits.
 * afterViews loads the ImageInfo from the arguments. openCamera sends the capture to a fixed file
 * path. onActivityResult starts MyTask when that file exists, and MyTask replaces the ImageInfo's
 * path with the saved compressed copy. The conversion flag is shared with subClick, which refuses
 * to finish while a task is running.
 */
package com.telvodor.wms.ui.fragment.stockin;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.telvodor.wms.R;
import com.telvodor.wms.aninterface.presenter.IPhotoGraphUpInfoPresenter;
import com.telvodor.wms.aninterface.view.IPhotoGraphUpInfoView;
import com.telvodor.wms.base.bean.ImageInfo;
import com.telvodor.wms.base.utils.DeviceUtils;
import com.telvodor.wms.ui.fragment.base.BaseFragment;

import java.io.File;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_photo_graph_up_info)
public class PhotoGraphUpInfoFragment extends BaseFragment<IPhotoGraphUpInfoPresenter> implements IPhotoGraphUpInfoView {
    public static final int PHOTO_REQUEST_CAREMA = 1;

    @ViewById(R.id.title)
    EditText title;

    @ViewById(R.id.image)
    ImageView image;

    /**
     * Set by openCamera and read later by onActivityResult and MyTask, so the camera result is
     * always looked for at the path of the last launch.
     */
    String imageFilePath;

    ImageInfo imageInfo;

    /**
     * False from the moment a compression task starts until its onPostExecute runs; subClick
     * blocks submitting in that window.
     */
    boolean conversion = true;

    @AfterViews
    void afterViews() {
        setActionBarTitle("照片详情");
        // The arguments must carry an ImageInfo under "imageinfo"; the next lines dereference it
        // with no null check.
        imageInfo = getArguments().getParcelable("imageinfo");
        title.setText(imageInfo.remark);
        image.setImageBitmap(BitmapFactory.decodeFile(imageInfo.path));
        title.requestFocus();
    }

    @Click(R.id.take_pic)
    void openClick() {
        openCamera(getActivity());
    }

    @Click(R.id.start)
    void subClick() {
        if (!conversion) {
            toast("请稍等正在转换中");
        } else {
            // The edited remark reaches imageInfo only here, so leaving the screen any other way
            // keeps the old remark.
            imageInfo.remark = title.getText().toString();
            endSelf();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case PHOTO_REQUEST_CAREMA:
                // A cancelled capture, or a missing file, leaves the old image shown and
                // conversion untouched.
                if (resultCode == Activity.RESULT_OK && new File(imageFilePath).exists()) {
                    image.setImageResource(R.mipmap.wait);
                    // The task receives the same imageInfo object, so its new path is written into
                    // this fragment's state.
                    new MyTask().execute(imageInfo);
                    conversion = false;
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 调用相机获得本地图片路径
     */
    public void openCamera(Activity activity) {
        int currentapiVersion = Build.VERSION.SDK_INT;
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The path is the same on every launch, so each capture overwrites the previous raw shot.
        imageFilePath = Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/Android/wms_image/"
                + "filename.jpg";

        if (hasSdcard()) {
            File tempFile = new File(imageFilePath);
            // The old file is deleted first so the exists() check in onActivityResult only
            // succeeds for a fresh capture.
            if (tempFile.exists()) {
                tempFile.delete();
            }
            Uri imageUri;
            // Below API 24 a plain file Uri is passed; from 24 a content Uri from FileProvider is
            // used, whose authority has to match a declared provider.
            if (currentapiVersion < 24) {
                imageUri = Uri.fromFile(tempFile);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            } else {
                ContentValues contentValues = new ContentValues(1);
                contentValues.put(MediaStore.Images.Media.DATA, tempFile.getAbsolutePath());
                int permission = ContextCompat.checkSelfPermission(getSelf(),
                        Manifest.permission.WRITE_EXTERNAL_STORAGE);
                // Without write permission the method returns here and the camera is never opened.
                if (permission != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(getSelf(), "请开启存储权限", Toast.LENGTH_SHORT).show();
                    return;
                }
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                imageUri = FileProvider.getUriForFile(getSelf(), "com.telvodor.wms.provider", tempFile);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            }
        }
        // When storage is not mounted the camera starts without EXTRA_OUTPUT, so nothing is
        // directed to imageFilePath.
        startActivityForResult(intent, PHOTO_REQUEST_CAREMA);
    }

    /**
     * Only the MEDIA_MOUNTED state counts; a read-only mount returns false.
     */
    public static boolean hasSdcard() {
        String state = Environment.getExternalStorageState();
        return state.equals(Environment.MEDIA_MOUNTED);
    }

    private class MyTask extends AsyncTask<ImageInfo, Integer, ImageInfo> {

        @Override
        protected ImageInfo doInBackground(ImageInfo... params) {
            ImageInfo imageInfo = params[0];
            // Runs off the main thread: it decodes the raw capture, compresses it, saves it under
            // imageInfo.no and overwrites path with the value saveImage returns.
            imageInfo.path = DeviceUtils.getInstance()
                    .saveImage(DeviceUtils.getInstance()
                    .compressBitmap(BitmapFactory.decodeFile(imageFilePath)), imageInfo.no);
            return imageInfo;
        }

        @Override
        protected void onPostExecute(ImageInfo imageInfo) {
            super.onPostExecute(imageInfo);
            // Skips the redraw when the view field is null, for example once the view is gone.
            if (image != null) {
                image.setImageBitmap(BitmapFactory.decodeFile(imageInfo.path));
            }
            // Set back on the main thread after the result is shown, which enables submit again.
            conversion = true;
        }
    }
}
