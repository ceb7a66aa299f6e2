/*
 * Form for entering the logistics details of an incoming order, shown as the LogisticsView of
 * LogisticsPresenter. initViews labels the fields, applies a decimal filter to logisticsInput and
 * then hands the fragment arguments to the presenter. The presenter answers through showLogistics,
 * which fills the logistics picker, and through showFieldError, which writes into individual
 * fields. The confirm button runs submitInfo, which passes the three texts to the presenter and
 * returns the arguments to the container.
 */
package com.telvodor.wms.ui.fragment.stockin;

import android.text.InputFilter;
import android.widget.EditText;
import android.widget.TextView;

import com.telvodor.wms.aninterface.view.LogisticsView;
import com.telvodor.wms.presenter.TagView;
import com.telvodor.wms.base.bean.Logistics;
import com.telvodor.wms.filter.DecimalInputFilter;
import com.telvodor.wms.ui.fragment.base.BaseFragment;
import com.telvodor.wms.ui.widget.pdaWidget.SingleSelectSearchPopItem;

import app.order.presenter.LogisticsPresenter;

import java.util.List;

public class IncomingOrderInfoFragment extends BaseFragment<TagView> implements LogisticsView {

    TextView postageLabel;

    TextView logisticsNumberLabel;

    TextView remarkLabel;

    TextView confirmButton;

    EditText logisticsInput;

    SingleSelectSearchPopItem<Logistics> logisticsPicker;

    EditText scanInput;

    EditText remarkInput;


    void initViews() {
        setActionBarTitle(translateText("入库信息录入"));
        setTextValue(postageLabel, translateText("邮费"));
        setEditHint(logisticsInput, translate("请输入"));
        setTextValue(logisticsNumberLabel, translateText("物流单号"));
        setEditHint(scanInput, translate("待扫入"));
        setTextValue(remarkLabel, translateText("备注"));
        setEditHint(remarkInput, translate("请输入"));
        setTextValue(confirmButton, translateText("确定"));

        InputFilter[] filters = {new DecimalInputFilter()};
        // setFilters replaces any filters the field already had, including one set in the layout,
        // with this single filter.
        logisticsInput.setFilters(filters);

        // The arguments reach the presenter only after every label, hint and filter is in place.
        presenter.onSaveState(getArguments());
    }

    @Override
    public TagView createPresenter() {
        return new LogisticsPresenter(this);
    }

    @Override
    public void showLogistics(List<Logistics> logisticsSelect, String showName) {
        SingleSelectSearchPopItem<Logistics> logisticsPopItem = this.logisticsPicker;
        logisticsPopItem.setItems(logisticsSelect);
        logisticsPopItem.setValue(showName);
        logisticsPopItem.setTitle(translateText("物流公司"));
        logisticsPopItem.setPopupTitle(translate("搜索物流公司"));
        logisticsPopItem.setPopupHint(translateText("请选择物流公司"));
        // The popup is 80% of the screen height, truncated. For example, a screen height of 1280
        // gives 1024.
        logisticsPopItem.setPopupLayout((int) (screenHeight * 0.8));
        // The index of the chosen logistics entry goes to presenter.setTagCount.
        logisticsPopItem.setSelectListener(index -> presenter.setTagCount(index));
        logisticsPopItem.bindActivity(getActivity());
    }

    void submitInfo() {
        String logisticsCode = getEditTextString(logisticsInput);
        String logisticsNo = getEditTextString(scanInput);
        String remark = getEditTextString(remarkInput);
        // The texts are passed in this order: logisticsInput, then scanInput, then remarkInput.
        presenter.showTagInfo(logisticsCode, logisticsNo, remark);
        // The presenter edited the logistics of the arguments in place: they go back to the order.
        sendResultToContainer(getArguments());
    }

    @Override
    public void showFieldError(int key, String error) {
        // Keys 1 to 3 write into scanInput, remarkInput and logisticsInput respectively, and any
        // other key is ignored.
        switch (key) {
            case 1:
                setTextValue(scanInput, error);
                break;
            case 2:
                setTextValue(remarkInput, error);
                break;
            case 3:
                setTextValue(logisticsInput, error);
                break;
        }
    }
}
