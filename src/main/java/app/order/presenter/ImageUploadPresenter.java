/*
 * Collects photos for one or more orders and submits them with the order numbers. Each file is
 * either sent straight to the server or first put into object storage, after which the stored URLs
 * are sent. onSaveState reads the order, type and return settings and the cloud flag. showItem
 * validates the images and asks for confirmation, and onTabSelected acts on the confirmed dialog:
 * exit, submit or delete. Submission takes images from the front of the list one at a time and
 * stops when one entry is left, matching the checks that treat an image count of 1 as no images.
 */
package app.order.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.telvodor.wms.aninterface.view.ImageSelectView;
import com.telvodor.wms.presenter.PalletView;
import com.telvodor.wms.base.bean.ImageInfo;
import com.telvodor.wms.base.bean.SelectListItem;
import com.telvodor.wms.base.utils.StringUtil;
import com.telvodor.wms.network.api.ApiClient;
import com.telvodor.wms.network.api.RequestPromise;
import com.telvodor.wms.network.oss.OssUploader;
import com.telvodor.wms.network.net.Response;
import com.telvodor.wms.network.promise.DoneCallback;
import com.telvodor.wms.network.promise.FailCallback;

import app.picking.ShowSettingPresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 图片上传
 */
public class ImageUploadPresenter extends ShowSettingPresenter<ImageSelectView> implements PalletView {
    /**
     * 要删除的序号
     */
    private int deleteIndex = 0;
    /**
     * May hold several order numbers joined by commas; submitOrders splits on commas.
     */
    private String orderNo = "";
    private String warehouseNo = "";
    private String ownerNo = "";
    private boolean hasOrder = false;
    /**
     * Selects the postTask code and the exit behaviour; defaults to 1, and onSaveState reads it
     * from the bundle.
     */
    private int orderType = 1;
    private int fromPage = 0;
    /**
     * Values 1, 2 and 3 pick how backAfterUpload leaves the page; 0 leaves the choice to fromPage
     * and orderType.
     */
    private int backType = 0;
    private int savedType = 0;

    /**
     * Loaded from setting "Ljt" in onSaveState; true routes submission through object storage and
     * uploadImageUrls.
     */
    boolean uploadToCloud = false;

    /**
     * The order number whose entry is sent with order type "11" instead of orderType.
     */
    private String preOrderNo = "";
    /**
     * 待上传的图片
     */
    private java.util.List<ImageInfo> images = new ArrayList<ImageInfo>();
    /**
     * Holds one entry when a bundle is given and two otherwise; setPalletCount changes orderType
     * only when it holds more than one entry.
     */
    private List<SelectListItem> typeItems = new ArrayList<>();
    /**
     * 已上传的图片信息
     */
    List<Map<String, String>> uploadedImages = new ArrayList<>();

    public ImageUploadPresenter(ImageSelectView iView) {
        super(iView);
    }

    /**
     * 根据订单类型提交图片
     */
    private void submitByOrderType() {
        //根据类型提交
        switch (orderType) {
            // Types other than 1, 2 and 14 post nothing.
            case 1:
                postTask(hasOrder ? "80" : "88");
                break;
            case 2:
                postTask(hasOrder ? "232" : "121");
                break;
            case 14:
                postTask(hasOrder ? "90" : "709");
                break;
        }
    }

    /**
     * 完成上传
     */
    private void finishUpload() {
        // Clears the order number field and refreshes the view; used after a successful upload
        // when no order was passed in.
        view.setInputText(2, "");
        view.onDataRefresh();
        view.refreshGrid();
    }

