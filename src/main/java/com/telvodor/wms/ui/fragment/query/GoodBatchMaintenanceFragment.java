/*
 * Lets the user look up a goods item by barcode, enter a batch number and attach one photo taken
 * with the camera or picked from the gallery. Taps and text edits go to mPresenter, which answers
 * through the view methods setText, initGoodInfo, deleteImage and reFrshGridView. Photos live in
 * mImageList, which ends with a null placeholder cell; an activity result inserts a new ImageInfo
 * just before that cell. MyTask then decodes, compresses and saves the picture off the main thread
 * and fills in its path. galleryUri and imageFilePath carry the chosen source from the launch step
 * to that task.
 */
package com.telvodor.wms.ui.fragment.query;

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
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telvodor.wms.APP;
import com.telvodor.wms.R;
import com.telvodor.wms.aninterface.presenter.IGoodBatchMaintenancePresenter;
import com.telvodor.wms.aninterface.view.IGoodBatchMaintenanceView;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.bean.ImageInfo;
import com.telvodor.wms.base.utils.CameraUtil;
import com.telvodor.wms.base.utils.DeviceUtils;
import com.telvodor.wms.ui.adapter.PhotoGraphUpAdapter;
import com.telvodor.wms.ui.fragment.base.BaseFragment;
import com.telvodor.wms.ui.fragment.stockin.PhotoGraphUpInfoFragment_;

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
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_good_batch_maintenance)
public class GoodBatchMaintenanceFragment extends BaseFragment<IGoodBatchMaintenancePresenter> implements IGoodBatchMaintenanceView {


    @ViewById(R.id.et_goodBarcode)
    EditText etGoodBarcode;
    @ViewById(R.id.tv_barcodeQuery)
    TextView tvBarcodeQuery;
    @ViewById(R.id.et_batchNo)
    EditText etBatchNo;
    @ViewById(R.id.gv_showPicture)
    GridView gvShowPicture;
    @ViewById(R.id.ll_photo)
    LinearLayout llPhoto;
    @ViewById(R.id.tv_spec_no_title)
    TextView tvSpecNoTitle;
    @ViewById(R.id.tv_spec_no)
    TextView tvSpecNo;
    @ViewById(R.id.tv_good_name_title)
    TextView tvGoodNameTitle;
    @ViewById(R.id.tv_good_name)
    TextView tvGoodName;
    @ViewById(R.id.tv_short_name_title)
    TextView tvShortNameTitle;
    @ViewById(R.id.tv_short_name)
    TextView tvShortName;
    @ViewById(R.id.tv_good_no_title)
    TextView tvGoodNoTitle;
    @ViewById(R.id.tv_good_no)
    TextView tvGoodNo;
    @ViewById(R.id.tv_good_spec_name_title)
    TextView tvSpecNameTitle;
    @ViewById(R.id.tv_good_spec_name)
    TextView tvSpecName;
    @ViewById(R.id.tv_good_base_unit_title)
    TextView tvBaseUnitTitle;
    @ViewById(R.id.tv_good_base_unit)
    TextView tvBaseUnit;
    @ViewById(R.id.tv_good_barcode_title)
    TextView tvBarcodeTitle;
    @ViewById(R.id.tv_good_barcode)
    TextView tvBarcode;
    /**
     * Photo entries followed by one null placeholder for the add-photo cell. The list outlives the
     * view, so afterViews reuses it when the view is rebuilt.
     */
    private List<ImageInfo> mImageList;
    private PhotoGraphUpAdapter mAdapter;
    /**
     * Request codes that onActivityResult uses to tell a camera result from a gallery result; any
     * other code goes to the superclass.
     */
    public static final int PHOTO_REQUEST_CAREMA = 1;// 请求Camera
    /**
     * Static, so every instance shares it; it holds the camera output file of the latest
     * openCamera call.
     */
    public static File tempFile;
    public static final int OPEN_GALLERY = 3; //打开相册
    /**
     * Set from a gallery result and cleared by MyTask after reading it. While it is non-null,
     * MyTask reads from it instead of imageFilePath.
     */
    private Uri galleryUri; //相册传回的URI
    /**
     * Camera output path built in openCamera; MyTask decodes it and then deletes the file.
     */
    private String imageFilePath; //拍照保存的路径


    @AfterViews
    void afterViews() {

        setActionBarTitle("货品批次维护");
        // On first creation the list starts with only the placeholder. When the fragment keeps its
        // list across a view rebuild, the photo grid is shown instead and the adapter is bound
        // again to the new GridView.
        if (mImageList == null) {
            mImageList = new ArrayList<>();
            mAdapter = new PhotoGraphUpAdapter(mImageList, getActivity());
            gvShowPicture.setAdapter(mAdapter);
            mImageList.add(null);
        } else {
            llPhoto.setVisibility(View.GONE);
            gvShowPicture.setVisibility(View.VISIBLE);
            mAdapter = new PhotoGraphUpAdapter(mImageList, getActivity());
            gvShowPicture.setAdapter(mAdapter);
        }
        // Called last, once the adapter and the views exist.
        mPresenter.init();
    }

