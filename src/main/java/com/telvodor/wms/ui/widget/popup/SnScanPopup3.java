/*
 * Shows a bottom popup for scanning serial numbers against one goods item, storing each accepted
 * code in a shared map and list and raising the item's counted quantity. Callers chain the
 * setters, then call show, which creates the list adapter before build inflates the layout so the
 * view callback can bind the rows, buttons and list to that adapter. Codes from the add button or
 * from onScan pass through optional splitting, trimming, length and duplicate checks and a
 * quantity limit, then reach addSn directly or after a server check. The popup closes when the
 * counted quantity reaches the required number or on the confirm button, and errors are reported
 * through ErrorListener.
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
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvodor.wms.R;
import com.telvodor.wms.base.bean.Box;
import com.telvodor.wms.base.bean.Goods;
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
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SnScanPopup3 {

    /**
     * Goods item being counted: adjust_num is read and written as the scan count and num is the
     * target, so the caller sees the changes on the same object.
     */
    private Goods goods;

    private Context context;

    private BaseFragment fragment;

    /**
     * Scanned codes keyed by lower-cased barcode, so lookups ignore case; this class adds and
     * removes entries in the very map object passed to setBoxMap.
     */
    private HashMap<String, Box> boxMap;

    private String title = "";

    /**
     * Field keys for the detail rows; bindRows shows at most the first nine.
     */
    private List<String> initialSnList;

    /**
     * Passed as the second argument of the builder's setSize in build; defaults to 0.
     */
    private int gravity = 0;

    private DimPopupWindow popupWindow;     //popupwindow对象

    private ListView snListView; //SN列表

    /**
     * Fired by the clear button; nothing in this class empties the list or map when it fires.
     */
    ClearListener clearListener;           //清空回调

    private BoxListAdapter adapter;              //适配器

    private LinearLayout addButton, clearButton;   //添加/清空按钮

    private TextView row6Label, row6Value;

    /**
     * 货品数量
     */
    private TextView quantityLabel,quantityValue;

    private EditText snInput;   //SN码输入框

    private LinearLayout inputContainer;

    private TextView titleView; //标题

    private TextView row4Label, row4Value;
    private TextView row0Label, row0Value;
    private TextView row3Label, row3Value;
    private TextView row5Label, row5Value;
    private TextView row2Label, row2Value;
    private TextView row1Label, row1Value;
    private TextView row7Label, row7Value;
    private TextView row8Label, row8Value;

    private TextView confirmButton; //确定按钮

    private ErrorListener errorListener;

    //扫描数据
    private List<Box> scannedBoxes = new ArrayList<>();         //boxes需要外部传入

    //1.是否开启校验转大小写、长度配置/是否拼接拼接/截取
    private boolean lengthCheckEnabled = false;

    /**
     * Inclusive lower bound on barcode length; a length equal to it passes.
     */
    private double minLength = 0;

    /**
     * Inclusive upper bound; with the check on and the default 0, any code of length 1 or more is
     * rejected.
     */
    private double maxLength = 0;

    /**
     * normalizeCase, prefixLength, prefix, startIndex and endIndex are passed unchanged to
     * StringUtil.applyTrim for every code.
     */
    private boolean normalizeCase = false;

    private int prefixLength = 0;

    private String prefix = "";

    private int startIndex = 0;

    private int endIndex = 0;

    /**
     * taskNo and taskId are sent with the goods spec_id in the server check of checkThenAdd.
     */
    private String taskNo;

    private String taskId;

    //如果开启上传到网络校验
    private boolean networkCheck = false;

    /**
     * The view callback binds views, confirm button and list in that order, and bindListView needs
     * the adapter show creates first. When the window itself is dismissed it hides the keyboard
     * through snInput's window token.
     */
    private DimPopupWindow build(Activity activity) {
        this.context = activity;
        DimPopupWindow.Builder builder = new DimPopupWindow.Builder(activity);
        builder.setContentView(inflateContent(activity));
        builder.setSize(ViewGroup.LayoutParams.MATCH_PARENT, gravity);
        builder.setAnimationStyle(R.style.WmsPopupAnimation2);
        builder.setDimAmount(0.5F);
        builder.setViewCallback(contentView -> {
            bindViews(contentView);
            bindConfirmButton(contentView);
            bindListView(contentView);
        });
        builder.setOutsideTouchable(false);
        builder.setDismissListener(() -> {
            InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(snInput.getWindowToken(), 0);
        });
        return builder.build();
    }

    private View inflateContent(Activity activity) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        return inflater.inflate(R.layout.layout_popup_sn_scan, null, false);
    }

    /**
     * Fills the quantity row from this.goods and one detail row per key by position: key i goes to
     * row i, only row 0 is highlighted, and keys past index 8 match no case and are ignored. Rows
     * without a key keep the layout's own visibility.
     */
    @SuppressLint("SetTextI18n")
    private void bindRows(List<String> initialSnList, Goods goods) {
        quantityValue.setText(NumberFormatUtil.formatInteger(this.goods.adjust_num));
        quantityLabel.setVisibility(View.VISIBLE);
        quantityValue.setVisibility(View.VISIBLE);

        //行数根据传入的snList给定
        for (int i = 0; i < initialSnList.size(); i++) {
            switch (i) {
                case 0:
                    row0Label.setText(GoodsDisplayUtils.getFieldLabel(initialSnList.get(i)));
                    row0Value.setText(GoodsDisplayUtils.getFieldValue(initialSnList.get(i), goods));
                    row0Label.setVisibility(View.VISIBLE);
                    row0Value.setVisibility(View.VISIBLE);
                    GoodsDisplayUtils.highlightText(true, row0Label, row0Value);
                    break;
                case 1:
                    row1Label.setText(GoodsDisplayUtils.getFieldLabel(initialSnList.get(i)));
                    row1Value.setText(GoodsDisplayUtils.getFieldValue(initialSnList.get(i), goods));
                    row1Label.setVisibility(View.VISIBLE);
                    row1Value.setVisibility(View.VISIBLE);
                    GoodsDisplayUtils.highlightText(false, row1Label, row1Value);
                    break;
                case 2:
                    row2Label.setText(GoodsDisplayUtils.getFieldLabel(initialSnList.get(i)));
                    row2Value.setText(GoodsDisplayUtils.getFieldValue(initialSnList.get(i), goods));
                    row2Label.setVisibility(View.VISIBLE);
                    row2Value.setVisibility(View.VISIBLE);
                    GoodsDisplayUtils.highlightText(false, row2Label, row2Value);
                    break;
                case 3:
                    row3Label.setText(GoodsDisplayUtils.getFieldLabel(initialSnList.get(i)));
                    row3Value.setText(GoodsDisplayUtils.getFieldValue(initialSnList.get(i), goods));
                    row3Label.setVisibility(View.VISIBLE);
                    row3Value.setVisibility(View.VISIBLE);
                    GoodsDisplayUtils.highlightText(false, row3Label, row3Value);
                    break;
                case 4:
                    row4Label.setText(GoodsDisplayUtils.getFieldLabel(initialSnList.get(i)));
                    row4Value.setText(GoodsDisplayUtils.getFieldValue(initialSnList.get(i), goods));
                    row4Label.setVisibility(View.VISIBLE);
                    row4Value.setVisibility(View.VISIBLE);
                    GoodsDisplayUtils.highlightText(false, row4Label, row4Value);
                    break;
                case 5:
                    row5Label.setText(GoodsDisplayUtils.getFieldLabel(initialSnList.get(i)));
                    row5Value.setText(GoodsDisplayUtils.getFieldValue(initialSnList.get(i), goods));
                    row5Label.setVisibility(View.VISIBLE);
                    row5Value.setVisibility(View.VISIBLE);
                    GoodsDisplayUtils.highlightText(false, row5Label, row5Value);
                    break;
                case 6:
                    row6Label.setText(GoodsDisplayUtils.getFieldLabel(initialSnList.get(i)));
                    row6Value.setText(GoodsDisplayUtils.getFieldValue(initialSnList.get(i), goods));
                    row6Label.setVisibility(View.VISIBLE);
                    row6Value.setVisibility(View.VISIBLE);
                    GoodsDisplayUtils.highlightText(false, row6Label, row6Value);
                    break;
                case 7:
                    row7Label.setText(GoodsDisplayUtils.getFieldLabel(initialSnList.get(i)));
                    row7Value.setText(GoodsDisplayUtils.getFieldValue(initialSnList.get(i), goods));
                    row7Label.setVisibility(View.VISIBLE);
                    row7Value.setVisibility(View.VISIBLE);
                    GoodsDisplayUtils.highlightText(false, row7Label, row7Value);
                    break;
                case 8:
                    row8Label.setText(GoodsDisplayUtils.getFieldLabel(initialSnList.get(i)));
                    row8Value.setText(GoodsDisplayUtils.getFieldValue(initialSnList.get(i), goods));
                    row8Label.setVisibility(View.VISIBLE);
                    row8Value.setVisibility(View.VISIBLE);
                    GoodsDisplayUtils.highlightText(false, row8Label, row8Value);
                    break;
            }
        }
    }

    /**
     * Like every setter here, stores the value and returns this so calls can be chained before
     * show.
     */
    public SnScanPopup3 setNetworkCheck(boolean networkCheck) {
        this.networkCheck = networkCheck;
        return this;
    }

    public SnScanPopup3 setLengthCheckEnabled(boolean lengthCheckEnabled) {
        this.lengthCheckEnabled = lengthCheckEnabled;
        return this;
    }

    public SnScanPopup3 setFragment(BaseFragment fragment) {
        this.fragment = fragment;
        return this;
    }

    public SnScanPopup3 setGoods(Goods goods) {
        this.goods = goods;
        return this;
    }

    public SnScanPopup3 setPrefix(String prefix) {
        this.prefix = prefix;
        return this;
    }

    public SnScanPopup3 setStartIndex(int startIndex) {
        this.startIndex = startIndex;
        return this;
    }

    public SnScanPopup3 setEndIndex(int endIndex) {
        this.endIndex = endIndex;
        return this;
    }

    public SnScanPopup3 setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public SnScanPopup3 setClearListener(ClearListener clearListener) {
        this.clearListener = clearListener;
        return this;
    }

    public SnScanPopup3 setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
        return this;
    }

    public SnScanPopup3 setNormalizeCase(boolean normalizeCase) {
        this.normalizeCase = normalizeCase;
        return this;
    }

    public SnScanPopup3 setPrefixLength(int prefixLength) {
        this.prefixLength = prefixLength;
        return this;
    }

    public SnScanPopup3 setTaskId(String taskId) {
        this.taskId = taskId;
        return this;
    }

    /**
     * When true and splitTokens is set, onScan first tries to split the raw scan into several
     * serial numbers.
     */
    private boolean splitByRule = false;

    /**
     * Candidate separators, tried in list order; the first one contained in the scan is used.
     */
    private List<String> splitTokens;

    /**
     * Regex metacharacters escaped before String.split; the backslash comes first, so backslashes
     * inserted for later entries are not escaped a second time.
     */
    private String[] splitSeparators = {"\\", "!", "$", "^", "|", ".", "*", "(", ")", "+", "[", "{", "?", "}"};

    public SnScanPopup3 setSplitByRule(boolean splitByRule) {
        this.splitByRule = splitByRule;
        return this;
    }

    public SnScanPopup3 setSplitTokens(List<String> splitTokens) {
        this.splitTokens = splitTokens;
        return this;
    }

    public SnScanPopup3 setInitialSnList(List<String> initialSnList) {
        this.initialSnList = initialSnList;
        return this;
    }

    public SnScanPopup3 setBoxMap(HashMap<String, Box> boxMap) {
        this.boxMap = boxMap;
        return this;
    }

    public SnScanPopup3 setMinLength(double minLength) {
        this.minLength = minLength;
        return this;
    }

    public SnScanPopup3 setMaxLength(double maxLength) {
        this.maxLength = maxLength;
        return this;
    }

    public SnScanPopup3 setTitle(String title) {
        this.title = title;
        return this;
    }

    public SnScanPopup3 setErrorListener(ErrorListener errorListener) {
        this.errorListener = errorListener;
        return this;
    }

    public SnScanPopup3 setTaskNo(String taskNo) {
        this.taskNo = taskNo;
        return this;
    }

    /**
     * 校验序列号是否重复
     *
     * @param barcode 序列号
     * @return 是否重复
     */
    boolean isDuplicate(String barcode) {
        //1.校验扫描重复的序列号
        //已扫boxMap中查找
        Box box = boxMap.get(barcode.toLowerCase());
        // A hit means the code is already taken: a stored spec_id equal to the current goods means
        // it was scanned for this item, otherwise for another one. Either way the error is
        // reported and true is returned.
        if (box != null) {
            if (box.spec_id.equals(goods.spec_id)) {
                errorListener.onError(barcode + " " + translateMessage("SN码重复"));
            } else {
                errorListener.onError(barcode + " " + translateMessage("SN码已被其它货品扫描"));
            }
            return true;
        }
        return false;
    }

    /**
     * 显示底部弹出框
     *
     * @param activity Activity
     * @param parent   父View
     */
    public void show(Activity activity, View parent) {
        //创建适配器
        adapter = createAdapter(activity, scannedBoxes);
        // position is the clicked row; the code is removed from boxMap by its lower-cased key and
        // from the list, and adjust_num drops by one but is held at 0 or more, so a count of 0
        // stays 0.
        adapter.setRemoveListener(position -> {
            String barcode = scannedBoxes.get(position).barcode;
            JournalLogger.logWithTag("remove", barcode);

            boxMap.remove(scannedBoxes.get(position).barcode.toLowerCase());
            scannedBoxes.remove(position);

            double quantity = goods.adjust_num;
            quantity -= 1;
            goods.adjust_num = quantity;
            if (quantity < 0) {
                quantity = 0;
            }
            goods.adjust_num = quantity;

            quantityValue.setText(NumberFormatUtil.formatInteger(goods.adjust_num));
            adapter.notifyDataSetChanged();
        });

        //创建popup
        popupWindow = build(activity);

        //显示popup
        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    /**
     * New boxes go to index 0 so they show at the top, and each one raises adjust_num by one.
     */
    private void addSn(String barcode) {
        Box box = new Box(barcode, 2, goods.spec_id);
        boxMap.put(barcode.toLowerCase(), box);

        //加到scannedBox中
        scannedBoxes.add(0, box);

        double quantity = goods.adjust_num;
        quantity += 1;
        goods.adjust_num = quantity;

        // Example: num 3, adjust_num 2 becomes 3 and equals num, so the popup dismisses and
        // returns before refreshing the quantity label. onScan and splitSn keep the count from
        // passing num.
        if (goods.adjust_num == goods.num) {
            dismiss();
            return;
        }

        quantityValue.setText(NumberFormatUtil.formatInteger(goods.adjust_num));
        adapter.notifyDataSetChanged();
    }

    /**
     * Shows the fragment's loading view and hides it again in either callback; on failure the
     * response message goes to errorListener, on success the code is added with addSn. Length,
     * duplicate and quantity checks already ran in onScan before the request.
     */
    private void checkThenAdd(String sn) {
        fragment.showLoadingView(false);
        RequestPromise promise = ApiClient.getInstance().getApiProxy().checkGoodsEnterSerialBarcode(taskNo, taskId, goods.spec_id, sn);
        promise.addFailCallback((FailCallback<Response>) e -> {
            fragment.hideLoadingView();
            errorListener.onError(e.message);
        });
        promise.addDoneCallback((DoneCallback<List>) datas -> {
            fragment.hideLoadingView();
            addSn(sn);
        });


    }


    /**
     * 检验序列号长度
     *
     * @param rawBarcode 序列号
     * @return 是否校验通过
     */
    public boolean validateLength(String rawBarcode) {
        // Both bounds are inclusive and compared against the int length. Example: min 8, max 20: a
        // 7-character code fails, 8 and 20 pass, 21 fails. With lengthCheckEnabled false every
        // code passes.
        int l = rawBarcode.length();
        if (lengthCheckEnabled) {
            if (l < minLength) {
                errorListener.onError(translateMessage("序列号") + " " + rawBarcode + " " + translateMessage("长度不满足系统设置区间范围"));
                return false;
            } else if (l > maxLength) {
                errorListener.onError(translateMessage("序列号") + " " + rawBarcode + " " + translateMessage("长度不满足系统设置区间范围"));
                return false;
            }
        }
        return true;
    }


    /**
     * @param barcode 带拆分的二维码内容
     * @return List<String> 返回null说明失败
     */
    List<String> splitSn(String barcode) {
        // Returns an empty list when no token is found or the split yields one piece, so onScan
        // then treats the scan as one code; returns null after reporting an error; otherwise
        // returns the trimmed, checked pieces.
        List<String> result = new ArrayList<>();
        String spliter = "";
        for (String token : splitTokens) {
            if (barcode.contains(token)) {
                spliter = token;
                break;
            }
        }
        // Without a separator the scan stays one piece, and the length test below returns the
        // empty list.
        String[] segs = new String[]{barcode};
        if (!"".equals(spliter)) {
            //转义正则特殊字符
            for (String splitSeparator : splitSeparators) {
                if (spliter.contains(splitSeparator)) {
                    spliter = spliter.replace(splitSeparator, "\\" + splitSeparator);
                }
            }
            // Example: token "|" becomes "\\|", and "A|B|C" gives A, B and C. String.split drops
            // trailing empty pieces; empty pieces in the middle are skipped below.
            segs = barcode.split(spliter);
        }

        // "A|" splits to just "A", so it counts as nothing to split.
        if (segs.length == 1) {
            return result;
        }
        // Catches one code appearing twice in a single scan, which isDuplicate cannot see because
        // nothing enters boxMap until every piece has passed.
        Set<String> set = new HashSet<>();

        for (String seg : segs) {
            seg = seg.trim();
            if (!StringUtil.isEmpty(seg)) {   //去除为空的
                // Each piece gets the same trimming as a single scan before it is checked.
                seg = StringUtil.applyTrim(normalizeCase, prefixLength, prefix, startIndex, endIndex, seg);

                //1.长度校验
                if (!validateLength(seg)) {
                    return null;
                }
                //2.检验是否重复
                if (isDuplicate(seg)) {
                    return null;
                }
                //3.从内容中去重
                if (!set.add(seg)) {
                    if (errorListener != null) {
                        errorListener.onError(translateMessage("二维码内SN码重复"));
                    }
                    return null;
                }
                result.add(seg);
            }
        }

        // Rejects the whole batch if it would push either the count or the list size past num.
        // Example: num 5, adjust_num 3, three pieces: 3 + 3 = 6 > 5, so nothing is added.
        if (this.goods.adjust_num + result.size() > this.goods.num
                || scannedBoxes.size() + result.size() > this.goods.num) {
            if (errorListener != null) {
                errorListener.onError(translateMessage("数量过多"));
            }
            return null;
        }
        return result;
    }


    /**
     * dismissListener runs even if the popup was never shown; the keyboard and window steps need
     * the context that build sets.
     */
    public void dismiss() {
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
        if (popupWindow == null) {
            return;
        }
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        //强制隐藏键盘
        manager.hideSoftInputFromWindow(snInput.getWindowToken(), 0);
        popupWindow.dismiss();
    }

    /**
     * translateLabel and translateMessage give the same result; translateTitle adds a full-width
     * colon for row titles.
     */
    public String translateLabel(String string) {
        return LanguageTranslator.getInstance().translate(string);
    }

    public String translateMessage(String string) {
        return LanguageTranslator.getInstance().translate(string);
    }

    public String translateTitle(String string) {
        return LanguageTranslator.getInstance().translate(string) + "：";
    }

    /**
     * The adapter keeps the list reference it is given, so later edits appear after
     * notifyDataSetChanged.
     */
    public BoxListAdapter createAdapter(Activity activity, List<Box> boxes) {
        return new BoxListAdapter(activity, boxes);
    }


    /**
     * Confirm only closes the popup; scanned codes stay in boxMap and the list.
     */
    public void bindConfirmButton(View contentView) {
        confirmButton = contentView.findViewById(R.id.confirm);
        confirmButton.setText(translateLabel("确定"));
        confirmButton.setOnClickListener(v -> {
            //点击退出popup
            dismiss();
        });
    }

    /**
     * Runs inside the view callback from build, after show has created the adapter.
     */
    public void bindListView(View contentView) {
        snListView = contentView.findViewById(R.id.sn_list_view);
        snListView.setAdapter(adapter);
    }

    /**
     * Looks up every view first; bindRows must follow the lookups because it writes to the row and
     * quantity views.
     */
    public void bindViews(View content) {
        titleView = content.findViewById(R.id.title);
        titleView.setText(title);

        row4Label = content.findViewById(R.id.row4_label);
        row0Label = content.findViewById(R.id.row0_label);
        row1Label = content.findViewById(R.id.row1_label);
        row5Label = content.findViewById(R.id.row5_label);
        row2Label = content.findViewById(R.id.row2_label);
        row3Label = content.findViewById(R.id.row3_label);
        row7Label = content.findViewById(R.id.row7_label);
        row6Label = content.findViewById(R.id.row6_label);
        row8Label = content.findViewById(R.id.row8_label);

        row4Value = content.findViewById(R.id.row4_value);
        row0Value = content.findViewById(R.id.row0_value);
        row1Value = content.findViewById(R.id.row1_value);
        row5Value = content.findViewById(R.id.row5_value);
        row2Value = content.findViewById(R.id.row2_value);
        row3Value = content.findViewById(R.id.row3_value);
        row7Value = content.findViewById(R.id.row7_value);
        row6Value = content.findViewById(R.id.row6_value);
        row8Value = content.findViewById(R.id.row8_value);

        quantityLabel = content.findViewById(R.id.quantity_label);
        quantityValue = content.findViewById(R.id.quantity_value);

        addButton = content.findViewById(R.id.add_button);
        snInput = content.findViewById(R.id.sn_input);
        inputContainer = content.findViewById(R.id.sn_input_container);
        clearButton = content.findViewById(R.id.clear_button);

        quantityLabel.setText(translateTitle("货品数量"));
        RelativeLayout content_top = content.findViewById(R.id.content_top);
        content_top.setBackgroundColor(Color.parseColor("#F3F3F4"));

        bindRows(initialSnList, goods);

        inputContainer.setVisibility(View.VISIBLE);
        snInput.setHint(translateMessage("待扫入或点击输入"));
        TextView addText = content.findViewById(R.id.add_text);
        addText.setText(translateLabel("添加"));

        // Empty input is ignored; otherwise the typed text takes the same onScan path as codes
        // passed in from outside, and the field is not cleared here.
        addButton.setOnClickListener(v -> {
            String barcode = snInput.getText().toString();
            if (StringUtil.isEmpty(barcode)) {
                return;
            }
            JournalLogger.log("sn_add");
            onScan(barcode);
        });

        clearButton.setVisibility(View.VISIBLE);
        // The clear button only forwards to clearListener.
        clearButton.setOnClickListener(v -> {
            ClearListener listener = this.clearListener;
            if (listener != null) {
                listener.onClear();
            }
        });
    }

    /**
     * False before show has created the window.
     */
    public boolean isShowing() {
        if (popupWindow == null) {
            return false;
        }
        return popupWindow.isShowing();
    }


    /**
     * Steps run in this order: split, trim, length, duplicate, quantity limit, apostrophe warning,
     * then add.
     */
    public void onScan(String rawBarcode) {
        JournalLogger.logWithTag("ShowScanDaoSnDialog: ", rawBarcode);

        List<String> barcodes = new ArrayList<>();

        //1.担分提取真正的barcode
        if (splitByRule && splitTokens != null) {
            // Without both splitByRule and splitTokens the list stays empty and the single-code
            // path below runs.
            barcodes = splitSn(rawBarcode);
        }

        // null means splitSn has already reported the error.
        if (barcodes == null) {
            return;
        }

        // Two or more pieces are added one by one without the network check, since splitSn already
        // checked length, duplicates and count. A list of exactly one piece falls through, and the
        // raw scan is handled as a whole.
        if (barcodes.size() > 1) {
            for (String barcode : barcodes) {
                addSn(barcode);
            }
            return;
        }

        String barcode;
        barcode = StringUtil.applyTrim(normalizeCase, prefixLength, prefix, startIndex, endIndex, rawBarcode);

        //2.长度校验
        if (!validateLength(barcode)) {
            return;
        }

        //3.检验是否重复
        if (isDuplicate(barcode)) {
            return;
        }

        // Example: num 4 and adjust_num 4, or four boxes in the list, reports the quantity error
        // and adds nothing.
        if (goods.adjust_num == goods.num
                || scannedBoxes.size() == goods.num) {
            errorListener.onError(translateMessage("数量过多"));
            return;
        }

        //5.包含特殊符号时提示
        if (barcode.contains("'")) {
            // An apostrophe only triggers a warning; the code is still added below.
            errorListener.onError(translateMessage("SN码包含特殊符号，请确认"));
        }

        if (networkCheck) {
            checkThenAdd(barcode);
        } else {
            addSn(barcode);
        }

    }


    /**
     * The adapter keeps the list given in show, while addSn and the removal listener read this
     * field, so replacing it after show makes them work on different lists.
     */
    public SnScanPopup3 setScannedBoxes(List<Box> scannedBoxes) {
        this.scannedBoxes = scannedBoxes;
        return this;
    }

    /**
     * Wraps the shared Box list without copying it; rows reflect edits to that list once
     * notifyDataSetChanged is called.
     */
    static class BoxListAdapter extends BaseAdapter {

        private final Activity activity;

        private final List<Box> boxes;

        private RemoveListener removeListener;


        BoxListAdapter(Activity activity, List<Box> boxes) {
            this.activity = activity;
            this.boxes = boxes;
        }

        public void setRemoveListener(RemoveListener removeListener) {
            this.removeListener = removeListener;
        }

        @Override
        public int getCount() {
            // A null list shows no rows.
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
            // Every row reports the same id, the row layout's resource id.
            return R.layout.layout_scanned_box_item;
        }

        @SuppressLint("SetTextI18n")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Row views are reused through the ViewHolder tag, so findViewById runs only when a
            // view is inflated.
            if (convertView == null) {
                convertView = activity.getLayoutInflater().inflate(R.layout.layout_scanned_box_item, parent, false);
                holder = new ViewHolder();
                holder.label = convertView.findViewById(R.id.label);
                holder.container = convertView.findViewById(R.id.remove_container);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Numbers rows from the bottom: with 3 boxes, position 0 (the newest) shows 【3】 and
            // position 2 shows 【1】.
            holder.label.setText("【" + (getCount() - position) + "】" + boxes.get(position).barcode);

            // Set again on every bind so a reused row view removes the position it now shows.
            holder.container.setOnClickListener(v -> {
                if (removeListener != null) {
                    removeListener.onRemove(position);
                }
            });

            return convertView;
        }


        static class ViewHolder {
            TextView label;
            LinearLayout container;
        }
    }

    /**
     * Implemented by the caller to react to the clear button.
     */
    public interface ClearListener {
        void onClear();
    }

    /**
     * Receives the adapter position of the row whose remove area was clicked.
     */
    public interface RemoveListener {
        void onRemove(int position);
    }

    /**
     * Receives the translated text of every validation, quantity and server error.
     */
    public interface ErrorListener {
        void onError(String msg);
    }


    /**
     * Called first in dismiss(), before the keyboard is hidden and the window closed.
     */
    private DismissListener dismissListener;

    public interface DismissListener {
        void onDismiss();
    }
}
