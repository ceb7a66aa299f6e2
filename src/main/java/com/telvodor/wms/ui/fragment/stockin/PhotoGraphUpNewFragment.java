/*
 * Collects photos for upload from the camera or the gallery and shows them in a grid backed by
 * imageList. imageList keeps a null entry at its end, which the grid shows as the add cell. New
 * photos are inserted before it; clicking that cell starts a capture, and clicking any other cell
 * opens PhotoGraphUpInfoNewFragment_ for that photo. A capture first runs a permission chain,
 * camera then storage, before takePhoto starts the camera with request code 1, while the album
 * menu item starts a pick with request code 3. onActivityResult adds the entry at once, and MyTask
 * compresses the image in the background, then either sets the entry's path or removes the entry
 * on failure.
 */
package com.telvodor.wms.ui.fragment.stockin;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.telvodor.wms.APP;
import com.telvodor.wms.R;
import com.telvodor.wms.aninterface.view.ImageSelectView;
import com.telvodor.wms.presenter.PalletView;
import com.telvodor.wms.base.bean.ImageInfo;
import com.telvodor.wms.base.bean.SelectListItem;
import com.telvodor.wms.base.log.JournalLogger;
import com.telvodor.wms.base.utils.CameraUtil;
import com.telvodor.wms.base.utils.DeviceUtils;
import com.telvodor.wms.adapter.ImagePreviewAdapter;
import com.telvodor.wms.ui.fragment.base.BaseFragment;
import com.telvodor.wms.ui.widget.popup.SelectPopup;
import com.telvodor.wms.utils.ClickDebouncer;

import app.order.presenter.ImageUploadPresenter;

