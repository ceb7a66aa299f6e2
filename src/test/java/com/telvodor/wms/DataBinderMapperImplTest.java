/*
 * Checks DataBinderMapperImpl against the batch weight dialog: an inflated view binds to
 * BatchExamineWeightBinding, whose fields are the inflated views; a view tagged for another layout
 * is refused with IllegalArgumentException; and a layout id the mapper does not handle gives null.
 */
package com.telvodor.wms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.view.LayoutInflater;
import android.view.View;

import com.telvodor.wms.databinding.BatchExamineWeightBinding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The data binding mapper: the batch examination's weight dialog is bound by its layout tag. */
@RunWith(RobolectricTestRunner.class)
public class DataBinderMapperImplTest {

    @Test
    public void theWeightDialogLayoutIsBoundAndOtherTagsOrLayoutsAreNot() {
        DataBinderMapperImpl mapper = new DataBinderMapperImpl();
        // Inflating with a null root returns the layout's own root view, carrying its layout tag.
        View dialog = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.dialog_batch_examine_weight, null);
        BatchExamineWeightBinding binding = (BatchExamineWeightBinding) mapper.getDataBinder(null, dialog, R.layout.dialog_batch_examine_weight);
        assertEquals(dialog, binding.getRoot());
        assertEquals("批量称重", binding.dialogTitle.getText().toString());
        // Text set through the binding appears in the view found by id, so the binding wraps the
        // same views.
        binding.etNum.setText("2.5");
        assertEquals("2.5", ((android.widget.TextView) dialog.findViewById(R.id.et_num)).getText().toString());

        View other = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.dialog_batch_examine_weight, null);
        // The mapper reads this tag, so renaming it turns a matching layout id into a mismatch.
        other.setTag("layout/other_0");
        assertThrows(IllegalArgumentException.class, () -> mapper.getDataBinder(null, other, R.layout.dialog_batch_examine_weight));
        assertNull(mapper.getDataBinder(null, other, R.layout.dialog_arrival_inventory));
        // The mapper reports exactly one dependency mapper.
        assertEquals(1, mapper.collectDependencies().size());
    }
}
