/*
 * Drives a photo upload screen that attaches pictures to an order number. initWithData sets the
 * upload type and the order-type choices, either from the launching Bundle or from the cached
 * spinner index, and the order number then arrives through orderNoChange. Submitting validates the
 * view's image list, asks for confirmation, logs an operation code and uploads the images one at a
 * time through the recursive submit, which removes each uploaded image from the head of
 * mImageList. The last entry of the view's list is never checked or uploaded, and a path count of
 * one is treated as no photos. After every upload succeeds, the screen either closes or resets for
 * the next order, depending on mSkipTo.
 */
package com.telvodor.presenter.presenter.stockin;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.telvodor.presenter.presenter.base.BasePresenter;
import com.telvodor.wms.aninterface.presenter.IPhotoGraphUpPresenter;
import com.telvodor.wms.aninterface.view.IPhotoGraphUpView;
import com.telvodor.wms.base.bean.ImageInfo;
import com.telvodor.wms.base.utils.TextUtils;
import com.telvodor.wms.network.dc.DCDBHelper;

import java.util.ArrayList;
import java.util.List;

public class PhotoGraphUpPresenter extends BasePresenter<IPhotoGraphUpView> implements IPhotoGraphUpPresenter {


    /**
     * Position from the last delete request in onItemClick, read when dialog 2 is confirmed.
     */
    private int onLongItemPosition = 0;
    /**
     * 订单号
     */
    private String mOrderNo = "";
    /**
     * 仓库编号
     */
    private String warehouseNo = "";
    /**
     * 货主编号
     */
    private String ownerNo = "";
    /**
     * 控制是继续拍照还是退出
     */
    private boolean mSkipTo = false;

    /**
     * Upload type sent to the server and used to pick operation codes: 1 inbound, 2 outbound, 14
     * arrival, matching the labels set in initWithData.
     */
    private int type = 1;
    /**
     * Spinner index restored from cache key Lgd when no Bundle is given; otherwise it stays 0.
     */
    private int mOrderTypeIndex = 0;

    public PhotoGraphUpPresenter(IPhotoGraphUpView view) {
        super(view);
    }

    @Override
    public void initWithData(Bundle mBundle) {
        warehouseNo = mWarehouse.warehouse_no;
        ownerNo = mOwner.owner_no;
        mOrderTypeList.clear();
        if (mBundle != null) {
            // getInt returns 0 for a missing key, so a Bundle without type takes the inbound
            // branch with type 0, which matches no operation-code case in onConfirmClick.
            type = mBundle.getInt("type");
            mOrderNo = mBundle.getString("order_no");
            if (mOrderNo == null) mOrderNo = "";
            // A preset order number makes the screen close after a full upload instead of
            // resetting for another order.
            if (!TextUtils.empty(mOrderNo)) mSkipTo = true;
            if (type == 2) {
                // Outbound and arrival take the warehouse from the Bundle, and outbound also takes
                // the owner, overriding the defaults from mWarehouse and mOwner.
                warehouseNo = mBundle.getString("warehouse_no");
                ownerNo = mBundle.getString("owner_no");
                mOrderTypeList.add("出库单");
            } else if (type == 14) {
                warehouseNo = mBundle.getString("warehouse_no");
                mOrderTypeList.add("到货单");
            } else {
                mOrderTypeList.add("入库单");
            }
            mView.setText(2, mOrderNo);
            mView.toast("请拍照");
        } else {
            // Without a Bundle the user chooses between inbound and arrival, and
            // orderTypeItemSelect maps that choice back to type.
            mOrderTypeIndex = mCache.getInt("Lgd", 0);
            mOrderTypeList.add("入库单");
            mOrderTypeList.add("到货单");
        }
        mView.initOrderTypeSpinner(mOrderTypeList, mOrderTypeIndex);
        mView.setText(2, mOrderNo);
    }

    /**
     * Clears the order field and the picture grid after a successful upload when mSkipTo is false;
     * it does not assign mOrderNo directly.
     */
    private void initData() {
        mView.setText(2, "");
         mView.reFrshGridView();
        mView.initPicture();
    }

