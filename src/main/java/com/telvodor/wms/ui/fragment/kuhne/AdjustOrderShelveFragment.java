/*
 * Runs the shelving screen, whose position and goods inputs can swap roles. The goodsLocked flag
 * decides which field each setInputText index writes to, and which of showDetailError or
 * showDetailTitle each field's text change reaches on the ShelfAdjustPresenter. The flag is set by
 * the presenter through showShelveGoods and flipped locally by tapping the status image. initViews
 * sets the labels first and then has the presenter restore from the arguments bundle. List edits
 * and position taps in the PutawayAdapter2 rows are forwarded to the presenter.
 */
package com.telvodor.wms.ui.fragment.kuhne;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telvodor.wms.R;
import com.telvodor.wms.aninterface.view.GoodsCheckView;
import com.telvodor.wms.presenter.DetailView;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.utils.StringUtil;
import com.telvodor.wms.adapter.PutawayAdapter2;
import com.telvodor.wms.ui.fragment.base.BaseFragment;
import com.telvodor.wms.utils.ClickDebouncer;

import org.androidannotations.annotations.AfterTextChange;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import app.putaway.ShelfAdjustPresenter;

import java.util.List;

/**
 * 上架.
 */
@EFragment(R.layout.fragment_putaway_goods)
public class AdjustOrderShelveFragment extends BaseFragment<DetailView> implements GoodsCheckView {

    @ViewById(R.id.fragment_putaway_goods_spinnerPosition)
    EditText etPosition;
    @ViewById(R.id.fragment_putaway_goods_spinnerGoods)
    EditText etGoods;
    @ViewById(R.id.fragment_putaway_goods_listViewGoods)
    RecyclerView lvGoodsInfo;
    @ViewById(R.id.fragment_putaway_goods_textViewCategoryCount)
    TextView tvCategoryCount;
    @ViewById(R.id.fragment_putaway_goods_textViewQuantityCount)
    TextView tvQuantityCount;
    @ViewById(R.id.fragment_putaway_goods_textViewTask)
    TextView tvSubmit;
    @ViewById(R.id.fragment_putaway_goods_layoutGoods)
    LinearLayout layoutGoods;
    @ViewById(R.id.fragment_putaway_goods_textViewPosition)
    TextView tvPosition;
    @ViewById(R.id.fragment_putaway_goods_textViewGoods)
    TextView tvGoods;
    @ViewById(R.id.fragment_putaway_goods_imageViewStatus)
    ImageView ivStatus;

    /**
     * Rebuilt on every showShelveGoods call; refreshList notifies the current instance.
     */
    PutawayAdapter2 goodsAdapter;
    /**
     * When true, index 0 writes to the goods field and index 1 to the position field, goods edits
     * go to showDetailError and position edits go to showDetailTitle. When false, every one of
     * these mappings is reversed.
     */
    private boolean goodsLocked = false;

    @AfterViews
    void initViews() {
        setActionBarTitle(translateText("货品上架"));
        setTextValue(tvPosition, translateWithColon("货位"));
        setEditHint(etPosition, translate("待扫入"));
        setTextValue(tvGoods ,translateWithColon("货品"));
        setEditHint(etGoods, translate("待扫入"));
        setTextValue(tvCategoryCount, translateWithColon("货品种类")+"0");
        setTextValue(tvQuantityCount, translateWithColon("上架数量")+"0");
        setTextValue(tvSubmit, translateText("提交"));
        presenter.restoreDetail(getArguments());
    }

    @Override
    public DetailView createPresenter() {
        return new ShelfAdjustPresenter(this);
    }

    @Override
    public void setInputText(int index, String text) {
        switch (index) {
            case 0:
                // For example, with goodsLocked true, setInputText(0, "A1") fills the goods field;
                // with it false, the same call fills the position field.
                if (goodsLocked) {
                    setTextValue(etGoods, text);
                } else {
                    setTextValue(etPosition, text);
                    // With goodsLocked false, an empty text for index 0 clears both inputs, while
                    // a non-empty text sets only the position.
                    if (StringUtil.isEmpty(text)) {
                        setTextValue(etGoods, text);
                    }
                }
                break;
            case 1:
                if (goodsLocked) {
                    setTextValue(etPosition, text);
                } else {
                    setTextValue(etGoods, text);
                }
                break;
            // Indexes 4 and 5 replace the field labels rather than the inputs.
            case 4:
                setTextValue(tvPosition, text);
                break;
            case 5:
                setTextValue(tvGoods, text);
                break;
            default:
                break;
        }
    }