    @Click({R.id.tv_barcodeQuery, R.id.tv_open, R.id.tv_submit,
            R.id.tv_takePicture})
    void barcodeQueryClick(View v) {
        switch (v.getId()) {
            case R.id.tv_barcodeQuery:
                // The query sends code 1 with the typed barcode, and submit sends code 0 with an
                // empty string; the presenter decides what each code means.
                mPresenter.onClick(1, etGoodBarcode.getText().toString());
                break;
            case R.id.tv_open:
                openGallery();
                break;
            case R.id.tv_submit:
                mPresenter.onClick(0, "");
                break;
            case R.id.tv_takePicture:
                // Without a back camera only a toast is shown and no capture is started.
                if (!CameraUtil.hasBackCamera()) {
                    toast("当前设备不支持照相");
                    break;
                }
                openCamera();
                break;
        }
    }

    @AfterTextChange(R.id.et_batchNo)
    void etBatchTextChange() {
        mPresenter.batchNoTextChange(etBatchNo.getText().toString());
    }

    @AfterTextChange(R.id.et_goodBarcode)
    void etGoodBarcode() {
        mPresenter.goodBarcodeTextChange(etGoodBarcode.getText().toString());
    }

    /**
     * The last position is the placeholder cell, so tapping it starts a capture. Any other cell
     * opens the class named by getFragmentClassName, via flag 2, with the tapped ImageInfo.
     */
    @ItemClick(R.id.gv_showPicture)
    void gvShowPictureItemClick(int position) {
        //如果是最后一项就是照相
        if (position == mImageList.size() - 1) {
            openCamera();
        } else {
            //跳转去查看拍照信息
            Bundle bundle = new Bundle();
            bundle.putParcelable("imageinfo", mImageList.get(position));
            goFragment(2, bundle);
        }
    }

    @ItemLongClick(R.id.gv_showPicture)
    void gvShowPictureItemLongClick(int position) {
        // Long presses on the placeholder are ignored; other positions go to the presenter with
        // code 3.
        if (position != mImageList.size() - 1) {
            mPresenter.onItemClick(3, position);
        }
    }

    @Override
    public void setText(int which, String barcode) {
        // 0 fills the barcode field and 1 the batch field; other values are ignored. Setting the
        // text fires the text-change handlers, so the presenter sees the new value.
        switch (which) {
            case 0:
                etGoodBarcode.setText(barcode);
                break;
            case 1:
                etBatchNo.setText(barcode);
                break;
        }

    }

