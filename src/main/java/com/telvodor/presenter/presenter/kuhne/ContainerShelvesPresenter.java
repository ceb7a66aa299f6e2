/*
 * Drives a put-away screen that moves goods out of a scanned container onto a shelf position. The
 * first scan loads the container's goods from the server and locks the container field. Later
 * scans either fill the position field or count a goods item, which moves the matching rows to the
 * top of the list and raises their adjust_num. Each NEXT submits the nonzero adjust_num values to
 * the chosen position. The id the server returns ties later submissions to the same adjustment
 * until FINISH submits with the finish flag and resets the screen.
 */
package com.telvodor.presenter.presenter.kuhne;

import com.telvodor.presenter.presenter.base.BasePresenter;
import com.telvodor.wms.aninterface.presenter.IContainerShelvesPresenter;
import com.telvodor.wms.aninterface.view.IContainerShelvesView;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.utils.TextUtils;
import com.telvodor.wms.network.dc.DCDBHelper;
import com.telvodor.wms.network.net.Response;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

public class ContainerShelvesPresenter extends BasePresenter<IContainerShelvesView> implements IContainerShelvesPresenter {

    /**
     * "0" means no adjustment order exists yet; after a successful partial submit it holds the
     * returned stock_adjust_id, and initDate sets it back.
     */
    private String mOrderId = "0";
    /**
     * Stays empty until a container query returns goods; while it is empty, every scan is treated
     * as a container code.
     */
    private String mContainer;
    private String mPosition;
    private String mBarcode;

    /**
     * Order matters: index 0 is the item numChange edits, so scans and item taps move items to the
     * front.
     */
    private List<Goods> mGoodList = new ArrayList<>();

    public ContainerShelvesPresenter(IContainerShelvesView view) {
        super(view);
    }


    @Override
    public void init() {
        mView.initGoodList(mGoodList, mShowWhich);
    }

    @Override
    public void onClick(int which, String data) {
        switch (which) {
            case NEXT:
                if (TextUtils.empty(mContainer)) {
                    mView.toast("请扫描容器");
                } else if (TextUtils.empty(mPosition)) {
                    mView.toast("货位不能为空");
                } else {
                    // One item with a nonzero adjust_num is enough; items left at zero are skipped
                    // by submitGood.
                    Goods good = StreamSupport.stream(mGoodList).filter(goods -> goods.adjust_num != 0).findFirst().orElse(null);
                    if (good == null) {
                        mView.toast("请添加货品数量");
                    } else {
                        submitGood("0");
                    }
                }
                break;
            case FINISH:
                if (TextUtils.empty(mContainer)) {
                    mView.toast("请扫描容器");
                } else {
                    // An empty list lets FINISH go ahead without a position, since nothing is left
                    // to place.
                    if (mGoodList.size() != 0 && TextUtils.empty(mPosition)) {
                        mView.toast("货位不能为空");
                    } else {
                        // Any item whose adjust_num is below its num, e.g. num 5 with 3 entered,
                        // triggers the warning that goods remain in the container.
                        Goods item = StreamSupport.stream(mGoodList).filter(goods -> goods.adjust_num != goods.num).findFirst().orElse(null);
                        if (item != null) {
                            mView.popConfirmDialog(1, "容器上存在未上架的货品，是否完成");
                        } else {
                            mView.popConfirmDialog(1, "是否完成");
                        }
                    }

                }
                break;
        }
    }

    @Override
    public void onConfirmClick(int which) {
        switch (which) {
            case 1:
                submitGood("1");
                break;
            case 2:
                mView.endSelf();
                break;
        }
    }

    @Override
    public void onItemClick(int which, int position) {
        if (which == 3) {
            // Moving the tapped item to index 0 makes it the target of numChange.
            Goods goods = mGoodList.remove(position);
            mGoodList.add(0, goods);
            mView.refreshList();
        }
    }


