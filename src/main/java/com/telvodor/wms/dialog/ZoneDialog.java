/*
 * Lists goods under a zone-type filter and returns the tapped item to a listener.
 * ZoneDialogBuilder collects the settings, and build passes all of them to the private
 * constructor; onCreate inflates the list layout, then initView wires the list, the filter
 * spinner, the close button and the window size. On each selection the filter spinner rebuilds
 * filteredGoods from the full goods list, sorts it by pick_seq when asked, and refreshes the
 * StockInfoAdapter that shares that list.
 */
package com.telvodor.wms.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import com.telvodor.wms.R;
import com.telvodor.wms.adapter.StockInfoAdapter;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.bean.Position;
import com.telvodor.wms.base.utils.LanguageTranslator;
import com.telvodor.wms.base.utils.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ZoneDialog extends AppCompatDialog {

    private String zoneName;
    private int width;
    private int height;
    private boolean showDamaged;
    private boolean hideZoneFilter;
    /**
     * goods is the full source list and filteredGoods the shown subset, which the list adapter
     * holds directly.
     */
    private List<Goods> goods;

    private List<Goods> filteredGoods;
    private OnZoneSelectedListener listener;
    private boolean showQuantity;
    private boolean showPickedQuantity;
    private boolean showImage;
    private boolean sortByPickSeq;

    public interface OnZoneSelectedListener {
        void onSelected(Goods data);
    }

    public static ZoneDialogBuilder builder(Context context) {
        return new ZoneDialogBuilder(context);
    }

    private void initView() {
        TextView title = findViewById(R.id.listTitle);
        ListView list = findViewById(R.id.list);
        ImageView close = findViewById(R.id.close);
        LinearLayout selection = findViewById(R.id.selection);
        Spinner spinner = findViewById( R.id.zoneFilter );
        TextView label = findViewById( R.id.zoneLabel );
        label.setText( translate( "货区" ) );

        // With an empty or missing zoneName the title keeps the layout's own text.
        if (!StringUtil.isEmpty(zoneName)) {
            title.setText(zoneName);
        }
        StockInfoAdapter adapter = new StockInfoAdapter(filteredGoods, showQuantity, showPickedQuantity, showImage);
        list.setAdapter(adapter);

        // Taps only act when a listener is set: the item at the tapped index of the filtered list
        // is reported and the dialog closes; without a listener the dialog stays open.
        list.setOnItemClickListener((parent, view, position, id) -> {
            // 选择某一个货位
            if (listener != null) {
                listener.onSelected(filteredGoods.get(position));
                this.dismiss();
            }
        });

        selection.setVisibility(View.VISIBLE);
        List<Position> options = new ArrayList<>();
        // Option 0 has zone type 0, which keeps every item; with hideZoneFilter it is the only
        // option, so the list always shows all goods, and the damaged-goods option is added only
        // when showDamaged is set.
        options.add(new Position(translate("全部"), 0, 1));
        if ( ! hideZoneFilter) {
            options.add(new Position(translate("备货区"), 3, 1));
            options.add(new Position(translate("拣货区"), 2, 1));
            options.add(new Position(translate("暂存区"), 1, 1));
            if (showDamaged) options.add(new Position(translate("残品区"), 4, 1));
        }

        ArrayAdapter<Position> adapter1 = new ArrayAdapter<>(getContext(), R.layout.multi_line_spinner_item, R.id.spinnerItem, options);
        spinner.setAdapter(adapter1);

        // The list is empty until the spinner reports a selection; the first report, for option 0,
        // fills it with every item.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The list is cleared and refilled in place because the adapter holds this same
                // list object.
                filteredGoods.clear();
                int type = options.get(position).zone_type;
                if ( type == 0 ) {
                    filteredGoods.addAll( goods );
                }
                else {
                    for (Goods loc : goods) {
                        if (loc.zone_type == type) {
                            filteredGoods.add(loc);
                        }
                    }
                }
                // Sorting runs after every filter, in the natural order of pick_seq.
                if (sortByPickSeq) Collections.sort(filteredGoods, (o1, o2) -> o1.pick_seq.compareTo(o2.pick_seq));

                adapter.notifyDataSetChanged();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        close.setOnClickListener(v -> {
            this.dismiss();
        });

        WindowManager.LayoutParams layoutParams = this.getWindow().getAttributes();
        layoutParams.width = width;
        // The height is 70% of the value given, so 1920 becomes 1344; the width is used as given.
        layoutParams.height = (int) (height * 0.7);
        this.getWindow().setAttributes(layoutParams);
    }

    /**
     * Shows the dialog and returns it, so it can be chained after build.
     */
    public ZoneDialog showDialog() {
        this.show();
        return this;
    }

    public String translate(String input) {
        LanguageTranslator translator = LanguageTranslator.getInstance();
        return translator.translate(input);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_list);
        initView();
    }

    /**
     * Only the builder calls this; filteredGoods starts as a new empty list that initView hands to
     * the adapter.
     */
    private ZoneDialog(Context context, String zoneName, List<Goods> goods, int width, int height, boolean showDamaged, boolean hideZoneFilter, boolean showQuantity, boolean showPickedQuantity, OnZoneSelectedListener listener, boolean showImage, boolean sortByPickSeq) {
        super(context);
        this.zoneName = zoneName;
        this.goods = goods;
        this.width = width;
        this.height = height;
        this.showDamaged = showDamaged;
        this.hideZoneFilter = hideZoneFilter;
        this.listener = listener;
        this.showQuantity = showQuantity;
        this.showPickedQuantity = showPickedQuantity;
        this.showImage = showImage;
        this.sortByPickSeq = sortByPickSeq;
        this.filteredGoods = new ArrayList<>();
    }

    /**
     * Width and height stay 0 unless set, and initView puts them into the window layout params as
     * they are.
     */
    public static class ZoneDialogBuilder {
        private String zoneName;
        private int width;
        private int height;
        private List<Goods> goods;
        private boolean showDamaged = false;
        private boolean hideZoneFilter = false;
        private boolean showQuantity = false;
        private boolean showPickedQuantity = false;
        private Context context;
        private OnZoneSelectedListener listener;
        private boolean showImage = false;
        /**
         * Unlike the other flags, sorting by pick_seq is on by default.
         */
        private boolean sortByPickSeq = true;

        public ZoneDialogBuilder(Context context) {
            this.context = context;
            // build passes this same list to the dialog, so calling addGoods after build also
            // changes the dialog's source list.
            this.goods = new ArrayList<>();
        }

        public ZoneDialog build() {
            return new ZoneDialog(context, zoneName, goods, width, height, showDamaged, hideZoneFilter, showQuantity, showPickedQuantity, listener, showImage, sortByPickSeq);
        }

        public ZoneDialogBuilder setShowQuantity(boolean showQuantity) {
            this.showQuantity = showQuantity;
            return this;
        }

        public ZoneDialogBuilder setShowPickedQuantity(boolean showPickedQuantity) { this.showPickedQuantity = showPickedQuantity; return this; }

        /**
         * Replaces any earlier contents rather than adding to them; the Goods objects themselves
         * are shared with the caller's list.
         */
        public ZoneDialogBuilder addGoods(List<Goods> goods) {
            this.goods.clear();
            this.goods.addAll(goods);
            return this;
        }

        public ZoneDialogBuilder setListener(OnZoneSelectedListener listener) {
            this.listener = listener;
            return this;
        }

        public ZoneDialogBuilder setHideZoneFilter(boolean hideZoneFilter) {
            this.hideZoneFilter = hideZoneFilter;
            return this;
        }

        public ZoneDialogBuilder setHeight(int height) {
            this.height = height;
            return this;
        }

        public ZoneDialogBuilder setWidth(int width) {
            this.width = width;
            return this;
        }

        public ZoneDialogBuilder setShowImage(boolean showImage) {
            this.showImage = showImage;
            return this;
        }

        public ZoneDialogBuilder setSortByPickSeq(boolean sortByPickSeq) {
            this.sortByPickSeq = sortByPickSeq;
            return this;
        }

        public ZoneDialogBuilder setZoneName(String zoneName) {
            this.zoneName = zoneName;
            return this;
        }
    }
}
