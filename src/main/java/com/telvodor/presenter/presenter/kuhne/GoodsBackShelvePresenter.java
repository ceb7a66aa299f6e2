/*
 * Runs a put-away screen for one adjustment order. The order's lines are merged by spec and target
 * position, then the operator scans a position and goods, and each line's adjust_num grows until
 * it equals num. At that point the line alone is submitted to the server. Index 0 of mGoodsList is
 * the current line: scans, row taps and position scans move goods to the front, and numChange and
 * SUBMIT act on it. A failed submit parks the goods in tmpGoods, which blocks scans, edits and
 * position changes until SUBMIT resends it. upinfo keeps one request in flight.
 */
package com.telvodor.presenter.presenter.kuhne;

import android.os.Bundle;

import com.telvodor.presenter.presenter.base.BasePresenter;
import com.telvodor.wms.aninterface.presenter.IGoodsBackShelvePresenter;
import com.telvodor.wms.aninterface.view.IGoodsBackShelveView;
import com.telvodor.wms.base.bean.AdjustResponse;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.utils.FloatToInt;
import com.telvodor.wms.base.utils.TextUtils;
import com.telvodor.wms.network.dc.DCDBHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import java8.util.stream.StreamSupport;

public class GoodsBackShelvePresenter extends BasePresenter<IGoodsBackShelveView> implements IGoodsBackShelvePresenter {
    /**
     * Position currently scanned or typed; while empty, SUBMIT, numChange and goods scans are
     * refused.
     */
    protected String mPosition = "";
    private String adjustType = "";
    private AdjustResponse mOrderDetail;
    /**
     * Running total of adjust_num over all lines, kept in step by numChange and checkGoods2 for
     * the shelved-count display.
     */
    private double adjustNum = 0;
    /**
     * False while a submit request is outstanding, so finishOneGoodsShelvement ignores calls made
     * meanwhile.
     */
    private boolean upinfo = true;
    /**
     * When false, each box barcode may be counted once, tracked through boxList.
     */
    private boolean scanMoreBox = true;
    protected ArrayList<Goods> mGoodsList = new ArrayList<>();
    /**
     * Distinct lowercased target positions, used to check position scans without regard to case.
     */
    private List<String> positionList = new ArrayList<>();
    /**
     * Goods whose last submit failed; while non-null, most actions only show a toast asking for
     * SUBMIT.
     */
    private Goods tmpGoods;
    /**
     * Box barcodes already counted; a barcode is removed again when its scan is rejected, so it
     * can be rescanned.
     */
    private HashSet<String> boxList = new HashSet<>();


    public GoodsBackShelvePresenter(IGoodsBackShelveView view) {
        super(view);
    }

    @Override
    public void initWithValue(Bundle extras) {
        mOrderDetail = extras.getParcelable("order");
        // mGoodsList is the order's own details list, so the clear and addAll below rewrite that
        // list in place.
        mGoodsList = mOrderDetail.details;
        adjustType = extras.getString("adjust_type");
        scanMoreBox = extras.getBoolean("scanMoreBox");
        List<Goods> tmpGoodsList = new ArrayList<>();

        // Keeps the first line per spec_no plus to_position_no and folds later duplicates into it.
        // For example, two lines of one spec at P1 with num 3 and 2 become one line with num 5 and
        // adjust_num 0.
        for (int i = 0, size = mGoodsList.size(); i < size; i++) {
            Goods goods = mGoodsList.get(i);
            Goods g = StreamSupport.stream(tmpGoodsList).filter(ge -> ge.spec_no.equals(goods.spec_no) && ge.to_position_no.equals(goods.to_position_no)).findFirst().orElse(null);
            if (g == null) {
                goods.adjust_num = 0;
                tmpGoodsList.add(goods);
                // position_no is set to the target position because searchLocalGoods filters on
                // position_no.
                goods.position_no = goods.to_position_no;
                if (!positionList.contains(goods.position_no.toLowerCase())) {
                    positionList.add(goods.position_no.toLowerCase());
                }
            } else {
                g.num = g.num + goods.num;
            }
        }
        mGoodsList.clear();
        mGoodsList.addAll(tmpGoodsList);
        tmpGoodsList.clear();
        // Lines follow to_pick_seq order, so the head line is the earliest pick.
        Collections.sort(mGoodsList, (lhs, rhs) -> lhs.to_pick_seq.compareTo(rhs.to_pick_seq));
        Collections.sort(positionList,String::compareTo);
        mView.initVlaue(mGoodsList, mShowWhich);
        mView.showFiled("货品种类:" + mGoodsList.size(), "上架数量:" + "0");
    }

