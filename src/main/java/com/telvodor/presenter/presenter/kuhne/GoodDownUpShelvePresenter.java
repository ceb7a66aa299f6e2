/*
 * Runs a put-away screen that loads an order's goods from a Bundle or restores them from a saved
 * Task. It lets the user scan a position and goods, box or pallet barcodes, adds up each row's
 * adjust_num, and submits finished rows through position_adjust_goods_update. All handlers share
 * mGoodsList, whose head row is the one being edited, along with mPosition, goodBarcode, the two
 * counters and mOldMd5. A non-empty mOldMd5 marks a pending failed submission and blocks most
 * edits until it is resubmitted. initWithValue must run first because it fills the list and
 * counters, and saveTask writes the same state under the keys that initWithValue's restore branch
 * reads.
 */
package com.telvodor.presenter.presenter.kuhne;

import android.os.Bundle;

import com.telvodor.presenter.presenter.base.BasePresenter;
import com.telvodor.wms.aninterface.presenter.IGoodDownUpShelvePresenter;
import com.telvodor.wms.aninterface.view.IGoodDownUpShelveView;
import com.telvodor.wms.base.bean.AdjustResponse;
import com.telvodor.wms.base.bean.Box;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.bean.Position;
import com.telvodor.wms.base.bean.Task;
import com.telvodor.wms.base.utils.FloatToInt;
import com.telvodor.wms.base.utils.TextUtils;
import com.telvodor.wms.network.dc.DCDBHelper;
import com.telvodor.wms.network.net.Response;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

public class GoodDownUpShelvePresenter extends BasePresenter<IGoodDownUpShelveView> implements IGoodDownUpShelvePresenter {
    protected String mPosition = "";
    private AdjustResponse mOrderDetail;
    /**
     * Running total of adjust_num over all rows, shown as the shelved amount. Every change to a
     * row's adjust_num must move this by the same delta.
     */
    private double adjustNum = 0;
    /**
     * Sum of every detail's num at load time. Successful submissions never reduce it.
     */
    private double allAdjustNum = 0;
    /**
     * Gate that lets only one submission request be in flight. It is cleared again in both the
     * fail and done callbacks.
     */
    private boolean upinfo = true;
    /**
     * When false, afterScanBarcodeManage rejects a box or pallet barcode that is already a key in
     * boxList.
     */
    private boolean scanMoreBox = true;
    /**
     * Goods-first mode: the goods barcode is scanned before the position. initWithValue forces it
     * off when mWholeCaseScan is set.
     */
    private boolean firstGood = false;
    /**
     * Token from getMd5Logo that is reused when a submission is retried. While it is non-empty,
     * numChange, positionChange, goodChange and onScanBarcode refuse changes.
     */
    private String mOldMd5 = "";
    private boolean mScanBoxOnlyAddNum = false;
    private boolean mWholeCaseScan = false;

    /**
     * Result of position_query, fetched only in whole-case mode. A zone_type of 3 blocks piece
     * scans and typed quantities.
     */
    private Position mCurrentPositionInfo = null;
    private Task task;
    private String mTagTask = "拣货上架";

    public GoodDownUpShelvePresenter(IGoodDownUpShelveView iView) {
        super(iView);
    }

    /**
     * Index 0 is the row that numChange edits, so scan handlers move the matched row to the front.
     */
    protected ArrayList<Goods> mGoodsList = new ArrayList<Goods>();
    /**
     * Keyed by barcode. It is consulted for repeat box scans and saved under "Lcr".
     */
    private Map<String, Integer> boxList = new HashMap<>();
    /**
     * Rows matched by the goods barcode in goods-first mode. firstGoodScanPosition picks one of
     * them once the position is scanned.
     */
    private List<Goods> firstSeachGoodsList = new ArrayList<>();