    private void submitGood(final String finish) {
        mView.showLoadingView(false);
        List<Map> submitList = new ArrayList<>();
        List<Goods> list = new ArrayList<>();
        // Only items with a nonzero adjust_num are sent; list keeps them so the success handler
        // updates just those.
        for (Goods goods : mGoodList) {
            if (goods.adjust_num != 0) {
                list.add(goods);
                Map<String, Object> map = new HashMap<>();
                map.put("spec_id", goods.spec_id);
                map.put("from_position_no", goods.from_position_no);
                map.put("to_position_no", mPosition);
                map.put("expire_date", "0000-00-00 00:00:00");
                map.put("batch_no", "");
                map.put("defec", 1);
                map.put("num", goods.adjust_num);
                submitList.add(map);
            }
        }
        // An mOrderId of "0" starts a new adjustment; later calls pass the returned id so all
        // moves join one order.
        mApi.position_adjust_quick(mWarehouse.getwarehouseId(), mOwner.getownerId(), mOrderId, finish, toJson(submitList), "")
                .fail(error -> {
                    mView.hideLoadingView();
                    mView.toast(error.message);
                })
                .done(result -> {
                    mView.hideLoadingView();
                    if ("0".equals(mOrderId)) {
                        DCDBHelper.getInstants(mView.getAppContext()).addOp("278");
                    }
                    if ("1".equals(finish)) {
                        mView.toast("完成上架");
                        initDate();
                    } else {
                        mView.toast("上架成功");
                        // Example: num 5 with adjust_num 3 leaves num 2 and adjust_num 0, while
                        // num 3 with adjust_num 3 reaches 0 and the item is removed. Looping over
                        // list rather than mGoodList keeps these removals from disturbing the
                        // loop.
                        for (Goods good : list) {
                            good.num -= good.adjust_num;
                            good.adjust_num = 0;
                            if (good.num == 0) {
                                mGoodList.remove(good);
                            }
                        }
                        mView.setText(1, "");
                        mView.setText(2, "");
                        mOrderId = result.stock_adjust_id;
                        mView.refreshList();
                    }

                });
    }

    /**
     * Returns the screen to the container-scan stage: fields 1 to 3 are cleared, the container
     * field is editable again, and the order and list are reset.
     */
    private void initDate() {
        mView.setContainerEnable(true);
        mView.setText(1, "");
        mView.setText(2, "");
        mView.setText(3, "");
        mView.setEnable(3, true);
        mOrderId = "0";
        mContainer = "";
        mGoodList.clear();
        mView.refreshList();
    }

    @Override
    public void numChange(String value) {
        // Typed quantities always apply to the front item, which must have been scanned first.
        Goods goods = mGoodList.get(0);
        if (!goods.scanned) {
            mView.toast("请扫描货品");
            mView.refreshList();
        } else if (TextUtils.empty(value)) {
            goods.adjust_num = 0;
        } else {
            try {
                double num = Double.parseDouble(value);
                // The value replaces adjust_num instead of adding to it. A value equal to the
                // current one changes nothing, and one above num is refused, with refreshList
                // redrawing the unchanged item.
                if (num != goods.adjust_num) {
                    if (num > goods.num) {
                        mView.toast("数量过多");
                        mView.refreshList();
                    } else {
                        goods.adjust_num = num;
                    }
                }
            } catch (Exception e) {
                mView.toast("输入错误");
                mView.refreshList();
            }


        }
    }

    @Override
    public void barcodeChange(String value) {
        mBarcode = value;
    }

    @Override
    public void positionChange(String value) {
        mPosition = value;
    }

    @Override
    public void onScanBarcode(String barcode) {
        if (TextUtils.empty(mContainer)) {
            searchContainerInfo(barcode);
        } else {
            // With a code already in the barcode field and no position yet, the scan fills field
            // 2, the position field, instead of counting goods.
            if (!TextUtils.empty(barcode) && !TextUtils.empty(mBarcode) && TextUtils.empty(mPosition)) {
                mView.setText(2, barcode);
            } else {
                mView.setText(1, barcode);
                // A barcode found in the container counts as one unit; otherwise scanBarcodeInfo
                // resolves it and afterScanBarcodeManage adds goods_num units.
                Goods goods = searchLocalGoods(barcode);
                if (goods != null) {
                    checkGoods(goods, 1.0f);
                } else {
                    scanBarcodeInfo(mOwner.getownerId(), barcode);
                }
            }
        }
    }

