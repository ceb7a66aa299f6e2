/*
 * A LinearLayout inflates a layout into itself and keeps its title TextView, which setTitleStr
 * fills afterwards. An empty title shows a translated placeholder in grey; any other title shows
 * in dark text.
 */
package com.telvodor.wms.ui.widget.pdaWidget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvodor.wms.R;
import com.telvodor.wms.base.bean.SelectListItem;
import com.telvodor.wms.base.utils.LanguageTranslator;

import java.util.ArrayList;
import java.util.List;

public class SelectItem<T extends SelectListItem> extends LinearLayout {
    TextView titleView;
    public SelectItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        List<String> menuName = new ArrayList<>();
        // Because attachToRoot is true, the layout's views become children of this SelectItem, so
        // the lookups below search this widget's own tree.
        View view= LayoutInflater.from(context).inflate(R.layout.item_select_layout,this,true);
        titleView=view.findViewById(R.id.tv_title);
        LinearLayout mSpinner=view.findViewById(R.id.selectlist);
        // The TypedArray is recycled straight after reading index 0, as these arrays are pooled by
        // the framework.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SelectItem);
        String entries = typedArray.getString(0);
        typedArray.recycle();
    }
    /**
     * Looks the value up through the shared LanguageTranslator instance.
     */
    public String translate(String value){
        return LanguageTranslator.getInstance().translate(value);
    }

    /**
     * The title argument must not be null, because isEmpty is called on it unguarded.
     */
    public void setTitleStr(String title){
        // findViewById yields null when the inflated layout lacks tv_title, so the title is then
        // left unset.
        if (titleView!=null){
            titleView.setText(title);
            // Grey placeholder colour when empty, dark text otherwise
            titleView.setTextColor(Color.parseColor(title.isEmpty()?"#868E9A":"#212831"));
            // This second setText sets the final text: for "" the placeholder replaces the empty
            // string, while "Zone A" stays as given.
            titleView.setText(title.isEmpty()?translate("请选择"):title);
        }
    }
}
