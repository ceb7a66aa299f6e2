/*
 * Screen where the user picks a warehouse and then an owner, using one ListView whose contents the
 * presenter replaces. The presenter is initialised on each start, list taps are forwarded as index
 * 1, and the refresh menu entry is forwarded as index 0. Once the presenter calls goNextActivity,
 * MainActivity_ is opened and this screen finishes.
 */
package com.telvodor.wms.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.telvodor.wms.R;
import com.telvodor.wms.aninterface.presenter.ISelectWarehousePresenter;
import com.telvodor.wms.aninterface.view.ISelectWarehouseView;
import com.telvodor.wms.base.bean.Owner;
import com.telvodor.wms.base.bean.Warehouse;

import java.util.List;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;

@SuppressLint("Registered")
@EActivity(R.layout.activity_warehouse_select)
@WindowFeature(Window.FEATURE_NO_TITLE)
public class SelectWarehouseActivity extends BaseActivity<ISelectWarehousePresenter>
        implements ISelectWarehouseView {

    @ViewById(R.id.listview)
    ListView mListView;

    /**
     * onStart runs every time the activity becomes visible, so presenter init is repeated after
     * returning to this screen, not only on creation.
     */
    protected void onStart() {
        initToolbar();
        setTitle("仓库选择");
        mPresenter.init();
        super.onStart();
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds a single refresh entry that always stays in the overflow menu.
        menu.add(Menu.NONE, Menu.FIRST + 0, 0, "刷新").setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_NEVER);
        return super.onCreateOptionsMenu(menu);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // The selected item is not checked, so any menu item triggers the refresh call.
        mPresenter.onClick(0, "");
        return super.onOptionsItemSelected(item);
    }

    @ItemClick(R.id.listview)
    void itemClick(int position) {
        mPresenter.onItemClick(1, position);
    }

    @Override
    public void reWarehouseList(List<Warehouse> warehouseList) {
        mListView.setAdapter(new ArrayAdapter<>(this,
                android.R.layout.simple_list_item_1, warehouseList));
    }


    @Override
    public void reOwnerList(List<Owner> ownerList) {
        // The owner list replaces the warehouse list in the same ListView, and the title changes
        // to match.
        setTitle("货主选择");
        mListView.setAdapter(new ArrayAdapter<>(this,
                android.R.layout.simple_list_item_1, ownerList));

    }


    @Override
    public void goNextActivity(int type, Bundle data) {
        // type and data are ignored; the next screen is always MainActivity_, and finishing
        // removes this screen from the back stack.
        MainActivity_.intent(this).start();
        finish();
    }

    @Override
    public void startActivityWithFragment(String fragment, String tag, Bundle bundle) {
        if (fragment != null) {
            Intent intent = new Intent(this, FragmentContainerActivity_.class);
            intent.putExtra("fragment", fragment);
            intent.putExtra("tag", tag);
            intent.putExtra("data", bundle);
            startActivity(intent);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
