/*
 * Uploads one day's log file together with the user's feedback text. The constructor sets
 * dateString to today, and changeDate can replace it after the view's date dialog, which
 * onClick(1) opens. submitInfo builds the file name from dateString. If that file exists under
 * wms/log on external storage, it sends the file with the question, the contact and the cached
 * "La" and "Lb" values. The loading view is hidden on the missing-file, failure and success paths.
 */
package com.telvodor.presenter.presenter.setting;

import android.os.Environment;

import com.telvodor.presenter.presenter.base.BasePresenter;
import com.telvodor.wms.aninterface.presenter.IFeedBackPresenter;
import com.telvodor.wms.aninterface.view.IFeedBackView;
import com.telvodor.wms.base.utils.TextUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class FeedBackPresenter extends BasePresenter<IFeedBackView> implements IFeedBackPresenter {

    private String personInfo;
    private String feedback;
    private String dateString;
    private String mFileName;
    private File mLogFile;

    public FeedBackPresenter(IFeedBackView mView) {
        super(mView);
        // For formatting, SimpleDateFormat treats "yyy" as the full year, so the result matches
        // what "yyyy" gives for four-digit years; this string plus ".txt" must equal the log
        // file's name.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyy-MM-dd");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        dateString = simpleDateFormat.format(curDate);
    }

    @Override
    public void onCreateOptionsItem() {
        mWarehouse = mCache.getCurrentWarehouse();
        boolean[] shows = {true,false,false,false,false,false};
        mView.setMenuData(shows,mCache.getString("Lb","") + "(" + mWarehouse.name + ")");
    }

    @Override
    public void onClick(int which, String data) {
        // Only which == 1 is handled; any other value is ignored.
        switch (which){
            case 1:
                mView.showDateDialog();
                break;
        }
    }

    @Override
    public void submitInfo(String backInfo, String personInfo) {
        // The loading view is shown before the existence check, so getLogFileInfo hides it itself
        // when it returns false.
        mView.showLoadingView(false);
        if (getLogFileInfo()) {
            final File file = mLogFile;

            final HashMap<String, String> map = new HashMap<>();
            //防止空指针取消key
            map.put("question", TextUtils.empty(backInfo)? "": backInfo);
            // Null or empty inputs are sent as empty strings, so the map never holds a null value.
            map.put("contact", TextUtils.empty(personInfo)? "": personInfo);
            map.put("sid", mCache.getString("La",""));
            map.put("user", mCache.getString("Lb",""));

            // Both callbacks hide the loading view, but only success closes the screen, so after a
            // failure the user can submit again.
            mApi.upLoadFile(file, mFileName, map).fail(error -> {
                mView.hideLoadingView();
                mView.toast("反馈失败，请重试。");
            }).done(result -> {
                mView.hideLoadingView();
                mView.toast("反馈成功，谢谢您的宝贵意见！");
                mView.endSelf();
            });

        }

    }

    private boolean getLogFileInfo() {
        // The name is rebuilt on each call, so a date set through changeDate since the last
        // attempt is used.
        mFileName = dateString + ".txt";
        mLogFile = new File(Environment.getExternalStorageDirectory(), "wms/log/" + mFileName);
        if (!mLogFile.exists()) {
            mView.hideLoadingView();
            mView.toast("日志文件不存在！");
            return false;
        }
        return true;
    }

    @Override
    public void changeDate(String date) {
        // The string is not checked and becomes the file name base as given.
        dateString = date;
    }

    @Override
    public void backhome() {
        mView.endSelf();
    }
}