    @Override
    public void showShelveGoods(List<Goods> goods, List<String> tags, boolean showExpireDate, boolean showShelfLife,
                                boolean goodsLocked, boolean isPositionClick) {
        // The presenter's value overwrites whatever the status-image toggle last set.
        this.goodsLocked = goodsLocked;
        goodsAdapter = new PutawayAdapter2(goods, getActivityContext());
        goodsAdapter.setTags(tags);
        goodsAdapter.setExpireDateVisible(showExpireDate);
        goodsAdapter.setBatchVisible(showShelfLife);
        goodsAdapter.setPositionClickable(isPositionClick);
        // A debounced tap on a row's position sends that row position to onRangeChanged with code
        // 5; setPositionClickable controls whether rows accept the tap.
        goodsAdapter.setPositionClickListener(position -> {
            if (ClickDebouncer.isRepeatClick("AdjustOrderShelveFragment_initValue_setClickPositionDetails")) {
                return;
            }
            presenter.onRangeChanged(5, position);
        });
        // Type 1 sends the text to showDetailCode; every other type sends the row index and text
        // to showDetailItem.
        goodsAdapter.setTextListener((index, text, type) -> {
            if (type == 1) {
                presenter.showDetailCode(text);
            } else {
                presenter.showDetailItem(index, text);
            }
        });
        setupLinearRecycler(goodsAdapter, lvGoodsInfo, false);
    }

    @Override
    public void showListPosition(int index) {
        scrollRecyclerToPosition(lvGoodsInfo, index);
    }

    @Override
    public void refreshList() {
        notifyRecyclerAdapter(goodsAdapter);
    }

    @Override
    public void setViewVisible(int index, boolean visible) {
        switch (index) {
            case 2:
                // Index 2 is inverted: true hides the goods layout. Index 3 maps true to showing
                // the status image.
                setVisibilityValue(layoutGoods, visible?View.GONE:View.VISIBLE);
                break;
            case 3:
                setVisibilityValue(ivStatus, visible?View.VISIBLE:View.GONE);
            default:
                break;
        }
    }

    @Override
    public void setCountTexts(String categoryCount, String quantityCount) {
        setTextValue(tvCategoryCount, categoryCount);
        setTextValue(tvQuantityCount, quantityCount);
    }

    @AfterTextChange(R.id.fragment_putaway_goods_spinnerGoods)
    void onGoodsConfirm() {
        // The goods field goes to showDetailError when goodsLocked is true and to showDetailTitle
        // when it is false; onPositionConfirm uses the opposite mapping.
        if (goodsLocked) {
            presenter.showDetailError(getEditTextString(etGoods));
        } else {
            presenter.showDetailTitle(getEditTextString(etGoods));
        }
    }

    @AfterTextChange(R.id.fragment_putaway_goods_spinnerPosition)
    void onPositionConfirm() {
        if (!goodsLocked) {
            presenter.showDetailError(getEditTextString(etPosition));
        } else {
            presenter.showDetailTitle(getEditTextString(etPosition));
        }
    }

    @Click(R.id.fragment_putaway_goods_imageViewStatus)
    void onExchangeClick() {
        if (ClickDebouncer.isRepeatClick("AdjustOrderShelveFragment_exchangeClick")) {
            return;
        }
        // Flips the field roles locally and then asks the presenter to redraw through showDetail;
        // a later showShelveGoods call can reset the flag.
        goodsLocked = !goodsLocked;
        presenter.showDetail();
    }

    @Click(R.id.fragment_putaway_goods_textViewTask)
    void onSubmitClick() {
        if (ClickDebouncer.isRepeatClick("AdjustOrderShelveFragment_subClick")) {
            return;
        }
        // Submit calls showItem with code 1 and empty text.
        presenter.showItem(1, "");
    }
}
