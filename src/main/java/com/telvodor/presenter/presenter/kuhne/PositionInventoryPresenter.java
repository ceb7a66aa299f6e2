/*
 * Drives a stock-count screen. It loads settings and storage zones, lets the user pick an existing
 * count order or start a new one of type 2, 3 or 4, turns scans and typed quantities into
 * per-goods counts, and uploads them. Startup runs init, then getSystem, then either getOrder
 * directly or getAreaInfo followed by getOrder, each request starting the next from its success
 * callback. mGoodsList is the working list handed to the view through initvalue, and its index 0
 * is the item that typed quantities change. While mPosition is empty a scan is read as a position
 * code; otherwise it is read as a goods or box code.
 */
package com.telvodor.presenter.presenter.kuhne;

import com.telvodor.presenter.presenter.base.BasePresenter;
import com.telvodor.wms.aninterface.presenter.IPositionInventoryPresenter;
import com.telvodor.wms.aninterface.view.IPositionInventoryView;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.bean.Position;
import com.telvodor.wms.base.bean.PositionInventoryResponse;
import com.telvodor.wms.base.bean.StockResponse;
import com.telvodor.wms.base.bean.SysSetting;
import com.telvodor.wms.base.utils.FloatToInt;
import com.telvodor.wms.base.utils.PresenterUtils;
import com.telvodor.wms.base.utils.TextUtils;
import com.telvodor.wms.network.dc.DCDBHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import java8.util.stream.StreamSupport;

/**
 * The order type values tested throughout are 0, 2, 3 and 4. Type 0 orders arrive only through
 * selectorder, with a server detail list split by position. Types 0 and 4 only count goods already
 * in the list, and each item must be confirmed by a scan before a typed quantity is accepted.
 */
