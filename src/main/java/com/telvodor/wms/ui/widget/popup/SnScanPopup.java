/*
 * Collects serial numbers for one goods item in a bottom popup. scanSn trims each code by the
 * configured rule, rejects codes already in checkedGoods, and checks the code's status on the
 * server. onScan then applies the length check and an optional second server check before
 * addScannedGoods stores a one-unit copy of the goods in checkedGoods and at the front of
 * scannedGoods, raising goods.num by one. Each row's remove button reverses those steps. goods,
 * fragment, owner, fieldLabels and messageListener are dereferenced without null checks, so they
 * must be set before show(). confirm() passes goods and scannedGoods to the ConfirmListener and
 * dismisses the popup.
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
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.bean.Owner;
import com.telvodor.wms.base.bean.Warehouse;
import com.telvodor.wms.base.log.JournalLogger;
import com.telvodor.wms.base.utils.LanguageTranslator;
import com.telvodor.wms.base.utils.StringUtil;
import com.telvodor.wms.network.api.ApiClient;
import com.telvodor.wms.network.api.RequestPromise;
import com.telvodor.wms.network.net.Response;
import com.telvodor.wms.network.promise.DoneCallback;
import com.telvodor.wms.network.promise.FailCallback;
import com.telvodor.wms.ui.fragment.base.BaseFragment;
import com.telvodor.wms.utils.GoodsDisplayUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * SN 扫描辅助弹窗。
 */
public class SnScanPopup {

    /** 提示消息回调。 */
    public interface MessageListener {
        /** 需要展示提示消息时触发。 */
        void onMessage(String message);
    }

    /** 序列号扫描结果确认回调。 */
    public interface ConfirmListener {
        /** 确认已扫描的序列号集合。 */
        void onConfirm(Goods goods, List<Goods> checkedGoods);
    }

    /** 已扫描序列列表中移除某一项时触发。 */
    public interface RemoveListener {
        /** 从已扫描列表中移除指定项。 */
        void onRemove(int position);
    }

    /**
     * Backs the ListView of scanned codes and reads the scannedGoods list directly, so whoever
     * changes that list must call notifyDataSetChanged afterwards.
     */
    static class ScannedListAdapter extends BaseAdapter {
        private final Activity activity;
        private final List<Goods> goodsList;
        private RemoveListener removeListener;
        ScannedListAdapter(Activity activity, List<Goods> goodsList) {
            this.activity = activity;
            this.goodsList = goodsList;
        }
        /** 记录“移除”回调，供列表操作按钮使用。 */
        public void setRemoveListener(RemoveListener removeListener) {
            this.removeListener = removeListener;
        }

        @Override
        /** 返回当前需要展示的数据条目数量。 */
        public int getCount() {
            // A null list shows as an empty list instead of failing.
            if (goodsList == null) {
                return 0;
            }
            return goodsList.size();
        }

        @Override
        /** 返回指定位置对应的数据项。 */
        public Object getItem(int position) {
            return goodsList.get(position);
        }

        @SuppressLint("SetTextI18n")
        @Override
        /** 将指定位置的数据填充到列表项中。 */
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                // Inflates a new view only when no recycled view is offered; otherwise it reuses
                // the holder stored in the view's tag.
                convertView = activity.getLayoutInflater().inflate(R.layout.scan_sn_item, parent, false);
                holder = new ViewHolder();
                holder.labelView = convertView.findViewById(R.id.tv_sn_label);
                holder.removeButton = convertView.findViewById(R.id.ll_remove);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Numbers rows from the bottom: with three entries, position 0 shows 【3】 and position
            // 2 shows 【1】. Because new codes are inserted at index 0, each number matches the
            // order in which its code was scanned.
            holder.labelView.setText("【" + (getCount() - position) + "】" + goodsList.get(position).barcode);
            // The position is captured at bind time; the remove handler calls
            // notifyDataSetChanged, so every row is rebound with fresh positions after a removal.
            holder.removeButton.setOnClickListener(v -> {
                if (removeListener != null) {
                    removeListener.onRemove(position);
                }
            });
            return convertView;
        }

