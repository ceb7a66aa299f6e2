/*
 * Holds the views of the weight dialog, each found once by id in the inflated root.
 */
package com.telvodor.wms.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.telvodor.wms.R;

/**
 * Binding of dialog_batch_examine_weight (the batch examination's weight dialog): its title,
 * weight input and confirm button.
 */
public class BatchExamineWeightBinding extends ViewDataBinding {
    public final TextView dialogTitle;
    public final EditText etNum;
    public final Button tvConfirm;

    /**
     * findViewById returns null for an id the layout lacks, so a renamed view id leaves its field
     * null.
     */
    public BatchExamineWeightBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        dialogTitle = root.findViewById(R.id.dialog_title);
        etNum = root.findViewById(R.id.et_num);
        tvConfirm = root.findViewById(R.id.tv_confirm);
        root.setTag(null);
    }
}
