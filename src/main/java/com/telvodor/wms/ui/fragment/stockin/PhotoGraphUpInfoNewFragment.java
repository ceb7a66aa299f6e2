/*
 * Shows one photo with its remark, lets the user retake the photo, and stores the edited remark
 * back on the photo's ImageInfo. initView reads that ImageInfo from the arguments and fills the
 * screen from it. A retake launches the camera with an output file at a fixed path, and
 * onActivityResult then compresses that file on a background MyTask, which replaces
 * imageInfo.path. The converted flag, shared by onActivityResult, MyTask and onSubmitClick, blocks
 * submitting while a compression is still running.
 */
package com.telvodor.wms.ui.fragment.stockin;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.telvodor.wms.R;
import com.telvodor.wms.aninterface.view.EmptyView;
import com.telvodor.wms.presenter.LabelView;
import com.telvodor.wms.base.bean.ImageInfo;
import com.telvodor.wms.base.utils.DeviceUtils;
import com.telvodor.wms.ui.fragment.base.BaseFragment;
import com.telvodor.wms.utils.ClickDebouncer;

import app.order.presenter.ExitPresenter;

import java.io.File;

public class PhotoGraphUpInfoNewFragment extends BaseFragment<LabelView> implements EmptyView {
    /**
     * Camera output path set by openCamera and read by MyTask to decode the new photo.
     */
    String imagePath;
    ImageView imageView;

    TextView remarkTitle;

    EditText remarkEdit;

    TextView retakeButton;

    TextView confirmButton;

    ImageInfo imageInfo;

    /**
     * Starts true because the photo from the arguments needs no conversion; it is false only
     * between a successful capture and the end of MyTask.
     */
    boolean converted = true;

    @Override
    public LabelView createPresenter() {
        return new ExitPresenter(this);
    }

    void initView() {

        setActionBarTitle(translate("照片详情"));

        setTextValue(remarkTitle, translate("备注"));
        setTextViewHint(remarkEdit,
                translate("待扫入"));
        setTextValue(retakeButton,
                translate("重新拍照"));
        setTextValue(confirmButton,
                translate("确定"));

        // The "imageinfo" argument is required, because a null here makes the next line throw.
        imageInfo = getArguments().getParcelable("imageinfo");
        setTextValue(remarkEdit, imageInfo.remark);
        imageView.setImageBitmap(BitmapFactory.decodeFile(imageInfo.path));
        requestFocusSafely(remarkEdit);
    }


    public void openCamera(Activity activity) {
        int currentapiVersion = Build.VERSION.SDK_INT;
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // Every capture uses the same path, so an older capture there is deleted first and the
        // camera writes a fresh file.
        imagePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/wms_image/filename.jpg";
        if (PhotoGraphUpInfoNewFragment.isStorageMounted()) {
            File file = new File(imagePath);
            if (file.exists()) {
                file.delete();
            }
            // Below API 24 a plain file uri is passed; from 24 on the uri comes from the
            // FileProvider authority, and the camera app is granted read access to it.
            if (currentapiVersion < 24) {
                // 从文件中创建uri
                Uri uri = Uri.fromFile(file);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            } else {
                //兼容android7.0 使用共享文件的形式
                ContentValues contentValues = new ContentValues(1);
                contentValues.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
                int permissionCheck = ContextCompat.checkSelfPermission(getActivityContext(),
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE);

                // Without write permission the user is told to enable storage, and no camera is
                // opened.
                if (PackageManager.PERMISSION_GRANTED != permissionCheck) {
                    Toast.makeText(getActivityContext(), translate("请开启存储权限"),
                            Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    Uri uri = FileProvider.getUriForFile(
                            getActivityContext(), "com.telvodor.wms.provider", file);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                }
            }
        }
        // When external storage is not mounted the intent is still started, but without
        // EXTRA_OUTPUT.
        PhotoGraphUpInfoNewFragment.this.startActivityForResult(intent, 1);
    }

    void onOpenCameraClick() {
        if (ClickDebouncer.isRepeatClick("PhotoGraphUpInfoNewFragment_openClick")) {
            return;
        }
        openCamera(getActivity());
    }

    void onSubmitClick() {
        if (ClickDebouncer.isRepeatClick("PhotoGraphUpInfoNewFragment_subClick")) {
            return;
        }

        // Submitting is refused with a wait message until MyTask sets converted back to true.
        if (!converted) {
            toast(
                    translate("请稍等正在转换中"));
            return;
        }

        // The remark is written onto the ImageInfo read from the arguments before the presenter is
        // told to continue.
        imageInfo.remark = getEditTextString(remarkEdit);
        presenter.clearList();
    }

    @Override
    public void finishPage() {
        endSelf();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the camera started by openCamera; any other code goes to the
        // superclass.
        switch (requestCode) {
            case 1:
                //照相的requestCode是1
                if (resultCode == Activity.RESULT_OK) {
                    // Shows a placeholder image while the new photo is being compressed.
                    imageView.setImageResource(R.mipmap.fragment_photo_graph_up);
                    new MyTask().execute(imageInfo);
                    // Setting the flag after execute still works: onPostExecute is posted to the
                    // main thread, which is busy with this call, so it always runs later and sets
                    // the flag back to true.
                    converted = false;
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    //检查sdcard是否存在
    public static boolean isStorageMounted() {
        String state = Environment.getExternalStorageState();
        // Compares the state with MEDIA_MOUNTED only, so a read-only mount counts as not mounted.
        return state.equals(Environment.MEDIA_MOUNTED);
    }

    private class MyTask extends AsyncTask<ImageInfo, Integer, ImageInfo> {
        @Override
        protected ImageInfo doInBackground(ImageInfo... params) {
            ImageInfo info = params[0];
            Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
            // When the capture cannot be decoded, the ImageInfo is returned unchanged and
            // onPostExecute shows its previous path again.
            if (bitmap == null) {
                return info;
            }

            // The compressed copy is saved under the photo's number, and the path it returns
            // replaces info.path.
            String newPath = DeviceUtils.getInstance().saveImage(DeviceUtils.getInstance().compressBitmap(bitmap), info.no);
            info.path = newPath;
            return info;
        }

        @Override
        protected void onPostExecute(ImageInfo info) {
            super.onPostExecute(info);
            // The view may have been destroyed while the task ran; in that case only the flag is
            // reset.
            if (imageView != null) {
                imageView.setImageBitmap(BitmapFactory.decodeFile(info.path));
            }
            converted = true;
        }
    }
}