        @Override
        /** 所有行返回同一个固定标识。 */
        public long getItemId(int position) {
            return R.layout.scan_sn_item;
        }

        static class ViewHolder {
            TextView labelView;
            LinearLayout removeButton;
        }
    }

    private String title  = "";
    private ScannedListAdapter adapter;
    /**
     * Codes shown in the list, newest first. A caller may supply its own list through
     * setScannedGoods, and this is the list handed to the ConfirmListener.
     */
    private List<Goods> scannedGoods = new ArrayList<>();
    private DimPopupWindow popupWindow;
    private TextView titleView;
    private Context context;
    private EditText snInput;
    private ListView listView;
    private TextView confirmButton;
    private TextView firstLabel;
    private TextView secondLabel;
    private TextView thirdLabel;
    private TextView fourthLabel;
    private TextView fifthLabel;
    private TextView sixthLabel;
    private TextView seventhLabel;
    private TextView eighthLabel;
    private TextView ninthLabel;
    private TextView firstValue;
    private TextView secondValue;
    private TextView thirdValue;
    private TextView fourthValue;
    private TextView fifthValue;
    private TextView sixthValue;
    private TextView seventhValue;
    private TextView eighthValue;
    private TextView ninthValue;
    private MessageListener messageListener;
    private ConfirmListener confirmListener;
    private int height = 0;
    /**
     * Codes used for duplicate detection. A caller may share one list across several goods, which
     * is why scanSn compares spec_id on a hit to tell a repeat scan from a code taken by other
     * goods.
     */
    private List<Goods> checkedGoods = new ArrayList<>();
    /**
     * When set, every add and every removal also moves goods.adjust_num by one, alongside
     * goods.num.
     */
    private boolean adjustEnabled = false;
    /**
     * Inclusive bounds on the code length, used only while lengthCheckEnabled is set; the integer
     * length is compared as a double.
     */
    private double minLength = 0.0;
    private double maxLength = 0.0;
    private boolean lengthCheckEnabled = false;
    /**
     * Decides whether onScan calls verifyOnline before adding a code or adds it directly.
     */
    private boolean networkCheck = false;
    private BaseFragment fragment;
    private Goods goods;
    /**
     * These rule settings are passed unchanged to StringUtil.applyTrim for every scanned code.
     */
    private boolean ruleEnabled = false;
    private int ruleStart = 0;
    private int ruleOffset = 0;
    private int ruleLength = 0;
    private String rulePrefix = "";
    private Warehouse warehouse;
    private Owner owner;
    private List<String> fieldLabels;
    /**
     * When set, a code whose server record has status 40 is refused instead of accepted.
     */
    private boolean repeatInboundBlocked = false;
    /**
     * Fills up to nine label and value rows from the field keys, in order; keys from the tenth on
     * reach the default branch and are ignored. Rows with no key keep the visibility the layout
     * gives them.
     */
    private void fillRows(List<String> labels, Goods goods) {
        for (int i = 0; i < labels.size(); i++) {
            switch (i) {
                case 0:
                    firstLabel.setText(GoodsDisplayUtils.getFieldLabel(labels.get(i)));
                    firstValue.setText(GoodsDisplayUtils.getFieldValue(labels.get(i), goods));
                    firstLabel.setVisibility(View.VISIBLE);
                    firstValue.setVisibility(View.VISIBLE);
                    // Only the first row passes true, so it is the one highlighted; every other
                    // row passes false.
                    GoodsDisplayUtils.highlightText(true, firstLabel, firstValue);
                    break;
                case 1:
                    secondLabel.setText(GoodsDisplayUtils.getFieldLabel(labels.get(i)));
                    secondValue.setText(GoodsDisplayUtils.getFieldValue(labels.get(i), goods));
                    secondLabel.setVisibility(View.VISIBLE);
                    secondValue.setVisibility(View.VISIBLE);
                    GoodsDisplayUtils.highlightText(false, secondLabel, secondValue);
                    break;
                case 2:
                    thirdLabel.setText(GoodsDisplayUtils.getFieldLabel(labels.get(i)));
                    thirdValue.setText(GoodsDisplayUtils.getFieldValue(labels.get(i), goods));
                    thirdLabel.setVisibility(View.VISIBLE);
                    thirdValue.setVisibility(View.VISIBLE);
                    GoodsDisplayUtils.highlightText(false, thirdLabel, thirdValue);
                    break;
                case 3:
                    fourthLabel.setText(GoodsDisplayUtils.getFieldLabel(labels.get(i)));
                    fourthValue.setText(GoodsDisplayUtils.getFieldValue(labels.get(i), goods));
                    fourthLabel.setVisibility(View.VISIBLE);
                    fourthValue.setVisibility(View.VISIBLE);
                    GoodsDisplayUtils.highlightText(false, fourthLabel, fourthValue);
                    break;
                case 4:
                    fifthLabel.setText(GoodsDisplayUtils.getFieldLabel(labels.get(i)));
                    fifthValue.setText(GoodsDisplayUtils.getFieldValue(labels.get(i), goods));
                    fifthLabel.setVisibility(View.VISIBLE);
                    fifthValue.setVisibility(View.VISIBLE);
                    GoodsDisplayUtils.highlightText(false, fifthLabel, fifthValue);
                    break;
                case 5:
                    sixthLabel.setText(GoodsDisplayUtils.getFieldLabel(labels.get(i)));
                    sixthValue.setText(GoodsDisplayUtils.getFieldValue(labels.get(i), goods));
                    sixthLabel.setVisibility(View.VISIBLE);
                    sixthValue.setVisibility(View.VISIBLE);
                    GoodsDisplayUtils.highlightText(false, sixthLabel, sixthValue);
                    break;
                case 6:
                    seventhLabel.setText(GoodsDisplayUtils.getFieldLabel(labels.get(i)));
                    seventhValue.setText(GoodsDisplayUtils.getFieldValue(labels.get(i), goods));
                    seventhLabel.setVisibility(View.VISIBLE);
                    seventhValue.setVisibility(View.VISIBLE);
                    GoodsDisplayUtils.highlightText(false, seventhLabel, seventhValue);
                    break;
                case 7:
                    eighthLabel.setText(GoodsDisplayUtils.getFieldLabel(labels.get(i)));
                    eighthValue.setText(GoodsDisplayUtils.getFieldValue(labels.get(i), goods));
                    eighthLabel.setVisibility(View.VISIBLE);
                    eighthValue.setVisibility(View.VISIBLE);
                    GoodsDisplayUtils.highlightText(false, eighthLabel, eighthValue);
                    break;
                case 8:
                    ninthLabel.setText(GoodsDisplayUtils.getFieldLabel(labels.get(i)));
                    ninthValue.setText(GoodsDisplayUtils.getFieldValue(labels.get(i), goods));
                    ninthLabel.setVisibility(View.VISIBLE);
                    ninthValue.setVisibility(View.VISIBLE);
                    GoodsDisplayUtils.highlightText(false, ninthLabel, ninthValue);
                    break;
                default:
                    break;
            }
        }
    }

    private void onScan(String sn) {
        // The length check runs first; a failed check has already shown its message, so the code
        // is dropped here.
        if (isLengthInvalid(sn)) {
            return;
        }
        // A single quote only triggers a warning; processing continues and the code can still be
        // added.
        if (sn.contains("'")) {
            messageListener.onMessage(translateMessage("SN码包含特殊符号，请确认"));
        }
        if (networkCheck) {
            verifyOnline(sn);
        } else {
            addScannedGoods(sn);
        }
    }

    /**
     * Builds the stored record from a copy, so goods itself stays the parent line. The copy is
     * marked as a serial entry with scan_type 2 and num 1, and its boxcode and salver_code are
     * cleared.
     */
    private void addScannedGoods(final String s) {
        Goods snGoods = goods.copy();
        snGoods.barcode = s;
        snGoods.boxcode = "";
        snGoods.salver_code = "";
        snGoods.scan_type = 2;
        snGoods.custom_id = goods.custom_id;
        snGoods.num = 1.0;
        // Appended to the end of checkedGoods but inserted at index 0 of scannedGoods, so the list
        // shows the newest code first.
        checkedGoods.add(snGoods);
        scannedGoods.add(0, snGoods);
        // The parent quantity counts accepted codes: goods.num of 3.0 becomes 4.0 after one more
        // scan.
        goods.num += 1.0;
        if (adjustEnabled) {
            goods.adjust_num += 1.0;
        }
        adapter.notifyDataSetChanged();
    }

    private void verifyOnline(final String s) {
        // Shows the fragment's loading view; both callbacks then call showLoading3, so either
        // outcome runs that call before anything else.
        fragment.showLoadingView(false);
        RequestPromise requestPromise = ApiClient.getInstance().getApiProxy()
                .checkGoodsEnterSerialBarcode(warehouse.getwarehouseId(), owner.getownerId(), goods.spec_id, s);
        // A failed check reports the server's message and does not add the code.
        requestPromise.addFailCallback((FailCallback<Response>) response -> {
            fragment.showLoading3();
            messageListener.onMessage(response.message);
        });
        // The code is added only after the request succeeds; the returned list itself is not
        // inspected.
        requestPromise.addDoneCallback((DoneCallback<List>) list -> {
            fragment.showLoading3();
            addScannedGoods(s);
        });
    }

    /**
     * Returns true only when checking is on and the length lies outside [minLength, maxLength].
     * With bounds 10 and 12, an 11-character code passes and a 9-character code fails; with both
     * bounds left at 0, only an empty code passes.
     */
    private boolean isLengthInvalid(final String sn) {
        if (!lengthCheckEnabled) {
            return false;
        }
        double length = sn.length();
        if (length >= minLength && length <= maxLength) {
            return false;
        }
        // When translations exist, the helpers put spaces on both sides of the code; when the
        // translator is empty, the raw text is joined with no gaps.
        messageListener.onMessage(translateWithTrailingSpace("序列号") + sn + translateWithLeadingSpace("长度不满足系统设置区间范围"));
        return true;
    }

    /**
     * Removes only the first case-insensitive match, and does nothing if the code is not in the
     * list.
     */
    public void removeByBarcode(String barcode) {
        Goods target = findByBarcode(barcode);
        if (target != null) {
            checkedGoods.remove(target);
        }
    }
    private Goods findByBarcode(String barcode) {
        for (Goods goods : checkedGoods) {
            // The comparison ignores case, so "abc" and "ABC" count as the same code.
            if (goods.barcode.equalsIgnoreCase(barcode)) {
                return goods;
            }
        }
        return null;
    }

    private DimPopupWindow buildPopup(Activity context) {
        this.context = context;
        DimPopupWindow.Builder builder = new DimPopupWindow.Builder(context);
        builder.setContentView(createContentView(context));
        builder.setSize(ViewGroup.LayoutParams.MATCH_PARENT, height);
        builder.setAnimationStyle(R.style.PopupAnimation);
        builder.setDimAmount(0.5f);
        // bindViews runs first so the input and rows exist; bindListView attaches the adapter that
        // show() created before calling this method.
        builder.setViewCallback(contentView -> {
            bindViews(contentView);
            bindConfirmButton(contentView);
            bindListView(contentView);
        });
        // Outside touches are disabled here, while BatchInfoPopup passes true.
        builder.setOutsideTouchable(false);
        return builder.build();
    }

    private View createContentView(Activity activity) {
        return LayoutInflater.from(activity).inflate(R.layout.sacn_sn_popu, null, false);
    }

    /**
     * Looks the code up on the server before any local acceptance, then uses the first returned
     * record to decide whether the code may go on to onScan.
     */
    void checkSnStatus(final String sn) {
        fragment.showLoadingView(false);
        RequestPromise listRequestPromise = ApiClient.getInstance().getApiProxy().queryGoodsInfo(owner.getownerId(), sn, "", "0", 2, "0", "0", 0, 0, 0, "", 0);
        listRequestPromise.addFailCallback((FailCallback<Response>) response -> {
            fragment.showLoading3();
            // Any failure other than code 7777 falls through to onScan; a 7777 failure stops with
            // no message after showLoading3 has run.
            if (response.code != 7777) {
                onScan(sn);
            }
        });
        listRequestPromise.addDoneCallback((DoneCallback<List>) list -> {
            fragment.showLoading3();
            // A null or empty result means the server has no record of the code, and it goes
            // straight to onScan.
            if (list != null && !list.isEmpty()) {
                Goods match = (Goods) list.get(0);
                // A record whose scan_type is not 2, the value addScannedGoods gives serial
                // entries, means the code exists as another kind of barcode, so it is refused.
                if (match.scan_type != 2) {
                    messageListener.onMessage(translateMessage("条码在系统中已存在"));
                    return;
                } else if (repeatInboundBlocked && match.status == 40) {
                    // This branch is reached only while repeatInboundBlocked is set and the
                    // record's status is 40.
                    messageListener.onMessage(translateMessage("已开启【入库时序列号已出库禁止重复入库】，")+sn+ translateMessage("序列号禁止入库"));
                    return;
                } else if (match.status == 40) {
                    // Status 40 is accepted before the spec_id comparison below, so such a code
                    // passes even if its record names another spec_id.
                    onScan(sn);
                    return;
                } else if (match.status != 0) {
                    // Statuses other than 0 and 40 are refused; a status 0 record must also match
                    // goods.spec_id to pass.
                    messageListener.onMessage(translateWithTrailingSpace("序列号")+sn+translateWithLeadingSpace("状态不是已出库或初始态"));
                    return;
                } else if (!match.spec_id.equals(goods.spec_id)) {
                    messageListener.onMessage(translateMessage("SN已绑定其他货品"));
                    return;
                }
                onScan(sn);
            } else {
                onScan(sn);
            }
        });
    }
    public void scanSn(String code) {
        JournalLogger.logWithTag("ShowScanDaoSnDialog: ", code);
        // The rule is applied before the duplicate lookup, so duplicates are compared using the
        // trimmed code.
        code= StringUtil.applyTrim(ruleEnabled,ruleStart,rulePrefix,ruleOffset,ruleLength,code);
        Goods found = findByBarcode(code);
        // A hit with the same spec_id is a repeat scan; a hit with a different spec_id means
        // another goods item already holds the code in the shared list. In both cases nothing is
        // added.
        if (found != null) {
            if(found.spec_id.equals(goods.spec_id)){
                messageListener.onMessage("" + code + translateWithLeadingSpace("SN码重复"));
            }else{
                messageListener.onMessage("" + code + translateWithLeadingSpace("SN码已被其它货品扫描"));

            }
        } else {
            // Only codes absent from checkedGoods reach the server lookup.
            checkSnStatus(code);

        }
    }
    public SnScanPopup setNetworkCheck(boolean networkCheck) {
        this.networkCheck = networkCheck;
        return this;
    }
    /** 设置长度校验配置。 */
    public SnScanPopup setLengthCheckEnabled(boolean lengthCheckEnabled) {
        this.lengthCheckEnabled = lengthCheckEnabled;
        return this;
    }
    public SnScanPopup setFragment(BaseFragment fragment) {
        this.fragment = fragment;
        return this;
    }
    public SnScanPopup setGoods(Goods goods) {
        this.goods = goods;
        return this;
    }
    public SnScanPopup setRulePrefix(String rulePrefix) {
        this.rulePrefix = rulePrefix;
        return this;
    }
    public SnScanPopup setRuleOffset(int ruleOffset) {
        this.ruleOffset = ruleOffset;
        return this;
    }
    public SnScanPopup setRuleLength(int ruleLength) {
        this.ruleLength = ruleLength;
        return this;
    }
    /** 设置弹窗高度。 */
    public SnScanPopup setHeight(int height) {
        this.height = height;
        return this;
    }
    public SnScanPopup setCheckedGoods(List<Goods> checkedGoods) {
        this.checkedGoods = checkedGoods;
        return this;
    }
    public SnScanPopup setConfirmListener(ConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
        return this;
    }
    public SnScanPopup setRuleEnabled(boolean ruleEnabled) {
        this.ruleEnabled = ruleEnabled;
        return this;
    }

    public SnScanPopup setRuleStart(int ruleStart) {
        this.ruleStart = ruleStart;
        return this;
    }

    public SnScanPopup setOwner(Owner owner) {
        this.owner = owner;
        return this;
    }

    public SnScanPopup setFieldLabels(List<String> fieldLabels) {
        this.fieldLabels = fieldLabels;
        return this;
    }
    public SnScanPopup setRepeatInboundBlocked(boolean repeatInboundBlocked) {
        this.repeatInboundBlocked = repeatInboundBlocked;
        return this;
    }
    public SnScanPopup setMinLength(double minLength) {
        this.minLength = minLength;
        return this;
    }
    public SnScanPopup setMaxLength(double maxLength) {
        this.maxLength = maxLength;
        return this;
    }

    public SnScanPopup setScannedGoods(List<Goods> scannedGoods) {
        this.scannedGoods = scannedGoods;
        return this;
    }

    public SnScanPopup setTitle(String title) {
        this.title = title;
        return this;
    }

    public SnScanPopup setMessageListener(MessageListener messageListener) {
        this.messageListener = messageListener;
        return this;
    }


    /**
     * 设置仓库
     */
    public SnScanPopup setWarehouse(Warehouse warehouse) {
        this.warehouse = warehouse;
        return this;
    }
    public SnScanPopup setAdjustEnabled(boolean adjustEnabled) {
        this.adjustEnabled = adjustEnabled;
        return this;
    }

    public void show(Activity context, View anchor) {
        // The adapter must exist before buildPopup, because bindListView attaches it through the
        // view callback.
        adapter = createAdapter(context, scannedGoods);
        // Removal mirrors addScannedGoods: the code leaves checkedGoods and scannedGoods, and
        // goods.num, plus adjust_num when enabled, drops by one. The barcode is read before
        // remove(position), because after that call the index points at the next code.
        adapter.setRemoveListener(position -> {
            JournalLogger.logWithTag("remove",scannedGoods.get(position).barcode);
            removeByBarcode(scannedGoods.get(position).barcode);
            scannedGoods.remove(position);
            goods.num -= 1;
            if (adjustEnabled) {
                goods.adjust_num -= 1;
            }
            adapter.notifyDataSetChanged();
        });
        popupWindow = buildPopup(context);
        popupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }
    /** 确认已扫描的序列号集合。 */
    public void confirm() {
        // The listener receives scannedGoods rather than checkedGoods, together with goods, whose
        // num reflects every code kept. It is called even when no window was ever shown; dismissal
        // happens only when one exists.
        if (confirmListener != null) {
            confirmListener.onConfirm(goods, scannedGoods);
        }
        if (popupWindow == null) {
            return;
        }
        popupWindow.dismiss();
    }
    /** 返回本地化文本。 */
    public String translate(String s) {
        return LanguageTranslator.getInstance().translate(s);
    }
    /** 返回本地化文本。 */
    public String translateWithLeadingSpace(String s) {
        // With an empty translator the text comes back without the added space, so untranslated
        // messages are joined with no gap.
        if (LanguageTranslator.getInstance().isEmpty()) {
            return s;
        }
        return " " +LanguageTranslator.getInstance().translate(s);
    }

    /** 返回本地化文本。 */
    public String translateWithTrailingSpace(String s) {
        if (LanguageTranslator.getInstance().isEmpty()) {
            return s;
        }
        return LanguageTranslator.getInstance().translate(s) + " ";
    }

    /** 返回本地化文本。 */
    public String translateMessage(String s) {
        return LanguageTranslator.getInstance().translate(s);
    }
    /** 创建当前 Popup 的列表适配器。 */
    public ScannedListAdapter createAdapter(Activity context, List<Goods> goodsList) {
        return new ScannedListAdapter(context, goodsList);
    }
    /** 绑定“确定”按钮点击事件。 */
    public void bindConfirmButton(View contentView) {
        confirmButton = contentView.findViewById(R.id.btn_sn_sure);
        confirmButton.setText(translate("确定"));
        confirmButton.setOnClickListener(v -> confirm());
    }
    /** 绑定当前 Popup 使用的列表视图。 */
    public void bindListView(View contentView) {
        listView = contentView.findViewById(R.id.listview);
        listView.setAdapter(adapter);
    }

    /** 绑定界面展示所需的视图控件。 */
    public void bindViews(View contentView) {
        titleView = contentView.findViewById(R.id.tv_sn_title);
        titleView.setText(title);
        snInput = contentView.findViewById(R.id.auto_sn);
        // Row fields are bound to layout ids that do not follow the order of their names; for
        // example firstLabel uses salver_code_text and fifthLabel uses tv_third_label. fillRows
        // fills rows in the order of the field names, not the ids.
        fifthLabel = contentView.findViewById(R.id.tv_third_label);
        firstLabel = contentView.findViewById(R.id.salver_code_text);
        secondLabel = contentView.findViewById(R.id.tv_first_lable);
        sixthLabel = contentView.findViewById(R.id.stock_num_text);
        thirdLabel = contentView.findViewById(R.id.order_number);
        fourthLabel = contentView.findViewById(R.id.order_lock_num_text);
        eighthLabel = contentView.findViewById(R.id.custom_release_text);
        seventhLabel = contentView.findViewById(R.id.stock_lock_num_text);
        ninthLabel = contentView.findViewById(R.id.tv_batch_info);
        fifthValue = contentView.findViewById(R.id.tv_third_value);
        firstValue = contentView.findViewById(R.id.salver_code);
        secondValue = contentView.findViewById(R.id.tv_first_value);
        sixthValue = contentView.findViewById(R.id.stock_num);
        thirdValue = contentView.findViewById(R.id.orderNum);
        fourthValue = contentView.findViewById(R.id.order_lock_num);
        eighthValue = contentView.findViewById(R.id.custom_release);
        seventhValue = contentView.findViewById(R.id.stock_lock_num);
        ninthValue = contentView.findViewById(R.id.tv_batch_info_value);
        RelativeLayout relativeLayout = contentView.findViewById(R.id.layout);
        relativeLayout.setBackgroundColor(Color.parseColor("#F3F3F4"));
        ((LinearLayout) contentView.findViewById(R.id.addGoodSn)).setOnClickListener(v -> {
            // Scans the typed text, then clears the input whatever the scan outcome.
            scanSn(snInput.getText().toString());
            snInput.setText("");
        });

        // Rows are filled once each time the popup is built, from fieldLabels and goods as they
        // are at that moment.
        fillRows(fieldLabels, goods);
    }
    /** 判断弹窗当前是否正在展示。 */
    public boolean isPopupShowing() {
        // Returns false before show() has created a window.
        if (popupWindow == null) {
            return false;
        }
        return popupWindow.isShowing();
    }
}
