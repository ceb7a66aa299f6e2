/*
 * Drives the screen for shelving the goods of one adjust order onto their target positions.
 * initWithValue merges the order lines and builds the list of positions. The user then scans a
 * position, then goods, box or pallet codes, or types a quantity, for the line moved to index 0 of
 * mGoodsList. Each line whose scanned quantity reaches its required quantity is submitted through
 * finishOneGoodsShelvement. A failed submission is kept in tmpGoods, which blocks scanning, typing
 * and position changes until onClick resubmits it. adjustNum, mPosition and each line's adjust_num
 * are shared by all these paths.
 */
package com.telvodor.presenter.presenter.kuhne;

import android.os.Bundle;

import com.telvodor.presenter.presenter.base.BasePresenter;
import com.telvodor.wms.aninterface.presenter.IShelveGoodsPresenter;
import com.telvodor.wms.aninterface.view.IShelveGoodsView;
import com.telvodor.wms.base.bean.AdjustResponse;
import com.telvodor.wms.base.bean.Box;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.utils.FloatToInt;
import com.telvodor.wms.base.utils.TextUtils;
import com.telvodor.wms.network.dc.DCDBHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import java8.util.stream.StreamSupport;

public class ShelveGoodsPresenter extends BasePresenter<IShelveGoodsView> implements IShelveGoodsPresenter {
    /**
     * Holds the parcelled order; its adjust_id is sent with every submission, and its details list
     * becomes mGoodsList.
     */
    private AdjustResponse mOrderDetail;
    /**
     * Line whose last submission failed; while it is non-null most actions only show a toast, and
     * onClick resubmits this line.
     */
    private Goods tmpGoods;

    /**
     * Position currently scanned; empty means the next scanned barcode is taken as a position
     * rather than as goods.
     */
    protected String mPosition = "";
    /**
     * Running total of shelved quantity over all lines, shown as "上架数量"; each change to a line's
     * adjust_num is applied to it as a delta.
     */
    private double adjustNum = 0;
    /**
     * Is false while a submission request is in flight, so a second finishOneGoodsShelvement call
     * does nothing until the request succeeds or fails.
     */
    private boolean upinfo = true;
    private boolean scanMoreBox = false;
    private boolean mScanBoxOnlyAddNum = false;
    private boolean mWholeCaseScan = false;
    protected ArrayList<Goods> mGoodsList = new ArrayList<>();

    /**
     * Distinct target positions in lower case and sorted, used to check a scanned position
     * case-insensitively.
     */
    private List<String> positionList = new ArrayList<>();

    /**
     * Box and pallet codes keyed by barcode; a code present here is refused again unless
     * scanMoreBox is set, and the map is passed to scanBoxBarcode.
     */
    private Map<String, Integer> boxList = new HashMap<>();

    public ShelveGoodsPresenter(IShelveGoodsView view) {
        super(view);
    }

