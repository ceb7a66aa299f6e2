/*
 * Shows a list of batch records that narrows as the user types, then passes a chosen batch number
 * to a listener and closes. mAllList holds every record given through setBatchList. mRefreshList
 * is the subset the adapter shows, and it is rebuilt on each text change by matching the typed
 * text against batch_no. Tapping a row sends that row's batch number, while confirm sends the
 * typed text as it is, even when no record matches.
 */
package com.telvodor.wms.ui.dialog;

import android.content.Context;
import androidx.appcompat.app.AppCompatDialog;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.telvodor.wms.R;
import com.telvodor.wms.base.bean.BatchResponse;
import com.telvodor.wms.base.utils.TextUtils;
import com.telvodor.wms.utils.SimpleTextWatcher;

import java.util.ArrayList;
import java.util.List;

public class SelectBatchDialog extends AppCompatDialog {
    private int screenWidth;
    private TextView tvTitle;
    private EditText etBatch;
    private ListView lvBatch;
    private Button btnConfirm;
    private Button btnCancale;
    private List<BatchResponse> mAllList;
    private List<BatchResponse> mRefreshList;
    private ArrayAdapter mAdapter;
    private OnClickConfirmListener onClickConfirmListener;
    /**
     * Both lists are created before initView, because the adapter built there wraps mRefreshList.
     */
    public SelectBatchDialog(Context context,int creenWidth) {
        super(context);
        this.screenWidth = creenWidth;
        mAllList=new ArrayList<>();
        mRefreshList=new ArrayList<>();
        initView();
    }

    private void initView(){
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_select_batch, null);
        bindView(view);
        setViewListener();
        initValue();
        setContentView(view);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = screenWidth;
        getWindow().setAttributes(params);
    }

    private void bindView(View view){
        tvTitle = view.findViewById(R.id.tv_title);
        etBatch = view.findViewById(R.id.et_batch);
        lvBatch = view.findViewById(R.id.lv_batch);
        btnConfirm = view.findViewById(R.id.btn_confirm);
        btnCancale = view.findViewById(R.id.btn_cancel);
    }

    private void setViewListener(){
        etBatch.addTextChangedListener(new SimpleTextWatcher(){

            @Override
            public void afterTextChanged(Editable s) {
                // The shown list is cleared and refilled in place, because the adapter keeps a
                // reference to this same list object.
                mRefreshList.clear();
                String input = etBatch.getText().toString();
                if (TextUtils.empty(input)){
                    mRefreshList.addAll(mAllList);
                    mAdapter.notifyDataSetChanged();
                }else{
                    for (BatchResponse batch:mAllList) {
                        // The match is a case-sensitive substring test, so "12" matches "A123".
                        if (batch.batch_no.contains(input)){
                            mRefreshList.add(batch);
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                }
            }
        });

        lvBatch.setOnItemClickListener((parent, view, position, id) ->{
            if (onClickConfirmListener != null){
                // The position indexes the filtered list the user is looking at, not mAllList.
                onClickConfirmListener.onConfirm(mRefreshList.get(position).batch_no);
            }
            dismiss();
        } );
        btnConfirm.setOnClickListener(v -> {
            if (onClickConfirmListener != null){
                onClickConfirmListener.onConfirm(etBatch.getText().toString());
            }
            dismiss();
        } );
        btnCancale.setOnClickListener(v -> dismiss() );
    }

    private void initValue(){

        // The adapter fills each row with the record's toString text inside R.id.textview_text.
        mAdapter=new ArrayAdapter<>(getContext(),R.layout.list_textview,R.id.textview_text,mRefreshList);
        lvBatch.setAdapter(mAdapter);
    }

    public SelectBatchDialog setTitle(String messsage){
        tvTitle.setText(messsage);
        return this;
    }

    /**
     * Records are appended, so calling this twice shows duplicates. The new records are shown
     * unfiltered until the text next changes.
     */
    public SelectBatchDialog setBatchList(List<BatchResponse> list){
        mAllList.addAll(list);
        mRefreshList.addAll(mAllList);
        mAdapter.notifyDataSetChanged();
        return this;
    }

    public SelectBatchDialog setOnClickConfirmListener(OnClickConfirmListener onClickConfirmListener){
        this.onClickConfirmListener=onClickConfirmListener;
        return this;
    }
    public interface OnClickConfirmListener{
        void onConfirm(String batchNo);
    }
}