    @Override
    public void afterScanBarcodeManage(Goods goods, int codeType, String code) {
        checkGoods(goods, goods.goods_num);
    }

    @Override
    public void manageError(Response error) {
        // Clears the barcode field so a failed lookup leaves no code behind before the base
        // handling runs.
        mView.setText(1, "");
        super.manageError(error);
    }

    private void searchContainerInfo(String barcode) {
        mView.showLoadingView(false);
        mApi.stock_container_goods_query(mWarehouse.getwarehouseId(), mOwner.getownerId(), barcode)
                .fail(error -> {
                    mView.hideLoadingView();
                    mView.toast(error.message);
                })
                .done(result -> {
                    mView.hideLoadingView();
                    if (result == null || result.size() == 0) {
                        mView.toast("容器内没有货品");
                    } else {
                        mContainer = barcode;
                        mView.setText(3, mContainer);
                        mView.setEnable(3, false);
                        List<Goods> list = StreamSupport.stream(result).filter(goods -> TextUtils.empty(goods.to_pick_seq)).collect(Collectors.toList());
                        // Null sequences compare as "", which sorts them first. For example,
                        // sequences B, null, A sort to null, A, B, and the loop below turns that
                        // into A, B, null, using the list captured before sorting.
                        Collections.sort(result, (lsh, rsh) -> (lsh.to_pick_seq == null ? "" : lsh.to_pick_seq).compareTo(rsh.to_pick_seq == null ? "" : rsh.to_pick_seq));
                        mGoodList.addAll(result);
                        // goods without a pick sequence go to the end of the list
                        if (list != null) {
                            for (Goods good : list) {
                                mGoodList.remove(good);
                                mGoodList.add(good);
                            }
                        }

                        mView.refreshList();
                        mView.setContainerEnable(false);
                    }
                });
    }

    private Goods searchLocalGoods(String barcode) {
        return StreamSupport.stream(mGoodList).filter(goods -> !TextUtils.empty(goods.barcode) && barcode.equals(goods.barcode)).findFirst().orElse(null);
    }

    private void checkGoods(Goods goods, double num) {
        // Matches by spec_no, so several rows of the same spec, for example with different
        // from_position_no values, are gathered together.
        List<Goods> list = StreamSupport.stream(mGoodList).filter(good -> good.spec_no.equals(goods.spec_no)).collect(Collectors.toList());
        if (list == null || list.size() == 0) {
            mView.setText(1, "");
            mView.toast("货品不在容器内");
        } else {
            // Example: [A, X1, B, X2] with matches X1 and X2 becomes [X1, X2, A, B], and walking
            // backwards keeps their order. The move is skipped when the first match is already at
            // the front and scanned.
            if (mGoodList.indexOf(list.get(0)) != 0 || !list.get(0).scanned) {
                for (int i = list.size() - 1; i >= 0; i--) {
                    list.get(i).scanned = true;
                    mGoodList.remove(list.get(i));
                    mGoodList.add(0, list.get(i));
                }
            }
            Goods item = list.get(0);
            // Only the first match is credited. A count that would pass its num, such as
            // adjust_num 4 plus 1 against num 4, is refused.
            if (item.adjust_num + num > item.num) {
                mView.toast("数量过多");
            } else {
                item.adjust_num += num;
                mView.refreshList();
            }
        }
    }

    @Override
    public void backhome() {
        // Without a container nothing is in progress, so the screen closes at once; otherwise
        // confirmation dialog 2 is shown.
        if (TextUtils.empty(mContainer)) {
            mView.endSelf();
        } else {
            mView.popConfirmDialog(2, "上架未完成是否退出");
        }
    }
}
