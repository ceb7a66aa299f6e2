/*
 * Lets the user attach photos to an order by taking them with the camera or picking them from the
 * gallery, and shows them in a grid. The image list is seeded with a trailing null entry that acts
 * as an add-photo slot. Each new image is inserted before that slot with a numbered, randomly
 * named record, and MyTask then decodes, compresses and saves it in the background, filling in its
 * path or removing the entry on failure. Order type, order number, submit and delete decisions go
 * to the presenter, which calls back through the view interface methods here. galleryUri and
 * imageFilePath are shared with MyTask and decide which source it reads.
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
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import android.text.Editable;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.telvodor.wms.APP;
import com.telvodor.wms.R;
import com.telvodor.wms.aninterface.presenter.IPhotoGraphUpPresenter;
import com.telvodor.wms.aninterface.view.IPhotoGraphUpView;
import com.telvodor.wms.base.bean.ImageInfo;
import com.telvodor.wms.base.utils.CameraUtil;
import com.telvodor.wms.base.utils.DeviceUtils;
import com.telvodor.wms.base.utils.TextUtils;
import com.telvodor.wms.ui.adapter.PhotoGraphUpAdapter;
import com.telvodor.wms.ui.fragment.base.BaseFragment;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterTextChange;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ItemLongClick;
import org.androidannotations.annotations.ItemSelect;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_photograph_up)
public class PhotoGraphUpFragment extends BaseFragment<IPhotoGraphUpPresenter> implements IPhotoGraphUpView {


    @ViewById(R.id.order_no)
    EditText orderNo;
    @ViewById(R.id.sp_order_type)
    Spinner spOrderType;
    @ViewById(R.id.imageGridView)
    GridView gridView;
    @ViewById(R.id.line2)
    LinearLayout line2;
    @ViewById(R.id.take_picture)
    TextView take_picture;
    @ViewById(R.id.open)
    TextView openButton;
    @ViewById(R.id.submit)
    TextView takePhoto;
    @ViewById(R.id.test)
    ImageView imageView;


    /**
     * Non-null only between a gallery result and the MyTask run that consumes it; that task resets
     * it, so later tasks read the camera file instead.
     */
    private Uri galleryUri; //本地相册

    /**
     * Incremented before each new record is created; the value becomes ImageInfo.no, is passed to
     * saveImage, and at camera launch it forms the temp file name.
     */
    int order_no = 0;//照片计数器

    public static final int OPEN_GALLERY = 3;//开启相册

    public static final int PHOTO_REQUEST_CAREMA = 1;// 拍照
    /**
     * Holds the null placeholder as its last element after afterViews; grid clicks treat the last
     * position as that slot.
     */
    List<ImageInfo> mImageList;

    PhotoGraphUpAdapter mAdapter;
    String imageFilePath;
    /**
     * Static, so it is shared by every instance of this fragment; it holds the file the camera is
     * asked to write to.
     */
    public static File tempFile;


    @AfterViews
    void afterViews() {
        setActionBarTitle("照相");
        if (!CameraUtil.hasBackCamera()) {
            toast("当前设备不支持照相");
            getActivity().finish();
        } else {
            // A list that survives view recreation is reused and the grid is shown at once; only a
            // fresh list gets the placeholder added.
            if (mImageList == null) {
                mImageList = new ArrayList<ImageInfo>();
                mAdapter = new PhotoGraphUpAdapter(mImageList, getActivity());
                gridView.setAdapter(mAdapter);
                mImageList.add(null);
            } else {
                line2.setVisibility(View.GONE);
                gridView.setVisibility(View.VISIBLE);
                mAdapter = new PhotoGraphUpAdapter(mImageList, getActivity());
                gridView.setAdapter(mAdapter);
            }
            // Runs after the adapter exists, so presenter callbacks such as reFrshGridView or
            // deleteImage have a grid to update.
            mPresenter.initWithData(getArguments());
        }
    }


    @ItemSelect(R.id.sp_order_type)
    void orderTypeSpinnerItemSelect(boolean selected, int pos) {
        // The selected flag is ignored; the position is forwarded as given.
        mPresenter.orderTypeItemSelect(pos);
    }


    @Override
    public void initOrderTypeSpinner(List<String> list, int pos) {
        spOrderType.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.spinnercenter, R.id.spinner_title,
                list));
        spOrderType.setSelection(pos);
    }

    @Override
    public void initPicture() {
        // Shows the line2 panel in place of the grid; the result handlers and MyTask switch back
        // to the grid once an image is added.
        line2.setVisibility(View.VISIBLE);
        gridView.setVisibility(View.GONE);
    }

    @Override
    public void deleteImage(int index) {
        // 删除该图片路径下的文件
        try {
            // If the entry has no path yet, new File throws and the catch swallows it; the finally
            // block still removes the entry and refreshes the grid.
            File file = new File(mImageList.get(index).path);
            if (file.exists()) {
                file.delete();
                DeviceUtils.getInstance().refreshMediaStore(APP.getAppContext(), file);
            }
        } catch (Exception e) {
        } finally {
            mImageList.remove(index);
            mAdapter.notifyDataSetChanged();
        }
    }

    @AfterTextChange(R.id.order_no)
    void afterTextChange(Editable s) {
        if (orderNo != null) {
            // Characters from U+4E00 to U+9FFF are removed in place, so "A中1" is traced as: index
            // 0 keeps 'A', index 1 deletes '中' leaving "A1", index 2 ends the loop.
            if (s.length() > 0) {
                for (int i = 0; i < s.length(); i++) {
                    char tmp = s.charAt(i);
                    if (tmp >= 0x4E00 && tmp <= 0x9FFF) // 如果输入的为中文，则从界面删除
                    {
                        s.delete(i, i + 1);
                    }
                }
            }
            // Reads the field rather than s, but this is the text after the deletions above.
            mPresenter.orderNoChange(orderNo.getText().toString());
        }
    }


    @Click(R.id.submit)
    void subClick() {
        mPresenter.onClick(1, "");
    }

    @Click(R.id.take_picture)
    void takePictureClick() {
        openCamera(getActivity());
    }

    @Click(R.id.open)
    void openClick() {
        openGallery();
    }


    @ItemClick(R.id.imageGridView)
    void gridItemClick(int position) {
        // The last position is the placeholder and opens the camera; any other entry goes to the
        // detail screen, passed under the "imageinfo" key.
        if (position == mImageList.size() - 1) {
            openCamera(getActivity());
        } else {
            Bundle bundle = new Bundle();
            bundle.putParcelable("imageinfo", mImageList.get(position));
            goFragment(1, bundle);
        }

    }

    @Override
    public String getFragmentClassName(int i) {
        // The index is ignored; every navigation from here opens the photo detail fragment.
        return PhotoGraphUpInfoFragment_.class.getName();
    }

    @Override
    public void setText(int which, String text) {
        // Only target 2 is handled; other values are ignored.
        if (which == 2) {
            orderNo.setText(text);
        }
    }

    @ItemLongClick(R.id.imageGridView)
    void gridItemLongClick(int position) {
        // 非最后一个时判断是否删除照片
        if (position != mImageList.size() - 1) {
            // Hands code 2 and the position to the presenter, so the placeholder slot can never be
            // offered for deletion.
            mPresenter.onItemClick(2, position);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case PHOTO_REQUEST_CAREMA:// 当选择拍照时调用
                if (resultCode == Activity.RESULT_OK) {
                    //先显示出来 在保存数据库
                    ImageInfo imageInfo = new ImageInfo();
                    order_no++;
                    imageInfo.no = order_no;
                    // The placeholder is removed and re-added after the new entry, so [null]
                    // becomes [info1, null] and the add slot stays last.
                    mImageList.remove(mImageList.size() - 1);
                    // Math.random() lies in [0,1), so the value lies in [100000, 1000000) before
                    // truncation; e.g. 0.5 gives (4.5 + 1) * 100000 = 550000, producing a name
                    // such as "<millis>_550000.jpg".
                    int numcode = (int) ((Math.random() * 9 + 1) * 100000);// 六位随机数
                    imageInfo.name = System.currentTimeMillis() + "_" + numcode + ".jpg";
                    mImageList.add(imageInfo);
                    mImageList.add(null);

                    // The entry is already in the list and shown before the task assigns its path,
                    // so it has no path until the task finishes.
                    new MyTask().execute(imageInfo);

                    //在这边显示图片
                    line2.setVisibility(View.GONE);
                    gridView.setVisibility(View.VISIBLE);
                    mAdapter.notifyDataSetChanged();
                }
                break;

            case OPEN_GALLERY: // 当选择从相册中获取时调用
                if (resultCode == Activity.RESULT_OK) {
                    // Without a picked uri there is nothing to import, so no entry is added.
                    if (data == null || data.getData() == null) {
                        break;
                    }
                    // Stored in the field so the MyTask started below takes the gallery branch.
                    galleryUri = data.getData();
                    //先显示出来 在保存数据库
                    ImageInfo imageInfo = new ImageInfo();
                    order_no++;
                    imageInfo.no = order_no;
                    mImageList.remove(mImageList.size() - 1);
                    int numcode = (int) ((Math.random() * 9 + 1) * 100000);// 六位随机数
                    imageInfo.name = System.currentTimeMillis() + "_" + numcode + ".jpg";
                    mImageList.add(imageInfo);
                    mImageList.add(null);

                    new MyTask().execute(imageInfo);

                    //在这边显示图片
                    line2.setVisibility(View.GONE);
                    gridView.setVisibility(View.VISIBLE);

                    mAdapter.notifyDataSetChanged();
                }
                break;
            default:
                // Request codes other than the two above are left to the base fragment.
                super.onActivityResult(requestCode, resultCode, data);
        }
    }


    /*
     * 打开系统相机
     */
    @SuppressWarnings("deprecation")
    public void openCamera(Activity activity) {
        int currentapiVersion = android.os.Build.VERSION.SDK_INT;
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);// 调用相机拍照
        // Built before order_no is incremented, so with no images taken yet the target is
        // filename0.jpg.
        imageFilePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/wms_image/filename" + order_no + ".jpg";
        // Without mounted external storage no output URI is set; MyTask then finds no file at
        // imageFilePath, decodeFile returns null, and the entry is removed with a toast.
        if (hasSdcard()) {
            tempFile = new File(imageFilePath);
            File cacheFile = tempFile.getParentFile();
            if (!cacheFile.exists()) {
                cacheFile.mkdirs();
            }
            // An existing file at the target path is replaced by a new empty one, and the media
            // store is told about the deletion.
            if (tempFile.exists()) {
                tempFile.delete();
                DeviceUtils.getInstance().refreshMediaStore(APP.getAppContext(), tempFile);
                try {
                    tempFile.createNewFile();// 创建要存的图片文件
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            Uri imageUri = null;
            // 低于 Android 6.0 时直接使用文件 URI
            if (currentapiVersion < 23) {
                imageUri = Uri.fromFile(tempFile);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);// 将拍取的照片保存到指定URI
            } else {
                ContentValues contentValues = new ContentValues(1);
                contentValues.put(MediaStore.Images.Media.DATA, tempFile.getAbsolutePath());
                //检查读写权限
                if (ContextCompat.checkSelfPermission(getSelf(),
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(getSelf(), "请开启存储权限", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The camera app needs this read grant to use the content URI; the authority
                // string has to match a FileProvider declared for the app.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                imageUri = FileProvider.getUriForFile(getSelf(), "com.telvodor.wms.provider", tempFile);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);// 将拍取的照片保存到指定URI
            }
        }
        startActivityForResult(intent, PHOTO_REQUEST_CAREMA);
    }


    // 判断sdcard卡是否存在
    public static boolean hasSdcard() {
        String state = Environment.getExternalStorageState();
        // Only the MEDIA_MOUNTED state counts as present; read-only and other states return false.
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    /*
     * 打开图库
     */
    public void openGallery() {
        // The picked image's URI arrives as data.getData() in the OPEN_GALLERY branch of
        // onActivityResult.
        Intent openAlbumIntent = new Intent(Intent.ACTION_PICK);
        openAlbumIntent.setType("image/*");
        startActivityForResult(openAlbumIntent, OPEN_GALLERY);
    }

    @Override
    public int getPathsSize() {
        // The count includes the trailing placeholder.
        return mImageList.size();
    }

    @Override
    public List<ImageInfo> getImageList() {
        // Returns the list the adapter displays, so any change a caller makes to it shows in the
        // grid after a refresh.
        return mImageList;
    }

    @Override
    public void reFrshGridView() {
        mAdapter.notifyDataSetChanged();
    }

    public void showBarcodeInputDialog() {
        final EditText info = new EditText(getActivity());
        info.setKeyListener(DigitsKeyListener.getInstance(getString(R.string.other_f_limit_char)));
        info.setHint(APP.getAppContext().getString(R.string.good_f_input_barcode));
        info.setHintTextColor(getResouceColor(R.color.black));
        // The scan-from-camera button is offered only when a back camera exists; both variants
        // send non-empty input to the presenter and hide the keyboard.
        if (CameraUtil.hasBackCamera()) {
            new androidx.appcompat.app.AlertDialog.Builder(getActivity()).setTitle(APP.getAppContext().getString(R.string.good_f_input_barcode)).setView(info).setPositiveButton
                    (APP.getAppContext().getString(R.string.common_confirm), (dialog, which) -> {
                if (!TextUtils.empty(info.getText()))
                    mPresenter.onScanBarcode(info.getText().toString());
                hideKeyboard();
            }).setNegativeButton(APP.getAppContext().getString(R.string.common_scan_from_camera), (dialog, which) -> {
                startScanActivity();
                hideKeyboard();
            }).show();
        } else {
            new androidx.appcompat.app.AlertDialog.Builder(getActivity()).setTitle(getString(R.string.good_f_input_barcode)).setView(info).setPositiveButton
                    (APP.getAppContext().getString(R.string.common_confirm), (dialog, which) -> {
                if (!TextUtils.empty(info.getText()))
                    mPresenter.onScanBarcode(info.getText().toString());
                hideKeyboard();
            }).show();
        }
    }


    @Override
    public void endAll() {
        getActivity().finish();
    }


    // 异步压缩并保存图片
    private class MyTask extends AsyncTask<ImageInfo, Integer, ImageInfo> {

        /**
         * Runs on the UI thread because it changes the list the adapter reads; remove(Object)
         * drops the entry that equals the failed record.
         */
        private void failOnUiThread(final ImageInfo info) {
            getActivity().runOnUiThread(() -> {
                toast("图片加载失败");
                mImageList.remove(info);
                mAdapter.notifyDataSetChanged();
            });
        }

        @Override
        protected ImageInfo doInBackground(ImageInfo... params) {
            //相机
            ImageInfo imageInfo = params[0];
            // Reads the shared fields when the task runs, not values captured when it was started.
            if (galleryUri == null) {
                Bitmap bitmap = BitmapFactory.decodeFile(imageFilePath);
                if (bitmap == null) {
                    failOnUiThread(imageInfo);
                    imageInfo = null;
                } else {
                    // saveImage returns the stored path, keyed by the record's number; the
                    // full-size camera file is then deleted and the media store refreshed.
                    imageInfo.path = DeviceUtils.getInstance().saveImage(DeviceUtils.getInstance().compressBitmap(bitmap), imageInfo.no);
                    File file = new File(imageFilePath);
                    if (file.exists()) {
                        file.delete();
                        DeviceUtils.getInstance().refreshMediaStore(APP.getAppContext(), file);
                    }
                }
            } else { //打开相册
                // try-with-resources closes the stream; a URI that cannot be opened throws
                // FileNotFoundException, an IOException, which leads to the failure path.
                try (final InputStream imageStream = getActivity().getContentResolver().openInputStream(galleryUri)) {
                    final Bitmap selectedImage = BitmapFactory.decodeStream(imageStream);
                    imageInfo.path = DeviceUtils.getInstance().saveImage(DeviceUtils.getInstance().compressBitmap(selectedImage), imageInfo.no);
                } catch (IOException e) {
                    e.printStackTrace();
                    failOnUiThread(imageInfo);
                    imageInfo = null;
                }
                // Reset on success and on failure, so the next task defaults to the camera file.
                galleryUri = null;
            }
            return imageInfo;
        }

        @Override
        protected void onPostExecute(ImageInfo result) {
            super.onPostExecute(result);
            // line2 is null once the view is gone, and a null result means failOnUiThread has
            // already updated the grid, so neither case refreshes it here.
            if (line2 != null && result != null) {
                line2.setVisibility(View.GONE);
                gridView.setVisibility(View.VISIBLE);
                mAdapter.notifyDataSetChanged();
            }
        }
    }
}
