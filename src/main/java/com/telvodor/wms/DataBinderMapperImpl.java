/*
 * Maps layout resource ids to data-binding classes. `getDataBinder` first translates an id through
 * `layoutIds` into a small local constant. It then requires the view to carry a tag and builds the
 * matching binding. Only the dialog weight layout is registered, so any other id returns null.
 * `collectDependencies` adds the base-adapters mapper to the mappers used alongside this one.
 */
package com.telvodor.wms;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.telvodor.wms.databinding.BatchExamineWeightBinding;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  private static final int LAYOUT_DIALOGBATCHEXAMINEWEIGHT = 1;

  /**
   * Sized for the single entry put in the static block. `SparseIntArray.get` returns 0 for a
   * missing key, which is why the local constant starts at 1 and the lookups test `> 0`.
   */
  private static final SparseIntArray layoutIds = new SparseIntArray(1);

  static {
    layoutIds.put(R.layout.dialog_batch_examine_weight, LAYOUT_DIALOGBATCHEXAMINEWEIGHT);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    // An unregistered `layoutId` reads back as 0, skips the tag checks entirely and ends in
    // `return null`.
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_DIALOGBATCHEXAMINEWEIGHT: {
          // The tag must equal this string exactly. A null tag has already thrown above, and any
          // other tag throws here instead of returning null.
          if ("layout/dialog_batch_examine_weight_0".equals(tag)) {
            return new BatchExamineWeightBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for dialog_batch_examine_weight is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    // Null or empty input returns before `views[0]` is read. The switch below has no cases, so
    // even a registered id with a tagged first view ends in null.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
      }
    }
    return null;
  }
}
