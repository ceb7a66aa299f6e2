/*
 * Runs a bottom popup where a user scans serial numbers (SNs) for one goods record and keeps each
 * accepted SN as a box row. A caller sets options through the chained setters and then calls
 * show(), which builds the window and binds the views once the layout is ready. A submitted entry
 * flows through submitScan, or scanMultiple for a separated batch, then a remote querySn lookup,
 * onScanned's local checks and an optional remote validation, and ends in addScanBox. addScanBox
 * and the delete handler in show() share the boxes list, the local box and goods stores and
 * goods.num, so the on-screen count and the stored records change together. Every failure goes to
 * errorListener, so one must be set before scanning.
 */
package com.telvodor.wms.ui.widget.popup;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvodor.wms.R;
import com.telvodor.wms.base.bean.Business;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.bean.Owner;
import com.telvodor.wms.base.bean.Warehouse;
import com.telvodor.wms.base.dao.bean.DaoBox;
import com.telvodor.wms.base.dao.bean.DaoGoods;
import com.telvodor.wms.base.dao.utils.BoxUtils;
import com.telvodor.wms.base.dao.utils.GoodsUtils;
import com.telvodor.wms.base.log.JournalLogger;
import com.telvodor.wms.base.utils.LanguageTranslator;
import com.telvodor.wms.base.utils.NumberFormatUtil;
import com.telvodor.wms.base.utils.StringUtil;
import com.telvodor.wms.network.api.ApiClient;
import com.telvodor.wms.network.api.RequestPromise;
import com.telvodor.wms.network.net.Response;
import com.telvodor.wms.network.promise.DoneCallback;
import com.telvodor.wms.network.promise.FailCallback;
import com.telvodor.wms.ui.fragment.base.BaseFragment;
import com.telvodor.wms.utils.GoodsDisplayUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class SnScanPopup2 {
    private LinearLayout infoLayout;
    private String snPrefix;
    private EditText snInput;
    private TextView row0Label;
    private TextView row1Label;
    private TextView row2Label;
    private TextView row3Label;
    /**
     * Held newest first: setBoxes reverses the caller's list and addScanBox inserts at index 0,
     * and the adapter shows this same list instance.
     */
    private List<DaoBox> boxes;
    private BaseFragment fragment;
    /**
     * Zero means no upper cap in checkLimits; any other value caps goods.num plus the incoming
     * count.
     */
    private double maxNum;
    private BoxListAdapter boxAdapter;
    private Context context;
    private int snMode;
    /**
     * Passed to the popup builder as the window height, not used as an offset.
     */
    private int yOffset;
    private TextView row0Value;
    private TextView row1Value;
    private TextView row2Value;
    private TextView row3Value;
    private TextView row4Value;
    private boolean adjustNum;
    private TextView titleView;
    private DaoGoods goods;
    private Owner owner;
    private boolean snEnabled;
    private String title;
    private TextView confirmButton;
    private List<String> labels;
    private double minLength;
    private ListView boxListView;
    private int snStart;
    private OnDismissListener onDismissListener;
    private boolean checkDuplicate;
    private boolean singleMode;
    private int snLength;
    private boolean checkLength;
    private ErrorListener errorListener;
    private TextView row4Label;
    private TextView row5Label;
    private TextView row6Label;
    private TextView row7Label;
    private TextView row8Label;
    private LinearLayout submitLayout;
    /**
     * When non-null, submitScan treats each entry as a batch of SNs joined by one of these
     * separators.
     */
    private List<String> snPrefixes;
    private DimPopupWindow popupWindow;
    private Business business;
    private Warehouse warehouse;
    private OnChangeListener onChangeListener;
    private TextView row5Value;
    private TextView row6Value;
    private TextView row7Value;
    private TextView row8Value;
    private String orderType;
    /**
     * Regex metacharacters escaped before a separator is used with String.split; the backslash
     * comes first so backslashes added for later characters are not escaped a second time.
     */
    private String[] specialChars = {"\\", "!", "$", "^", "|", ".", "*", "(", ")", "+", "[", "{", "?", "}"};
    /**
     * Multiplier applied to order_num when the restricted ceiling is computed for the two named
     * order types.
     */
    private double scale;
    private boolean restrictQty;

    public SnScanPopup2() {
        title = "";
        adjustNum = false;
        restrictQty = false;
        orderType = "";
        yOffset = 0;
        checkLength = false;
        minLength = 0.0d;
        maxLength = 0.0d;
        singleMode = false;
        checkDuplicate = false;
        snEnabled = false;
        snMode = 0;
        snPrefix = "";
        snStart = 0;
        snLength = 0;
        boxes = new ArrayList();
    }

    /**
     * Reverses the passed list in place and keeps that same list, so the caller's list is
     * reordered and later gets the additions and removals.
     */
    public SnScanPopup2 setBoxes(List<DaoBox> list) {
        this.boxes = list;
        Collections.reverse(list);
        return this;
    }

    public SnScanPopup2 setBusiness(Business business) {
        this.business = business;
        return this;
    }

    public SnScanPopup2 setCheckLength(boolean checkLength) {
        this.checkLength = checkLength;
        return this;
    }

    public SnScanPopup2 setGoods(DaoGoods daoGoods) {
        this.goods = daoGoods;
        return this;
    }

    public SnScanPopup2 setSingleMode(boolean singleMode) {
        this.singleMode = singleMode;
        return this;
    }

    public SnScanPopup2 setFragment(BaseFragment baseFragment) {
        this.fragment = baseFragment;
        return this;
    }

    public SnScanPopup2 setSnPrefix(String snPrefix) {
        this.snPrefix = snPrefix;
        return this;
    }

    public SnScanPopup2 setSnStart(int snStart) {
        this.snStart = snStart;
        return this;
    }

    public SnScanPopup2 setSnLength(int snLength) {
        this.snLength = snLength;
        return this;
    }

    public SnScanPopup2 setRestrictQty(boolean restrictQty) {
        this.restrictQty = restrictQty;
        return this;
    }

    public SnScanPopup2 setYOffset(int yOffset) {
        this.yOffset = yOffset;
        return this;
    }

    public SnScanPopup2 setMaxNum(double maxNum) {
        this.maxNum = maxNum;
        return this;
    }

    public SnScanPopup2 setOnDismissListener(OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
        return this;
    }

    public SnScanPopup2 setSnEnabled(boolean snEnabled) {
        this.snEnabled = snEnabled;
        return this;
    }

    public SnScanPopup2 setSnMode(int snMode) {
        this.snMode = snMode;
        return this;
    }

    public SnScanPopup2 setOrderType(String orderType) {
        this.orderType = orderType;
        return this;
    }

    public SnScanPopup2 setOwner(Owner owner) {
        this.owner = owner;
        return this;
    }

    public SnScanPopup2 setScale(double scale) {
        this.scale = scale;
        return this;
    }

    public SnScanPopup2 setOnChangeListener(OnChangeListener onChangeListener) {
        this.onChangeListener = onChangeListener;
        return this;
    }

    public SnScanPopup2 setLabels(List<String> list) {
        this.labels = list;
        return this;
    }

    public SnScanPopup2 setCheckDuplicate(boolean checkDuplicate) {
        this.checkDuplicate = checkDuplicate;
        return this;
    }

    public SnScanPopup2 setMinLength(double minLength) {
        this.minLength = minLength;
        return this;
    }

    public SnScanPopup2 setMaxLength(double maxLength) {
        this.maxLength = maxLength;
        return this;
    }

    private double maxLength;

    public SnScanPopup2 setTitle(String title) {
        this.title = title;
        return this;
    }

    public SnScanPopup2 setErrorListener(ErrorListener errorListener) {
        this.errorListener = errorListener;
        return this;
    }

    /**
     * Last gate before a box is added, reached from querySn once the remote lookup allows the SN;
     * it repeats the silent duplicate check and checks length and quantity limits for a single
     * unit.
     */
    private void onScanned(final String sn) {
        if (isDuplicate(sn, false) || isLengthInvalid(sn)) {
            return;
        }
        if (checkLimits(goods, 1.0d)) {
            return;
        }
        // A quote in the SN reports an error, but the flow still goes on to add or validate the
        // SN.
        if (sn.contains("'")) {
            this.errorListener.onError(localize("SN码包含特殊符号，请确认"));
        }
        // In single mode the SN is checked against the server before it is added; otherwise it is
        // added at once.
        if (this.singleMode) {
            validateRemote(sn);
        } else {
            addScanBox(sn);
        }
    }

    /**
     * Builds a box for the current goods, places it first in the list, stores it, adds one to
     * goods.num (and to adjust_num when adjustNum is set), saves the goods and notifies the list
     * and the change listener.
     */
    private void addScanBox(String sn) {
        DaoBox daoBox = new DaoBox(this.goods.spec_id, this.goods.id, 2, sn, "", "", 1.0d, 1, 1);
        this.boxes.add(0, daoBox);
        BoxUtils.getInstance().insert(daoBox);
        this.goods.num += 1.0d;
        if (this.adjustNum) {
            this.goods.adjust_num += 1.0d;
        }
        GoodsUtils.getInstance().update(this.goods);
        this.boxAdapter.notifyDataSetChanged();
        OnChangeListener onChangeListener = this.onChangeListener;
        if (onChangeListener != null) {
            onChangeListener.onChanged();
        }
    }

    /**
     * Requires warehouse, owner and goods to be set; the loading view shown here is cleared by
     * whichever callback runs, and the box is added only on success.
     */
    private void validateRemote(final String sn) {
        this.fragment.showLoadingView(false);
        RequestPromise checkSerial = ApiClient.getInstance().getApiProxy().checkGoodsEnterSerialBarcode(this.warehouse.getwarehouseId(), this.owner.getownerId(), this.goods.spec_id, sn);
        // Both callbacks call fragment.showLoading3() first, matching the showLoadingView(false)
        // call made before the request.
        checkSerial.addFailCallback((FailCallback<Response>) response -> {
            fragment.showLoading3();
            errorListener.onError(response.message);
        });
        checkSerial.addDoneCallback((DoneCallback<List>) list -> {
            fragment.showLoading3();
            addScanBox(sn);
        });
    }

    /**
     * Reached only when snPrefixes is non-null; the whole batch is checked before any SN is
     * queried, so one bad entry stops all of them.
     */
    private void scanMultiple(String code) {
        // Split on the first configured separator found in the scan, escaping a regex metacharacter
        Iterator<String> it = this.snPrefixes.iterator();
        // Picks the first separator that occurs in the scan; if none does, or the list is empty,
        // next stays empty and the scan is treated as one piece.
        String next;
        do {
            if (!it.hasNext()) {
                next = "";
                break;
            }
            next = it.next();
        } while (!code.contains(next));
        // Example: code "A1|B2" with separator "|" becomes the regex "\\|" after escaping and
        // splits into "A1" and "B2".
        String[] pieces = {code};
        if (!"".equals(next)) {
            String[] strArr2 = this.specialChars;
            int length = strArr2.length;
            int i = 0;
            while (true) {
                if (i >= length) {
                    break;
                }
                String specialChar = strArr2[i];
                if (next.contains(specialChar)) {
                    next = next.replace(specialChar, "\\" + specialChar);
                }
                i++;
            }
            pieces = code.split(next);
        }
        // Catches an SN repeated inside the same scan, which the store lookup cannot see because
        // nothing is stored yet.
        HashSet hashSet = new HashSet();
        List<String> snList = new ArrayList<>();
        for (String piece : pieces) {
            String trimmed = piece.trim();
            if (!StringUtil.isEmpty(trimmed)) {
                String formatSn = StringUtil.applyTrim(this.snEnabled, this.snMode, this.snPrefix, this.snStart, this.snLength, trimmed);
                // A stored duplicate or a bad length ends the whole batch, with the error reported
                // by the check itself.
                if (isDuplicate(formatSn, true) || isLengthInvalid(formatSn)) {
                    return;
                }
                // The repeated-in-scan check runs only when an error listener is set; with no
                // listener, the repeat is added to snList a second time.
                if (!hashSet.add(formatSn) && this.errorListener != null) {
                    this.errorListener.onError(localize("二维码内SN码重复"));
                    return;
                }
                snList.add(formatSn);
            }
        }
        // Checks the batch size against the limits once; each querySn later passes through
        // onScanned, which checks again with one unit at a time.
        if (checkLimits(this.goods, (double) snList.size())) {
            return;
        }
        for (String querySn : snList) {
            querySn(querySn);
        }
    }

    /**
     * Returns true and reports when checkLength is on and the length falls outside the inclusive
     * range minLength to maxLength. Example: with 8 and 12, a 7-character SN fails and a
     * 12-character SN passes; both bounds default to 0.
     */
    private boolean isLengthInvalid(String sn) {
        if (!this.checkLength) {
            return false;
        }
        double length = (double) sn.length();
        if (length < this.minLength || length > this.maxLength) {
            this.errorListener.onError(localizeWithTrailingSpace("序列号") + sn + localizeWithLeadingSpace("长度不满足系统设置区间范围"));
            return true;
        }
        return false;
    }

    /**
     * Notifies the dismiss listener before closing the window; safe to call before show() because
     * the window reference is checked for null.
     */
    public void dismiss() {
        OnDismissListener onDismissListener = this.onDismissListener;
        if (onDismissListener != null) {
            onDismissListener.onDismiss();
        }
        DimPopupWindow dimPopupWindow = this.popupWindow;
        if (dimPopupWindow != null) {
            dimPopupWindow.dismiss();
        }
    }

    /**
     * Returns true and reports an error when adding d units would go over a limit. Example with
     * maxNum 10: goods.num 9 plus d 2 gives 11, so the check fails. A zero maxNum skips this first
     * check.
     */
    boolean checkLimits(DaoGoods daoGoods, double d) {
        if (this.maxNum != 0.0d && daoGoods.num + d > this.maxNum) {
            this.errorListener.onError(localizeWithTrailingSpace("入库数量不能大于") + NumberFormatUtil.formatInteger(this.maxNum));
            return true;
        }
        // With restrictQty on, the two named order types (the second only when the business source
        // order type is "2") use the scaled ceiling from calcMaxNum; every other order type is
        // capped at expect_num.
        if (this.restrictQty) {
            if (!"采购单".equals(this.orderType) && !("到货单".equals(this.orderType) && "2".equals(this.business.src_order_type))) {
                if (daoGoods.num + d > daoGoods.expect_num) {
                    this.errorListener.onError(localize("不能大于预期数量"));
                    return true;
                }
            } else if (daoGoods.num + d > calcMaxNum(daoGoods)) {
                // The message adds the scale as a whole percent when it is not 1, e.g. 1.1 shows
                // "110%".
                this.errorListener.onError(localizeWithTrailingSpace("不能大于预期数量") + (this.scale != 1.0d ? ((int) (this.scale * 100.0d)) + "%" : ""));
                return true;
            }
        }
        return false;
    }

    /**
     * Ceiling equals scale times order_num minus the units already outside expect_num. Example:
     * scale 1.1, order_num 100 and expect_num 80 give 110 - 20 = 90.
     */
    private double calcMaxNum(DaoGoods daoGoods) {
        return (this.scale * daoGoods.order_num) - (daoGoods.order_num - daoGoods.expect_num);
    }

    public interface OnDismissListener {
        void onDismiss();
    }

    public interface OnChangeListener {
        void onChanged();
    }

    /**
     * Builds the list adapter on the shared boxes list, so changes made through boxes show after
     * notifyDataSetChanged.
     */
    public BoxListAdapter createAdapter(Activity activity, List<DaoBox> list) {
        return new BoxListAdapter(activity, list);
    }

    /**
     * Runs from the popup's view callback once the layout exists; it translates the fixed texts,
     * keeps references to the nine label/value rows and wires the add button.
     */
    public void bindViews(View view) {
        titleView = view.findViewById(R.id.title);
        titleView.setText(title);
        ((TextView) view.findViewById(R.id.confirm_button)).setText(translate("确定"));
        ((TextView) view.findViewById(R.id.add_str)).setText(translate("添加"));
        ((EditText) view.findViewById(R.id.et_serial_num)).setHint(translate("待扫入"));
        submitLayout = view.findViewById(R.id.submitLayout);
        infoLayout = view.findViewById(R.id.infoLayout);
        snInput = view.findViewById(R.id.et_serial_num);
        row4Label = view.findViewById(R.id.sn_row_4_label);
        row0Label = view.findViewById(R.id.sn_row_0_label);
        row1Label = view.findViewById(R.id.sn_row_1_label);
        row5Label = view.findViewById(R.id.sn_row_5_label);
        row2Label = view.findViewById(R.id.sn_row_2_label);
        row3Label = view.findViewById(R.id.sn_row_3_label);
        row7Label = view.findViewById(R.id.sn_row_7_label);
        row6Label = view.findViewById(R.id.sn_row_6_label);
        row8Label = view.findViewById(R.id.sn_row_8_label);
        row4Value = view.findViewById(R.id.sn_row_4_value);
        row0Value = view.findViewById(R.id.sn_row_0_value);
        row1Value = view.findViewById(R.id.sn_row_1_value);
        row5Value = view.findViewById(R.id.sn_row_5_value);
        row2Value = view.findViewById(R.id.sn_row_2_value);
        row3Value = view.findViewById(R.id.sn_row_3_value);
        row7Value = view.findViewById(R.id.sn_row_7_value);
        row6Value = view.findViewById(R.id.sn_row_6_value);
        row8Value = view.findViewById(R.id.sn_row_8_value);
        infoLayout.setVisibility(View.VISIBLE);
        // The input is cleared right after submitScan starts, since the lookup that follows runs
        // asynchronously.
        submitLayout.setOnClickListener(view2 -> {
            submitScan(snInput.getText().toString());
            snInput.setText("");
        });
        ((RelativeLayout) view.findViewById(R.id.content)).setBackgroundColor(Color.parseColor("#F3F3F4"));
        // labels must be set before show(), because bindRows reads its size.
        bindRows(labels, goods);
    }

    @SuppressLint({"SetTextI18n"})
    private void bindRows(List<String> list, DaoGoods daoGoods) {
        // Fills one row per label, up to nine; labels beyond index 8 are ignored, and rows without
        // a label keep the layout's default visibility. Only the first row is highlighted.
        for (int i = 0; i < list.size(); i++) {
            switch (i) {
                case 0:
                    row0Label.setText(GoodsDisplayUtils.getFieldLabel(list.get(i)));
                    row0Value.setText(GoodsDisplayUtils.getDaoFieldValue(list.get(i), daoGoods));
                    row0Label.setVisibility(View.VISIBLE);
                    row0Value.setVisibility(View.VISIBLE);
                    GoodsDisplayUtils.highlightText(true, row0Label, row0Value);
                    break;
                case 1:
                    row1Label.setText(GoodsDisplayUtils.getFieldLabel(list.get(i)));
                    row1Value.setText(GoodsDisplayUtils.getDaoFieldValue(list.get(i), daoGoods));
                    row1Label.setVisibility(View.VISIBLE);
                    row1Value.setVisibility(View.VISIBLE);
                    GoodsDisplayUtils.highlightText(false, row1Label, row1Value);
                    break;
                case 2:
                    row2Label.setText(GoodsDisplayUtils.getFieldLabel(list.get(i)));
                    row2Value.setText(GoodsDisplayUtils.getDaoFieldValue(list.get(i), daoGoods));
                    row2Label.setVisibility(View.VISIBLE);
                    row2Value.setVisibility(View.VISIBLE);
                    GoodsDisplayUtils.highlightText(false, row2Label, row2Value);
                    break;
                case 3:
                    row3Label.setText(GoodsDisplayUtils.getFieldLabel(list.get(i)));
                    row3Value.setText(GoodsDisplayUtils.getDaoFieldValue(list.get(i), daoGoods));
                    row3Label.setVisibility(View.VISIBLE);
                    row3Value.setVisibility(View.VISIBLE);
                    GoodsDisplayUtils.highlightText(false, row3Label, row3Value);
                    break;
                case 4:
                    row4Label.setText(GoodsDisplayUtils.getFieldLabel(list.get(i)));
                    row4Value.setText(GoodsDisplayUtils.getDaoFieldValue(list.get(i), daoGoods));
                    row4Label.setVisibility(View.VISIBLE);
                    row4Value.setVisibility(View.VISIBLE);
                    GoodsDisplayUtils.highlightText(false, row4Label, row4Value);
                    break;
                case 5:
                    row5Label.setText(GoodsDisplayUtils.getFieldLabel(list.get(i)));
                    row5Value.setText(GoodsDisplayUtils.getDaoFieldValue(list.get(i), daoGoods));
                    row5Label.setVisibility(View.VISIBLE);
                    row5Value.setVisibility(View.VISIBLE);
                    GoodsDisplayUtils.highlightText(false, row5Label, row5Value);
                    break;
                case 6:
                    row6Label.setText(GoodsDisplayUtils.getFieldLabel(list.get(i)));
                    row6Value.setText(GoodsDisplayUtils.getDaoFieldValue(list.get(i), daoGoods));
                    row6Label.setVisibility(View.VISIBLE);
                    row6Value.setVisibility(View.VISIBLE);
                    GoodsDisplayUtils.highlightText(false, row6Label, row6Value);
                    break;
                case 7:
                    row7Label.setText(GoodsDisplayUtils.getFieldLabel(list.get(i)));
                    row7Value.setText(GoodsDisplayUtils.getDaoFieldValue(list.get(i), daoGoods));
                    row7Label.setVisibility(View.VISIBLE);
                    row7Value.setVisibility(View.VISIBLE);
                    GoodsDisplayUtils.highlightText(false, row7Label, row7Value);
                    break;
                case 8:
                    row8Label.setText(GoodsDisplayUtils.getFieldLabel(list.get(i)));
                    row8Value.setText(GoodsDisplayUtils.getDaoFieldValue(list.get(i), daoGoods));
                    row8Label.setVisibility(View.VISIBLE);
                    row8Value.setVisibility(View.VISIBLE);
                    GoodsDisplayUtils.highlightText(false, row8Label, row8Value);
                    break;
            }
        }
    }

    /**
     * The confirm button only dismisses; boxes are already saved as each SN is added.
     */
    public void bindConfirm(View view) {
        confirmButton = view.findViewById(R.id.confirm_button);
        confirmButton.setOnClickListener(view2 -> dismiss());
    }

    /**
     * Must run after show() has created boxAdapter, which holds because buildPopup's callback runs
     * after the adapter is assigned.
     */
    public void bindList(View view) {
        boxListView = view.findViewById(R.id.box_list);
        boxListView.setAdapter(boxAdapter);
    }

    /**
     * onScanned calls this with report false to repeat the check after the remote lookup, because
     * submitScan or scanMultiple already ran the reporting check before querying.
     */
    private boolean isDuplicate(String sn, boolean report) {
        // Looks up the SN in local boxes. When report is false the duplicate is returned without a
        // message. The message tells apart a repeat on this goods from an SN held by other goods.
        DaoBox queryOne = BoxUtils.getInstance().queryOne(sn);
        if (queryOne != null) {
            if (!report) {
                return true;
            }
            StringBuilder sb = new StringBuilder();
            sb.append(sn);
            sb.append(localizeWithLeadingSpace(
                    queryOne.goods_id.equals(this.goods.id) ? "SN码重复" : "SN码已被其它货品扫描"));
            this.errorListener.onError(sb.toString());
            return true;
        }
        return false;
    }

    /**
     * Looks the SN up as a barcode on the server; a failure continues to onScanned unless the
     * response code is 7777, and an empty result means the barcode is unknown and also continues.
     */
    void querySn(String sn) {
        this.fragment.showLoadingView(false);
        RequestPromise queryGoodsByBarcode = ApiClient.getInstance().getApiProxy().queryGoodsInfo(this.owner.getownerId(), sn, "", "0", 2, "0", "0", 0, 0, 0, "", 0);
        queryGoodsByBarcode.addFailCallback((FailCallback<Response>) response -> {
            fragment.showLoading3();
            if (response.code != 7777) {
                onScanned(sn);
            }
        });
        queryGoodsByBarcode.addDoneCallback((DoneCallback<List>) list -> {
            fragment.showLoading3();
            if (list == null || list.isEmpty()) {
                onScanned(sn);
                return;
            }
            // Only the first returned goods record is examined.
            Goods goods = (Goods) list.get(0);
            // Any scan_type other than 2 means the barcode already exists and is rejected.
            if (goods.scan_type != 2) {
                errorListener.onError(localize("条码在系统中已存在"));
            } else if (!checkDuplicate || goods.status != 40) {
                // With checkDuplicate off, status 40 continues; status 0 continues only for this
                // popup's spec_id; any other status is rejected. With checkDuplicate on, status 40
                // is rejected with its own message.
                if (goods.status == 40) {
                    onScanned(sn);
                } else if (goods.status == 0) {
                    if (!goods.spec_id.equals(SnScanPopup2.this.goods.spec_id)) {
                        errorListener.onError(localize("SN已绑定其他货品"));
                    } else {
                        onScanned(sn);
                    }
                } else {
                    errorListener.onError(localizeWithTrailingSpace("序列号") + sn + localizeWithLeadingSpace("状态不是已出库或初始态"));
                }
            } else {
                errorListener.onError(localize("已开启【入库时序列号已出库禁止重复入库】，")
                        + sn + localize("序列号禁止入库"));
            }
        });
    }

    /**
     * Entry point for the add button; empty input is reported, and the raw input is logged before
     * any formatting.
     */
    public void submitScan(String input) {
        if (StringUtil.isEmpty(input)) {
            this.errorListener.onError(localize("SN码不能为空"));
            return;
        }
        JournalLogger.logWithTag("ShowScanDaoSnDialog: ", input);
        if (this.snPrefixes != null) {
            scanMultiple(input);
            return;
        }
        // The SN is reformatted with the prefix, start and length settings before the duplicate
        // check and lookup, so stored barcodes hold the formatted value.
        String sn = StringUtil.applyTrim(this.snEnabled, this.snMode, this.snPrefix, this.snStart, this.snLength, input);
        if (!isDuplicate(sn, true)) {
            querySn(sn);
        }
    }

    /**
     * Same lookup as translate, with the result returned as is.
     */
    public String localize(String text) {
        return LanguageTranslator.getInstance().translate(text);
    }

    /**
     * When the translator has no entries the text is returned unchanged, with no added space;
     * otherwise the translation is returned with a space before it so it can follow an SN in a
     * joined message.
     */
    public String localizeWithLeadingSpace(String text) {
        return LanguageTranslator.getInstance().isEmpty() ? text : " " + LanguageTranslator.getInstance().translate(text);
    }

    /**
     * Mirror of localizeWithLeadingSpace, adding the space after the translation so an SN can
     * follow it.
     */
    public String localizeWithTrailingSpace(String text) {
        return LanguageTranslator.getInstance().isEmpty() ? text : LanguageTranslator.getInstance().translate(text) + " ";
    }

    public interface OnItemDeleteListener {
        void onItemDelete(int position);
    }

    /**
     * Receives every validation and request error message; most paths call it without a null
     * check.
     */
    public interface ErrorListener {
        void onError(String message);
    }

    public SnScanPopup2 setWarehouse(Warehouse warehouse) {
        this.warehouse = warehouse;
        return this;
    }

    /**
     * A non-null list, even an empty one, sends every submission through scanMultiple.
     */
    public SnScanPopup2 setSnPrefixes(List<String> list) {
        this.snPrefixes = list;
        return this;
    }

    public String translate(String text) {
        return LanguageTranslator.getInstance().translate(text);
    }

    /**
     * When set, addScanBox and delete change adjust_num by one alongside num.
     */
    public SnScanPopup2 setAdjustNum(boolean adjustNum) {
        this.adjustNum = adjustNum;
        return this;
    }

    /**
     * Setters must be called before this; the adapter and its delete handler are created here, so
     * a second call replaces both and builds a new window.
     */
    public void show(Activity activity, View view) {
        this.boxAdapter = createAdapter(activity, this.boxes);
        // Undoes addScanBox for the tapped row: removes it from the list and the store, takes one
        // off num (and adjust_num when set), saves the goods and refreshes.
        this.boxAdapter.setDeleteListener(position -> {
            DaoBox daoBox = boxes.remove(position);
            BoxUtils.getInstance().delete(daoBox.id);
            goods.num -= 1.0d;
            if (adjustNum) {
                goods.adjust_num -= 1.0d;
            }
            GoodsUtils.getInstance().update(goods);
            boxAdapter.notifyDataSetChanged();
            if (onChangeListener != null) {
                onChangeListener.onChanged();
            }
        });
        this.popupWindow = buildPopup(activity);
        // The popup rises from the bottom of the anchor's window.
        this.popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Stores the activity as context and sets up a dimmed, animated window that does not close on
     * an outside touch; views are bound through the callback rather than here.
     */
    private DimPopupWindow buildPopup(Activity activity) {
        this.context = activity;
        DimPopupWindow.Builder builder = new DimPopupWindow.Builder(activity);
        builder.setContentView(inflateContent(activity));
        // yOffset is passed as the height, after the full width.
        builder.setSize(ViewGroup.LayoutParams.MATCH_PARENT, this.yOffset);
        builder.setAnimationStyle(R.style.popwin_anim_style);
        builder.setDimAmount(0.5f);
        builder.setViewCallback(view -> {
            bindViews(view);
            bindConfirm(view);
            bindList(view);
        });
        builder.setOutsideTouchable(false);
        return builder.build();
    }

    private View inflateContent(Activity activity) {
        return LayoutInflater.from(activity).inflate(R.layout.dialog_sn_scan_2, null, false);
    }

    /**
     * Returns false before show() has built the window.
     */
    public boolean isShowing() {
        DimPopupWindow dimPopupWindow = this.popupWindow;
        if (dimPopupWindow == null) {
            return false;
        }
        return dimPopupWindow.isShowing();
    }

    /**
     * Shows the shared boxes list and passes delete taps to the popup's listener; it holds the
     * list but never changes it.
     */
    static class BoxListAdapter extends BaseAdapter {
        private final List<DaoBox> boxes;
        private final Activity mContext;

        private OnItemDeleteListener deleteListener;

        BoxListAdapter(Activity activity, List<DaoBox> list) {
            this.mContext = activity;
            this.boxes = list;
        }

        public void setDeleteListener(OnItemDeleteListener onItemDeleteListener) {
            this.deleteListener = onItemDeleteListener;
        }

        @Override
        public int getCount() {
            if (boxes == null) {
                return 0;
            }
            return boxes.size();
        }

        @Override
        public Object getItem(int position) {
            return boxes.get(position);
        }

        @Override
        public long getItemId(int position) {
            return R.layout.list_box;
        }

        /**
         * Reuses the row view through a ViewHolder kept in the view tag.
         */
        @Override
        @SuppressLint({"SetTextI18n"})
        public View getView(int position, View view, ViewGroup parent) {
            ViewHolder viewHolder;
            if (view == null) {
                view = mContext.getLayoutInflater().inflate(R.layout.list_box, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.barcodeText = view.findViewById(R.id.box_barcode);
                viewHolder.deleteLayout = view.findViewById(R.id.delete_layout);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            // Rows are numbered from the bottom, so with three boxes position 0 shows 【3】, the
            // newest.
            viewHolder.barcodeText.setText("【" + (getCount() - position) + "】" + boxes.get(position).barcode);
            // The listener is set again on each bind because a recycled row may now show a
            // different position.
            viewHolder.deleteLayout.setOnClickListener(view2 -> {
                if (deleteListener != null) {
                    deleteListener.onItemDelete(position);
                }
            });
            return view;
        }

        static class ViewHolder {
            TextView barcodeText;
            LinearLayout deleteLayout;

            ViewHolder() {
            }
        }
    }
}
