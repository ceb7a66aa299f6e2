/*
 * Edits which fields are shown for each user. All users' choices live as one JSON list under "Lv",
 * one ShowSetting per "Lb" user, and showwhich is a string of 1-based field numbers defaulting to
 * "2". init and onSaveShowSetting each re-read the list and pull out the current user's entry;
 * saving then updates that entry, appends it, and writes the whole list back. The last checkbox is
 * stored on its own as boolean "Lde". firstLoad tracks unsaved changes so that backhome asks
 * before leaving.
 */
package com.telvodor.presenter.presenter.setting;

import com.telvodor.presenter.presenter.base.BasePresenter;
import com.telvodor.wms.aninterface.presenter.IShowSettingPresenter;
import com.telvodor.wms.aninterface.view.IShowSettingView;
import com.telvodor.wms.base.bean.ShowSetting;
import com.telvodor.wms.base.utils.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class ShowSettingPresenter extends BasePresenter<IShowSettingView> implements IShowSettingPresenter {
    /**
     * Set to true by onCheckChange and back to false after a save; backhome reads it to decide
     * whether to ask for confirmation.
     */
    private boolean firstLoad = false;

    public ShowSettingPresenter(IShowSettingView mView) {
        super(mView);
    }

    @Override
    public void onCreateOptionsItem() {
        mWarehouse = mCache.getCurrentWarehouse();
        boolean[] shows = {true,false,false,false,false,false};
        mView.setMenuData(shows,mCache.getString("Lb","") + "(" + mWarehouse.name + ")");
    }

    @Override
    public void init() {
        ShowSetting show = new ShowSetting();
        List<ShowSetting> list = new ArrayList<>();
        String info = mCache.getString("Lv", "");
        if (!TextUtils.empty(info)) {
            list = toList(info, ShowSetting.class);
        }
        // take the current user's entry out of the saved list
        if (list.size() != 0) {
            for (ShowSetting ss:list) {
                if (ss.user.equals(mCache.getString("Lb", ""))) {
                    // Breaking right after the removal keeps the for-each iterator from throwing
                    // ConcurrentModificationException.
                    list.remove(ss);
                    show = ss;
                    break;
                }
            }
        }
        // When no entry matched, show is a fresh ShowSetting, and an empty showwhich falls back to
        // "2".
        String tmp = show.showwhich;
        if (TextUtils.empty(tmp)) {
            tmp = "2";
        }
        // Index 8 is the separate switch backed by "Lde", default true.
        mView.checkShow(8, mCache.getBoolean("Lde",true));
        mView.initValue(tmp);
    }

    @Override
    public void onSaveShowSetting(boolean[] checked) {
        String tmp = "";
        int count =0;
        // the last entry is a separate switch, not a field
        for (int i =0 ; i < checked.length - 1; i ++) {
            if (checked[i]) {
                count++;
                if (count > 4) {
                    mView.toast("最多只能选择四个字段");
                    return;
                }
                tmp += String.valueOf(i + 1);
            }
        }
        if (TextUtils.empty(tmp)) {
            mView.toast("至少选择一个选项显示");
        } else {
            ShowSetting show = new ShowSetting();
            List<ShowSetting> list = new ArrayList<>();
            String info = mCache.getString("Lv", "");
            if (!TextUtils.empty(info)) {
                list = toList(info, ShowSetting.class);
            }
            if (list.size() != 0) {
                for (ShowSetting ss:list) {
                    if (ss.user.equals(mCache.getString("Lb", ""))) {
                        // The old entry is removed so that after the append the list still holds
                        // one entry per user.
                        list.remove(ss);
                        show = ss;
                        break;
                    }
                }
            }
            show.user = mCache.getString("Lb", "");
            show.showwhich = tmp;
            list.add(show);
            // The final checkbox is written only on a successful save, together with the field
            // list.
            mCache.putBoolean("Lde", checked[checked.length - 1]);
            mCache.putString("Lv", toJson(list));
            mView.toast("保存成功！");
            firstLoad = false;
            mView.endSelf();
        }
    }

    @Override
    public void onConfirmClick(int which) {
        // Only confirm id 0 closes the screen, matching the id that backhome passes to
        // popConfirmDialog.
        if (which == 0) {
            mView.endSelf();
        }
    }

    @Override
    public void backhome() {
        if (firstLoad) {
            mView.popConfirmDialog(0, "确定不保存当前修改的信息");
        } else {
            mView.endSelf();
        }
    }

    @Override
    public void onCheckChange() {
        firstLoad = true;
    }
}
