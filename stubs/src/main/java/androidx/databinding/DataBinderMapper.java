/*
 * Stand-in for the data binding runtime's DataBinderMapper (androidx.databinding, not served on
 * Maven Central): maps a layout id and its inflated view(s) to the layout's binding; a mapper
 * names the mappers of the libraries it depends on.
 */
package androidx.databinding;

import android.view.View;

import java.util.Collections;
import java.util.List;

public abstract class DataBinderMapper {
    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId);

    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId);

    public List<DataBinderMapper> collectDependencies() {
        return Collections.emptyList();
    }
}
