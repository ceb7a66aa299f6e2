/*
 * Hosts one BaseFragment whose class name, tag and arguments come from the launching intent. After
 * the views are injected, initView registers the activity with APP, sets the toolbar and adds the
 * fragment. Back presses go to a Checkable that the fragment supplies through onResult; without
 * one, back closes the screen. Released keys are passed to the fragment, the menu key is
 * swallowed, and lifecycle steps are logged.
 */
package com.telvodor.wms.ui.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.telvodor.wms.APP;
import com.telvodor.wms.R;
import com.telvodor.wms.aninterface.view.Checkable;
import com.telvodor.wms.aninterface.view.ResultCallback;
import com.telvodor.wms.base.log.JournalLogger;
import com.telvodor.wms.ui.fragment.base.BaseFragment;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.WindowFeature;

@EActivity(R.layout.activity_fragment_container)
@WindowFeature(Window.FEATURE_NO_TITLE)
public class FragmentContainerActivity extends AppCompatActivity implements ResultCallback {

    /**
     * Set and read only through the accessors. loadFragment uses the intent's data bundle, not
     * this field.
     */
    private Bundle arguments;

    /**
     * Stays null until a fragment calls onResult.
     */
    private Checkable backPressHandler;

    @Override
    public void onResult(Checkable backPressCallback) {
        this.backPressHandler = backPressCallback;
    }

    private void loadFragment() {
        try {
            String fragmentName = getIntent().getStringExtra("fragment");
            // An intent without extras makes this line throw. The last catch logs the exception,
            // and the container stays empty.
            String tag = getIntent().getExtras().getString("tag", "tmp");

            Bundle bundle = getIntent().getBundleExtra("data");

            // The class must be a BaseFragment with a public no-argument constructor. Otherwise
            // the exception is logged and no fragment is shown.
            BaseFragment fragment = (BaseFragment) getClassLoader().loadClass(fragmentName).newInstance();

            if (bundle != null) {
                fragment.setArguments(bundle);
            }
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.cv_fragment_container, fragment, tag);
            // The first fragment also goes on the back stack.
            transaction.addToBackStack("first");
            transaction.commit();
        } catch (ClassNotFoundException e) {
            JournalLogger.log(e.toString());
        } catch (InstantiationException e) {
            JournalLogger.log(e.toString());
        } catch (IllegalAccessException e) {
            JournalLogger.log(e.toString());
        } catch (IllegalStateException e) {
            JournalLogger.log(e.toString());
        } catch (Exception e) {
            JournalLogger.log(e.toString());
        }
    }

    @Override
    public void onBackPressed() {
        if (backPressHandler != null) {
            // When the handler's isChecked returns true, the back press is consumed. When it returns
            // false, the screen closes (the default would only pop its one fragment).
            if (!backPressHandler.isChecked()) {
                finish();
            }
        } else {
            finish();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        JournalLogger.log("FragmentContainerActivity:onCreate");
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        JournalLogger.log("FragmentContainerActivity:onDestroy");
        super.onDestroy();

        // Undoes the pushActivity call in initView.
        APP.removeActivity(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_MENU:
                // Returning true swallows the menu key.
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    /** A released key goes to the screen shown in the container, which answers it or not. */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.cv_fragment_container);
        if (fragment instanceof BaseFragment) {
            ((BaseFragment) fragment).onKeyUp(keyCode);
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onPause() {
        JournalLogger.log("FragmentContainerActivity:onPause");
        super.onPause();
    }

    @Override
    protected void onResume() {
        JournalLogger.log("FragmentContainerActivity:onResume");
        super.onResume();
    }

    @Override
    protected void onStart() {
        JournalLogger.log("FragmentContainerActivity:onStart");
        super.onStart();
    }

    @Override
    protected void onStop() {
        JournalLogger.log("FragmentContainerActivity:onStop");
        super.onStop();
    }

    @AfterViews
    void initView() {
        // Registers with APP. onDestroy removes it again.
        APP.pushActivity(this);

        Toolbar toolbar = findViewById(R.id.tb_toolbar);
        setSupportActionBar(toolbar);
        // The toolbar was set just above, so the action bar is not null here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Runs after view injection because the transaction needs the cv_fragment_container view.
        loadFragment();
    }

    public Bundle getArguments() {
        return arguments;
    }

    public void setArguments(Bundle arguments) {
        this.arguments = arguments;
    }
}