    @Override
    public void initWithValue(Bundle bundle) {
        mOrderDetail = bundle.getParcelable("order");
        mGoodsList = mOrderDetail.details;
        scanMoreBox = bundle.getBoolean("scanMoreBox");
        mScanBoxOnlyAddNum = bundle.getBoolean("mScanBoxOnlyAddNum");
        mWholeCaseScan = bundle.getBoolean("mWholeCaseScan");

        // Allowing repeated box scans turns whole-case management off, so the two modes never stay
        // on together.
        if (scanMoreBox && mWholeCaseScan) {
            mWholeCaseScan = false;
        }
        //整箱管理 一定要扫描箱码
        if (mWholeCaseScan) {
            mScanBoxOnlyAddNum = true;
        }

        int size;
        Goods gd;
        List<Goods> tmpGoodsList = new ArrayList<>();
        size = mGoodsList.size();
        for (int i = 0; i < size; i++) {
            Goods goods = mGoodsList.get(i);

            // Lines with equal spec_no and to_position_no are merged into the first such line,
            // whose num gets the others' num. For example, two lines of 3 and 5 for one spec and
            // position become one line of 8.
            gd = StreamSupport.stream(tmpGoodsList).filter(goods1 ->
                    goods1.spec_no.equals(goods.spec_no) && goods1.to_position_no.equals(goods.to_position_no)).findFirst().orElse(null);
            if (gd == null) {
                // Scanning always starts from zero, whatever adjust_num the order came with; only
                // the first line of each merged group is reset and kept.
                goods.adjust_num = 0;
                tmpGoodsList.add(goods);
                goods.position_no = goods.to_position_no;
                if (!positionList.contains(goods.position_no.toLowerCase())) {
                    positionList.add(goods.position_no.toLowerCase());
                }
            } else {
                gd.num += goods.num;
            }
        }

        // The merged lines are copied back into the same list object, which is
        // mOrderDetail.details.
        mGoodsList.clear();
        mGoodsList.addAll(tmpGoodsList);
        tmpGoodsList.clear();

        // Lines are shown in pick order, while positions are kept alphabetical only for lookup.
        Collections.sort(mGoodsList, (lhs, rhs) -> lhs.to_pick_seq.compareTo(rhs.to_pick_seq));
        Collections.sort(positionList, String::compareTo);

        mView.initVlaue(mGoodsList, mShowWhich);
        mView.showFiled("货品种类:" + mGoodsList.size(), "上架数量:0");
    }

    @Override
    public void onClick(int which, String data) {
        // Submit button: it needs a scanned position. A pending failed line is resubmitted first;
        // otherwise the top line is submitted only when its full quantity has been scanned.
        if (which == 1) {
            if (TextUtils.empty(mPosition)) {
                mView.toast("请扫描货位");
            } else if (tmpGoods != null) {
                finishOneGoodsShelvement(tmpGoods);
            } else {
                if (mGoodsList.get(0).adjust_num == mGoodsList.get(0).num) {
                    finishOneGoodsShelvement(mGoodsList.get(0));
                } else {
                    mView.toast("请上架全部商品");
                }
            }
        }
    }

    @Override
    public void onItemClick(int which, int position) {
        if (which == 0) {
            if (tmpGoods != null) {
                mView.toast("有提交失败的货品，请点击提交");
            } else {
                // Tapping a row that is not finished moves it to the top, so it becomes the line
                // that numChange and onClick act on; the position field is cleared.
                if (position != 0) {
                    Goods goods = mGoodsList.get(position);
                    if (!(Math.abs(goods.num - goods.adjust_num) < 0.00001f)) {
                        mGoodsList.remove(position);
                        mGoodsList.add(0, goods);
                        mView.refreshList();
                        mView.setText(0, "");
                    }
                }
            }
        }
    }

    @Override
    public void onConfirmClick(int which) {
        if (which == 4) {
            mView.endSelf();
        }
    }