    @Override
    public void onClick(int which, String vlaue) {
        switch (which) {
            case SUBMIT://确认
                // Checks run in order: a position is required, a parked failed goods is resent
                // first, and otherwise the head line is sent only when fully counted.
                if (TextUtils.empty(mPosition)) {
                    mView.toast("请扫描货位");
                } else if (tmpGoods != null) {
                    finishOneGoodsShelvement(tmpGoods);
                } else if (mGoodsList.get(0).adjust_num == mGoodsList.get(0).num) {
                    finishOneGoodsShelvement(mGoodsList.get(0));
                } else {
                    mView.toast("请上架全部货品");
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(int which, int position) {
        switch (which) {
            case 0:
                // Row 0 is already current. Another row is moved to the front only while no failed
                // submit is parked and the row is not yet fully counted, and then the position
                // field is cleared.
                if (position != 0) {
                    Goods goods;
                    if (tmpGoods != null) {
                        mView.toast("有提交失败的货品，请点击提交");
                    } else {
                        goods = mGoodsList.get(position);
                        // Counts are compared with a 0.00001 tolerance throughout this
                        // class.
                        if (!(Math.abs(goods.num - goods.adjust_num) < 0.00001f)) {
                            mGoodsList.remove(position);
                            mGoodsList.add(0, goods);
                            mView.refreshList();
                            mView.setText(0, "");
                        }
                    }
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onConfirmClick(int which) {
        switch (which) {
            // 4 is the id of the exit confirmation raised by backhome.
            case 4:
                mView.endSelf();
                break;
        }
    }

    @Override
    public void numChange(String value) {
        // value is the typed count for the head line; every refusal refreshes the list so the
        // shown count reverts.
        if (tmpGoods != null) {
            mView.toast("有提交失败的货品，请点击提交");
            mView.refreshList();
        } else if (TextUtils.empty(mPosition)) {
            mView.refreshList();
            mView.toast("请扫描货位");
        } else if (!TextUtils.empty(value)) {
            try {
                double vv = Double.parseDouble(value);
                Goods goods = mGoodsList.get(0);
                //若不一致，表示有修改,判断输入数量是否过大
                if (vv != goods.adjust_num) {
                    if (!goods.to_position_no.equalsIgnoreCase(mPosition)) {
                        mView.toast("货位不正确");
                        mView.refreshList();
                    } else if (!goods.scanned) {
                        mView.toast("请扫描商品");
                        mView.refreshList();
                    } else if (vv - goods.num > 0.00001f) {
                        mView.toast("输入数量过大!");
                        mView.refreshList();
                    } else {
                        // The old count is swapped for the new one in the total. With adjustNum 7,
                        // old count 2 and new count 5, the total becomes 7 - 2 + 5 = 10.
                        adjustNum = adjustNum - goods.adjust_num;
                        goods.adjust_num = vv;
                        adjustNum = adjustNum + goods.adjust_num;
                        mView.showFiled("货品种类:" + mGoodsList.size(), "上架数量:" + FloatToInt.FtoI(adjustNum));
                        // Typing the full amount submits the line at once.
                        if (Math.abs(vv - goods.num) < 0.00001f) {//表示已上架完成
                            finishOneGoodsShelvement(goods);
                        }
                    }
                }
            } catch (Exception e) {
                mView.toast("输入错误!");
                mView.refreshList();
            }
        }

    }

    @Override
    public void positionChange(String value) {
        // While a failed submit is parked, the field is put back to the old position so the parked
        // goods stays at its position.
        if (tmpGoods != null && !mPosition.equals(value)) {
            mView.toast("有提交失败的货品，请点击提交");
            mView.setText(0, mPosition);
        } else {
            mPosition = value;
            if (TextUtils.empty(mPosition)) {
                // Clearing the position also clears the goods field.
                mView.setText(1, "");
            }
        }
    }


    @Override
    public void onScanBarcode(String barcode) {
        if (tmpGoods != null) {
            mView.toast("有提交失败的货品，请点击提交");
        } else if (TextUtils.empty(mPosition)) {
            if (positionList.contains(barcode.toLowerCase())) {
                mView.toast("货位正确");
                mPosition = barcode;
                mView.setText(0, barcode);
                Goods goods = findUnfinishedGoodsOfPosition(barcode);
                if (goods != null) {
                    mGoodsList.remove(goods);
                    mGoodsList.add(0, goods);
                    mView.refreshList();
                }
            } else {
                mView.toast("货位错误!");
            }
        } else {
            // With a position set, the scan is taken as goods. A local barcode match counts one
            // unit; otherwise scanBarcodeInfo is asked with the owner id.
            mView.setText(1, barcode);
            Goods goods = searchLocalGoods(barcode);
            if (goods != null) {
                checkGoods2(goods, 1, "");
            } else {
                scanBarcodeInfo(mOwner.getownerId(), barcode);
            }
        }
    }

    @Override
    public void afterScanBarcodeManage(final Goods result, int codeType, String boxbarcode) {
        if (codeType == 1) {      //判断是否是箱规码
            // codeType 1 marks a box code. HashSet.add returns false for a repeat, so with
            // scanMoreBox false the same box is refused; with scanMoreBox true the set is left
            // untouched.
            if (!scanMoreBox && !boxList.add(boxbarcode)) {
                mView.toast("此箱码已扫描，不能再扫描");
            } else {
                // goods_num of the looked-up code is the quantity that checkGoods2 adds.
                result.num = result.goods_num;
                checkGoods(result, boxbarcode);
            }
        } else {
            result.num = result.goods_num;
            checkGoods(result, "");
        }
    }

    private void checkGoods(Goods result, String boxbarcode) {
        // Matches on spec_no, preferring an entry at the current position. The position is checked in checkGoods2.
        Goods goods = StreamSupport.stream(mGoodsList).filter(g -> g.spec_no.equals(result.spec_no) && g.to_position_no.equalsIgnoreCase(mPosition)).findFirst()
                .orElse(StreamSupport.stream(mGoodsList).filter(g -> g.spec_no.equals(result.spec_no)).findFirst().orElse(null));

        //判断是否在需要上架的列表中
        if (goods == null) {
            // A rejected box barcode is dropped from boxList so it can be scanned again later.
            if (!TextUtils.empty(boxbarcode))
                boxList.remove(boxbarcode);
            mView.toast("此货品不在上架单!");
            return;
        }
        checkGoods2(goods, result.num, boxbarcode);
    }

    /**
     * Applies num units to goods only if it targets the current position and the total would not
     * exceed num.
     */
    private void checkGoods2(Goods goods, double num, String boxbarcode) {
        //判断货位是否正确
        if (!goods.to_position_no.equalsIgnoreCase(mPosition)) {
            if (!TextUtils.empty(boxbarcode))
                boxList.remove(boxbarcode);
            mView.toast("请扫要上架到此货位的货品");
            return;
        }
        //判断数量是否正确
        if (goods.adjust_num + num - goods.num > 0.00001f) {
            if (!TextUtils.empty(boxbarcode))
                boxList.remove(boxbarcode);
            mView.toast("数量过多！");
            return;
        }
        // scanned is what numChange requires before it allows manual edits.
        goods.scanned = true;
        goods.adjust_num += num;
        adjustNum += num;
        int index = mGoodsList.indexOf(goods);
        // The goods moves to the front so numChange and SUBMIT act on it next.
        if (index > 0) {
            mGoodsList.remove(goods);
            mGoodsList.add(0, goods);
            mView.refreshList();
        }
        mView.refreshList();
        mView.showFiled("货品种类:" + mGoodsList.size(), "上架数量:" + FloatToInt.FtoI(adjustNum));
        if (Math.abs(goods.num - goods.adjust_num) < 0.00001f) {//表示已上架完成
            finishOneGoodsShelvement(goods);
        }
    }

    // 商品上架打包提交
    private String getSubmitGoodInfo(Goods goods) {
        // Builds a one-element JSON array for the line, with up_num set to the counted quantity.
        List<Map> list = new ArrayList<>();
        Map<String, Object> map = new HashMap<>();
        map.put("spec_id", goods.spec_id);
        map.put("to_position_no", goods.to_position_no);
        map.put("from_position_no", goods.from_position_no);
        map.put("defect", goods.getDefect());
        map.put("batch_no", goods.batch_no);
        map.put("expire_date", "0000-00-00 00:00:00");
        map.put("up_num", goods.adjust_num);
        list.add(map);
        return toJson(list);
    }

    private void finishOneGoodsShelvement(Goods goods) {
        if (upinfo) {
            upinfo = false;
            mView.showLoadingView(false);
            // md5logo is made once and stored on the goods, so a resend after failure sends the
            // same value.
            if (TextUtils.empty(goods.md5logo)) {
                goods.md5logo = getMd5Logo("position_adjust_goods_update");
            }
            mApi.position_adjust_goods_update(adjustType, mOrderDetail.adjust_id, mWarehouse.getwarehouseId(), mOwner.getownerId(), getSubmitGoodInfo(goods), goods.md5logo, "")
                    .fail(error -> {
                        mView.hideLoadingView();
                        mView.toast(error.message);
                        upinfo = true;
                        tmpGoods = goods;
                    })
                    .done(result -> {
                        upinfo = true;
                        tmpGoods = null;
                        // This exact result string means the whole order is done, which ends the
                        // screen; any other result is a single-line success.
                        if ("货品全部上架成功!".equals(result)) {
                            mView.hideLoadingView();
                            mView.toast("货品全部上架成功!");
                            DCDBHelper.getInstants(mView.getAppContext()).addOp("142");
                            mView.endSelf();
                        } else {
                            mView.setText(0, "");
                            mView.toast("上架成功");
                            // The finished line is marked and moved to the end of the list.
                            goods.check_finshed = 1;
                            mGoodsList.remove(goods);
                            mGoodsList.add(goods);
                            Goods newGoods;
                            // When the position has no unfinished lines left, the next target
                            // comes from the whole list. Otherwise it is the next unfinished line
                            // at the current position.
                            if (positionGoodsFinished(goods.to_position_no)) {
                                mView.hideLoadingView();
                                newGoods = findUnfinishedGoods();
                                mView.setText(0, "");
                                mView.toast("请去下一货位上架");
                            } else {
                                mView.hideLoadingView();
                                newGoods = findUnfinishedGoodsOfPosition(mPosition);
                            }
                            if (newGoods != null) {
                                mGoodsList.remove(newGoods);
                                mGoodsList.add(0, newGoods);
                                mView.refreshList();
                            } else {
                                mView.refreshList();
                            }
                        }
                    });
        }
    }

    private Goods searchLocalGoods(String barcode) {
        Goods goods;
        if (mGoodsList.size() != 0) {
            {
                // Lines with a null barcode are skipped; the match ignores case for both barcode
                // and position.
                goods = StreamSupport.stream(mGoodsList)
                        .filter(g -> g.barcode != null && g.barcode.equalsIgnoreCase(barcode) && g.position_no.equalsIgnoreCase(mPosition))
                        .findFirst().orElse(null);
            }
        } else {
            goods = null;
        }
        return goods;
    }

    private boolean positionGoodsFinished(String to_position_no) {
        // A line counts as unfinished while its count differs from num by more than the tolerance.
        Goods ug = StreamSupport.stream(mGoodsList).filter(goods -> goods.to_position_no.equalsIgnoreCase(to_position_no) && Math.abs(goods.num - goods.adjust_num) > 0.00001f)
                .findFirst().orElse(null);

        return ug == null;
    }

    private Goods findUnfinishedGoodsOfPosition(String position) {
        Goods ug = StreamSupport.stream(mGoodsList).filter(goods -> goods.to_position_no.equalsIgnoreCase(position) && Math.abs(goods.num - goods.adjust_num) > 0.00001f)
                .findFirst().orElse(null);
        return ug;
    }

    /**
     * Returns the first unfinished line at mPosition; failing that, it returns the last unfinished
     * line in list order. With [A@P1, B@P2] both open and mPosition P3, B is returned; with P1, A
     * is returned.
     */
    private Goods findUnfinishedGoods() {
        Goods goods = null;
        Goods g;
        for (int i = 0, size = mGoodsList.size(); i < size; i++) {
            g = mGoodsList.get(i);
            if (Math.abs(g.num - g.adjust_num) > 0.00001f) {
                goods = g;
                if (g.to_position_no.equalsIgnoreCase(mPosition)) {
                    return goods;
                }
            }
        }
        return goods;
    }

    @Override
    public void backhome() {
        // Exit always asks for confirmation, answered through onConfirmClick with id 4.
        mView.popConfirmDialog(4, "还有上架操作未完成，确定退出？");
    }

}
