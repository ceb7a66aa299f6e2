/*
 * Shows a bottom popup where package barcodes for one order are entered, checked against the
 * server one at a time, and collected into a list reported through OnBarcodesChangedListener. The
 * caller supplies the order number, extra code, fragment, error listener and other settings, then
 * calls show. show builds the BarcodeAdapter over the shared barcodes list before the
 * DimPopupWindow, whose view callback binds the input row, confirm button and list. Each submitted
 * code shows the fragment's loading view and calls queryPackageBarcodes; on success, the first
 * returned PackageBarcode goes to the top of the list. Confirm needs at least one barcode and then
 * calls complete, which notifies, hides the soft keyboard and closes.
 */
package com.telvodor.wms.ui.widget.popup;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telvodor.wms.R;
import com.telvodor.wms.base.bean.PackageBarcode;
import com.telvodor.wms.base.log.JournalLogger;
import com.telvodor.wms.base.utils.LanguageTranslator;
import com.telvodor.wms.base.utils.StringUtil;
import com.telvodor.wms.network.api.ApiClient;
import com.telvodor.wms.network.api.RequestPromise;
import com.telvodor.wms.network.net.Response;
import com.telvodor.wms.network.promise.DoneCallback;
import com.telvodor.wms.network.promise.FailCallback;
import com.telvodor.wms.ui.fragment.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class ScanPackagePopup {

    private Context context;
    private DimPopupWindow popupWindow;
    /**
     * Created once and shared by reference with the adapter, so entries persist across show calls.
     */
    private List<PackageBarcode> barcodes;
    private TextView titleView;

    private TextView confirmButton;
    private EditText inputField;
    private LinearLayout addRow;
    private LinearLayout addButton;

    private ListView listView;
    private BarcodeAdapter adapter;

    private String title = "";
    private int popupHeight = 0;
    private OnBarcodesChangedListener changeListener;
    private String orderNo;
    private String extraCode;
    /**
     * Used unconditionally by the confirm, add and submit paths, so it must be set before show.
     */
    private OnErrorListener errorListener;
    /**
     * Used unconditionally for the loading view in submitBarcode, so it must be set before any
     * barcode is submitted.
     */
    private BaseFragment fragment;

    public ScanPackagePopup() {
        barcodes = new ArrayList<>();
    }

    private DimPopupWindow createPopup(Activity activity) {
        context = activity;
        DimPopupWindow.Builder builder = new DimPopupWindow.Builder(activity);
        builder.setContentView(createContentView(activity));
        builder.setSize(ViewGroup.LayoutParams.MATCH_PARENT, popupHeight);
        builder.setAnimationStyle(R.style.PopupAnimation);
        builder.setDimAmount(0.5f);
        builder.setViewCallback((View v) -> {
            bindViews(v);
            bindConfirmButton(v);
            bindListView(v);
        });
        builder.setOutsideTouchable(false);
        // Runs whenever the window closes and hides the soft keyboard opened for the input field.
        builder.setDismissListener(() -> {
            InputMethodManager inputManager = (InputMethodManager)
                    activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(inputField.getWindowToken(), 0);
        });
        DimPopupWindow popup = builder.build();

        return popup;
    }

    private View createContentView(Activity activity) {
        return LayoutInflater.from(activity).inflate(R.layout.popup_dialog_layout, null, false);
    }

    /**
     * The listener is notified first, even when no popup exists. The keyboard is hidden before
     * dismiss, while the input field is still attached to its window.
     */
    public void complete() {
        if (changeListener != null) {
            changeListener.onBarcodesChanged(barcodes);
        }
        if (popupWindow == null) {
            return;
        }
        InputMethodManager inputManager = (InputMethodManager)
                context.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(inputField.getWindowToken(), 0);
        popupWindow.dismiss();
    }

    public String translate(String text) {
        return LanguageTranslator.getInstance().translate(text);
    }

    /**
     * Unlike the box popup, no colon is added here; hints and error messages go through this
     * method too.
     */
    public String translateLabel(String text) {
        return translate(text);
    }

    public BarcodeAdapter createAdapter(Activity activity, List<PackageBarcode> barcodes) {
        return new BarcodeAdapter(activity, barcodes);
    }

    public void bindConfirmButton(View view) {
        confirmButton = view.findViewById(R.id.tv_confirm);
        confirmButton.setText(translate("确定"));
        confirmButton.setOnClickListener((View v) -> {
            // An empty list blocks completion with an error message and keeps the popup open.
            if (barcodes.isEmpty()) {
                errorListener.onError(translateLabel("请扫描包装条码"));
                return;
            }
            complete();
        });
    }

    public void bindListView(View view) {
        listView = view.findViewById(R.id.lv_clip);
        listView.setAdapter(adapter);
    }

    public void bindViews(View view) {
        titleView = view.findViewById(R.id.tv_title);
        titleView.setText(title);

        addButton = view.findViewById(R.id.ll_add_package);
        inputField = view.findViewById(R.id.et_clip);
        addRow = view.findViewById(R.id.ll_add_clip_code);
        addRow.setVisibility(View.VISIBLE);
        inputField.setHint(translateLabel("待扫入"));

        TextView buttonLabel = view.findViewById(R.id.tv_add);
        buttonLabel.setText(translate("添加"));

        addButton.setOnClickListener((View v) -> {
            String text = inputField.getText().toString();
            if (StringUtil.isEmpty(text)) {
                errorListener.onError(translateLabel("内容不能为空"));
                return;
            }
            // The field is cleared before the request starts, so a failed request does not bring
            // the typed text back.
            inputField.setText("");
            JournalLogger.log("sn_add");
            submitBarcode(text);
        });
    }

    public boolean isShowing() {
        if (popupWindow == null) {
            return false;
        }
        return popupWindow.isShowing();
    }

    /**
     * Serves both the add button and callers that pass a scanned code directly, which is why the
     * empty check is repeated here.
     */
    public void submitBarcode(String barcode) {
        if (StringUtil.isEmpty(barcode)) {
            errorListener.onError(translateLabel("内容不能为空"));
            return;
        }
        JournalLogger.logWithTag("ScanPackagePopup: ", barcode);
        //submit package barcode
        fragment.showLoadingView();
        // orderNo and extraCode are sent as they stand, so they are null if their setters were
        // never called.
        RequestPromise requestPromise = ApiClient.getInstance().getApiProxy()
                .queryPackageBarcodes(orderNo, extraCode, barcode, 0, "0");
        // Both outcomes hide the loading view. A failure passes the response message on and leaves
        // the list unchanged.
        requestPromise.fail((FailCallback<Response>) response -> {
            fragment.hideLoadingView();
            errorListener.onError(response.message);
        });
        requestPromise.done((DoneCallback<List>) source -> {
            fragment.hideLoadingView();
            // Only the first returned element is used, cast to PackageBarcode; an empty result
            // list throws at get(0).
            PackageBarcode barcodeObject = (PackageBarcode) source.get(0);
            // Newest first, which matches the adapter's numbering where position 0 has the highest
            // number.
            barcodes.add(0, barcodeObject);
            adapter.notifyDataSetChanged();
        });
    }


    public ScanPackagePopup setFragment(BaseFragment fragment) {
        this.fragment = fragment;
        return this;
    }

    public ScanPackagePopup setPopupHeight(int height) {
        this.popupHeight = height;
        return this;
    }

    public ScanPackagePopup setChangeListener(OnBarcodesChangedListener listener) {
        this.changeListener = listener;
        return this;
    }

    public ScanPackagePopup setExtraCode(String extraCode) {
        this.extraCode = extraCode;
        return this;
    }

    public ScanPackagePopup setTitle(String title) {
        this.title = title;
        return this;
    }

    public ScanPackagePopup setErrorListener(OnErrorListener listener) {
        errorListener = listener;
        return this;
    }

    public ScanPackagePopup setOrderNo(String orderNo) {
        this.orderNo = orderNo;
        return this;
    }

    public void show(Activity activity, View parent) {
        adapter = createAdapter(activity, barcodes);
        adapter.setRemoveListener((int index) -> {
            // The name is logged before removal, because the entry is gone afterwards.
            JournalLogger.logWithTag("remove", barcodes.get(index).name);
            barcodes.remove(index);
            adapter.notifyDataSetChanged();
        });
        popupWindow = createPopup(activity);
        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    static class BarcodeAdapter extends BaseAdapter {

        private final Activity activity;
        private final List<PackageBarcode> barcodes;
        private OnRemoveListener removeListener;

        BarcodeAdapter(Activity activity, List<PackageBarcode> barcodes) {
            this.activity = activity;
            this.barcodes = barcodes;
        }

        public void setRemoveListener(OnRemoveListener listener) {
            removeListener = listener;
        }

        @Override
        public int getCount() {
            return barcodes == null ? 0 : barcodes.size();
        }

        @Override
        public Object getItem(int position) {
            return barcodes.get(position);
        }

        @Override
        public long getItemId(int position) {
            return R.layout.layout_clip_item;
        }

        @SuppressLint("SetTextI18n")
        @Override
        public View getView(int position, View view, ViewGroup parent) {
            BarcodeHolder holder;
            if (view == null) {
                view = activity.getLayoutInflater().inflate(R.layout.layout_clip_item, parent, false);
                holder = new BarcodeHolder();
                holder.label = view.findViewById(R.id.clip_item_tv);
                holder.removeLayout = view.findViewById(R.id.ll_clip_delete);
                view.setTag(holder);
            } else {
                holder = (BarcodeHolder) view.getTag();
            }
            // Rows are numbered in reverse and show the barcode's name; with two barcodes,
            // position 0 shows 【2】.
            holder.label.setText("【" + (getCount() - position) + "】" + barcodes.get(position).name);

            // Set again on each bind, so a recycled row removes its current position.
            holder.removeLayout.setOnClickListener((View v) -> {
                if (removeListener != null) {
                    removeListener.onRemove(position);
                }
            });
            return view;
        }

        static class BarcodeHolder {
            TextView label;
            LinearLayout removeLayout;
        }
    }

    public interface OnBarcodesChangedListener {
        void onBarcodesChanged(List<PackageBarcode> barcodes);
    }

    public interface OnRemoveListener {
        void onRemove(int index);
    }

    public interface OnErrorListener {
        void onError(String message);
    }

}
