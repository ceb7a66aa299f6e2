/*
 * Drives the return-goods stock-in form. init builds the search-kind spinner from the
 * comma-separated codes cached under "Laq". It then either offers unfinished tasks to the view or
 * goes on to getSetting, which chains to getPosition. getPosition loads positions and restores the
 * main and defect choices saved under "Lar" and "Lfh". A typed or scanned code is queried by the
 * selected kind: a hit fills the order fields, while a miss copies the code into that kind's field
 * and moves the spinner on. submit checks the form, caches the chosen positions and passes the
 * filled BackGoodStockIn with both position numbers to the detail fragment.
 */
package com.telvodor.presenter.presenter.stockin;

import android.os.Bundle;

import com.telvodor.presenter.presenter.base.BasePresenter;
import com.telvodor.wms.aninterface.presenter.IBackGoodStockinPresenter;
import com.telvodor.wms.aninterface.view.IBackGoodStockinView;
import com.telvodor.wms.base.bean.BackGoodStockIn;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.bean.Position;
import com.telvodor.wms.base.bean.SysSetting;
import com.telvodor.wms.base.bean.Task;
import com.telvodor.wms.base.utils.PresenterUtils;
import com.telvodor.wms.base.utils.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class BackGoodStockinPresenter extends BasePresenter<IBackGoodStockinView> implements IBackGoodStockinPresenter {

    /**
     * 条码
     */
    final static int BAR_CODE = 0;

    /**
     * 查询条件
     */
    final static int SEARCH_CONTENT = 2;

    /**
     * These values identify the fragment being shown, and the type field holds one of them;
     * getPosition clears the form only while type is BACK_GOOD_STOCKIN_FRAGMENT.
     */
    final static int BACK_GOOD_STOCKIN_FRAGMENT = 7;
    final static int GOOD_DETAIL_FRAGMENT = 8;

    /**
     * 入库时是否必须填写货品数量和总额
     */
    private boolean mCheckGoodIn = false;

    /**
     * searchPosition indexes both searchList and vis, which line up because init builds them in
     * the same order; posPosition indexes posList and mDefectPosition indexes mDefectPosList.
     */
    private int searchPosition = 0;
    private int posPosition = 0;
    private int mDefectPosition = 0;
    private List<String> searchList = new ArrayList<>();
    private List<Position> posList = new ArrayList<>();
    private List<Position> mDefectPosList = new ArrayList<>();
    /**
     * Cached kind codes as strings, e.g. "1,3" gives ["1","3"]; vis[searchPosition] is sent as the
     * query kind and picks the field a missed code is copied into.
     */
    private String[] vis;
    /**
     * Last query result; confirm 7 sets it back to null, and submit creates an empty one when none
     * exists.
     */
    private BackGoodStockIn backGoodStockIn;
    private int type = BACK_GOOD_STOCKIN_FRAGMENT;

    public BackGoodStockinPresenter(IBackGoodStockinView view) {
        super(view);
    }

    @Override
    public void init() {
        // Clearing first keeps a repeated init from adding duplicate spinner labels.
        searchList.clear();
        searchPosition = 0;
        posPosition = 0;
        String searchKinds = mCache.getString("Laq", "");
        // An empty cache falls back to all five kinds and stores that default, so the settings
        // screen later finds them ticked.
        if (TextUtils.empty(searchKinds)) {
            searchKinds = "1,2,3,4,5";
            mCache.putString("Laq", searchKinds);
        }
        vis = searchKinds.split(",");
        for (String vi : vis) {
            selectVis(Integer.parseInt(vi));
        }

        //查看是否有任务
        List<Task> tasks = mRepository1.getTask("退货入库");
        // If no task is saved under 退货入库, loading goes on at once; otherwise the user decides, and
        // deleteTask continues with getSetting.
        if (tasks == null || tasks.size() == 0) {
            getSetting();
        } else {
            log("fromTask");
            mView.showUnfinishDialog(tasks);
        }
    }

    private void getSetting() {
        // The loading view stays up through both requests and is hidden by getPosition; a failure
        // closes the screen, because the form cannot work without settings and positions.
        mView.showLoadingView(false);
        mApi.sys_setting_get(mWarehouse.getwarehouseId(), mOwner.getownerId(), "stockin").fail(error -> {
            mView.hideLoadingView();
            mView.toast(error.message);
            mView.endSelf();
        }).done(result -> {
            // Only the first smart_stockin_check_goods entry is read; without one, mCheckGoodIn
            // keeps its current value, which is false at start.
            for (SysSetting sysSetting : result) {
                if ("smart_stockin_check_goods".equals(sysSetting.key)) {
                    mCheckGoodIn = sysSetting.shouldDo();
                    break;
                }
            }
            //设置展示内容
            mView.setVisable(10, mCheckGoodIn);
            mView.initValue(searchList, 0);
            getPosition();
        });
    }

    private void getPosition() {
        mApi.position_query(mWarehouse.getwarehouseId(), "1,4", "").fail(error -> {
            mView.hideLoadingView();
            mView.toast(error.message);
            mView.endSelf();
        }).done(result -> {
            mView.hideLoadingView();
            // The result is first filtered by hideMovePositionZone; an empty remainder closes the
            // screen.
            List<Position> list = PresenterUtils.hideMovePositionZone(result);
            if (list.size() == 0) {
                mView.toast("暂存区货位为空");
                mView.endSelf();
            } else {
                posList.clear();
                mDefectPosList.clear();
                // Zone type 1 positions go to posList, and every position, those included, goes to
                // mDefectPosList, so posList is a subset of mDefectPosList.
                for (Position position : list) {
                    if (position.zone_type == 1) {
                        posList.add(position);
                    }
                    mDefectPosList.add(position);
                }
                if (posList.size() == 0) {
                    mView.toast("没有暂存区，不能进行入库");
                    mView.endSelf();
                } else {
                    posPosition = 0;
                    String pos = mCache.getString("Lar", "");
                    String defctpos = mCache.getString("Lfh", "");
                    // Restores the saved main position by position_id; the last match wins, and no
                    // match keeps index 0.
                    if (!TextUtils.empty(pos)) {
                        Position position = toObject(pos, Position.class);
                        for (int i = 0; i < posList.size(); i++) {
                            if (posList.get(i).position_id.equals(position.position_id)) {
                                posPosition = i;
                            }
                        }
                    }
                    // -1 marks that no saved defect position matched. posList holds the same
                    // objects that were added to mDefectPosList, so indexOf then finds the main
                    // position there and the defect spinner follows it.
                    mDefectPosition = -1;
                    if (!TextUtils.empty(defctpos)) {
                        Position tmpPos = toObject(defctpos, Position.class);
                        for (int i = 0; i < mDefectPosList.size(); i++) {
                            if (mDefectPosList.get(i).position_id.equals(tmpPos.position_id)) {
                                mDefectPosition = i;
                            }
                        }
                    }
                    if (mDefectPosition == -1) {
                        mDefectPosition = mDefectPosList.indexOf(posList.get(posPosition));
                    }
                    mView.initPositionSpinner(posList, posPosition);
                    mView.initDefectPositionSpinner(mDefectPosList, mDefectPosition);
                    // Skipped while the detail fragment is showing, so returning from it does not
                    // wipe the form.
                    if (type == BACK_GOOD_STOCKIN_FRAGMENT) {
                        initUI();
                    }
                }
            }
        });
    }

    @Override
    public void onClick(int which, String data) {
        switch (which) {
            case SETTING:
                // Recording the detail fragment in type keeps a later position reload from
                // clearing this form.
                type = GOOD_DETAIL_FRAGMENT;
                mView.goFragment(GOOD_DETAIL_FRAGMENT, new Bundle());
                break;
            case BAR_CODE:
                if (TextUtils.empty(data)) {
                    mView.toast("请输入至少一个有效值");
                    break;
                }
                mView.showLoadingView();
                // Sends the entered code together with the selected kind code, e.g. vis[1] = "3"
                // when the spinner is on its second entry.
                mApi.smart_refund_detail_query(mWarehouse.getwarehouseId(), mOwner.getownerId(), data, vis[searchPosition]).fail(error -> {
                    mView.hideLoadingView();
                    mView.toast(error.message);
                }).done(result -> {
                    mView.hideLoadingView();
                    // A null details list becomes empty so the size checks here and the loop in
                    // submit work.
                    if (result.details == null) {
                        result.details = new ArrayList<>();
                    }
                    // No detail lines counts as a miss. The form is cleared only if the previous
                    // result had lines, then the code goes to the field for the kind. For example
                    // kind 3 writes view field SEARCH_CONTENT + 2 = 4, the net name field that
                    // setOrderInfo fills from buyer_nick.
                    if (result.details.size() == 0) {
                        if (backGoodStockIn != null && backGoodStockIn.details != null && backGoodStockIn.details.size() != 0) {
                            initUI();
                        }
                        switch (Integer.parseInt(vis[searchPosition])) {
                            case 1:
                                mView.setText(SEARCH_CONTENT, data);
                                break;
                            case 2:
                                mView.setText(SEARCH_CONTENT + 1, data);
                                break;
                            case 3:
                                mView.setText(SEARCH_CONTENT + 2, data);
                                break;
                            case 4:
                                mView.setText(SEARCH_CONTENT + 3, data);
                                break;
                            case 5:
                                mView.setText(SEARCH_CONTENT + 4, data);
                                break;
                        }
                        // Moves the spinner to the next kind so the next code searches another
                        // kind; it stays put on the last entry.
                        if (searchPosition < searchList.size() - 1) {
                            mView.initValue(searchList, searchPosition + 1);
                        }
                        backGoodStockIn = result;
                    } else {
                        backGoodStockIn = result;
                        // When logistics_in_again is 1 the user is asked first, and confirm 6 then
                        // calls setOrderInfo.
                        if (backGoodStockIn.logistics_in_again == 1) {
                            mView.isAgainStockin("订单已入库,是否再次入库");
                        } else {
                            setOrderInfo();
                        }
                    }
                });
                break;
        }
    }

    @Override
    public void onItemClick(int which, int position) {
        // 1 is the search-kind spinner, 2 the main position spinner and 5 the defect position
        // spinner.
        switch (which) {
            case 1:
                searchPosition = position;
                break;
            case 2:
                posPosition = position;
                break;
            case 5:
                mDefectPosition = position;
                break;
        }
    }

    @Override
    public void onConfirmClick(int which) {
        switch (which) {
            // 6 accepts stocking in again; 7 drops the result and clears the form.
            case 6:
                setOrderInfo();
                break;
            case 7:
                backGoodStockIn = null;
                initUI();
                break;
        }
    }

    private void setOrderInfo() {
        // Field ids are 1 company, 2 logistics number, 3 mobile, 4 net name, 5 sender and 6 source
        // order. SEARCH_CONTENT + kind - 1 maps onto the same ids, e.g. kind 1 → 2.
        mView.setText(1, backGoodStockIn.logistics_name);
        mView.setText(2, backGoodStockIn.logistics_no);
        mView.setText(4, backGoodStockIn.buyer_nick);
        mView.setText(5, backGoodStockIn.sender_name);
        mView.setText(3, backGoodStockIn.sender_mobile);
        mView.setText(6, backGoodStockIn.src_tid);
    }

    private void initUI() {
        // Clears the barcode, the six order fields and field 9.
        mView.setText(BAR_CODE, "");
        mView.setText(1, "");
        mView.setText(2, "");
        mView.setText(3, "");
        mView.setText(4, "");
        mView.setText(5, "");
        mView.setText(6, "");
        mView.setText(9, "");
    }

    @Override
    public void submit(String logsiticsCompany, String logsiticsNo, String telephone, String netName, String manName, String orderNo, String remark, String goodCount, String goodMoney) {
        // At least one of the five lookup fields must be filled; the company, remark, count and
        // total alone are not enough.
        if (TextUtils.empty(logsiticsNo)
                && TextUtils.empty(telephone)
                && TextUtils.empty(netName)
                && TextUtils.empty(manName)
                && TextUtils.empty(orderNo)) {
            mView.toast("请填入有效值");
            return;
        }
        // Company, logistics number, phone, sender and order number are limited to 50 characters
        // each, and the net name to 100; the 50 check is made first.
        if (!(count(logsiticsCompany) > 50 || count(logsiticsNo) > 50 || count(telephone) > 50 || count(manName) > 50 || count(orderNo) > 50)) {
            if (count(netName) > 100) {
                mView.toast("网名长度不能大于100");
                return;
            }
        } else {
            mView.toast("信息长度不能大于50");
            return;
        }
        if (count(remark) > 100) {
            mView.toast("备注长度不能大于100");
            return;
        }
        // An empty count or total is refused when mCheckGoodIn is set; otherwise it is sent as
        // "0".
        if (TextUtils.empty(goodCount)) {
            if (mCheckGoodIn) {
                mView.toast("货品数量不能为空");
                return;
            } else {
                goodCount = "0";
            }
        }
        if (TextUtils.empty(goodMoney)) {
            if (mCheckGoodIn) {
                mView.toast("货品总额不能为空");
                return;
            } else {
                goodMoney = "0";
            }
        }

        // The defect position is saved under "Lfh" only when its position_no differs from the main
        // one. An empty value lets getPosition make it follow the main position next time. The
        // main position is always saved under "Lar", even if the SN check below then rejects the
        // submit.
        if (mDefectPosList.get(mDefectPosition).position_no.equals(posList.get(posPosition).position_no)) {
            mCache.putString("Lfh", "");
        } else {
            mCache.putString("Lfh", toJson(mDefectPosList.get(mDefectPosition)));
        }
        mCache.putString("Lar", toJson(posList.get(posPosition)));
        if (backGoodStockIn == null) {
            backGoodStockIn = new BackGoodStockIn();
        }
        if (backGoodStockIn.details == null) {
            backGoodStockIn.details = new ArrayList<>();
        }
        // Any detail with is_sn_enable equal to 1 stops the submit.
        for (Goods good : backGoodStockIn.details) {
            if (good.is_sn_enable == 1) {
                mView.toast("订单内包含强SN货品，不能使用此功能");
                return;
            }
        }
        backGoodStockIn.logistics_name = logsiticsCompany;
        backGoodStockIn.logistics_no = logsiticsNo;
        backGoodStockIn.buyer_nick = netName;
        backGoodStockIn.sender_name = manName;
        backGoodStockIn.sender_mobile = telephone;
        backGoodStockIn.src_tid = orderNo;
        backGoodStockIn.remark = remark;
        backGoodStockIn.good_count = goodCount;
        backGoodStockIn.good_money = goodMoney;

        Bundle bundle = new Bundle();
        bundle.putParcelable("info", backGoodStockIn);
        bundle.putString("defect", mDefectPosList.get(mDefectPosition).position_no);
        bundle.putString("position_no", posList.get(posPosition).position_no);
        // Switching back to the stock-in type lets the next position load clear this form.
        type = BACK_GOOD_STOCKIN_FRAGMENT;
        mView.goFragment(BACK_GOOD_STOCKIN_FRAGMENT, bundle);
    }

    @Override
    public void deleteTask() {
        // Empties the saved task list and writes it back, then loads settings as if no task had
        // existed.
        List<Task> tasks = mRepository1.getTask("退货入库");
        tasks.clear();
        mRepository1.putTast("退货入库", tasks);
        getSetting();
    }

    /**
     * Kind codes 1 to 5 add a label and show field SEARCH_CONTENT + kind - 1; any other code adds
     * nothing.
     */
    private void selectVis(int which) {
        switch (which) {
            case 1:
                searchList.add("物流单号");
                mView.setVisable(SEARCH_CONTENT, true);
                break;
            case 2:
                searchList.add("手机号");
                mView.setVisable(SEARCH_CONTENT + 1, true);
                break;
            case 3:
                searchList.add("网名");
                mView.setVisable(SEARCH_CONTENT + 2, true);
                break;
            case 4:
                searchList.add("姓名");
                mView.setVisable(SEARCH_CONTENT + 3, true);
                break;
            case 5:
                searchList.add("原始单号");
                mView.setVisable(SEARCH_CONTENT + 4, true);
                break;
        }
    }

    /**
     * 统计字符个数
     *
     * @param str 字符串
     * @return 整型
     */
    private Integer count(String str) {
        // Every character adds one whatever branch it takes, so a non-empty string counts as its
        // length and null or "" as 0, e.g. "顺丰 A1" gives 5.
        Integer count;
        if (str == null || str.equals("")) {
            count = 0;
        } else {
            int chCharacter = 0;
            // 遍历字符串
            for (int i = 0; i < str.length(); i++) {
                char temp = str.charAt(i);
                if ((temp >= 'A' && temp <= 'Z') || (temp >= 'a' && temp <= 'z')) {
                    chCharacter = chCharacter + 1; // 英文字母，按一个字符统计
                } else if ((temp >= '0' && temp <= '9')) {
                    chCharacter = chCharacter + 1; // 数字，按一个字符统计
                } else if (temp == ' ') {
                    chCharacter = chCharacter + 1; // 空格，按一个字符统计
                } else {
                    if (isChinese(temp)) { // 中文字符，按一个字符统计
                        chCharacter = chCharacter + 1;
                    } else { // 其他字符，按一个字符统计
                        chCharacter = chCharacter + 1;
                    }
                }
            }
            if (chCharacter > 0) {
                count = chCharacter;
            } else {
                count = 1;
            }
        }
        return count;
    }

    /**
     * 判断字符是否属于汉字或中文标点、全角字符等区块
     */
    private boolean isChinese(char c) {
        // True for characters in the CJK ideograph, CJK symbol, general punctuation and
        // half/full-width form blocks.
        Character.UnicodeBlock ub = Character.UnicodeBlock.of(c);
        return ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS ||
                ub == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS ||
                ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A ||
                ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B ||
                ub == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION ||
                ub == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS ||
                ub == Character.UnicodeBlock.GENERAL_PUNCTUATION;
    }

    @Override
    public void onScanBarcode(String barcode) {
        // An empty scan is ignored; otherwise the code is shown in field 0 and queried as if the
        // barcode were entered.
        if (!TextUtils.empty(barcode)) {
            mView.setText(0, barcode);
            onClick(BAR_CODE, barcode);
        }
    }

    @Override
    public void backhome() {
        mView.endSelf();
    }
}