    @Override
    public void initWithValue(Bundle bundle) {
        String taskstr = bundle.getString("task", "");
        // An empty task string means a fresh order from the Bundle; otherwise the saved Task is
        // restored.
        if (TextUtils.empty(taskstr)) {
            mOrderDetail = (AdjustResponse) bundle.getParcelable("order");
            mGoodsList.addAll(mOrderDetail.details);
            scanMoreBox = bundle.getBoolean("scanMoreBox");
            mScanBoxOnlyAddNum = bundle.getBoolean("mScanBoxOnlyAddNum");
            mWholeCaseScan = bundle.getBoolean("mWholeCaseScan");
            firstGood = bundle.getBoolean("firstGood");
            mTagTask = bundle.getString("mTagTask");
            if (mWholeCaseScan) {
                firstGood = false;
            }
            List<Goods> tmpGoodsList = new ArrayList<>();
            List<Goods> emptyList = new ArrayList<>();
            // Merges rows with the same spec_no. Rows with to_position_type 0 also need the same
            // to_position_no; other rows need the same to_position_type. Example: two rows of spec
            // A, type 0, target A01, with num 3 and 2, become one row with num 5.
            for (int i = 0, size = mGoodsList.size(); i < size; i++) {
                Goods goods = mGoodsList.get(i);
                Goods existGoods = StreamSupport.stream(tmpGoodsList).filter(g -> {
                    if (g.spec_no.equals(goods.spec_no)) {
                        if (goods.to_position_type == 0) {
                            return g.to_position_no.equals(goods.to_position_no);
                        } else if (g.to_position_type == goods.to_position_type) {
                            return true;
                        }
                    }
                    return false;
                }).findFirst().orElse(null);
                // Counted before the merge decision, so merged rows and rows without a target are
                // all included in the total.
                allAdjustNum += goods.num;
                if (existGoods == null) {
                    goods.adjust_num = 0;
                    goods.position_no = "";
                    // Rows without a target position get a blank pick_seq and are appended after
                    // the sort, so they always come last. They are never merge targets because
                    // they are not in tmpGoodsList.
                    if (TextUtils.empty(goods.to_position_no)) {
                        goods.pick_seq = "";
                        emptyList.add(goods);
                    } else {
                        // Only fixed-target rows get a preset position_no. The others keep it
                        // blank and act as fallback matches for any scanned position in checkGoods
                        // and onConfirmClick.
                        if (goods.to_position_type == 0) {
                            goods.position_no = goods.to_position_no;
                        }
                        tmpGoodsList.add(goods);
                    }
                } else {
                    existGoods.num += goods.num;
                }
            }
            mGoodsList.clear();
            mGoodsList.addAll(tmpGoodsList);
            tmpGoodsList.clear();
            // The sort calls compareTo on pick_seq, so every row kept in tmpGoodsList needs a
            // non-null pick_seq.
            Collections.sort(mGoodsList, (lhs, rhs) -> {
                return lhs.pick_seq.compareTo(rhs.pick_seq);          //按投放顺序排序
            });
            mGoodsList.addAll(emptyList);
        } else {
            // The restore branch reads the same keys that saveTask writes, so renaming a key in
            // one place breaks the other.
            task = toObject(taskstr, Task.class);
            mOrderDetail = toObject(task.data.get("Lw"), AdjustResponse.class);
            boxList = toObject(task.data.get("Lcr"), HashMap.class);
            mGoodsList.addAll(toList(task.data.get("Lac"), Goods.class));
            mPosition = task.data.get("Laj");
            mTagTask = task.data.get("mTagTask");
            if (TextUtils.empty(mTagTask)) {
                mTagTask = "拣货上架";
            }
            if (!TextUtils.empty(mPosition)) {
                mView.setText(0, mPosition);
            }
            mCurrentPositionInfo = task.mPositionInfo;
            firstGood = task.scanFristGood;
            mScanBoxOnlyAddNum = task.mScanAddNum;
            mWholeCaseScan = task.mWholeCaseScan;
            mOldMd5 = task.mOldMd5;
            scanMoreBox = task.scanMoreBox;
            // The counters are stored as double strings, so parseDouble fails if a key is missing.
            allAdjustNum = Double.parseDouble(task.data.get("Lbx"));
            adjustNum = Double.parseDouble(task.data.get("Lby"));
        }
        mView.initVlaue(mGoodsList, mShowWhich, firstGood);
        reFreshNumInfo();
        if (firstGood) {
            mView.setText(2, "货品:");
            mView.setText(3, "货位:");
        }
    }