    @Override
    public void onClick(int id, String data) {
        switch (id) {
            case SUBMIT:
                if (TextUtils.empty(mOrderNo)) {
                    mView.toast("单号不能为空");
                } else if (mView.getPathsSize() != 1) {
                    mImageList = mView.getImageList();
                    // Stops before the last entry, which is never uploaded. A null path means
                    // compression is still running, so submission waits; blank remarks become
                    // empty strings before upload.
                    for (int i = 0; i < mImageList.size() - 1; i++) {
                        if (mImageList.get(i).path == null) {
                            mView.toast("请稍等，有图片尚未压缩完");
                            return;
                        }
                        if (TextUtils.empty(mImageList.get(i).remark)) {
                            mImageList.get(i).remark = "";
                        }
                    }
                    mView.popConfirmDialog(1, "是否提交图片");
                } else {
                    mView.toast("请添加图片");
                }
                break;
        }
    }

    @Override
    public void onConfirmClick(int id) {
        switch (id) {
            // Exit: outbound (type 2) closes only this screen, while other types end all screens.
            case 0:
                if (type == 2) {
                    mView. endSelf();
                } else {
                    mView.endAll();
                }
                break;
            case 1:
                log("submitPicture");
                switch (type) {
                    case 2:
                        // The logged operation code depends on type and on whether the order
                        // number was preset.
                        DCDBHelper.getInstants(mView.getAppContext()).addOp(mSkipTo ? "232" : "121");
                        break;
                    case 1:
                        DCDBHelper.getInstants(mView.getAppContext()).addOp(mSkipTo ? "80" : "88");
                        break;
                    case 14:
                        DCDBHelper.getInstants(mView.getAppContext()).addOp("90");
                        break;
                }
                submit();
                break;
            case 2:
                log("deletePicture", onLongItemPosition + "");
                mView.deleteImage(onLongItemPosition);
                break;
        }
    }

    @Override
    public void onItemClick(int id, int position) {
        if (id == 2) {
            onLongItemPosition = position;
            mView.popConfirmDialog(2, "是否删除图片");
        }
    }

    private void submit() {
        mView.showLoadingView(false);
        // Uploads only the head image, named order number plus underscore plus image name, to an
        // address built from the cached Lcj value. Example: three photos plus the trailing entry
        // give a size of 4, and each success removes index 0 and recurses until the size is 1, so
        // three requests run in sequence.
        mApi.stock_order_upload_pic(mImageList.get(0).path, mOrderNo + "_" + mImageList.get(0).name, warehouseNo, ownerNo, mOrderNo, type + "", "http://" + mCache.getString("Lcj", ""), mImageList.get(0).remark)
                .fail(error -> {
                    mView. hideLoadingView();
                    mView. toast(error.message);
                    mView. reFrshGridView();
                })
                .done(result -> {
                    mView. hideLoadingView();
                    mImageList.remove(0);
                    if (mImageList.size() != 1) {
                        submit();
                    } else {
                        mView.toast("图片上传成功");
                        mView.hideLoadingView();
                        if (mSkipTo) {
                            if (type == 2) {
                                mView. endSelf();
                            } else {
                                mView.endAll();
                            }
                        } else {
                            initData();
                        }
                    }
                });
    }

    @Override
    public void backhome() {
        // More than one path means photos have not been sent yet, so leaving needs confirmation.
        if (mView.getPathsSize() > 1) {
            mView.popConfirmDialog(0, "是否退出");
        } else {
            onConfirmClick(0);
        }
    }

    @Override
    public void orderNoChange(String s) {
        mOrderNo = s;
    }

    @Override
    public void orderTypeItemSelect(int position) {
        // Only the no-Bundle case offers two choices. Position 0 gives inbound (type 1) and any
        // other position gives arrival (type 14), and the position is cached under Lgd for the
        // next launch.
        if (mOrderTypeList.size() > 1) {
            type = position != 0 ? 14 : 1;
            mCache.putInt("Lgd", position);
        }
    }

    @Override
    public void onScanBarcode(String barcode) {
        // Only the view's order field is set here; mOrderNo changes only through orderNoChange.
        mView.setText(2, barcode);
    }

    Handler handler = new Handler(Looper.getMainLooper());
    private List<ImageInfo> mImageList = new ArrayList<>();
    private List<String> mOrderTypeList = new ArrayList<>();

}