    @Override
    public void numChange(String value) {
        // Manual entry always applies to the top line. An empty value zeroes that line and removes
        // its share from adjustNum.
        Goods goods = mGoodsList.get(0);
        if (TextUtils.empty(value)) {
            if (!isNotChangeNum(goods)) {
                adjustNum -= goods.adjust_num;
                goods.adjust_num = 0;
                mView.showFiled("货品种类:" + mGoodsList.size(), "上架数量:" + FloatToInt.FtoI(adjustNum));
            }
        } else {
            try {
                double num = Double.parseDouble(value);
                // The typed value replaces the line's quantity instead of adding to it. For
                // example, with num 10 and adjust_num 4, typing 7 moves adjustNum by +3; typing 10
                // also submits the line.
                if (num != goods.adjust_num) {
                    if (!isNotChangeNum(goods)) {
                        if (!goods.scanned) {
                            mView.toast("请扫描商品");
                            mView.refreshList();
                        } else {
                            if (num - goods.num > 0.00001f) {
                                mView.toast("输入数量过大!");
                                mView.refreshList();
                            } else {
                                adjustNum -= goods.adjust_num;
                                goods.adjust_num = num;
                                adjustNum += goods.adjust_num;
                                mView.showFiled("货品种类:" + mGoodsList.size(), "上架数量:" + FloatToInt.FtoI(adjustNum));
                                if (Math.abs(num - goods.num) < 0.00001f) {
                                    finishOneGoodsShelvement(goods);
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                mView.toast("输入错误!");
                mView.refreshList();
            }
        }
    }

    /**
     * Returns true when a typed quantity must be refused. Each refusal shows its reason and
     * refreshes the list, which puts the shown quantity back. Lines filled from box codes, and any
     * line under whole-case management, can only grow by scanning.
     */
    private boolean isNotChangeNum(Goods goods) {
        boolean mark = false;
        if (tmpGoods != null) {
            mView.toast("有提交失败的货品，请点击提交");
            mView.refreshList();
            mark = true;
        } else if (TextUtils.empty(mPosition)) {
            mView.toast("请扫描货位");
            mView.refreshList();
            mark = true;
        } else if (!goods.scanned) {
            mView.toast("请扫描商品");
            mView.refreshList();
            mark = true;
        } else if (!goods.to_position_no.equalsIgnoreCase(mPosition)) {
            mView.toast("货位不正确");
            mView.refreshList();
            mark = true;
        } else if (mScanBoxOnlyAddNum && goods.box_list != null) {
            mView.toast("扫描箱码或托盘码后只能扫描增加数量");
            mView.refreshList();
            mark = true;
        } else if (mWholeCaseScan) {
            mView.toast("开启备货区整箱管理，请扫描箱码");
            mView.refreshList();
            mark = true;
        }

        return mark;
    }

    @Override
    public void positionChange(String position) {
        // A pending failed line pins the position: the field is reset to mPosition instead of
        // accepting the new value.
        if (tmpGoods != null && !mPosition.equals(position)) {
            mView.toast("有提交失败的货品，请点击提交");
            mView.setText(0, mPosition);
        } else {
            mPosition = position;
            if (TextUtils.empty(mPosition)) {
                mView.setText(1, "");
            }
        }

    }

    @Override
    public void onScanBarcode(String barcode) {
        // Without a position, the barcode must be a known position that still has unfinished
        // goods; that line moves to the top. With a position, the barcode is looked up among local
        // lines at that position, or else resolved through scanBarcodeInfo.
        if (tmpGoods != null) {
            mView.toast("有提交失败的货品，请点击提交");
        } else if (TextUtils.empty(mPosition)) {
            if (positionList.contains(barcode.toLowerCase())) {
                mView.toast("货位正确");
                Goods goods = findUnfinishedGoodsOfPosition(barcode);
                if (goods == null) {
                    mView.toast("该货位没有要上架的货品");
                } else {
                    mPosition = barcode;
                    mView.setText(0, barcode);
                    mGoodsList.remove(goods);
                    mGoodsList.add(0, goods);
                    mView.refreshList();
                }
            } else {
                mView.toast("货位错误!");
            }
        } else {
            mView.setText(1, barcode);
            Goods goods = searchLocalGoods(barcode);
            if (goods != null) {
                if (mWholeCaseScan) {
                    mView.toast("开启备货区整箱管理，请扫描箱码");
                } else {
                    // A local barcode match counts as one unit, with no box code and scan type 0.
                    checkGoods2(goods, 1, "", 0);
                }
            } else {
                scanBarcodeInfo(mOwner.getownerId(), barcode);
            }
        }
    }

    /**
     * Handles a looked-up code whose goods_num is the quantity it stands for. Codes of type 1
     * (box) and type 3 (pallet) skip the whole-case check and are limited by boxList; for the
     * other types the barcode is passed on only when the type is 5.
     */
    @Override
    public void afterScanBarcodeManage(Goods goods, int codeType, String barcode) {
        goods.num = goods.goods_num;

        if (codeType != 1 && codeType != 3) {
            if (mWholeCaseScan) {
                mView.toast("开启备货区整箱管理，请扫描箱码");
            } else {
                checkGoods(goods, 5 != codeType ? "" : barcode);
            }
        } else {
            // a box or pallet code may be scanned only once unless scanMoreBox is set
            Integer times = boxList.get(barcode);
            if (scanMoreBox || times == null) {
                checkGoods(goods, barcode);
            } else {
                String hint = codeType == 1 ? "箱码" : "托盘码";
                mView.toast("此" + hint + "已扫描，不能再扫描");
            }
        }

    }

    private void checkGoods(Goods goods, String barcode) {
        // Prefers the line of this spec at the current position and otherwise takes any line of
        // the spec; checkGoods2 then rejects a line at another position with its own message.
        Goods gd = StreamSupport.stream(mGoodsList).filter(goods1 -> goods1.spec_no.equals(goods.spec_no) && goods1.to_position_no.equalsIgnoreCase(mPosition)).findFirst()
                .orElse(StreamSupport.stream(mGoodsList).filter(goods1 -> goods1.spec_no.equals(goods.spec_no)).findFirst().orElse(null));
        if (gd == null) {
            mView.toast("此货品不在上架单!");
        } else {
            checkGoods2(gd, goods.num, barcode, goods.scan_type);
        }
    }

    private void checkGoods2(Goods goods, double num, String barcode, int scanType) {
        // Position is checked here, because checkGoods falls back to a line of the spec at another
        // position.
        if (!goods.to_position_no.equalsIgnoreCase(mPosition)) {
            mView.toast("请扫要上架到此货位的货品");
        } else if (goods.adjust_num + num - goods.num > 0.00001f) {
            mView.toast("数量过多！");
        } else {
            goods.scanned = true;
            goods.adjust_num += num;
            adjustNum += num;

            int index = mGoodsList.indexOf(goods);
            if (index > 0) {
                mGoodsList.remove(goods);
                mGoodsList.add(0, goods);
            }

            // Records the box or pallet scan on the line, using scanType, barcode and boxList;
            // getBoxArray later sends this box_list.
            scanBoxBarcode(scanType, barcode, goods, boxList, num, goods.to_position_no, "");

            mView.refreshList();
            mView.showFiled("货品种类:" + mGoodsList.size(), "上架数量:" + FloatToInt.FtoI(adjustNum));

            if (Math.abs(goods.num - goods.adjust_num) < 0.00001f) {
                finishOneGoodsShelvement(goods);
            }
        }
    }

    /**
     * Builds a one-element JSON array describing the line, with its scanned adjust_num as up_num
     * and a fixed expire_date.
     */
    private String getSubmitGoodInfo(Goods goods) {
        List<Map> list = new ArrayList<>();
        Map<String, Object> map = new HashMap<>(8);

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
            // The md5logo is made once and stored on the line, so resubmitting a failed line sends
            // the same value.
            if (TextUtils.empty(goods.md5logo)) {
                goods.md5logo = getMd5Logo("position_adjust_goods_update");
            }
            mApi.position_adjust_goods_update("入库移位", mOrderDetail.adjust_id, mWarehouse.getwarehouseId(), mOwner.getownerId(), getSubmitGoodInfo(goods), goods.md5logo, getBoxArray(goods))
                    .fail(error -> {
                        mView.hideLoadingView();
                        mView.toast(error.message);
                        upinfo = true;
                        tmpGoods = goods;
                    })
                    .done(result -> {
                        upinfo = true;
                        tmpGoods = null;
                        // The server text for a fully shelved order ends the screen after an op is
                        // recorded. Any other success marks the line finished, moves it to the end
                        // and clears the position field.
                        if ("货品全部上架成功!".equals(result)) {
                            mView.hideLoadingView();
                            DCDBHelper.getInstants(mView.getAppContext()).addOp("132");
                            mView.toast("货品全部上架成功!");
                            mView.endSelf();
                        } else {
                            mView.setText(0, "");
                            mView.toast("上架成功");

                            goods.check_finshed = 1;
                            mGoodsList.remove(goods);
                            mGoodsList.add(goods);
                            Goods gd;
                            // Next line: another unfinished line at this position if one exists,
                            // otherwise one chosen by findUnfinishedGoods, together with a prompt
                            // to move on.
                            if (positionGoodsFinished(goods.to_position_no)) {
                                mView.hideLoadingView();
                                gd = findUnfinishedGoods();
                                mView.toast("请去下一货位上架");
                            } else {
                                mView.hideLoadingView();
                                gd = findUnfinishedGoodsOfPosition(mPosition);
                            }


                            if (gd != null) {
                                mGoodsList.remove(gd);
                                mGoodsList.add(0, gd);
                                mView.refreshList();
                            } else {
                                mView.refreshList();
                            }
                        }
                    });
        }
    }

    /**
     * Builds the JSON box array for the line, leaving out entries of scan type 5, and returns an
     * empty array when there is no box_list.
     */
    private String getBoxArray(Goods goods) {
        List<Map> list = new ArrayList<>();
        if (goods.box_list != null) {
            for (Box box : goods.box_list) {
                if (box.scan_type != 5) {
                    Map<String, Object> map = new HashMap<>(4);
                    map.put("spec_id", goods.spec_id);
                    map.put("boxcode", box.boxcode);
                    map.put("to_position_no", box.to_position_no);
                    map.put("scan_num", box.scan_num);
                    map.put("scan_type", box.scan_type);
                    list.add(map);
                }
            }

        }
        return toJson(list);
    }

    /**
     * Matches the barcode ignoring case, only among lines at the current position; position_no was
     * set from to_position_no in initWithValue.
     */
    private Goods searchLocalGoods(String barcode) {
        return mGoodsList.size() != 0 ?
                StreamSupport.stream(mGoodsList).filter(goods -> goods.barcode != null &&
                        goods.barcode.equalsIgnoreCase(barcode) && goods.position_no.equalsIgnoreCase(mPosition)
                ).findFirst().orElse(null)
                : null;

    }

    /**
     * True when no line for the position still differs from its required quantity by more than the
     * tolerance.
     */
    private boolean positionGoodsFinished(String position) {
        Goods ug = StreamSupport.stream(mGoodsList).filter(goods ->
                goods.to_position_no.equalsIgnoreCase(position)
                        && Math.abs(goods.num - goods.adjust_num) > 0.00001f)
                .findFirst().orElse(null);
        return ug == null;
    }

    private Goods findUnfinishedGoodsOfPosition(String position) {
        Goods ug = StreamSupport.stream(mGoodsList).filter(goods ->
                goods.to_position_no.equalsIgnoreCase(position)
                        && Math.abs(goods.num - goods.adjust_num) > 0.00001f)
                .findFirst().orElse(null);
        return ug;
    }

    /**
     * Returns the first unfinished line at mPosition; if there is none, it returns the last
     * unfinished line in list order. For example, with unfinished lines A at P2 and B at P3 and
     * mPosition P1, it returns B.
     */
    private Goods findUnfinishedGoods() {
        Goods ug = null;
        Goods goods;
        int size = mGoodsList.size();
        for (int i = 0; i < size; i++) {
            goods = mGoodsList.get(i);
            if (Math.abs(goods.num - goods.adjust_num) > 0.00001f) {
                ug = goods;
                if (ug.to_position_no.equalsIgnoreCase(mPosition)) {
                    break;
                }
            }
        }
        return ug;
    }

    @Override
    public void backhome() {
        // Dialog id 4 is the one onConfirmClick answers by closing the screen.
        mView.popConfirmDialog(4, "还有上架操作未完成，确定退出？");
    }
}
