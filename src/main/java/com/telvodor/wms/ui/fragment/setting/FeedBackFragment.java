/*
 * Feedback screen that collects a problem description and contact details and hands them to the
 * presenter, and also lets the user pick the date the problem was found. The calendar icon sends
 * code 1 to the presenter, and the view callback showDateDialog opens a picker whose result is
 * both shown in the text view and reported through changeDate. When the presenter asks for
 * confirmation, accepting re-submits the fields as they read at that moment.
 */
package com.telvodor.wms.ui.fragment.setting;

import android.app.DatePickerDialog;
import androidx.appcompat.app.AlertDialog;
import android.text.Html;
import android.widget.EditText;
import android.widget.TextView;

import com.telvodor.wms.R;
import com.telvodor.wms.aninterface.presenter.IFeedBackPresenter;
import com.telvodor.wms.aninterface.view.IFeedBackView;
import com.telvodor.wms.ui.fragment.base.BaseFragment;

import java.util.Calendar;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_feed_back)
public class FeedBackFragment extends BaseFragment<IFeedBackPresenter> implements IFeedBackView {
    @ViewById(R.id.feedback)
    EditText backInfo;
    @ViewById(R.id.text)
    TextView textInfo;
    @ViewById(R.id.person_info)
    EditText personInfo;

    @AfterViews
    void afterViews() {
        setActionBarTitle("意见反馈");

        // The instruction is built in three appends so that only the middle word carries the red
        // HTML styling.
        textInfo.append("如果不是今天发现的问题，请点击左侧的“");
        textInfo.append(Html.fromHtml("<font color='red' >日历</font>"));
        textInfo.append("”，选择问题发现的时间！");
    }

    @Click(R.id.iv_date)
    void imageClick() {
        mPresenter.onClick(1, "");
    }

    @Click(R.id.submit)
    void subClick() {
        mPresenter.submitInfo(backInfo.getText().toString(), personInfo.getText().toString());
    }

    @Override
    public void popSubmitDialog(String message) {
        // Stored in currentDialog while it is shown and cleared again by the dismiss listener
        // below.
        currentDialog = new AlertDialog.Builder(getActivity())
                .setMessage(message)
                .setPositiveButton("确定", (v, w) -> {
                    // The fields are read again at click time rather than reusing the values from
                    // the first submission.
                    mPresenter.submitInfo(backInfo.getText().toString(), personInfo.getText().toString());
                })
                .setNegativeButton("取消", null)
                .setOnDismissListener(dialog -> {
                    currentDialog = null;
                })
                .create();
        currentDialog.show();
    }

    @Override
    public void showDateDialog() {
        Calendar calendar = Calendar.getInstance();

        DatePickerDialog dialog = new DatePickerDialog(getActivity(), (view, year, monthOfYear, dayOfMonth) -> {
            // The picker's month is zero-based, hence the +1; month index 2 and day 7 give a
            // string ending in -03-07, with two-digit padding.
            String date = String.format("%d-%02d-%02d", year, monthOfYear + 1, dayOfMonth);
            setText(0, date);

            mPresenter.changeDate(date);
        }
                , calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

        dialog.setOnDismissListener(dialog1 -> {
        });

        dialog.show();
    }

    @Override
    public void setText(int which, String message) {
        // which is ignored, so any call replaces the whole text, including the red hint added in
        // afterViews.
        textInfo.setText(message);
    }
}