import com.permissionx.guolindev.PermissionX;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class PhotoGraphUpNewFragment extends BaseFragment<PalletView> implements ImageSelectView {


    GridView photoGrid;
    /**
     * Static, so it is shared by all instances; takePhoto points it at the current capture target.
     */
    public static File tempPhotoFile;

    EditText remarkEdit;

    TextView clickHint;

    TextView submitButton;

    /**
     * Survives view recreation because initView creates it only when it is null; the last element
     * is the null placeholder, so the size is the photo count plus one.
     */
    List<ImageInfo> imageList;
    ImagePreviewAdapter photoAdapter;
    /**
     * Set only for an album pick and cleared by MyTask, which uses it to choose the gallery source
     * over the camera file.
     */
    private Uri pickedUri;
    String tempFilePath;
    /**
     * takePhoto names the camera file with the current value and onActivityResult pre-increments
     * it for info.no, so the first capture writes filename0.jpg and gets number 1.
     */
    int photoCounter = 0;

    @Override
    public PalletView createPresenter() {
        return new ImageUploadPresenter(this);
    }

    TextView categoryText;

    private SelectPopup<SelectListItem> categoryPopup;
    LinearLayout emptyHint, bottomPanel;

    void initView() {

        setActionBarTitle(translate("拍照"));

        setTextValue(clickHint, translate("点击拍照"));
        setTextValue(submitButton, translate("提交"));


        // Without a back camera the screen closes at once and nothing else is set up.
        if (!CameraUtil.hasBackCamera()) {
            toast(
                    translate("当前设备不支持照相"));
            endSelf();
            return;
        }

        // A first run starts the list with only the placeholder; on a later run the kept list
        // already holds photos, so the grid is shown straight away.
        if (imageList == null) {
            imageList = new ArrayList<>();
            photoAdapter = new ImagePreviewAdapter(imageList, getActivity());
            imageList.add(null);
        } else {
            setVisibilityValue(emptyHint, View.GONE);
            setVisibilityValue(photoGrid, View.VISIBLE);
            setVisibilityValue(bottomPanel, View.VISIBLE);
            photoAdapter = new ImagePreviewAdapter(imageList, getActivity());
        }
        setGridAdapter(photoGrid, photoAdapter);

        // Delete requests on the placeholder cell are ignored; other positions are passed to the
        // presenter.
        photoAdapter.setListener(position -> {
            if (ClickDebouncer.isRepeatClick("PhotoGraphUpNewFragment_deleteClick")) {
                return;
            }
            if (position == imageList.size() - 1) {
                return;
            }
            presenter.onRangeChanged(2, position);
        });

        presenter.onSaveState(getArguments());
    }

    void onCameraIconClick() {
        if (ClickDebouncer.isRepeatClick("PhotoGraphUpNewFragment_ivCameraClick")) {
            return;
        }
        requestCameraThenCapture();
    }

    void onGridItemClick(int position) {
        if (ClickDebouncer.isRepeatClick("PhotoGraphUpNewFragment_gridItemClick")) {
            return;
        }
        // The last cell is the placeholder, so clicking it captures a photo; any other cell opens
        // the detail screen with that photo's ImageInfo under the key that screen reads.
        if (position == imageList.size() - 1) {
            requestCameraThenCapture();
        } else {
            Bundle bundle = new Bundle();
            bundle.putParcelable("imageinfo", imageList.get(position));
            goFragment(1, bundle);
        }
    }

    void onSubmitClick() {
        if (ClickDebouncer.isRepeatClick("PhotoGraphUpNewFragment_subClick")) {
            return;
        }
        presenter.showItem(1, "");
    }

    void onTakePictureClick() {
        if (ClickDebouncer.isRepeatClick("PhotoGraphUpNewFragment_takePictureClick")) {
            return;
        }

        requestCameraThenCapture();
    }

    /**
     * First step of a camera, then storage, then capture chain. The dialog appears only when CAMERA
     * is not granted.
     */
    public void requestCameraThenCapture() {
        if (PermissionX.isGranted(getActivity(), Manifest.permission.CAMERA)) {
            requestStorageThenCapture();
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("请允许示例WMS使用\"相机\"权限");
        builder.setMessage("该权限将用于拍摄照片、扫描二维码、扫描条码等场景");
        builder.setPositiveButton("去授权", (dialog, which) -> {
            // Only a grant continues the chain; a denial ends it with no message.
            PermissionX.init(getActivity()).permissions(Manifest.permission.CAMERA).request((granted, deniedForever, denied) -> {
                if (granted) {
                    requestStorageThenCapture();
                }
            });
        });
        builder.setNegativeButton("取消", null);
        // The dialog can only be closed through its buttons, and cancelling just closes it.
        builder.setCancelable(false);
        builder.create().show();
    }

    private void requestStorageThenCapture() {
        // Capture proceeds directly only when both storage permissions are granted.
        if (PermissionX.isGranted(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) && PermissionX.isGranted(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)) {
            takePhoto();
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("请允许示例WMS使用\"存储\"权限");
        builder.setMessage("该权限将用于存储缓存图片和日志等场景");
        builder.setPositiveButton("去授权", (dialog, which) -> {
            // Both permissions are requested together, and capture starts only if all of them are
            // granted.
            PermissionX.init(getActivity()).permissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE).request((granted, deniedForever, denied) -> {
                if (granted) {
                    takePhoto();
                }
            });
        });
        builder.setNegativeButton("取消", null);
        builder.setCancelable(false);
        builder.create().show();
    }

    @Override
    public String getFragmentClassName(int position) {
        // Returns the detail screen class for every position.
        return PhotoGraphUpInfoNewFragment_.class.getName();
    }

    // 检查sdcard是否存在
    public static boolean isSdCardMounted() {
        String state = Environment.getExternalStorageState();
        return state.equals(Environment.MEDIA_MOUNTED);
    }

    private void takePhoto() {
        int currentapiVersion = Build.VERSION.SDK_INT;
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // With a counter of 0 this is .../Android/wms_image/filename0.jpg; the path is rebuilt on
        // each call because photoCounter grows after each accepted capture or pick.
        tempFilePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/wms_image/filename" + photoCounter + ".jpg";
        if (isSdCardMounted()) {
            tempPhotoFile = new File(tempFilePath);

            File parentFile = tempPhotoFile.getParentFile();
            // Creates the folder on first use so the camera can write into it.
            if(!parentFile.exists()){
                parentFile.mkdirs();
            }
            // A leftover file with this name is deleted, the media store is refreshed for it, and
            // an empty file is created in its place; a failed create is only logged.
            if (tempPhotoFile.exists()) {
                tempPhotoFile.delete();
                DeviceUtils.getInstance().refreshMediaStore(APP.getInstance(), tempPhotoFile);
                try {
                    tempPhotoFile.createNewFile();
                } catch (IOException e) {
                    JournalLogger.log(e.toString());
                }
            }

            // Below API 23 a file uri is passed; from 23 on the FileProvider uri is used, and the
            // camera app gets read access to it.
            if (currentapiVersion < 23) {
                // 从文件中创建uri
                Uri uri = Uri.fromFile(tempPhotoFile);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            } else {
                // 使用共享文件的形式
                ContentValues contentValues = new ContentValues(1);
                contentValues.put(MediaStore.Images.Media.DATA, tempPhotoFile.getAbsolutePath());
                int permissionCheck = ContextCompat.checkSelfPermission(getActivityContext(),
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE);

                // Capture is abandoned with a message when write permission is missing.
                if (PackageManager.PERMISSION_GRANTED != permissionCheck) {
                    Toast.makeText(getActivityContext(), translate("请开启存储权限"),
                            Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    Uri uri = FileProvider.getUriForFile(
                            getActivityContext(), "com.telvodor.wms.provider", tempPhotoFile);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                }
            }
        }
        // When storage is not mounted the camera is still opened, but without EXTRA_OUTPUT.
        PhotoGraphUpNewFragment.this.startActivityForResult(intent, 1);
    }

    @Override
    public void showPopup(List<SelectListItem> list, int index) {
        // Shows the entry at index first; a later choice in the popup updates the text and passes
        // the chosen position to the presenter.
        categoryText.setText(list.get(index).showName);

        categoryPopup = new SelectPopup<>();
        categoryPopup.setup(getActivity(), list, getView(), position -> {
            categoryText.setText(list.get(position).showName);
            presenter.setPalletCount(position);
        });
    }

    void dismissCategoryPopup() {
        if (categoryPopup != null) {
            categoryPopup.show();
        }
    }

    void onRemarkTextChanged(Editable s) {

        // Returns early when the remark view is not bound.
        if (remarkEdit == null) {
            return;
        }

        //限制输入中文
        if (s.length() > 0) {
            for (int n = 0; n < s.length(); n++) {
                char temp = s.charAt(n);
                // Matching characters are deleted from the Editable itself; the presenter is then
                // given the text read back from remarkEdit.
                if (temp >= 0x4E00 && temp <= 0x9FFF) {
                    s.delete(n, n + 1);
                }
            }
        }
        presenter.showPalletCode(getEditTextString(remarkEdit));
    }

    @Override
    public void showMessage(String message) {
        toast(message);
    }

    @Override
    public void showSomethingInfo(int code, String message) {
        popConfirmDialog(code, message);
    }

    @Override
    public void finishPage() {
        endSelf();
    }

    @Override
    public void setInputText(int id, String value) {
        // Only id 2 targets the remark input; any other id is ignored.
        switch (id) {
            case 2:
                setTextValue(remarkEdit, value);
                break;
            default:
                break;
        }
    }

    @Override
    public void refreshGrid() {
        updateGridVisibility();
    }

    @Override
    public List<ImageInfo> getImages() {
        return imageList;
    }

    @Override
    public int getImageCount() {
        return imageList.size();
    }

    @Override
    public void deleteImage(int position) {
        // A null path makes new File throw, and that exception is swallowed; the finally block
        // still removes the entry at position and refreshes the grid, so the list changes even
        // when deleting the file fails.
        try {
            File imgFile = new File(imageList.get(position).path);
            if (imgFile.exists()) {
                imgFile.delete();
                DeviceUtils.getInstance().refreshMediaStore(APP.getInstance(), imgFile);
            }
        } catch (Exception e) {
            // Intentionally ignored
        } finally {
            imageList.remove(position);
            notifyAdapter(photoAdapter);
            updateGridVisibility();
        }
    }

    // 打开相册
    public void pickFromAlbum() {
        Intent getAlbum = new Intent(Intent.ACTION_PICK);
        getAlbum.setType("image/*");
        startActivityForResult(getAlbum, 3);
    }

    @Override
    public void onDataRefresh() {
        notifyAdapter(photoAdapter);
        updateGridVisibility();
    }
    private class MyTask extends AsyncTask<ImageInfo, Integer, ImageInfo> {
        /**
         * Kept so onPostExecute can remove the failed entry, because a failure passes null instead
         * of the info.
         */
        private ImageInfo pending;

        @Override
        protected ImageInfo doInBackground(ImageInfo... params) {
            ImageInfo info = params[0];
            pending = info;
            // No picked uri means the source is the camera file at tempFilePath.
            if (pickedUri == null) {
                Bitmap bitmap = BitmapFactory.decodeFile(tempFilePath);

                if (bitmap == null) {
                    return null;
                }

                String newPath = DeviceUtils.getInstance().saveImage(DeviceUtils.getInstance().compressBitmap(bitmap), info.no);
                info.path = newPath;

                // The uncompressed camera file is deleted once the compressed copy is saved, and
                // the media store is refreshed for it.
                File f = new File(tempFilePath);
                if (f.exists()) {
                    f.delete();
                    DeviceUtils.getInstance().refreshMediaStore(APP.getInstance(), f);
                }

            } else {
                try {
                    // If the content cannot be read the task fails and the entry is dropped.
                    // pickedUri is cleared either way, so the next task reads the camera file.
                    try (InputStream in = getActivity().getContentResolver().openInputStream(pickedUri)) {
                        Bitmap bitmap = BitmapFactory.decodeStream(in);
                        // The compressed copy is saved under the photo number, and its path is
                        // stored on the entry.
                        String newPath = DeviceUtils.getInstance().saveImage(DeviceUtils.getInstance().compressBitmap(bitmap), info.no);
                        info.path = newPath;
                    }
                } catch (IOException e) {
                    JournalLogger.log(e.toString());
                    pickedUri = null;
                    return null;
                }
                pickedUri = null;
            }

            return info;
        }

        @Override
        protected void onPostExecute(ImageInfo info) {
            super.onPostExecute(info);
            // A null result means reading or decoding failed, so the entry is removed by identity,
            // the placeholder stays at the end, and the empty hint returns if no photo remains.
            if (info == null) {
                toast(translate("图片加载失败"));
                imageList.remove(pending);
                notifyAdapter(photoAdapter);
                updateGridVisibility();
                return;
            }
            // On success the entry's path has been set, so redrawing the grid shows the saved
            // image.
            setVisibilityValue(emptyHint, View.GONE);
            setVisibilityValue(photoGrid, View.VISIBLE);
            setVisibilityValue(bottomPanel, View.VISIBLE);
            notifyAdapter(photoAdapter);
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1:
                //照相的requestCode是1,相册的requestCode是3
                if (resultCode == Activity.RESULT_OK) {
                    // The entry is added before its image exists: the trailing null is removed,
                    // the new info is appended and the null is re-added, so [A, null] becomes [A,
                    // B, null].
                    ImageInfo info = new ImageInfo();
                    info.no = ++photoCounter;
                    imageList.remove(imageList.size() - 1);
                    // Math.random() is in [0, 1), so this gives 100000 to 999999; together with
                    // the current milliseconds it forms a name such as <millis>_123456.jpg.
                    int rand = (int) ((Math.random() * 9 + 1) * 100000);
                    info.name = System.currentTimeMillis() + "_" + rand + ".jpg";
                    imageList.add(info);
                    imageList.add(null);

                    // The task fills in info.path later; until then the new cell holds only a name
                    // and a number.
                    new MyTask().execute(info);
                    setVisibilityValue(emptyHint, View.GONE);
                    setVisibilityValue(photoGrid, View.VISIBLE);
                    setVisibilityValue(bottomPanel, View.VISIBLE);
                    notifyAdapter(photoAdapter);
                }
                break;
            case 3:
                if (resultCode == Activity.RESULT_OK) {
                    // Without a picked uri there is nothing to import, so no entry is added.
                    if (data == null || data.getData() == null) {
                        break;
                    }
                    // Must be set before MyTask starts, because the task reads it to choose the
                    // gallery source and then clears it.
                    pickedUri = data.getData();
                    ImageInfo info = new ImageInfo();
                    info.no = ++photoCounter;
                    imageList.remove(imageList.size() - 1);
                    int rand = (int) ((Math.random() * 9 + 1) * 100000);
                    info.name = System.currentTimeMillis() + "_" + rand + ".jpg";
                    imageList.add(info);
                    imageList.add(null);

                    new MyTask().execute(info);
                    setVisibilityValue(emptyHint, View.GONE);
                    setVisibilityValue(photoGrid, View.VISIBLE);
                    setVisibilityValue(bottomPanel, View.VISIBLE);
                    notifyAdapter(photoAdapter);
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Shows the album item, which onOptionsItemSelected handles.
        optionsMenu.findItem(R.id.action_album).setTitle(translate("相册")).setVisible(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.action_album) {
            // A repeated click is still reported as handled, so the superclass never receives it.
            if (ClickDebouncer.isRepeatClick("PhotoGraphUpNewFragment_openClick")) {
                return true;
            }
            pickFromAlbum();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void updateGridVisibility() {
        // A size of 1 means only the placeholder remains, so the empty hint replaces the grid and
        // the bottom panel.
        if (imageList.size() <= 1) {
            setVisibilityValue(emptyHint, View.VISIBLE);
            setVisibilityValue(photoGrid, View.GONE);
            setVisibilityValue(bottomPanel, View.GONE);
        } else {
            setVisibilityValue(emptyHint, View.GONE);
            setVisibilityValue(photoGrid, View.VISIBLE);
            setVisibilityValue(bottomPanel, View.VISIBLE);
        }
    }
}