    @Override
    public void onCreateOptionsItem() {
        // mWarehouse is read later by queryPositionInfo and by the submission, so this must run
        // before either of them.
        mWarehouse = mCache.getCurrentWarehouse();
        boolean[] showInfo = new boolean[]{true, false, true,
                mCache.getBoolean("Lhj", false), false, false};
        mView.setMenuData(showInfo, mCache.getString("Lb", "") + "(" + mWarehouse.name + ")");
    }

    @Override
    public void onClick(int id, String mResultCode) {
        // Id 1 is the submit button. With a pending mOldMd5 it resubmits at once and skips the
        // confirm dialog and the non-zero check.
        if (id == 1) {
            if (TextUtils.empty(mPosition)) {
                mView.toast("请扫描货位");
            } else if (!TextUtils.empty(mOldMd5)) {
                onConfirmClick(1);
            } else {
                List<Goods> list = StreamSupport.stream(mGoodsList).filter(goods -> {
                    return goods.adjust_num != 0;
                }).collect(Collectors.toList());
                if (list == null || list.size() == 0) {
                    mView.toast("请添加货品数量");
                } else {
                    mView.popConfirmDialog(1, "是否提交");
                }
            }
        }
    }

    @Override
    public void onConfirmClick(int id) {
        switch (id) {
            case 1:
                if (TextUtils.empty(mPosition)) {
                    mView.toast("货位不能为空");
                } else {
                    // Collects the rows with quantity whose position_no matches mPosition
                    // case-insensitively, plus fallback rows of type 1 whatever their position.
                    // When more than one row qualifies, the whole list is submitted.
                    List<Goods> list = new ArrayList<>();
                    for (Goods good : mGoodsList) {
                        if (good.adjust_num != 0) {
                            if (good.position_no.equalsIgnoreCase(mPosition)) {
                                list.add(good);
                            } else {
                                if (good.to_position_type == 1) {
                                    list.add(good);
                                }
                            }
                        }
                    }
                    if (list.size() == 0) {
                        mView.toast("指定货位和当前货位不匹配");
                    } else if (list.size() == 1) {
                        finishOneGoodsShelvement(list.get(0), null);
                    } else {
                        finishOneGoodsShelvement(list.get(0), list);
                    }
                }
                break;
            // Id 4 comes from the backhome dialog: the state is saved before the screen closes.
            case 4:
                saveTask();
                mView.endSelf("first");
                break;
            case 5:
                // Id 5 marks the head row as scanned without a barcode scan.
                mGoodsList.get(0).scanned = true;
                mView.toast("确认货品成功");
                break;
        }
    }