public class PositionInventoryPresenter extends BasePresenter<IPositionInventoryView>
        implements IPositionInventoryPresenter {

    /**
     * 0部分 2货位 3单品 4异常
     */
    private int orderType = 1;

    /**
     * 本地保存当前选中的盘点单信息
     */
    private PositionInventoryResponse mOrder;

    /**
     * 货位查询返回的is_pop
     */
    private int isPop = 0;

    /**
     * 盘点所有商品
     */
    private List<Goods> allGoodsList = new ArrayList<>();

    /**
     * 当前位置
     */
    private int currentPositionIndex = 0;

    /**
     * 当前扫描货位的区域类型
     */
    private int posType = 0;

    /**
     * 当前一共几个位置
     */
    private List<String> posList;

    /**
     * 扫描位置
     */
    private String mPosition;

    /**
     * 箱码是否允许重复扫描
     */
    private boolean scanMoreBox = true;

    /**
     * 是否已经保存过数据 如果保存值为1 不保存值为空
     */
    private String mTag = "";

    /**
     * 已经扫描过的箱码
     */
    private Map<String, Integer> boxList = new HashMap<>();

    /**
     * Loaded from the close_pd_zancun setting and also passed to the view in initvalue. When true,
     * submit and finish are blocked while any listed good has pd_num below reserve_num.
     */
    private boolean mClosePd = false;
    /**
     * Index into mCargoAreaList; once that list is filled, index 0 is the added "全部" entry with
     * zone_id "0". It is restored from the zone id cached under "Lgh" and updated when the user
     * picks a zone.
     */
    private int mSelectAreaIndex = 0;
    //单品盘点限制 0 不限制 1 只能一种单品 2 只能一种货品
    private int scanOnlyOne = 0;
    /**
     * Abnormal good chosen in the selection dialog. submit(0) uploads only this item, and after a
     * successful upload it becomes the entry counted in mGoodsList.
     */
    private Goods mSelectAbnoramlGood;
    /**
     * Remark sent with every upload. It is filled through onClick(REMARK), shown again by confirm
     * 13, and reset to empty after a successful submit.
     */
    private String mRemark = "";


    /**
     * 盘点商品列表
     */
    private List<Goods> mGoodsList = new ArrayList<>();
    private List<Goods> temList = new ArrayList<>();
    /**
     * 临时存放的盘点单列表
     */
    private List<PositionInventoryResponse> temResponse = new ArrayList<>();

    /**
     * Zones for the area picker and the abnormal-goods query, with a leading "全部" entry; every
     * entry gets type = 1.
     */
    private List<Position> mCargoAreaList = new ArrayList<>();

    public PositionInventoryPresenter(IPositionInventoryView iView) {
        super(iView);
    }

    /**
     * Uses the zones cached in the repository when there are any. Otherwise the list stays empty
     * here, and getSystem later calls getAreaInfo to fetch them. The "全部" entry is prepended here
     * only when the cache was non-empty.
     */
    @Override
    public void init() {
        //判断区域列表是否有数据
        mCargoAreaList.addAll(mRepository1.getAreaList());
        if (mCargoAreaList.size() != 0) {
            Position pos = new Position();
            pos.zone_id = "0";
            pos.zone_name = "全部";
            mCargoAreaList.add(0, pos);
            StreamSupport.stream(mCargoAreaList).forEach(
                    cargoArea -> cargoArea.type = 1
            );
        }
        // Restores the zone last chosen in onItemClick case 11. If no zone id matches,
        // mSelectAreaIndex stays 0.
        String zoneId = mCache.getString("Lgh", "");
        if (!TextUtils.empty(zoneId)) {
            for (int i = 0; i < mCargoAreaList.size(); i++) {
                if (mCargoAreaList.get(i).zone_id.equals(zoneId)) {
                    mSelectAreaIndex = i;
                    break;
                }
            }
        }
        //获取系统配置
        getSystem();
    }


    @Override
    public void onClick(int which, String data) {

        // NEWORDER, NEWONEORDER and NEWUNUSUAL start a fresh order with an empty pd_sys_no, which
        // the first successful submit fills in. SUBMIT and FINSH only validate and open a confirm
        // dialog; the upload itself runs in onConfirmClick with which 2 or 8.
        switch (which) {
            case NEWORDER://货位
                mOrder = new PositionInventoryResponse();
                mOrder.type = 2;
                orderType = mOrder.type;
                mOrder.pd_sys_no = "";
                mView.toast("请开始盘点");
                mView.setFragmentTitle("货位");
                break;
            case NEWONEORDER://单品
                mOrder = new PositionInventoryResponse();
                mOrder.type = 3;
                orderType = mOrder.type;
                mOrder.pd_sys_no = "";
                mView.toast("请开始盘点");
                mView.setFragmentTitle("单品");
                break;
            case NEWUNUSUAL: //异常
                mOrder = new PositionInventoryResponse();
                mOrder.type = 4;
                orderType = mOrder.type;
                mOrder.pd_sys_no = "";
                mView.setVisable(5, true);
                mView.setFragmentTitle("异常");
                // An abnormal order starts by picking a good from the selected zone; the chosen
                // good comes back through selectAbnormalGoods.
                getAbnormalGoods(mCargoAreaList.get(mSelectAreaIndex).zone_id);
                break;
            case SUBMIT://提交
                if (mGoodsList.size() == 0) {
                    mView.toast("请扫描货品");
                } else {
                    // With close_pd_zancun on, any counted amount below the reserved amount blocks
                    // the upload. For example, pd_num 3 with reserve_num 5 stops here with a toast
                    // and no dialog.
                    if (mClosePd) {
                        Goods gg = StreamSupport.stream(mGoodsList).filter(goods ->
                                goods.pd_num < goods.reserve_num
                        ).findFirst().orElse(null);
                        if (gg != null) {
                            mView.toast("盘点量不能小于占用量");
                            return;
                        }
                    }

                    // A good left at pd_num 0 only changes the dialog wording; it does not block
                    // the upload.
                    Goods item = StreamSupport.stream(mGoodsList).filter(goods ->
                            goods.pd_num == 0
                    ).findFirst().orElse(null);
                    if (item != null) {
                        mView.popConfirmDialog(2, "有货品未进行盘点，是否提交");
                    } else {
                        mView.popConfirmDialog(2, "是否提交本次盘点的货品");
                    }
                }
                break;
            case FINSH: //完成
                if (mGoodsList.size() == 0) {
                    // With nothing listed, finishing is still offered when an earlier submit
                    // already produced an order number; the finish call then sends an empty item
                    // array.
                    if (!TextUtils.empty(mOrder.pd_sys_no)) {
                        mView.popConfirmDialog(8, "当前未扫描货品，是否完成已提交盘点操作");
                    } else {
                        mView.toast("请扫描货品");
                    }
                } else {
                    if (mClosePd) {
                        Goods gg = StreamSupport.stream(mGoodsList).filter(goods ->
                                goods.pd_num < goods.reserve_num
                        ).findFirst().orElse(null);
                        if (gg != null) {
                            mView.toast("盘点量不能小于占用量");
                            return;
                        }
                    }

                    Goods good = StreamSupport.stream(mGoodsList).filter(goods ->
                            goods.pd_num == 0
                    ).findFirst().orElse(null);

                    if (good != null) {
                        mView.popConfirmDialog(8, "有货品未进行盘点，是否提交并完成");
                    } else {
                        mView.popConfirmDialog(8, "是否提交并完成盘点操作");
                    }
                }
                break;
            case REMARK:
                mRemark = data;
                break;
        }

    }

    /**
     * Queries the abnormal goods of one zone and opens the selection dialog with them. A null
     * result is replaced by an empty list, so the dialog still opens. On failure the screen closes
     * only when no order number exists yet.
     */
    private void getAbnormalGoods(String zoneId) {
        mView.showLoadingView(false);
        mApi.stock_pd_abnormal_goods_query(mOwner.getownerId(), mWarehouse.getwarehouseId(), zoneId)
                .fail(error -> {
                    mView.hideLoadingView();
                    mView.toast(error.message);
                    if (TextUtils.empty(mOrder.pd_sys_no)) {
                        mView.endSelf();
                    }
                }).done(result -> {
            mView.hideLoadingView();
            if (result == null) {
                result = new ArrayList<>();
            }

            // Sorting is by string order, so position "A10" comes before "A2". Every returned good
            // needs a non-null position_no for compareTo.
            Collections.sort(result, (lsh, rsh) -> {
                return lsh.position_no.compareTo(rsh.position_no);
            });
            mView.popSelectAbnormalGoodsDialog(result, mShowWhich, mCargoAreaList, mSelectAreaIndex);
        });
    }

    @Override
    public void onItemClick(int which, int position) {
        // Case 0 moves an item to the top because numChange always edits index 0. Case 5 only asks
        // for confirmation, and deleteGoods removes the item afterwards. Case 11 switches zone,
        // reloads the abnormal goods for it and caches its zone id under "Lgh" for init.
        switch (which) {
            case 0://点击置顶
                Goods good = mGoodsList.remove(position);
                mGoodsList.add(0, good);
                mView.refreshList();
                break;
            case 1://选择盘点单
                // selectorder reads temResponse before clearing it, so this index must refer to
                // the list shown by getOrder.
                selectorder(position);
                break;
            case 5://删除盘点商品
                mView.popDeleteGoods(position, "你是否要删除" + mGoodsList.get(position).goods_name + "?");
                break;
            case 11:
                mSelectAreaIndex = position;
                getAbnormalGoods(mCargoAreaList.get(position).zone_id);
                mCache.putString("Lgh", mCargoAreaList.get(position).zone_id);
                break;

        }
    }

    @Override
    public void onConfirmClick(int which) {
        // Receives the dialog ids used in this class: 2 submit, 8 finish, 3 exit, 10 leave when no
        // order exists, 12 reopen the abnormal-goods picker, 13 edit the remark.
        switch (which) {
            case 2: //提交
                submit(1);
                break;
            case 12: //选择异常商品
                getAbnormalGoods(mCargoAreaList.get(mSelectAreaIndex).zone_id);
                break;
            case 13: //备注
                mView.popRemarkDialog(mRemark);
                break;
            case 10:
                if (TextUtils.empty(mOrder.pd_sys_no)) {
                    mView.endSelf();
                }
                break;
            case 8: // 完成
                // Finish builds the same item maps as submit, but with pd_flag 1, and it passes
                // "1" where submit passes "0" as the sixth argument. The screen closes only after
                // the server reports success.
                List<Map> mapList = new ArrayList<>();

                // Nothing has been submitted and nothing is listed, so there is nothing to send.
                if (TextUtils.empty(mOrder.pd_sys_no) && mGoodsList.size() == 0) {
                    mView.endSelf();
                } else {

                    for (Goods good : mGoodsList) {
                        Map<String, Object> map = new HashMap<>(16);
                        map.put("spec_id", good.spec_id);
                        map.put("position_no", good.position_no);
                        map.put("pd_num", good.pd_num);
                        map.put("stock_num", good.stock_num);
                        // defect is 1 only for goods whose zone_type is 4.
                        map.put("defect", good.zone_type == 4 ? 1 : 0);
                        map.put("pd_flag", 1);

                        mapList.add(map);
                    }
                    mView.showLoadingView(false);
                    mApi.stock_pd_create_sub(mWarehouse.getwarehouseId(),
                            mOwner.getownerId(),
                            mOrder.pd_sys_no,
                            mOrder.type + "",
                            toJson(mapList),
                            "1",
                            mRemark)
                            .fail(error -> {
                                mView.hideLoadingView();
                                mView.toast(error.message);
                            }).done(result -> {
                        mView.hideLoadingView();
                        mView.toast("盘点完成");
                        mView.endSelf();
                    });
                }
                break;
            case 3: // 确认退出
                mView.endSelf();
                break;
        }
    }

    /**
     * 提交主方法
     */
    private void submit(int pdFlag) {
        // pdFlag 0 uploads only mSelectAbnoramlGood, picked in the abnormal dialog. pdFlag 1
        // uploads every listed good. Both send "0" as the sixth argument, unlike the finish path.
        mView.showLoadingView(false);
        List<Map> mapList = new ArrayList<>();

        //单个商品提交
        if (pdFlag == 0) {
            Map<String, Object> map = new HashMap<>(8);
            map.put("spec_id", mSelectAbnoramlGood.spec_id);
            map.put("position_no", mSelectAbnoramlGood.position_no);
            map.put("pd_num", mSelectAbnoramlGood.pd_num);
            map.put("stock_num", mSelectAbnoramlGood.stock_num);
            map.put("defect", mSelectAbnoramlGood.zone_type == 4 ? 1 : 0);
            map.put("pd_flag", pdFlag);

            mapList.add(map);
        } else {
            for (Goods good : mGoodsList) {
                Map<String, Object> map = new HashMap<>(8);
                map.put("spec_id", good.spec_id);
                map.put("position_no", good.position_no);
                map.put("pd_num", good.pd_num);
                map.put("stock_num", good.stock_num);
                map.put("defect", good.zone_type == 4 ? 1 : 0);
                map.put("pd_flag", pdFlag);

                mapList.add(map);
            }
        }
        // The call passes mOrder.pd_sys_no, which is empty for a new order, and the success
        // callback stores result.pd_sys_no. Every later call therefore adds to the same order.
        mApi.stock_pd_create_sub(
                mWarehouse.getwarehouseId(),
                mOwner.getownerId(),
                mOrder.pd_sys_no,
                mOrder.type + "",
                toJson(mapList),
                "0",
                mRemark
        ).fail(error -> {
            mView.hideLoadingView();
            mView.toast(error.message);
            // When the first upload of an abnormal order fails, there is no order to continue, so
            // the screen closes.
            if (orderType == 4 && TextUtils.empty(mOrder.pd_sys_no)) {
                mView.endSelf();
            }
        }).done(result -> {
            mView.hideLoadingView();
            mRemark = "";
            temList.clear();
            // The success toast is skipped for the single-item upload that picking an abnormal
            // good starts.
            if (!(mOrder.type == 4 && pdFlag == 0)) {
                mView.toast("提交成功");
            }
            // mTag makes the DCDBHelper operation record happen once per presenter, on the first
            // successful submit. The code recorded depends on mOrder.type, and types other than 0,
            // 2, 3 and 4 record nothing.
            if (TextUtils.empty(mTag)) {
                mTag = "1";
                switch (mOrder.type) {
                    case 0:
                        DCDBHelper.getInstants(mView.getAppContext()).addOp("137");
                        break;
                    case 2:
                        DCDBHelper.getInstants(mView.getAppContext()).addOp("138");
                        break;
                    case 3:
                        DCDBHelper.getInstants(mView.getAppContext()).addOp("139");
                        break;
                    case 4:
                        DCDBHelper.getInstants(mView.getAppContext()).addOp("140");
                        break;
                }
            }
            mOrder.pd_sys_no = result.pd_sys_no;
            //如果有位置先清空位置及数量显示
            if (orderType == 0) {
                // Type 0 walks posList: each successful submit moves to the next position and
                // loads its goods from allGoodsList. With posList A1, A2, B1, the first success
                // shows 2/3 and "下一货位", the second shows 3/3 and "提交", and the third reaches index
                // 3 and closes the screen.
                mGoodsList.clear();
                currentPositionIndex++;
                if (currentPositionIndex >= posList.size()) {
                    mView.endSelf();
                } else {
                    for (Goods goods : allGoodsList) {
                        if (goods.pick_seq.equals(posList.get(currentPositionIndex))) {
                            mGoodsList.add(goods);
                        }
                    }
                    mView.refreshList();
                    mView.setText(0, "");
                    // For type 0 the header shows position progress instead of the counted total,
                    // which is why refreshNum is skipped for this type elsewhere.
                    mView.showFailed("货品种类:" + mGoodsList.size(), "当前货位:" + (currentPositionIndex + 1) + "/" + posList.size());
                    if (currentPositionIndex == posList.size() - 1) {
                        mView.setText(2, "提交");
                    } else {
                        mView.setText(2, "下一货位");
                    }
                }
            } else if (orderType == 4) {
                //列表为空时加入选中的异常货品
                if (mGoodsList.size() == 0) {
                    // After the first pick, the selected good becomes the item to count.
                    mGoodsList.add(mSelectAbnoramlGood);
                } else {
                    mView.setText(0, "");
                    mGoodsList.clear();
                    // A single-item upload swaps in the newly chosen good. A full upload clears
                    // the list and reopens the picker so the next abnormal good can be chosen.
                    if (pdFlag == 0) {
                        mGoodsList.add(mSelectAbnoramlGood);
                    } else {
                        getAbnormalGoods(mCargoAreaList.get(mSelectAreaIndex).zone_id);
                    }
                }
                mView.setVisable(4, false);
                mView.refreshList();
                refreshNum();
            } else {
                mGoodsList.clear();
                mView.setText(0, "");
                mView.refreshList();
                refreshNum();
            }
        });
    }

    /**
     * Adopts a server order chosen in getOrder's dialog. Only type 0 loads its detail list here;
     * the other types start with an empty list that scanning fills. The title falls back to "异常"
     * for any type other than 0, 2 and 3.
     */
    private void selectorder(int position) {

        mOrder = temResponse.get(position);
        orderType = mOrder.type;
        mView.setFragmentTitle(orderType == 0 ? "部分"
                : orderType == 2 ? "货位"
                : orderType == 3 ? "单品" : "异常");
        if (mOrder.type == 0) {
            getOrderInfo(mOrder.pd_sys_no);
        }
        temResponse.clear();
    }

    /**
     * 获取当前盘点单的商品信息
     */
    private void getOrderInfo(String pdSysNo) {
        // Failure closes the screen, because a type 0 order cannot be counted without its details.
        // An empty detail list only shows a toast and leaves the list unchanged.
        mView.showLoadingView();
        mApi.stock_pd_detail_query(
                mWarehouse.getwarehouseId(),
                mOwner.getownerId(),
                pdSysNo,
                "" + mOrder.type)
                .fail(error -> {
                    mView.hideLoadingView();
                    mView.toast(error.message);
                    mView.endSelf();
                })
                .done(result -> {
                    mView.hideLoadingView();
                    if (result == null) {
                        mView.toast("返回数据为空");
                    } else if (result.pd_detail.size() == 0) {
                        mView.toast("返回数据为空");
                    } else {
                        splitGoodsByPos(result.pd_detail);
                    }
                });
    }

    /**
     * Keeps the full detail list in allGoodsList and builds posList, the distinct pick_seq values,
     * which sets the order positions are visited in. Every good gets remark "0", meaning it is not
     * yet confirmed by a scan. Only the goods whose pick_seq equals posList[currentPositionIndex]
     * are then shown.
     */
    private void splitGoodsByPos(List<Goods> goodsList) {
        mView.setVisable(3, false);
        allGoodsList = goodsList;

        mView.setVisable(4, false);

        //按位置分组,并添加必要的字段
        posList = new ArrayList<>();
        for (Goods goods : goodsList) {
            if (goods.barcode == null) {
                goods.barcode = "";
            }
            // position_id "-1" and "-3" get readable labels in both position_no and pick_seq, so
            // all goods in each of these groups form a single position step.
            if ("-1".equals(goods.position_id)) {
                goods.position_no = "未知";
                goods.pick_seq = "未知";
            } else if ("-3".equals(goods.position_id)) {
                goods.position_no = "盘点暂存位";
                goods.pick_seq = "盘点暂存位";
            }

            //是否编辑过这个商品
            goods.remark = "0";
            // A linear search keeps posList free of duplicates; the order of first appearance
            // lasts only until the sort below.
            if (posList.size() == 0) {
                posList.add(goods.pick_seq);
            } else {
                String pos = StreamSupport.stream(posList).filter(position -> goods.pick_seq.equals(position)).findFirst().orElse(null);
                if (pos == null) {
                    posList.add(goods.pick_seq);
                }
            }
        }

        // Plain string order, so "B-10" comes before "B-9".
        Collections.sort(posList, (lsh, rsh) -> {
            return lsh.compareTo(rsh);
        });

        mGoodsList.clear();
        for (Goods goods : goodsList) {
            // currentPositionIndex is not reset here, so it must still be 0 for a freshly selected
            // order to start at its first position.
            if (goods.pick_seq.equals(posList.get(currentPositionIndex))) {
                mGoodsList.add(goods);
            }
        }
        mView.refreshList();

        mView.showFailed("货品种类:" + mGoodsList.size(), "当前货位:" + (currentPositionIndex + 1) + "/" + posList.size());

        // A single position has no next step, so the button reads "提交" right away.
        if (posList.size() == 1) {
            mView.setText(2, "提交");
        } else {
            mView.setText(2, "下一货位");
        }
    }


    @Override
    public void positionChange(String value) {
        // The view reports edits of the position field here. mPosition decides how onScanBarcode
        // treats the next scan, and clearing it also clears the goods field.
        mPosition = value;
        if (TextUtils.empty(mPosition)) {
            mView.setText(1, "");
        }
    }

    @Override
    public void numChange(String value) {
        // Typed quantities always apply to mGoodsList.get(0), the item last scanned or moved to
        // the top.
        if (mGoodsList.size() == 0) {
            return;
        }
        Goods good = mGoodsList.get(0);
        if (TextUtils.empty(value)) {
            // Clearing the field counts the item as 0.
            good.pd_num = 0;
            if (orderType != 0) {
                refreshNum();
            }
        } else {
            // For types 0 and 4 the item must first be confirmed by a scan (remark "1"). Until
            // then the typed text is rejected, a hint is shown and the list is redrawn.
            if ((orderType == 0 || orderType == 4) && !"1".equals(good.remark)) {
                if (TextUtils.empty(mPosition)) {
                    mView.toast("请扫描货位");
                } else {
                    mView.toast("请扫描货品");
                }
                mView.refreshList();
            } else {
                try {
                    // Decimals are accepted. With stock_num 5, input "5" sets check_finshed to 1
                    // and input "4.5" sets it to 0. Text that does not parse ends in the catch
                    // below.
                    good.pd_num = Double.parseDouble(value);

                    if (good.pd_num >= good.stock_num) {
                        good.check_finshed = 1;
                    } else {
                        good.check_finshed = 0;
                    }

                    if (orderType != 0) {
                        refreshNum();
                    }
                } catch (Exception e) {
                    mView.toast("输入错误");
                    mView.refreshList();
                }
            }
        }
    }

    @Override
    public void deleteGoods(int poition) {
        // Called after the delete confirmation from onItemClick case 5, so the index must still
        // match the list.
        mGoodsList.remove(poition);
        mView.refreshList();
        refreshNum();
    }


    @Override
    public void selectAbnormalGoods(Goods good) {
        mView.setText(0, "");
        good.remark = "0";
        mSelectAbnoramlGood = good;
        //如果是单个提交走的这里
        submit(0);
    }

    /**
     * Last startup step: lists the existing count orders into temResponse and shows them for
     * selection. It also hides the loading view that getSystem left open. Any failure closes the
     * screen.
     */
    private void getOrder() {
        mApi.stock_pd_query(
                mWarehouse.getwarehouseId(),
                mOwner.getownerId()
        ).fail(error -> {
            mView.hideLoadingView();
            mView.toast(error.message);
            mView.endSelf();
        }).done(result -> {
            mView.hideLoadingView();
            temResponse.clear();
            if (result != null) {
                temResponse.addAll(result);
            }
            mView.popSelectPositionOrder(temResponse);
        });
    }

    @Override
    public void onScanBarcode(String barcode) {

        /*
        先判断是扫描编辑了数量还是扫描了货位
         */
        if (TextUtils.empty(mPosition)) {
            // Types 0 and 4 already know their position from the listed goods, so the scan is only
            // checked, ignoring case, against the top item's position_no.
            if (orderType == 0 || orderType == 4) {
                if (mGoodsList.size() == 0 && orderType == 4) {
                    mView.toast("请选择异常货品");
                    return;
                } else if (mGoodsList.size() != 0 && barcode.equalsIgnoreCase(mGoodsList.get(0).position_no)) {
                    mView.toast("货位正确");
                    mView.setText(0, barcode);
                } else {
                    mView.toast("货位错误");
                }
            } else if (orderType == 3) {
                // Type 3 accepts any position code without asking the server.
                mView.setText(0, barcode);
            } else {
                //mPosition 为空 说明还没扫描货位,先扫货位
                if ("发货暂存位".equals(barcode)) {
                    mView.toast("不支持盘点此货位");
                } else {
                    // Other types ask the server for the stock held at the scanned position.
                    stockSpecQuery(mWarehouse.getwarehouseId(),
                            mOwner.getownerId(), barcode, "", "0");
                }
            }
        } else {
            // Abnormal orders need a picked good before a goods scan can mean anything.
            if (mGoodsList.size() == 0 && orderType == 4) {
                mView.toast("请选择异常货品");
            } else {
                mView.setText(1, barcode);
                //mPosition不为空说明扫描了货位. 扫描货品

                searchGoods(barcode);
            }
        }
    }

    @Override
    public void afterStockSpecQueryPosition(StockResponse result, String position) {
        // Replaces the list with the position's stock, keeping goods that are in zone_type 4 or
        // have defect 0, and tags each one with mPosition. position_info must hold at least one
        // entry, because posType is read from its first element.
        mView.setText(0, position);
        posType = result.position_info.get(0).zone_type;
        isPop = result.is_pop;
        mGoodsList.clear();
        for (Goods good : result.position_info) {
            if (good.zone_type == 4 || good.defect == 0) {
                good.position_no = mPosition;
                mGoodsList.add(good);
            }
        }
        mView.refreshList();
        refreshNum();
    }

    /**
     * 1 查找货品列表里是否有这个商品 如果没有去扫描
     * 2 如果找到了,增加数量,置顶
     *
     * @param barcode
     */
    private void searchGoods(String barcode) {
        // Matches on barcode ignoring case and on exact position_no, so the same barcode at
        // another position is not a hit.
        Goods localGoods = StreamSupport.stream(mGoodsList).filter(good ->
                barcode.equalsIgnoreCase(good.barcode) && mPosition.equals(good.position_no)
        ).findFirst().orElse(null);

        if (localGoods != null) {
            // For types 0 and 4, the first scan of a listed good goes to the server so that
            // checkGoods can copy current stock and reserve figures before counting. Later scans
            // add 1 locally.
            boolean needScanQuery = !localGoods.scanned && (mOrder.type == 0 || mOrder.type == 4);

            /*
            检查这个是不是第一次扫描,如果第一次扫描
            那么去服务器去查商品库存,不更新数量。如果不是
            本地加1
             */
            if (needScanQuery) {
                scanBarcodePositionInfo(mWarehouse.getwarehouseId(),
                        mOwner.getownerId(),
                        mPosition,
                        barcode,
                        "1",
                        "0");
            } else {
                // A local hit counts one unit. For example, pd_num 2 with stock_num 3 becomes 3
                // and sets check_finshed to 1.
                localGoods.pd_num++;
                int index = mGoodsList.indexOf(localGoods);
                if (localGoods.pd_num >= localGoods.stock_num) {
                    localGoods.check_finshed = 1;
                } else {
                    localGoods.check_finshed = 0;
                }
                if (orderType == 0 || orderType == 4) {
                    localGoods.remark = "1";
                }
                if (index != 0) {
                    mGoodsList.remove(localGoods);
                    mGoodsList.add(0, localGoods);
                    mView.refreshList();
                } else {
                    mView.refreshList();
                }

                if (orderType != 0) {
                    refreshNum();
                }
            }
        } else {
            // Barcodes not in the list are resolved by the server.
            scanBarcodePositionInfo(mWarehouse.getwarehouseId(),
                    mOwner.getownerId(),
                    mPosition,
                    barcode,
                    "1",
                    "0");
        }
    }

    @Override
    public void afterScanBarcodeManage(Goods goods, int codeType, String barcode) {
        //设置商品所在货位
        goods.position_no = mPosition;
        // Only codeType 1 passes the barcode on, so only that case runs the box-repeat check
        // inside checkGoods. goods_num is the quantity added.
        checkGoods(goods, codeType == 1, goods.goods_num, codeType == 1 ? barcode : "");
    }

    @Override
    public void afterScanMoreGoodsBoxBarcodeManage(List<Goods> result, String barcode) {
        // In type 3 with scanOnlyOne 1, a box holding more than one entry is refused.
        if (mOrder.type == 3 && scanOnlyOne == 1 && result.size() > 1) {
            mView.toast("只能扫描一种货品,不能扫描多货品箱码");
            refreshNum();
            return;
        }
        boolean isMore = false;
        //部分或异常盘点,或按品盘点扫到多货品箱码时,先校验箱内货品
        if ((mOrder.type == 0 || mOrder.type == 4) || (mOrder.type == 3 && scanOnlyOne == 2) && result.size() > 1) {
            isMore = true;
        }

        if (isMore) {
            checkMoreGood(result, barcode);
        } else if (judgementBox(barcode)) {
            for (Goods good : result) {
                checkGoods(good, true, good.goods_num, "");
            }
        }
    }

    /**
     * Validates a multi-item box before anything is counted. For type 3, every entry must share
     * goods_no with the first entry and with the current top item. For other types, every entry's
     * spec_no must already be listed. Any failure adds nothing.
     */
    private void checkMoreGood(List<Goods> goodsList, String barcode) {
        if (mOrder.type == 3) {
            // num counts the leading entries that match the first goods_no and stops at the first
            // mismatch, so it equals the size only when all match. For example, goods_no X, X, Y
            // stops at 2 of 3.
            int num = 0;
            String goodsNo = goodsList.get(0).goods_no;
            for (Goods good : goodsList) {
                if (goodsNo.equals(good.goods_no)) {
                    num += 1;
                } else {
                    break;
                }
            }

            if (num != goodsList.size()) {
                mView.toast("箱内货品不是同一种货品");
                return;
            }

            if (mGoodsList.size() != 0) {
                if (!mGoodsList.get(0).goods_no.equals(goodsNo)) {
                    mView.toast("箱内货品与当前盘点货品不是同一种货品");
                    return;
                }
            }
        } else {

            //箱码内是否有不在当前列表的货品
            for (Goods good : goodsList) {
                Goods suit = StreamSupport.stream(mGoodsList).filter(goods -> {
                    return goods.spec_no.equals(good.spec_no);
                }).findFirst().orElse(null);

                if (suit == null) {
                    mView.toast("箱码内有货品不在盘点列表内");
                    return;
                }
            }
        }
        if (judgementBox(barcode)) {
            for (Goods item : goodsList) {
                checkGoods(item, true, item.goods_num, "");
            }
        }
    }

    /**
     * 检查货品,设置数量
     *
     * @param newGoods
     */
    private void checkGoods(Goods newGoods, boolean isBox, double num, String barcode) {
        //查找已扫描列表中,是否存在当前扫描的商品
        Goods optGoods = StreamSupport.stream(mGoodsList).filter(good -> {
            // An item matches on spec_no and position_no, both ignoring case; the same spec at
            // another position is a separate item.
            return good.spec_no.equalsIgnoreCase(newGoods.spec_no)
                    && newGoods.position_no.equalsIgnoreCase(good.position_no);
        }).findFirst().orElse(null);
        if (optGoods != null) {
            // The first server result for a listed type 0 or 4 item refreshes its stock_num and
            // reserve_num. This runs before the box check, so the figures update even if the box
            // is then refused.
            if (!optGoods.scanned && (mOrder.type == 0 || mOrder.type == 4)) {
                optGoods.scanned = true;
                optGoods.stock_num = newGoods.stock_num;
                optGoods.reserve_num = newGoods.reserve_num;
            }
            if (!TextUtils.empty(barcode)) {
                if (!judgementBox(barcode)) {
                    return;
                }
            }

            // num comes from the server's goods_num, so a box adds its whole quantity at once.
            optGoods.pd_num += num;
            int index = mGoodsList.indexOf(optGoods);
            if (optGoods.pd_num >= optGoods.stock_num) {
                optGoods.check_finshed = 1;
            } else {
                optGoods.check_finshed = 0;
            }
            if (orderType == 0 || orderType == 4) {
                optGoods.remark = "1";
            }
            if (index != 0) {
                mGoodsList.remove(optGoods);
                mGoodsList.add(0, optGoods);
                mView.refreshList();
            } else {
                mView.refreshList();
            }
        } else {
            // Types 0 and 4 count only goods already on the order.
            if (orderType == 0 || orderType == 4) {
                mView.toast("请扫描当前列表的货品");
            } else {
                // scanOnlyOne limits what may share a position in type 3. Value 2 refuses a
                // goods_no that differs from an item already at that position. Value 1 refuses any
                // new spec once the position already has an item.
                if (mOrder.type == 3 && scanOnlyOne != 0) {
                    Goods suit = StreamSupport.stream(mGoodsList).filter(goods -> {
                        return goods.position_no.equals(newGoods.position_no);
                    }).findFirst().orElse(null);
                    if (suit != null) {
                        if (scanOnlyOne == 2 && !suit.goods_no.equals(newGoods.goods_no)) {
                            mView.toast("只能扫描一种货品");
                            refreshNum();
                            return;
                        }
                        if (scanOnlyOne == 1) {
                            mView.toast("只能扫描一种单品");
                            refreshNum();
                            return;
                        }
                    }
                }
                if (!TextUtils.empty(barcode)) {
                    if (!judgementBox(barcode)) {
                        return;
                    }
                }
                // A new item starts from the scanned quantity and goes to the top, so typed input
                // edits it.
                newGoods.pd_num = 0;
                newGoods.pd_num += num;
                if (newGoods.pd_num >= newGoods.stock_num) {
                    newGoods.check_finshed = 1;
                } else {
                    newGoods.check_finshed = 0;
                }
                mGoodsList.add(0, newGoods);
                mView.refreshList();
            }
        }

        // Type 0 keeps the position-progress header, so the counted total is shown only for other
        // types.
        if (orderType != 0) {
            refreshNum();
        }
    }

    /**
     * 检查箱码是否可以重复扫描
     *
     * @param barcode
     */
    private boolean judgementBox(String barcode) {
        // Box codes are stored in lower case, so codes that differ only in case count as the same
        // box. The first scan of a code is always allowed. Repeats are allowed only when
        // boxcode_allow_repeat is on, and the stored count grows with each one.
        Integer frequency = boxList.get(barcode.toLowerCase());
        if (frequency == null) {
            boxList.put(barcode.toLowerCase(), 1);
            return true;
        } else {
            if (scanMoreBox) {
                boxList.put(barcode.toLowerCase(), frequency + 1);
                return true;
            } else {
                mView.toast("此箱码已扫描，不能再扫描");
                return false;
            }
        }
    }

    private void refreshNum() {
        // The quantity is summed as a double and only converted for display.
        double num = 0;
        // For example, pd_num 2.5 and 3 give 5.5 before FloatToInt.FtoI converts it for the
        // header.
        for (Goods good : mGoodsList) {
            num += good.pd_num;
        }
        mView.showFailed("货品种类:" + mGoodsList.size(), "已盘点量:" + FloatToInt.FtoI(num));
    }

    @Override
    public void backhome() {
        // An empty list exits without asking, through the same path as confirm 3.
        if (mGoodsList == null || mGoodsList.size() == 0) {
            onConfirmClick(3);
        } else {
            mView.popConfirmDialog(3, "是否退出");
        }
    }

    /**
     * 获取系统配置
     */
    public void getSystem() {
        // Requests the backstage, quick_up and pd setting groups; a failure or an empty answer
        // closes the screen. On success the loading view stays open until getOrder's callbacks
        // hide it.
        mView.showLoadingView(false);
        mApi.sys_setting_get(
                mWarehouse.getwarehouseId(),
                mOwner.getownerId(),
                "backstage,quick_up,pd"
        ).fail(error -> {
            mView.hideLoadingView();
            mView.toast(error.message);
            mView.endSelf();
        }).done(result -> {
            if (result == null || result.size() == 0) {
                mView.hideLoadingView();
                mView.toast("返回配置信息为空");
                mView.endSelf();
            } else {
                for (SysSetting s : result) {
                    switch (s.key) {
                        case "allow_pd_must_one_good":
                            // The value must be an integer string; the values this class tests are
                            // 0, 1 and 2.
                            scanOnlyOne = Integer.parseInt(s.value);
                            break;
                        case "boxcode_allow_repeat":
                            scanMoreBox = s.shouldDo();
                            break;
                        case "close_pd_zancun":
                            mClosePd = s.shouldDo();
                            break;
                    }
                }
                // The view receives mGoodsList itself, which is why later code changes the list in
                // place and then calls refreshList.
                mView.initvalue(mGoodsList, mShowWhich, mClosePd, mCache.getBoolean("Lcn", true),
                        mCache.getBoolean("Lcp", true));

                mView.showFailed("货品种类:" + 0 + "", "货品数量:" + 0 + "");


                // Zones already loaded by init skip the zone request.
                if (mCargoAreaList.size() != 0) {
                    getOrder();
                } else {
                    getAreaInfo();
                }
            }
        });
    }


    /**
     * Fetches the zones, passes them through PresenterUtils.hideMovePositionZone and caches that
     * list in the repository without the "全部" entry. mCargoAreaList is then built with "全部" first.
     * The zone-id loop does not break, so the last matching index is kept.
     */
    private void getAreaInfo() {
        mApi.position_query(
                mWarehouse.getwarehouseId(),
                "0",
                ""
        ).fail(error -> {
            mView.hideLoadingView();
            mView.toast(error.message);
            mView.endSelf();
        }).done(result -> {
            List<Position> list = PresenterUtils.hideMovePositionZone(result);

            Position pos = new Position();
            pos.zone_id = "0";
            pos.zone_name = "全部";
            mRepository1.putAreaList(list);
            mCargoAreaList.add(0, pos);
            mCargoAreaList.addAll(list);
            String zoneId = mCache.getString("Lgh", "");
            for (int i = 0; i < mCargoAreaList.size(); i++) {
                mCargoAreaList.get(i).type = 1;
                if (!TextUtils.empty(zoneId)) {
                    if (mCargoAreaList.get(i).zone_id.equals(zoneId)) {
                        mSelectAreaIndex = i;
                    }
                }
            }
            getOrder();
        });
    }

    @Override
    public void onCreateOptionsItem() {
        // Reloads the current warehouse from the cache and builds the menu title from the "Lb"
        // string plus the warehouse name.
        mWarehouse = mCache.getCurrentWarehouse();
        boolean[] shows = {true, true, true, true, false, false};
        mView.setMenuData(shows, mCache.getString("Lb", "") + "(" + mWarehouse.name + ")");
    }
}
