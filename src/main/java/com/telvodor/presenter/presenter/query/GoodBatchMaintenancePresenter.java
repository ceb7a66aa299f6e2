/*
 * Records a batch number for a scanned goods item and uploads the pictures attached to it. A goods
 * barcode goes through the inherited scanBarcodeInfo, and afterScanBarcodeManage stores the match
 * in mCurrentGood; the batch number arrives through batchNoTextChange. SUBMIT validates the input,
 * and a confirm then runs submitGoodBatch. That call creates the batch, keeps its rec_id in mId,
 * and only then starts submit, which uploads one picture per request. The image list from the view
 * is treated as having a trailing entry that is neither checked nor uploaded.
 */
package com.telvodor.presenter.presenter.query;

import android.os.Handler;
import android.os.Looper;

import com.telvodor.presenter.presenter.base.BasePresenter;
import com.telvodor.wms.aninterface.presenter.IGoodBatchMaintenancePresenter;
import com.telvodor.wms.aninterface.view.IGoodBatchMaintenanceView;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.bean.ImageInfo;
import com.telvodor.wms.base.utils.TextUtils;
import com.telvodor.wms.network.dc.DCDBHelper;

import java.util.List;

public class GoodBatchMaintenancePresenter extends BasePresenter<IGoodBatchMaintenanceView> implements IGoodBatchMaintenancePresenter {
    private String mId;
    private String mBatchNo;
    private Goods mCurrentGood = null;
    private List<ImageInfo> mImageList;
    /**
     * Position chosen in onItemClick, used only when the delete is confirmed.
     */
    private int mDeletePosition = 0;
    /**
     * Current text of the goods barcode field; onScanBarcode uses it to decide which field a scan
     * fills.
     */
    private String mBarcode;
    Handler handler = new Handler(Looper.getMainLooper());

    public GoodBatchMaintenancePresenter(IGoodBatchMaintenanceView view) {
        super(view);
    }

    @Override
    public void init() {
        // Shows goods info only when an item is already held.
        if (mCurrentGood != null) {
            mView.initGoodInfo(mCurrentGood, mShowWhich);
        }
    }

    @Override
    public void onClick(int which, String data) {
        switch (which) {
            case SUBMIT:
                if (mCurrentGood == null || TextUtils.empty(mBatchNo)) {
                    mView.toast(mCurrentGood == null ? "请扫描货品" : "批次不能为空");
                    return;
                }
                mImageList = mView.getImageList();
                if (mImageList.size() <= 1) {
                    mView.toast("请添加图片");
                    return;
                }
                // Skips the trailing entry; a null path marks a picture still being compressed,
                // which blocks submission, and blank remarks become empty strings before upload.
                for (int i = 0; i < mImageList.size() - 1; i++) {
                    if (mImageList.get(i).path == null) {
                        mView.toast("请稍等，有图片尚未压缩完");
                        return;
                    } else {
                        if (TextUtils.empty(mImageList.get(i).remark)) {
                            mImageList.get(i).remark = "";
                        }
                    }
                }
                mView.popConfirmDialog(0, "是否提交");
                break;
            case BARCODE_QUERY:
                if (TextUtils.empty(data)) {
                    mView.toast("条码不能为空");
                } else {
                    searchGood(data);
                }
                break;
        }
    }

    private void searchGood(String data) {
        scanBarcodeInfo(mOwner.getownerId(), data);
    }

    @Override
    public void afterScanBarcodeManage(Goods goods, int codeType, String barcode) {
        mCurrentGood = goods;
        mView.initGoodInfo(mCurrentGood, mShowWhich);
    }

    @Override
    public void onItemClick(int which, int position) {
        switch (which) {
            case 3:
                mDeletePosition = position;
                mView.popConfirmDialog(3, "是否删除该照片");
                break;
        }
    }

    @Override
    public void onConfirmClick(int which) {
        switch (which) {
            case 0:
                submitGoodBatch();
                break;
            case 3:
                // Deletes the picture at the position stored by onItemClick.
                mView.deleteImage(mDeletePosition);
                break;
            case 4:
                mView.endSelf();
                break;
        }
    }

    private void submitGoodBatch() {
        mView.showLoadingView(false);
        // Pictures are uploaded only after the batch exists, because each upload is keyed by its
        // rec_id.
        mApi.goods_batch_create(mOwner.getownerId(), mCurrentGood.spec_id, mBatchNo)
                .fail(error -> {
                    mView.hideLoadingView();
                    mView.toast(error.message);
                })
                .done(result -> {
                    mId = result.rec_id;
                    DCDBHelper.getInstants(mView.getAppContext()).addOp("198");
                    submit();
                });
    }

    private void submit() {
        mView.showLoadingView(false);
        mApi.stock_order_upload_pic(mImageList.get(0).path, mId + "_" + mImageList.get(0).name, mWarehouse.warehouse_no, mOwner.owner_no, mId, "3", "http://" + mCache.getString("Lcj", ""), mImageList.get(0).remark)
                .fail(error -> {
                    mView.hideLoadingView();
                    // A failure stops the loop; pictures already sent were removed from
                    // mImageList, and the rest stay in it.
                    mView.toast(error.message);
                    mView.reFrshGridView();

                })
                .done(result -> {
                    mView.hideLoadingView();
                    // Removes the sent entry and recurses until only the trailing entry is left:
                    // with three entries it uploads twice, then clears the goods, mId and field 0.
                    mImageList.remove(0);
                    if (mImageList.size() == 1) {
                        mView.toast("图片上传成功");
                        mView.hideLoadingView();
                        mCurrentGood = null;
                        mId = "";
                        mView.reFrshGridView();
                        mView.initGoodInfo(mCurrentGood, mShowWhich);
                        mView.setText(0, "");
                    } else {
                        submit();
                    }
                });
    }

    @Override
    public void batchNoTextChange(String value) {
        mBatchNo = value;
    }

    @Override
    public void goodBarcodeTextChange(String value) {
        mBarcode = value;
    }

    @Override
    public void onScanBarcode(String barcode) {
        // While the goods barcode field is empty, a scan fills it and looks up the goods;
        // otherwise the scan goes into field 1.
        if (TextUtils.empty(mBarcode)) {
            mView.setText(0, barcode);
            searchGood(barcode);
        } else {
            mView.setText(1, barcode);
        }
    }

    @Override
    public void backhome() {
        mImageList = mView.getImageList();
        // Leaves at once only when no pictures were added; otherwise it asks first.
        if (mImageList.size() <= 1) {
            mView.endSelf();
        } else {
            mView.popConfirmDialog(4, "是否退出");
        }
    }
}