    @Override
    public void numChange(String num) {
        // Typed quantities always apply to the head row, which the scan handlers keep at index 0.
        Goods goods = mGoodsList.get(0);
        try {
            if (TextUtils.empty(num)) {
                // A cleared field resets the row's quantity to zero and takes its old amount back
                // out of adjustNum.
                if (isNotChangeNum(goods)) return;
                adjustNum -= goods.adjust_num;
                goods.adjust_num = 0;
                reFreshNumInfo();
            } else {
                // Example: num 10, adjust_num 4, input 10 adds 6 to adjustNum and submits the row.
                // An input of 12 is rejected as too many.
                double vv = Double.parseDouble(num);
                if (vv != goods.adjust_num) {
                    if (isNotChangeNum(goods)) return;
                    // Doubles are compared with a 0.00001 tolerance. Entering exactly the remaining
                    // num submits the row at once.
                    if (vv - goods.num > 0.00001f) {
                        mView.toast("数量过多");
                        mView.refreshList();
                    } else {
                        adjustNum -= goods.adjust_num;
                        goods.adjust_num = vv;
                        adjustNum += goods.adjust_num;
                        reFreshNumInfo();
                        if (Math.abs(vv - goods.num) < 0.00001f) {
                            finishOneGoodsShelvement(goods, null);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Also catches a parse failure from non-numeric input. refreshList puts the old value
            // back on screen.
            mView.toast("输入错误");
            mView.refreshList();
        }
    }

    /**
     * Returns true when a typed change must be refused. Each refusal refreshes the list so the
     * typed value is reverted, and the checks run in a fixed order.
     */
    private boolean isNotChangeNum(Goods goods) {
        if (!TextUtils.empty(mOldMd5)) {
            mView.toast("有提交失败的货品，请点击提交");
            mView.refreshList();
        } else if (TextUtils.empty(mPosition) || (!TextUtils.empty(mGoodsList.get(0).position_no) && !mPosition.equalsIgnoreCase(goods.position_no))) {
            mView.refreshList();
            mView.toast("货位错误");
        } else if (!goods.scanned) {
            mView.toast("请扫描商品");
            mView.refreshList();
        } else if (mScanBoxOnlyAddNum && goods.box_list != null) {
            mView.toast("扫描箱码或托盘码后只能扫描增加数量");
            mView.refreshList();
        } else if (mWholeCaseScan && mCurrentPositionInfo == null) {
            mView.toast("请重新扫描货位");
            mView.refreshList();
        } else if (mWholeCaseScan && mCurrentPositionInfo.zone_type == 3) {
            mView.toast("开启备货区整箱管理，请扫描箱码");
            mView.refreshList();
        } else {
            return false;
        }
        return true;
    }

    @Override
    public void positionChange(String position) {
        // While a submission is pending, a different position is rejected and the field is reset
        // to the stored value.
        if (!TextUtils.empty(mOldMd5) && !mPosition.equals(position)) {
            mView.toast("有提交失败的货品，请点击提交");
            mView.setText(0, mPosition);
        } else {
            mPosition = position;
            if (!firstGood) {
                // In the normal mode, clearing the position also clears the goods field.
                if (TextUtils.empty(mPosition)) {
                    mView.setText(1, "");
                }
            }
        }
    }

    private String goodBarcode = "";

    @Override
    public void goodChange(String string) {
        // Same pending-submission guard for the goods field. Clearing the goods field also clears
        // the position field.
        if (!TextUtils.empty(mOldMd5) && !goodBarcode.equals(string)) {
            mView.toast("有提交失败的货品，请点击提交");
            mView.setText(1, goodBarcode);
        } else {
            goodBarcode = string;
            if (TextUtils.empty(string)) {
                mView.setText(0, "");
            }
        }
    }

    @Override
    public void onScanBarcode(String barcode) {
        if (!TextUtils.empty(mOldMd5)) {
            mView.toast("有提交失败的货品，请点击提交");
            return;
        }
        // firstScanGood and firstGoodScanPosition always return true, so in goods-first mode the
        // first scan goes to firstScanGood and the next to firstGoodScanPosition. The normal path
        // below runs only when goodBarcode and mPosition are both already set.
        if (!firstGood || (!TextUtils.empty(goodBarcode) || !firstScanGood(barcode)) && (!TextUtils.empty(mPosition) || !firstGoodScanPosition(barcode))) {
            // With no position yet, the scan is taken as the position. In whole-case mode its zone
            // info is fetched.
            if (TextUtils.empty(mPosition)) {
                mPosition = barcode;
                mView.setText(0, barcode);
                if (mWholeCaseScan) {
                    queryPositionInfo(mPosition);
                }
            } else {
                mView.setText(1, barcode);
                // A case-insensitive barcode match in the list counts as one piece. Any other
                // barcode is resolved by scanBarcodeInfo from the base class.
                Goods localGoods = searchLocalGoods(barcode);
                if (localGoods != null) {
                    if (mWholeCaseScan && mCurrentPositionInfo == null) {
                        mView.toast("请重新扫描货位");
                        mView.setText(0, "");
                    } else if (mWholeCaseScan && mCurrentPositionInfo.zone_type == 3) {
                        mView.toast("开启备货区整箱管理，请扫描箱码");
                    } else {
                        checkGoods(localGoods, 1, "");
                    }
                } else {
                    scanBarcodeInfo(mOwner.getownerId(), barcode);
                }
            }
        }
    }

    /**
     * An empty result or a failure clears the position field and leaves mCurrentPositionInfo
     * unchanged.
     */
    private void queryPositionInfo(String postion) {
        mView.showLoadingView(false);
        mApi.position_query(mWarehouse.getwarehouseId(), "", postion).fail(error -> {
            mView.hideLoadingView();
            mView.toast(error.message);
            mView.setText(0, "");
        }).done(result -> {
            mView.hideLoadingView();
            if (result == null || result.size() == 0) {
                mView.toast("货位不在当前仓库");
                mView.setText(0, "");
            } else {
                // A first lookup is always accepted. Moving from a non-zone-3 position to a zone-3
                // one while any quantity was typed or piece-scanned asks first, for example
                // adjust_num 5 with box totals of 3. If every quantity comes from boxes, the
                // switch happens silently.
                if (mCurrentPositionInfo != null && result.get(0).zone_type == 3 && mCurrentPositionInfo.zone_type != 3) {
                    Goods good = StreamSupport.stream(mGoodsList).filter(goods -> {
                        return goods.adjust_num != 0;
                    }).findFirst().orElse(null);
                    if (good != null) {
                        for (Goods item : mGoodsList) {
                            if (item.adjust_num != 0) {
                                double num = 0;
                                if (item.box_list != null) {
                                    for (Box box : item.box_list) {
                                        num += box.box_num;
                                    }
                                }
                                if (num != item.adjust_num) {
                                    mView.popSwitchDialog("非备货区货位切换成备货区货位,需要清空货品数量，是否切换", result.get(0));
                                    return;
                                }
                            }
                        }
                        mCurrentPositionInfo = result.get(0);
                    } else {
                        mCurrentPositionInfo = result.get(0);
                    }
                } else {
                    mCurrentPositionInfo = result.get(0);
                }
            }
        });
    }

    @Override
    public void clearAdjustNum(Position currentPositionInfo) {
        // Box lists are cleared on every row. adjust_num is zeroed only on rows bound to this
        // position or on type 1 rows, and adjustNum drops by the same amounts.
        mCurrentPositionInfo = currentPositionInfo;
        for (Goods goods : mGoodsList) {
            if (goods.box_list != null) {
                goods.box_list.clear();
            }
            if (goods.adjust_num != 0) {
                if (goods.to_position_type == 0 && goods.position_no.equalsIgnoreCase(currentPositionInfo.position_no)) {
                    adjustNum -= goods.adjust_num;
                    goods.adjust_num = 0;
                } else if (goods.to_position_type == 1) {
                    adjustNum -= goods.adjust_num;
                    goods.adjust_num = 0;
                }
            }
        }
        mView.refreshList();
        reFreshNumInfo();
    }

    /**
     * Moves all matching rows to the front in their original order. Example: matches [B, D] go to
     * index 0 as D, then B, giving [B, D, …]. An unknown barcode goes to the server lookup
     * instead.
     */
    private boolean firstScanGood(String barcode) {
        mView.setText(1, barcode);
        List<Goods> goodList = searchLocalGoodsList(barcode);
        if (goodList == null || goodList.size() == 0) {
            scanBarcodeInfo(mOwner.getownerId(), barcode);
        } else {
            firstSeachGoodsList.clear();
            firstSeachGoodsList.addAll(goodList);
            for (int i = goodList.size() - 1; i >= 0; i--) {
                mGoodsList.remove(goodList.get(i));
                mGoodsList.add(0, goodList.get(i));
            }
            mView.refreshList();
        }
        // Always true, so onScanBarcode's condition skips its normal path after this runs.
        return true;
    }

    /**
     * An exact match on a fixed-target row wins and stops the loop; otherwise the last type 1
     * candidate is used. The chosen row is marked scanned, moved to the head, and its position
     * becomes mPosition.
     */
    private boolean firstGoodScanPosition(String barcode) {
        int recomIndex = -1;
        Goods item = null;
        for (int i = 0; i < firstSeachGoodsList.size(); i++) {
            Goods good = firstSeachGoodsList.get(i);
            if (good.to_position_type == 0 && barcode.equalsIgnoreCase(good.position_no)) {
                item = good;
                break;
            }
            if (good.to_position_type == 1) {
                recomIndex = i;
            }
        }
        if (item == null && recomIndex == -1) {
            mView.toast("请扫描正确货位");
            // mPosition stays unchanged here, so the next scan is again treated as a position.
            mView.setText(0, "");
        } else {
            if (item == null) {
                item = firstSeachGoodsList.get(recomIndex);
            }
            item.scanned = true;
            mGoodsList.remove(item);
            mGoodsList.add(0, item);
            mPosition = barcode;
            mView.refreshList();
            mView.setText(0, barcode);
        }
        return true;
    }

    @Override
    public void manageError(Response error) {
        mView.toast(error.message);
        // In goods-first mode with no position yet, a failed lookup resets goodBarcode so the next
        // scan is read as goods again.
        if (firstGood && TextUtils.empty(mPosition)) {
            goodBarcode = "";
        }
    }

    @Override
    public void afterScanBarcodeManage(Goods goods, int codeType, String barcode) {
        // Codes 1 and 3 add goods.goods_num at once and skip the whole-case checks. Only codeType
        // 5 forwards its barcode to checkGoods on the default path.
        switch (codeType) {
            case 1:
            case 3:
                Integer num = boxList.get(barcode);
                if (!scanMoreBox && num != null) {
                    String st = codeType == 1 ? "箱码" : "托盘码";
                    mView.toast("此" + st + "已扫描，不能再扫描");
                } else if (firstGood && TextUtils.empty(mPosition)) {
                    checkFirstGood(goods);
                } else {
                    checkGoods(goods, goods.goods_num, barcode);
                }
                break;
            default:
                if (mWholeCaseScan && mCurrentPositionInfo == null) {
                    mView.toast("请重新扫描货位");
                    mView.setText(0, "");
                } else if (mWholeCaseScan && mCurrentPositionInfo.zone_type == 3) {
                    mView.toast("开启备货区整箱管理，请扫描箱码");
                } else if (firstGood && TextUtils.empty(mPosition)) {
                    checkFirstGood(goods);
                } else {
                    checkGoods(goods, goods.goods_num, codeType == 5 ? barcode : "");
                }
                break;
        }
    }

    /**
     * Same reordering as firstScanGood, but it matches the server-resolved goods by spec_no rather
     * than by barcode.
     */
    private void checkFirstGood(Goods good) {
        List<Goods> list = StreamSupport.stream(mGoodsList).filter(goods -> {
            return goods.spec_no.equals(good.spec_no);
        }).collect(Collectors.toList());
        if (list == null || list.size() == 0) {
            mView.toast("请扫描当前列表商品");
            goodBarcode = "";
        } else {
            firstSeachGoodsList.clear();
            firstSeachGoodsList.addAll(list);
            for (int i = list.size() - 1; i >= 0; i--) {
                mGoodsList.remove(list.get(i));
                mGoodsList.add(0, list.get(i));
            }
            mView.refreshList();
        }
    }

    /**
     * Among same-spec rows, the one whose position_no equals mPosition wins; otherwise the last
     * type 1 row is used. The row is marked scanned even when the quantity is then rejected.
     */
    private void checkGoods(Goods good, double num, String barcode) {
        List<Goods> list = StreamSupport.stream(mGoodsList).filter(goods -> {
            return goods.spec_no.equals(good.spec_no);
        }).collect(Collectors.toList());
        if (list == null || list.size() == 0) {
            mView.toast("请扫描列表内的货品");
        } else {
            Goods item = null;
            int recomIndex = -1;
            for (int i = 0; i < list.size(); i++) {
                Goods suit = list.get(i);
                if (suit.position_no.equalsIgnoreCase(mPosition)) {
                    item = suit;
                    break;
                } else {
                    if (suit.to_position_type == 1) {
                        recomIndex = i;
                    }
                }
            }
            if (item == null && recomIndex == -1) {
                mView.toast("货位不正确");
            } else {
                if (item == null) {
                    item = list.get(recomIndex);
                }
                item.scanned = true;
                // Example: num 10 and adjust_num 8; a box of 3 gives 11, which is rejected, while
                // 2 reaches 10 and submits the row.
                if (item.adjust_num + num > item.num) {
                    mView.toast("数量过多！");
                } else {
                    item.adjust_num += num;
                    adjustNum += num;
                    scanBoxBarcode(good.scan_type, barcode, item, this.boxList, num, "", "");
                    int index = mGoodsList.indexOf(item);
                    if (index > 0) {
                        mGoodsList.remove(item);
                        mGoodsList.add(0, item);
                    }
                    mView.refreshList();
                    reFreshNumInfo();
                    if (Math.abs(item.num - item.adjust_num) < 0.00001f) {
                        finishOneGoodsShelvement(item, null);
                    }
                }
            }
        }
    }

    private void reFreshNumInfo() {
        mView.showFiled("总上架量:" + FloatToInt.FtoI(allAdjustNum), "已上架量:" + FloatToInt.FtoI(adjustNum));
    }


    /**
     * Each row is sent with the current mPosition as its target rather than the row's own
     * position_no, with adjust_num as up_num and a fixed expire_date.
     */
    private String getSubmitGoodInfoArrary(List<Goods> goosList) {
        List<Map> list = new ArrayList<>();
        for (Goods goods : goosList) {
            Map<String, Object> map = new HashMap<>();
            map.put("spec_id", goods.spec_id);
            map.put("to_position_no", mPosition);
            map.put("from_position_no", goods.from_position_no);
            map.put("defect", goods.getDefect());
            map.put("batch_no", goods.batch_no);
            map.put("expire_date", "0000-00-00 00:00:00");
            map.put("up_num", goods.adjust_num);
            list.add(map);
        }
        return toJson(list);
    }

    private void finishOneGoodsShelvement(Goods goods, List<Goods> list) {
        // Calls made while a request is pending are dropped, not queued.
        if (upinfo) {
            upinfo = false;
            mView.showLoadingView(false);
            if (list == null) {
                list = new ArrayList<>();
                list.add(goods);
            }
            String goodsList = getSubmitGoodInfoArrary(list);
            // The token is created once and reused, so a retry carries the same token as the
            // failed attempt.
            if (TextUtils.empty(mOldMd5)) {
                mOldMd5 = getMd5Logo("position_adjust_goods_update");
            }
            List<Goods> finalList = list;
            mApi.position_adjust_goods_update("拣货上架", mOrderDetail.details.get(0).adjust_id, mWarehouse.getwarehouseId(),
                    mOwner.getownerId(), goodsList, mOldMd5, getBoxArray(list)).fail(error -> {
                mView.hideLoadingView();
                mView.toast(error.message);
                // On error code 7777 the token is kept, which sends the next submit straight
                // through onClick. Any other error discards it.
                if (error.code != 7777) {
                    mOldMd5 = "";
                }
                upinfo = true;
            }).done(result -> {
                mView.hideLoadingView();
                upinfo = true;
                mOldMd5 = "";
                mCurrentPositionInfo = null;
                // This exact result text means the whole order is done. The saved Task with the
                // same picklist_no is then dropped and the screen closes.
                if ("货品全部上架成功!".equals(result)) {
                    if (task != null) {
                        List<Task> tasks = mRepository1.getTask(mTagTask);
                        Task tt1 = StreamSupport.stream(tasks).filter(task1 -> {
                            return task1.picklist_no.equals(task.picklist_no);
                        }).findFirst().orElse(null);
                        if (tt1 != null) {
                            tasks.remove(tt1);
                        }
                        mRepository1.putTast(mTagTask, tasks);
                    }
                    DCDBHelper.getInstants(mView.getAppContext()).addOp("134");
                    mView.toast("货品全部上架成功!");
                    mView.endSelf("first");
                } else {
                    mView.toast("上架成功");
                    // box_list is nulled before successInfo, so the submitted boxes are not resent
                    // with the row's remainder.
                    for (Goods good : finalList) {
                        good.box_list = null;
                        successInfo(good);
                    }
                    mView.refreshList();
                    mView.setText(0, "");
                    mView.setText(1, "");
                }
            });
        }
    }

    private String getBoxArray(List<Goods> list) {
        // Type 5 entries are not sent. Each submitted row's box_list is set to null once the
        // submission succeeds.
        List<Map> tmpBoxList = new ArrayList<>();
        for (Goods good : list) {
            if (good.box_list != null) {
                for (Box box : good.box_list) {
                    if (box.scan_type != 5) {
                        Map<String, Object> boxMap = new HashMap<>(4);
                        boxMap.put("spec_id", good.spec_id);
                        boxMap.put("boxcode", box.boxcode);
                        boxMap.put("to_position_no", mPosition);
                        boxMap.put("scan_type", box.scan_type);
                        boxMap.put("scan_num", box.scan_num);
                        tmpBoxList.add(boxMap);
                    }
                }
            }
        }
        return toJson(tmpBoxList);
    }

    private void successInfo(Goods goods) {
        // Example: num 10 with adjust_num 6 leaves num 4, and the row moves to the end of the
        // list. A row that is fully done is removed. adjustNum is not reduced, so the shelved
        // total stays cumulative.
        goods.num -= goods.adjust_num;
        goods.adjust_num = 0;
        goods.scanned = false;
        mGoodsList.remove(goods);
        if (goods.num != 0) {
            if (goods.box_list != null) {
                goods.box_list.clear();
            }
            if (goods.to_position_type == 0) {
                mGoodsList.add(goods);
            } else {
                // A type 1 remainder merges into an existing same-spec row with a blank position.
                // The search runs after the remove, so the row cannot find itself; with no such
                // row it is kept with its position cleared.
                Goods item = StreamSupport.stream(mGoodsList).filter(goods1 -> {
                    return goods1.spec_no.equals(goods.spec_no) && TextUtils.empty(goods1.position_no);
                }).findFirst().orElse(null);
                if (item != null) {
                    item.num += goods.num;
                } else {
                    goods.position_no = "";
                    mGoodsList.add(goods);
                }
            }
        }
    }

    /**
     * Matching is case-insensitive. An empty list returns null, so callers check for null as well
     * as emptiness.
     */
    private List<Goods> searchLocalGoodsList(String barcode) {
        return mGoodsList.size() == 0 ? null : StreamSupport.stream(mGoodsList).filter(goods -> {
            return goods.barcode != null && goods.barcode.equalsIgnoreCase(barcode);
        }).collect(Collectors.toList());
    }

    private Goods searchLocalGoods(String barcode) {
        return mGoodsList.size() == 0 ? null : StreamSupport.stream(mGoodsList).filter(goods -> {
            return goods.barcode != null && goods.barcode.equalsIgnoreCase(barcode);
        }).findFirst().orElse(null);
    }

    @Override
    public void updateDialog() {
        // The session is saved before the base dialog behaviour runs.
        saveTask();
        super.updateDialog();
    }

    public void saveTask() {
        List<Task> tasks = mRepository1.getTask(mTagTask);
        // A new Task is keyed by the order's adjust_no. An existing entry with the same
        // picklist_no is replaced, not duplicated.
        if (task == null) {
            task = new Task();
            task.picklist_no = mOrderDetail.adjust_no;
        }
        Task tt = StreamSupport.stream(tasks).filter(task1 -> {
            return task1.picklist_no.equals(task.picklist_no);
        }).findFirst().orElse(null);
        if (tt != null) {
            tasks.remove(tt);
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("Lac", toJson(mGoodsList));
        map.put("Laj", mPosition);
        map.put("Lw", toJson(mOrderDetail));
        // The counters are stored as double strings, such as "5.0", which parseDouble reads back
        // on restore.
        map.put("Lbx", allAdjustNum + "");
        map.put("Lby", adjustNum + "");
        map.put("Lcr", toJson(boxList));
        map.put("mTagTask", mTagTask);
        task.data = map;
        task.mOldMd5 = mOldMd5;
        task.mScanAddNum = mScanBoxOnlyAddNum;
        task.scanFristGood = firstGood;
        task.scanMoreBox = scanMoreBox;
        task.mWholeCaseScan = mWholeCaseScan;
        task.mPositionInfo = mCurrentPositionInfo;
        task.type = "上架";
        task.app_version = mView.getAppVersion();
        task.user = mCache.getString("Lb", "");
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        task.date = formatter.format(new Date(System.currentTimeMillis()));
        tasks.add(task);
        mRepository1.putTast(mTagTask, tasks);
    }

    @Override
    public void backhome() {
        // Confirming this dialog reaches onConfirmClick case 4, which saves the session and closes
        // the screen.
        mView.popConfirmDialog(4, "还有上架操作未完成，确定退出？");
    }
}