    /**
     * Goes up by one per accepted camera or gallery result and is never reset here. It numbers the
     * photo and names the camera file.
     */
    private int orderNo = 0;// 照片序号

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case PHOTO_REQUEST_CAREMA:  //拍照的请求码
                if (resultCode == Activity.RESULT_OK) {
                    ImageInfo info = new ImageInfo();
                    orderNo++;
                    info.no = orderNo;
                    // Dropping the placeholder, appending the photo and adding null back keeps the
                    // placeholder last. For example, [null] becomes [info, null].
                    mImageList.remove(mImageList.size() - 1);
                    // Current milliseconds plus a six-digit number. The factor runs from 1 up to
                    // but not including 10, so the int is 100000 to 999999; for example, random
                    // 0.5 gives 5.5 × 100000 = 550000.
                    info.name = System.currentTimeMillis() + "_" + (int) ((Math.random() * 9 + 1) * 100000) + ".jpg";
                    mImageList.add(info);
                    mImageList.add(null);// 拍照
                    MyTask myTask = new MyTask();
                    myTask.execute(info);
                    // The grid is shown before the task ends, while the new entry still has no
                    // path.
                    llPhoto.setVisibility(View.GONE);
                    gvShowPicture.setVisibility(View.VISIBLE);
                    mAdapter.notifyDataSetChanged();
                }
                break;
            case OPEN_GALLERY:
                if (resultCode == Activity.RESULT_OK) {
                    //获取到相册图片的URI
                    if (data != null) {
                        // When data is null, galleryUri keeps its old value, so with no gallery
                        // Uri pending, MyTask takes the camera branch.
                        Uri uri = data.getData();
                        galleryUri = uri;
                    }
                    ImageInfo info = new ImageInfo();
                    orderNo++;
                    info.no = orderNo;
                    mImageList.remove(mImageList.size() - 1);
                    info.name = System.currentTimeMillis() + "_" + (int) ((Math.random() * 9 + 1) * 100000) + ".jpg";
                    mImageList.add(info);
                    mImageList.add(null);// 拍照
                    MyTask myTask = new MyTask();
                    myTask.execute(info);
                    llPhoto.setVisibility(View.GONE);
                    gvShowPicture.setVisibility(View.VISIBLE);
                    mAdapter.notifyDataSetChanged();
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    /**
     * Returns the same ImageInfo it was given, with path set only when decoding and saving worked.
     */
    private class MyTask extends AsyncTask<ImageInfo, Integer, ImageInfo> {

        @Override
        protected ImageInfo doInBackground(ImageInfo... params) {
            ImageInfo info = params[0];
            // A null galleryUri means the photo came from the camera file at imageFilePath. If
            // that file does not decode, path stays null.
            if (galleryUri == null) {
                Bitmap bitmap = BitmapFactory.decodeFile(imageFilePath);
                if (bitmap != null) {
                    Bitmap photoGraphBitmap = DeviceUtils.getInstance()
                            .compressBitmap(bitmap);
                    info.path = DeviceUtils.getInstance().saveImage(photoGraphBitmap, info.no);
                    File temp = new File(imageFilePath);
                    //删除原图
                    if (temp.exists()) {
                        // The original capture is removed once the compressed copy is saved, and
                        // the media store is told about the removed file.
                        temp.delete();
                        DeviceUtils.getInstance().refreshMediaStore(
                                APP.getAppContext(),
                                temp);
                    }
                }
            } else {
                // try-with-resources closes the stream. An IOException is only printed and leaves
                // path null.
                try (InputStream in = getActivity().getContentResolver().openInputStream(galleryUri)) {
                    Bitmap photoGraphBitmap = DeviceUtils.getInstance()
                            .compressBitmap(BitmapFactory.decodeStream(in));
                    info.path = DeviceUtils.getInstance().saveImage(photoGraphBitmap, info.no);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Cleared even after a failure, so the next camera result is not read from a stale
                // gallery Uri.
                galleryUri = null;
            }
            return info;
        }

        @Override
        protected void onPostExecute(ImageInfo info) {
            super.onPostExecute(info);

            // A missing path means loading failed, so the entry is removed; the placeholder stays.
            // The toast is skipped when the view is gone.
            if (info != null && info.path == null) {
                if (llPhoto != null) {
                    toast("图片加载失败");
                }
                mImageList.remove(info);// 多余数据移除
            }

            // llPhoto is null after the view is destroyed, so the UI is only touched while the
            // view exists.
            if (llPhoto != null && info != null) {
                llPhoto.setVisibility(View.GONE);
                gvShowPicture.setVisibility(View.VISIBLE);
                mAdapter.notifyDataSetChanged();
            }
        }
    }


    /**
     * 打开相册
     */
    public void openGallery() {

        // A size above 1 means a photo already sits before the placeholder, which keeps the list
        // to one photo.
        if (mImageList.size() > 1) {
            toast("只能添加一张照片");
        } else {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            startActivityForResult(intent, OPEN_GALLERY);
        }
    }

    public void openCamera() {
        if (mImageList.size() > 1) {
            toast("只能添加一张照片");
        } else {
            int currentapiVersion = Build.VERSION.SDK_INT;
            // 调用系统的拍照功能
            Intent intent = new Intent(
                    MediaStore.ACTION_IMAGE_CAPTURE);
            // The name uses the current orderNo before the next result increments it. For example,
            // orderNo 0 gives filename0.jpg, and an old file with that name is deleted and created
            // again.
            imageFilePath = Environment.getExternalStorageDirectory()
                    .getAbsolutePath()
                    + "/Android/wms_image/filename" + orderNo + ".jpg";

            // 判断存储卡是否可用，存储照片文件
            if (hasSdcard()) {
                tempFile = new File(imageFilePath);
                File parent = tempFile.getParentFile();
                if (!parent.exists())
                    parent.mkdirs();
                if (tempFile.exists()) {
                    tempFile.delete();
                    DeviceUtils.getInstance().refreshMediaStore(
                            APP.getAppContext(),
                            tempFile);
                    try {
                        tempFile.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                Uri imageUri = null;
                // Below API 23 a plain file Uri is passed. From 23 on, a FileProvider content Uri
                // with a read grant is passed, and without write permission the method returns
                // after a toast without starting the camera.
                if (currentapiVersion < 23) {
                    imageUri = Uri.fromFile(tempFile);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                } else {
                    ContentValues contentValues = new ContentValues(1);
                    contentValues.put(MediaStore.Images.Media.DATA, tempFile.getAbsolutePath());
                    //校验是否有写权限
                    int permission = ContextCompat.checkSelfPermission(getSelf(),
                            Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (permission != PackageManager.PERMISSION_GRANTED) {
                        Toast.makeText(getSelf(), "请开启存储权限", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    imageUri = FileProvider.getUriForFile(getSelf(), "com.telvodor.wms.provider", tempFile);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri); //设置拍照输出
                }

            }
            // When storage is not mounted, the camera is started without an output location.
            startActivityForResult(intent,
                    PHOTO_REQUEST_CAREMA);
        }

    }

    // 判断外部存储是否已挂载
    public boolean hasSdcard() {
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * A null path makes the File constructor throw. The exception is ignored, and the finally
     * block still removes the entry and refreshes the grid; an out-of-range position still throws
     * from remove.
     */
    @Override
    public void deleteImage(int position) {
        try {
            File temp = new File(mImageList.get(position).path);
            if (temp.exists()) {
                temp.delete();
                DeviceUtils.getInstance().refreshMediaStore(
                        APP.getAppContext(),
                        temp);
            }
        } catch (Exception e) {
        } finally {
            mImageList.remove(position);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public List<ImageInfo> getImageList() {
        return mImageList;
    }

    @Override
    public void reFrshGridView() {
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void initGoodInfo(Goods goods, int showWhich) {
        // A null goods hides every detail row, shows the photo area llPhoto and hides the grid.
        if (goods != null) {
            showGoodsinfoDetails(goods, showWhich);
        } else {
            tvSpecNoTitle.setVisibility(View.GONE);
            tvSpecNo.setVisibility(View.GONE);
            tvGoodNameTitle.setVisibility(View.GONE);
            tvGoodName.setVisibility(View.GONE);
            tvShortNameTitle.setVisibility(View.GONE);
            tvShortName.setVisibility(View.GONE);
            tvGoodNoTitle.setVisibility(View.GONE);
            tvGoodNo.setVisibility(View.GONE);
            tvSpecNameTitle.setVisibility(View.GONE);
            tvSpecName.setVisibility(View.GONE);
            tvBaseUnitTitle.setVisibility(View.GONE);
            tvBaseUnit.setVisibility(View.GONE);
            tvBarcodeTitle.setVisibility(View.GONE);
            tvBarcode.setVisibility(View.GONE);

            tvGoodNameTitle.setVisibility(View.GONE);
            tvGoodName.setVisibility(View.GONE);

            llPhoto.setVisibility(View.VISIBLE);
            gvShowPicture.setVisibility(View.GONE);
        }
    }

    // showWhich 的每一位数字对应一项要显示的货品信息
    private void showGoodsinfoDetails(Goods good, int showWhich) {
        // Reads the decimal digits from the lowest one up. For example, 472 shows goods name (2),
        // then barcode (7), then goods no (4). A 0, 8 or 9 digit shows the goods name. Rows are
        // only made visible here, never hidden.
        int temp;
        while (showWhich != 0) {
            temp = showWhich % 10;
            switch (temp) {
                case 1:
                    tvSpecNoTitle.setVisibility(View.VISIBLE);
                    tvSpecNo.setVisibility(View.VISIBLE);
                    tvSpecNo.setText(good.spec_no);
                    break;
                case 2:
                    tvGoodNameTitle.setVisibility(View.VISIBLE);
                    tvGoodName.setVisibility(View.VISIBLE);
                    tvGoodName.setText(good.goods_name);
                    break;
                case 3:
                    tvShortNameTitle.setVisibility(View.VISIBLE);
                    tvShortName.setVisibility(View.VISIBLE);
                    tvShortName.setText(good.short_name);
                    break;
                case 4:
                    tvGoodNoTitle.setVisibility(View.VISIBLE);
                    tvGoodNo.setVisibility(View.VISIBLE);
                    tvGoodNo.setText(good.goods_no);
                    break;
                case 5:
                    tvSpecNameTitle.setVisibility(View.VISIBLE);
                    tvSpecName.setVisibility(View.VISIBLE);
                    tvSpecName.setText(good.spec_name);
                    break;
                case 6:
                    tvBaseUnitTitle.setVisibility(View.VISIBLE);
                    tvBaseUnit.setVisibility(View.VISIBLE);
                    tvBaseUnit.setText(good.base_unit);
                    break;
                case 7:
                    tvBarcodeTitle.setVisibility(View.VISIBLE);
                    tvBarcode.setVisibility(View.VISIBLE);
                    tvBarcode.setText(good.barcode);
                    break;
                default:
                    tvGoodNameTitle.setVisibility(View.VISIBLE);
                    tvGoodName.setVisibility(View.VISIBLE);
                    tvGoodName.setText(good.goods_name);
                    break;
            }
            showWhich = showWhich / 10;
        }
    }

    @Override
    public String getFragmentClassName(int scanFlag) {
        // Returns the same class for any scanFlag.
        return PhotoGraphUpInfoFragment_.class.getName();
    }
}
