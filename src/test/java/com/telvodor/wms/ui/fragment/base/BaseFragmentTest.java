/*
 * Checks how FragmentContainerActivity_ hosts the screen fragment named in its intent. Each test
 * builds the activity with a fragment class name and tag, finds the fragment by that tag, and
 * inspects the presenter, list, title and options menu it set up. setUp initialises the app and
 * stores a current owner whose short name then appears in the menu. The other tests drive a
 * presenter's confirm dialog and a goFragment sub-screen jump. They read started intents from the
 * shadow application and build a second container from them.
 */
package com.telvodor.wms.ui.fragment.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.CompoundButton;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.telvodor.presenter.presenter.setting.MachineInfoPresenter;
import com.telvodor.wms.APP;
import com.telvodor.wms.R;
import com.telvodor.wms.base.bean.Owner;
import com.telvodor.wms.prefs.PrefStore;
import com.telvodor.wms.ui.activity.FragmentContainerActivity_;
import com.telvodor.wms.ui.fragment.setting.MachineInfoFragment_;
import com.telvodor.wms.ui.fragment.setting.SettingFragment_;
import com.telvodor.wms.ui.fragment.setting.ShowSettingFragment_;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** BaseFragment as the container hosts a screen: presenter, layout, title, menu, sub-screens. */
@RunWith(RobolectricTestRunner.class)
public class BaseFragmentTest {
    private Application app;

    /**
     * Runs before each test. The owner short name 代管 saved here is what the first test expects as
     * the title of the owner menu item.
     */
    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        APP.getInstance().initApp();
        Owner owner = new Owner();
        owner.short_name = "代管";
        new PrefStore(app).putCurrentOwner(owner);
    }

    private static FragmentContainerActivity_ host(Intent intent) {
        // setup() takes the activity through create, start and resume, so the fragment named in
        // the intent is already attached when this returns.
        return Robolectric.buildActivity(FragmentContainerActivity_.class, intent).setup().get();
    }

    @Test
    public void gen1ScreenGetsItsPresenterLayoutTitleAndMenu() {
        FragmentContainerActivity_ activity = host(new Intent(app, FragmentContainerActivity_.class)
                .putExtra("fragment", MachineInfoFragment_.class.getName()).putExtra("tag", "info"));
        // The fragment is looked up by the value passed as the "tag" extra, here "info".
        MachineInfoFragment_ fragment = (MachineInfoFragment_) activity.getSupportFragmentManager().findFragmentByTag("info");

        assertTrue(fragment.mPresenter instanceof MachineInfoPresenter);
        // Of the two presenter fields, this screen fills mPresenter and leaves presenter null.
        assertNull(fragment.presenter);
        ListView list = activity.findViewById(R.id.list_view);
        // The machine-info list is expected to hold exactly 7 rows.
        assertEquals(7, list.getAdapter().getCount());
        assertEquals("机器信息", activity.getTitle().toString());
        assertEquals("代管", fragment.optionsMenu.findItem(R.id.action_owner).getTitle().toString());
        // The edit item must exist in the menu but be hidden on this screen.
        assertTrue(fragment.optionsMenu.findItem(R.id.action_edit) != null && !fragment.optionsMenu.findItem(R.id.action_edit).isVisible());
    }

    @Test
    public void confirmDialogHandsTheChoiceToThePresenter() {
        FragmentContainerActivity_ activity = host(new Intent(app, FragmentContainerActivity_.class)
                .putExtra("fragment", ShowSettingFragment_.class.getName()).putExtra("tag", "show"));
        ShowSettingFragment_ fragment = (ShowSettingFragment_) activity.getSupportFragmentManager().findFragmentByTag("show");
        ((CompoundButton) activity.findViewById(R.id.spec_no)).toggle();

        // The spec_no switch was toggled just before this, and each backhome call below then
        // brings up a confirm dialog.
        fragment.mPresenter.backhome();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Idling the main looper runs whatever the button click posted, so isFinishing reflects
        // the choice made.
        shadowOf(Looper.getMainLooper()).idle();
        // The negative button keeps the screen open; the positive one, clicked next, finishes it.
        assertFalse(activity.isFinishing());

        fragment.mPresenter.backhome();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void subScreenOpensInTheContainerWithItsData() {
        FragmentContainerActivity_ hub = host(new Intent(app, FragmentContainerActivity_.class)
                .putExtra("fragment", SettingFragment_.class.getName()).putExtra("tag", "tag"));
        SettingFragment_ fragment = (SettingFragment_) hub.getSupportFragmentManager().findFragmentByTag("tag");
        Bundle data = new Bundle();
        data.putString("order", "SO-1");

        // Code 6 is expected to open MachineInfoFragment_ in a new container, carrying the bundle
        // as its arguments.
        fragment.goFragment(6, data);

        // getNextStartedActivity removes the intent it returns. The null check at the end
        // therefore sees only what goFragment(1, ...) starts.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals("com.telvodor.wms.ui.activity.FragmentContainerActivity_", next.getComponent().getClassName());
        FragmentContainerActivity_ screen = host(next);
        // The opened fragment is tagged with its own class name rather than with a "tag" extra.
        MachineInfoFragment_ opened = (MachineInfoFragment_) screen.getSupportFragmentManager()
                .findFragmentByTag(MachineInfoFragment_.class.getName());
        assertEquals("SO-1", opened.getArguments().getString("order"));

        // A code the screen maps to no fragment opens nothing.
        fragment.goFragment(1, data);
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