    /**
     * 上传图片到阿里云
     */
    private void uploadNextImage() {
        view.showLoadingView(false);

        // Object key is the "La" prefix, then "/", the order number, "_", the current milliseconds
        // and ".jpg".
        String url = settings.getString("La", "") + "/" + orderNo + "_" + System.currentTimeMillis() + ".jpg";
        // Always uploads the head of images; onSuccess removes that entry, so each recursive call
        // moves one step along the list.
        OssUploader.upload(images.get(0).path, url, 0, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onFailure(PutObjectRequest putObjectRequest, ClientException clientExcepion, ServiceException serviceException) {
                //请求异常
                new Handler(Looper.getMainLooper()).post(() -> view.hideLoadingView());
                // A failure ends the chain: images already stored stay in uploadedImages and the
                // rest stay in images.
                if (clientExcepion != null) {
                    //本地异常如网络异常等
                    view.showMessage(clientExcepion.getMessage());
                }
                if (serviceException != null) {
                    view.showMessage(serviceException.getMessage());
                }
            }

            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                //上传成功
                ImageInfo info = images.remove(0);
                //上传的图片信息
                Map<String, String> params = new HashMap<>();
                params.put("img_url", "cos://" + url);
                params.put("remark", info.remark);
                uploadedImages.add(params);
                // When one entry is left, all images have been stored and their URLs go out in a
                // single submitOrders request; otherwise the next image is uploaded.
                if (images.size() == 1) {
                    submitOrders();
                } else {
                    uploadNextImage();
                }
            }
        });
    }

    /**
     * 切换单据类型
     *
     * @param count 类型索引
     */
    @Override
    public void setPalletCount(int count) {
        if (typeItems.size() > 1) {
            // With both choices present, index 0 means type 1 and any other index means type 14.
            // The index is saved under "Lgd", which onSaveState reads into savedType when no
            // bundle is given.
            orderType = count == 0 ? 1 : 14;
            settings.putInt("Lgd", count);
        }
    }

    /**
     * 处理确认框：0 退出，1 提交图片，2 删除图片
     *
     * @param index 确认框类型
     */
    @Override
    public void onTabSelected(int index) {
        switch (index) {
            case 0:
                // Exit: type 2 finishes the page, other types call endSelf.
                if (orderType == 2) {
                    view.finishPage();
                } else {
                    view.endSelf();
                }
                break;
            case 1:
                logDebug("submitPicture");
                // postTask runs first. uploadedImages is then cleared so that URLs from an earlier
                // failed attempt are not sent again.
                submitByOrderType();
                uploadedImages.clear();
                if (uploadToCloud) {
                    uploadNextImage();
                } else {
                    submitOrders();
                }
                break;
            case 2:
                // deleteIndex was set by onRangeChanged before this dialog was shown.
                logError("deletePicture", "" + deleteIndex);
                view.deleteImage(deleteIndex);
                break;
        }
    }

    /**
     * 上传后退出
     */
    public void backAfterUpload() {
        switch (backType) {
            case 1:
                view.endSelf();
                break;
            case 2:
                view.endSelf("first");
                break;
            case 3:
                view.finishPage();
                break;
        }
    }

    /**
     * 提交订单
     */
    void submitOrders() {
        java.util.List<Map<String, String>> orderIds = new ArrayList<>();
        // Each comma-separated number becomes one {order_no, order_type} entry, and the one equal
        // to preOrderNo, ignoring case, gets type "11". For example, "A1,P9" with preOrderNo "P9"
        // and orderType 1 gives [{A1, 1}, {P9, 11}].
        String[] splitStr = orderNo.split(",");
        for (String s : splitStr) {
            HashMap<String, String> params = new HashMap<>(2);
            params.put("order_no", s);
            params.put("order_type", s.equalsIgnoreCase(preOrderNo) ? "11" : orderType + "");
            orderIds.add(params);
        }
        if (uploadToCloud) {
            // The cloud path sends every order entry and every stored URL in one request.
            final RequestPromise uploadImages = networkApi.uploadImageUrls(warehouseNo, ownerNo, toJson(orderIds), toJson(uploadedImages));
            uploadImages.addFailCallback((FailCallback<Response>) result -> {
                view.hideLoadingView();
                view.showMessage(result.message);
                view.onDataRefresh();
            });
            uploadImages.addDoneCallback((DoneCallback<String>) result -> {
                // Runs on the main looper. With an order, fromPage 1 returns with
                // endSelf("first"), type 2 finishes the page and other types call endSelf. Without
                // an order, finishUpload resets the page.
                new Handler(Looper.getMainLooper()).post(() -> {
                    view.showMessage(translateText("图片上传成功"));
                    view.hideLoadingView();
                    if (hasOrder) {
                        if (fromPage == 1) {
                            view.endSelf("first");
                            return;
                        }
                        if (orderType == 2) {
                            view.finishPage();
                        } else {
                            view.endSelf();
                        }
                    } else {
                        finishUpload();
                    }
                });
            });
        } else {
            view.showLoadingView(false);
            // Base URL is the part of the service URL before "/mobile".
            String baseUrl = ApiClient.getInstance().getServiceUrl().split("/mobile")[0];
            // The direct path sends only images.get(0) per request, named orderNo_name and
            // carrying its remark.
            final RequestPromise uploadImage = networkApi.uploadOrderPicture(images.get(0).path, orderNo + "_" + images.get(0).name,
                    warehouseNo, ownerNo, toJson(orderIds), baseUrl, images.get(0).remark);
            uploadImage.addFailCallback((FailCallback<Response>) result -> {
                view.hideLoadingView();
                view.showMessage(result.message);
                view.onDataRefresh();
            });
            uploadImage.addDoneCallback((DoneCallback<String>) result -> {
                view.hideLoadingView();
                // After each success the head is removed and submitOrders runs again until one
                // entry remains. A failure stops the chain with the unsent images still in the
                // list.
                images.remove(0);
                if (images.size() == 1) {
                    view.showMessage(translateText("图片上传成功"));
                    view.hideLoadingView();

                    if (hasOrder) {
                        // A non-zero backType takes precedence over the fromPage and orderType
                        // exit rules.
                        if (backType != 0) {
                            backAfterUpload();
                        } else {
                            if (fromPage == 1) {
                                view.endSelf("first");
                                return;
                            }
                            if (orderType == 2) {
                                view.finishPage();
                            } else {
                                view.endSelf();
                            }
                        }
                    } else {
                        finishUpload();
                    }
                } else {
                    submitOrders();
                }
            });
        }
    }

    /**
     * 根据传入参数初始化
     *
     * @param bundle bundle对象
     */
    @Override
    public void onSaveState(Bundle bundle) {
        // Defaults come from the current warehouse and owner; some types overwrite them from the
        // bundle below.
        warehouseNo = warehouse.warehouse_no;
        ownerNo = owner.owner_no;
        typeItems.clear();
        if (bundle != null) {
            orderType = bundle.getInt("type");
            orderNo = bundle.getString("order_no");
            preOrderNo = bundle.getString("pre_order_no");
            fromPage = bundle.getInt("from_page", 0);
            backType = bundle.getInt("back_type", 0);
            if (orderNo == null) {
                orderNo = "";
            }
            if (preOrderNo == null) {
                preOrderNo = "";
            }
            // Adds a comma only when both numbers are present; otherwise concatenation gives
            // whichever one is non-empty, or "".
            if (!StringUtil.isEmpty(orderNo) && !StringUtil.isEmpty(preOrderNo)) {
                orderNo = orderNo + "," + preOrderNo;
            } else {
                orderNo = orderNo + preOrderNo;
            }
            if (!StringUtil.isEmpty(orderNo)) {
                hasOrder = true;
            }
            // Type 2 takes the warehouse and owner from the bundle, type 14 takes only the
            // warehouse, and other types keep the defaults. Each case adds a single type item.
            if (orderType == 2) {
                //出库单
                warehouseNo = bundle.getString("warehouse_no");
                ownerNo = bundle.getString("owner_no");
                typeItems.add(new SelectListItem(translate("出库单")));
            } else if (orderType == 14) {
                //到货单
                warehouseNo = bundle.getString("warehouse_no");
                typeItems.add(new SelectListItem(translate("到货单")));
            } else {
                //入库单
                typeItems.add(new SelectListItem(translate("入库单")));
            }
            //来自其他功能
            if (fromPage == 1) {
                warehouseNo = bundle.getString("warehouse_no");
                ownerNo = bundle.getString("owner_no");
            }

            view.setInputText(2, orderNo);
            view.showMessage(translateText("请拍照"));
        } else {
            // Without a bundle, both types are offered and the last choice saved under "Lgd" is
            // preselected.
            savedType = settings.getInt("Lgd", 0);
            typeItems.add(new SelectListItem(translate("入库单")));
            typeItems.add(new SelectListItem(translate("到货单")));
        }
        view.showPopup(typeItems, savedType);
        view.setInputText(2, orderNo);
        //判断需要上传
        uploadToCloud = settings.getBoolean("Ljt", false);

        OssUploader.init(view.getContext2());
    }

    /**
     * 设置单号
     *
     * @param orderNo 订单编号
     */
    @Override
    public void showPalletCode(String orderNo) {
        this.orderNo = orderNo;
    }

    /**
     * 设置菜单项
     */
    @Override
    public void hideLoading() {
        boolean[] enabled = {false, true, true, false, false, false};
        view.setMenuData(enabled, "");
    }

    /**
     * 检查后确认提交图片
     *
     * @param a 操作类型
     * @param b 内容
     */
    @Override
    public void showItem(int action, String text) {
        // Only action 1 is handled. It requires an order number and more than one view entry.
        // Every entry except the last must have a non-null path, meaning it has finished
        // compressing. Blank remarks are set to "" before the confirmation dialog.
        if (action == 1) {
            if (StringUtil.isEmpty(orderNo)) {
                view.showMessage(translateText("单号不能为空"));
                return;
            }
            if (view.getImageCount() == 1) {
                view.showMessage(translateText("请添加图片"));
                return;
            }
            // images now refers to the list from getImages; later uploads remove entries from it.
            images = view.getImages();
            for (int i = 0; i < images.size() - 1; i++) {
                if (images.get(i).path == null) {
                    view.showMessage(translateText("请稍等，有图片尚未压缩完"));
                    return;
                }
                if (StringUtil.isEmpty(images.get(i).remark)) {
                    images.get(i).remark = "";
                }
            }
            view.showSomethingInfo(1, translateText("是否提交图片"));
        }
    }

    /**
     * 确认删除图片
     *
     * @param a 操作类型
     * @param b 图片序号
     */
    @Override
    public void onRangeChanged(int action, int index) {
        // Only action 2 is handled; the index is kept for case 2 of onTabSelected once the user
        // confirms.
        if (action == 2) {
            deleteIndex = index;
            view.showSomethingInfo(2, translateText("是否删除图片"));
        }
    }

    /**
     * 退出，有图片时先确认
     */
    @Override
    public void clearList() {
        // More than one entry means images are present, so the exit is confirmed first; otherwise
        // it goes straight through onTabSelected(0).
        if (view.getImageCount() > 1) {
            view.showSomethingInfo(0, translateText("是否退出"));
        } else {
            this.onTabSelected(0);
        }
    }

    /**
     * 显示单号
     */
    @Override
    public void showToast(String info) {
        view.setInputText(2, info);
    }
}
