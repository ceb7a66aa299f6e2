/*
 * Shows where one goods item is stocked and which positions are empty, in two tabs controlled by a
 * type spinner (picking or reserve) and a zone spinner. The constructor takes the caller's lists
 * and sorts them in place; onCreate inflates the layout and initView wires the tabs and both
 * spinners. A type change goes through setType, which rebuilds the zone options and calls
 * selectZone, and a zone choice also ends in selectZone: on the empty-position tab it first
 * reloads positions from the server, then filterByZone rebuilds both filtered lists and the
 * recommended position. Each tab keeps its own zone in goodsZone and positionZone, while
 * currentZone holds the zone last filtered.
 */
package com.telvodor.wms.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telvodor.wms.R;
import com.telvodor.wms.adapter.LocationStockAdapter;
import com.telvodor.wms.adapter.PositionListAdapter;
import com.telvodor.wms.base.bean.CargoArea;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.bean.Position;
import com.telvodor.wms.base.bean.Warehouse;
import com.telvodor.wms.base.utils.LanguageTranslator;
import com.telvodor.wms.network.api.ApiClient;
import com.telvodor.wms.network.api.RequestPromise;
import com.telvodor.wms.network.net.Response;
import com.telvodor.wms.network.promise.DoneCallback;
import com.telvodor.wms.network.promise.FailCallback;
import com.telvodor.wms.ui.fragment.base.BaseFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StockDetailDialog extends AppCompatDialog {
    /**
     * 0 is the goods tab and 1 the empty-position tab; selectZone, filterByZone and setType all
     * branch on it.
     */
    int tab = 0;
    // 类型: 1.暂存区 2.拣货区 3.备货区 4.残品区
    int currentType = 2;
    boolean typeSelected = false;
    ImageButton closeButton;
    Spinner typeSpinner;
    Spinner zoneSpinner;
    TextView goodsTab;
    TextView positionTab;
    TextView recommendedText;
    RecyclerView goodsList;
    GridView positionGrid;
    RelativeLayout positionPanel;
    LocationStockAdapter goodsAdapter;
    PositionListAdapter positionGridAdapter;
    /**
     * goodsZone and positionZone both start as the zone passed to the constructor and then follow
     * each tab's own zone choice; currentZone stays null until the first filter and is cleared by
     * loadPositions to force a refilter.
     */
    CargoArea goodsZone;
    CargoArea positionZone;
    CargoArea currentZone;
    Goods goods;
    /**
     * The zone spinner's adapter holds this list, so it is cleared and refilled in place and never
     * replaced.
     */
    List<CargoArea> zoneOptions;

    /**
     * filteredGoods and filteredPositions are the lists the two adapters hold; filterByZone edits
     * them in place and then notifies the adapters.
     */
    List<Goods> filteredGoods;
    // 所有的货品库存
    List<Goods> allGoods;

    List<Position> filteredPositions;
    // 所有的货位信息
    List<Position> allPositions;

    // 所有的货区信息
    List<CargoArea> allZones;

    // 适配器
    ArrayAdapter zoneAdapter;

    // 当前仓库
    Warehouse warehouse;

    private BaseFragment fragment;
    Context context;

    public StockDetailDialog(Context context, List<Goods> goods, List<Position> positions, List<CargoArea> zones, Goods g, CargoArea zone, Warehouse w, BaseFragment fragment) {
        super(context);
        this.context = context;
        this.goods = g;
        allZones = zones;
        allPositions = positions;
        allGoods = goods;
        positionZone = zone;
        goodsZone = zone;
        zoneOptions = new ArrayList<>();
        filteredGoods = new ArrayList<>();
        filteredPositions = new ArrayList<>();
        warehouse = w;
        this.fragment = fragment;
        // Both sorts reorder the caller's lists, so the caller sees the new order too.
        Collections.sort( allGoods, ( o1, o2 )  -> o1.pick_seq.compareTo( o2.pick_seq ) );
        // Positions are ordered by the text of pick_seq followed by position_no, compared
        // character by character, so "10"+"A1" sorts before "9"+"A1".
        Collections.sort( allPositions, ( Position p1, Position p2 ) -> ( p1.pick_seq + p1.position_no ).compareTo( p2.pick_seq + p2.position_no ) );
    }

    private void initView() {
        closeButton = findViewById(R.id.close);
        goodsTab = findViewById(R.id.goods);
        positionTab = findViewById(R.id.empty_position);
        recommendedText = findViewById(R.id.recommendedPosition);
        typeSpinner = findViewById(R.id.type);
        zoneSpinner = findViewById(R.id.zone);
        goodsList = findViewById(R.id.goodsList);
        positionGrid = findViewById(R.id.positionGrid);
        positionPanel = findViewById( R.id.positionPanel );
        TextView title = findViewById(R.id.title);
        title.setText( translate( "库存详情" ) );
        TextView zoneLabel = findViewById(R.id.zoneLabel);
        zoneLabel.setText( translateLabel( "货区" ) );
        TextView typeLabel = findViewById( R.id.typeLabel );
        typeLabel.setText( translateLabel( "类型" ) );
        TextView recommendedLabel = findViewById( R.id.recommendedLabel );
        recommendedLabel.setText( translateLabel( "推荐空货位" ) );
        TextView otherLabel = findViewById( R.id.otherLabel );
        otherLabel.setText( translateLabel( "其他空货位" ) );

        goodsTab.setText( translate( "货品货位" ) );
        positionTab.setText( translate( "空货位" ) );

        closeButton.setOnClickListener( v -> {
            cancel();
        });

        goodsTab.setOnClickListener(v -> {
            tab = 0;
            goodsTab.setBackgroundColor(Color.parseColor("#ffffff"));
            goodsTab.setTextColor(Color.parseColor("#2772fa"));
            positionTab.setBackgroundColor(Color.parseColor("#f1f1f1"));
            positionTab.setTextColor(Color.parseColor("#666666"));
            goodsList.setVisibility(View.VISIBLE);
            positionPanel.setVisibility(View.GONE);
            // A Spinner does not notify its listener when setSelection targets the item already
            // selected, so when both tabs share a type setType is called directly; otherwise the
            // new selection triggers the type listener, which calls setType(position + 2). This
            // index assumes a type of 2 or 3, the only two options.
            if ( positionZone.type == goodsZone.type ) {
                // 类型相同，则按照当前的类型统计
                setType( goodsZone.type );
            }
            else {
                // 分别统计
                typeSpinner.setSelection( goodsZone.type - 2 ); // 原样货品的货区
            }
        });

        positionTab.setOnClickListener(v -> {
            tab = 1;
            positionTab.setBackgroundColor(Color.parseColor("#ffffff"));
            positionTab.setTextColor(Color.parseColor("#2772fa"));
            goodsTab.setBackgroundColor(Color.parseColor("#f1f1f1"));
            goodsTab.setTextColor(Color.parseColor("#666666"));
            goodsList.setVisibility(View.GONE);
            positionPanel.setVisibility(View.VISIBLE);

            // Same rule as on the goods tab, but using the empty-position tab's zone type.
            if ( positionZone.type == goodsZone.type ) {
                setType( goodsZone.type );
            }
            else {
                // 空货位列表，默认点一下货区的统计
                typeSpinner.setSelection( positionZone.type - 2 );
            }
        });

        // filteredGoods stays empty until the first filterByZone fills it.
        if (goodsList != null) {
            filteredGoods.clear();

            LinearLayoutManager layoutManager = new LinearLayoutManager( context );
            goodsList.setLayoutManager( layoutManager );
            goodsList.addItemDecoration( new DividerDecoration() );
            goodsAdapter = new LocationStockAdapter(filteredGoods);
            goodsList.setAdapter( goodsAdapter );
        }

        if (positionGrid != null) {
            // The initial recommendation comes from the goods item; filterByZone replaces it on
            // every refilter.
            recommendedText.setText( goods.recommend_position.empty_position_no );

            positionGridAdapter = new PositionListAdapter( filteredPositions );
            positionGrid.setAdapter( positionGridAdapter );
        }

        if ( positionGrid != null) {
            // Initial options use currentType 2; the pseudo-zone "all" with id "0" is inserted at
            // index 0, and filterByZone treats it as every item of the current type.
            for (CargoArea zone : allZones) {
                if (zone.type == currentType) zoneOptions.add(zone);
            }

            // 选项添加 全部
            zoneOptions.add( 0, new CargoArea( "0", translate( "全部" ), currentType ) );

            zoneAdapter = new ArrayAdapter<>( context, R.layout.multi_line_spinner_item, R.id.spinnerItem, zoneOptions);

            zoneSpinner.setAdapter( zoneAdapter );

            // 初始化
            zoneSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Every zone choice, including the first one the spinner reports, goes through
                    // selectZone.
                    selectZone( zoneOptions.get(position)  );
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }

        if (typeSpinner != null) {
            List<String> options = new ArrayList<>();
            options.add( translate( "拣货区" ) );
            options.add( translate( "备货区" ) );

            ArrayAdapter<String> adapter = new ArrayAdapter<>( context, R.layout.multi_line_spinner_item, R.id.spinnerItem, options);
            typeSpinner.setAdapter( adapter );

            // Once this listener is set, a goods zone of reserve type 3 moves the selection to
            // index 1, so the dialog opens on the reserve type; any other type stays on index 0,
            // picking type 2.
            typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Index 0 is picking type 2 and index 1 reserve type 3, so the type is the
                    // index plus 2.
                    setType( position + 2 );
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            // 原样货品在备货区
            if ( !typeSelected && goodsZone.type == 3 ) {
                // 选中备货区
                typeSpinner.setSelection( 1 );
            }
        }

        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // The window is sized to the full display width and height in pixels.
        params.width = context.getResources().getDisplayMetrics().widthPixels;
        params.height = context.getResources().getDisplayMetrics().heightPixels;
        getWindow().setAttributes( params );
    }

    void loadPositions( CargoArea zone) {
        fragment.showLoadingView();
        // The zone type is sent as text, so type 2 becomes "2".
        RequestPromise promise = ApiClient.getInstance().getApiProxy().queryPositions( warehouse.getwarehouseId(), "" + zone.type, "", 0, 1, zone.zone_id );
        // On failure the loading view is replaced through showLoading3 and the response message is
        // shown as a toast; the filtered lists keep their previous content.
        promise.fail( ( FailCallback<Response> ) response -> {
            fragment.showLoading3();
            fragment.showToast( response.message );
        });
        // The reply replaces the contents of allPositions, which is the caller's list, and
        // currentZone is cleared so that filterByZone does not return early for the zone just
        // reloaded.
        promise.done( ( DoneCallback<List> ) positions -> {
            fragment.showLoading3();
            allPositions.clear();
            allPositions.addAll( positions );
            currentZone = null;
            filterByZone( zone );
        });
    }

    public String translate(String input) {
        LanguageTranslator translator = LanguageTranslator.getInstance();
        return translator.translate(input);
    }

    /**
     * Same translation as translate, followed by a full-width colon for use as a field label.
     */
    public String translateLabel(String input) {
        LanguageTranslator translator = LanguageTranslator.getInstance();
        return translator.translate(input) + "：";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView has to run after setContentView, because its findViewById calls only find views
        // in the content that has been set.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_stock_detail);
        initView();
    }

    // 货区选择，唯一的入口
    void selectZone( CargoArea zone ) {
        // The empty-position tab reloads positions from the server on every zone choice, while the
        // goods tab filters only in memory.
        if (tab == 1) {
            loadPositions( zone );
        }
        else {
            filterByZone( zone );
        }
    }

    // 筛选货区，货位信息，货位统计
    void filterByZone( CargoArea zone ) {
        // The tab's zone is stored before the early-return check, so the choice is remembered even
        // when no refilter happens.
        if ( tab == 1 ) {
            positionZone = zone;
        } else {
            goodsZone = zone;
        }
        // The same zone id (ignoring case) with the same type means nothing changed; the "all"
        // pseudo-zones of the two types share id "0" and differ only by type.
        if ( currentZone != null && currentZone.zone_id.equalsIgnoreCase( zone.zone_id ) && currentZone.type == zone.type ) {
            return;
        }

        currentZone = zone;

        filteredGoods.clear();

        // 选中了 类型，和货区
        for (Goods loc : allGoods) {
            // An item matches when its zone_id equals the selected id ignoring case, or when "all"
            // is selected and its zone_type equals currentType; for example, with "all" and type
            // 3, every goods item whose zone_type is 3 is kept.
            boolean equalZone = currentZone.zone_id.equalsIgnoreCase( loc.zone_id );
            boolean equalType = "0".equals( currentZone.zone_id ) && currentType == loc.zone_type;
            // 选中了类
            if ( equalZone || equalType ) {
                filteredGoods.add( loc );
            }
        }
        goodsAdapter.notifyDataSetChanged();

        // The position list is rebuilt whichever tab is shown, using the same matching rule.
        filteredPositions.clear();
        // recommended is only set when the goods item's recommended position passes the zone
        // filter; it is then shown as the recommendation and removed from the grid, so it is not
        // listed twice, provided its zone_id is "0" or equals positionZone's id.
        Position recommended = null;
        for (Position p : allPositions) {
            boolean equalZone = currentZone.zone_id.equalsIgnoreCase(p.zone_id);
            boolean equalType = "0".equals( currentZone.zone_id ) && currentType == p.zone_type;
            // 选中了 类
            if ( equalZone || equalType ) {
                filteredPositions.add(p);
                // 匹配到了推荐货位
                if (p.position_id.equalsIgnoreCase(goods.recommend_position.empty_position_id)) {
                    recommended = p;
                }
            }
        }

        // 非商品所在货区，还是推荐货位
        if ( recommended != null && "0".equals( goods.recommend_position.zone_id ) ) {
            recommendedText.setText( goods.recommend_position.empty_position_no );
            filteredPositions.remove( recommended );
            positionGridAdapter.notifyDataSetChanged();
        }
        else if ( recommended != null && positionZone.zone_id.equals( goods.recommend_position.zone_id ) ) {
            recommendedText.setText( goods.recommend_position.empty_position_no );
            filteredPositions.remove( recommended );
            positionGridAdapter.notifyDataSetChanged();
        }
        else {
            // Otherwise the first filtered position becomes the recommendation: filtered P1, P2,
            // P3 shows P1 and leaves P2 and P3 in the grid, and an empty list clears the text.
            if (filteredPositions.size() != 0) {
                recommendedText.setText(filteredPositions.get(0).position_no);
                filteredPositions.remove(filteredPositions.get(0));
                positionGridAdapter.notifyDataSetChanged();
            } else {
                recommendedText.setText("");
                positionGridAdapter.notifyDataSetChanged();
            }
        }
    }

    // 切换货区类型
    void setType( int type ) {
        // Example: setType(3) lists only the zones of type 3, with "all" in front.
        currentType = type;
        zoneOptions.clear();
        for (CargoArea zone : allZones) {
            if (zone.type == currentType) {
                zoneOptions.add(zone);
            }
        }

        // 选项添加 全部
        zoneOptions.add( 0, new CargoArea( "0", translate( "全部" ), currentType ) );

        zoneAdapter.notifyDataSetChanged();

        // The goods tab reads goodsZone and the empty-position tab reads positionZone.
        CargoArea tabZone = tab == 0 ? goodsZone : positionZone;
        // The last option whose id matches the tab's zone wins; if none matches, for example when
        // that zone has another type, index 0 ("all") is used.
        int position = 0;
        for ( int i = 0; i < zoneOptions.size(); i++ ) {
            if ( zoneOptions.get( i ).zone_id.equalsIgnoreCase( tabZone.zone_id ) ) {
                position = i;
            }
        }
        // If the spinner also reports this selection, selectZone runs a second time; on the goods
        // tab filterByZone then returns early for the unchanged zone.
        zoneSpinner.setSelection( position );
        // 根据货区id去选择
        selectZone( zoneOptions.get( position ) );
    }

    /**
     * Gives each row a 1-pixel bottom gap and paints the list grey and each row white, so the gap
     * shows as a grey divider.
     */
    static class DividerDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.set( 0, 0, 0, 1 );
            parent.setBackgroundColor(Color.parseColor("#999999"));
            view.setBackgroundColor(Color.parseColor("#ffffff"));
        }
    }
}
