/*
 * Lists the goods of a pick for GoodsListPresenter, shows them through a BatchAdapter, and
 * forwards the scan field's text to the presenter.
 */
package com.telvodor.wms.ui.fragment.stockout;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telvodor.wms.aninterface.view.GoodsListView;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.presenter.PostView;
import com.telvodor.wms.ui.fragment.base.BaseFragment;
import com.telvodor.wms.adapter.BatchAdapter;

import app.picking2.GoodsListPresenter;

import java.util.List;

/**
 * 拣货明细
 */
public class SalesPickDetailFragment extends BaseFragment<PostView> implements GoodsListView {

	TextView goodsLabelView;
	EditText scanInput;
	ListView goodsListView;
	LinearLayout footerLayout;

	BatchAdapter goodsAdapter;

	@Override
	public void setInputText(int count, String msg) {
		// count is ignored; every message goes to the scan field.
		setTextValue(scanInput, msg);
	}

	@Override
	public void refreshGoods() {
		// Requires showGoods to have run first, because goodsAdapter is created only there.
		goodsAdapter.notifyDataSetChanged();
	}

	/**
	 * 显示货品列表
	 */
	@Override
	public void showGoods(List<Goods> goodsList, List<String> tags, boolean isShowBatch, boolean isShowFooter, boolean isDecimal) {
		// The footer is only ever hidden here; a later call with true does not show it again.
		if (!isShowFooter)
			setVisibilityValue(footerLayout, View.GONE);

		// Each call replaces the adapter, so a later refreshGoods refreshes the newest list.
		goodsAdapter = new BatchAdapter(goodsList);
		goodsAdapter.setTags(tags);
		goodsAdapter.setShowBatch(isShowBatch);
		goodsAdapter.setUseDecimal(isDecimal);
		setListViewAdapter(goodsListView, goodsAdapter);
	}

	void initViews() {
		setActionBarTitle(translateText("拣货详情"));

		setTextValue(goodsLabelView, translateWithColon("货品"));
		setEditHint(scanInput, translate("待扫入"));


		presenter.onSaveState(getArguments());
	}

	void setupScanInput() {
		presenter.showPostStatus(getEditTextString(scanInput));
	}

	@Override
	public PostView createPresenter() {
		return new GoodsListPresenter(this);
	}

}
