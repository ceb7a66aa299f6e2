package com.telvodor.wms.ui.activity;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import f.a.a.a.e_2;
import f.a.a.b.a;

import java.util.HashMap;

/**
 * Subclass wrapping StartActivity with view-change notification on every setContentView call.
 */
public final class StartActivity_
        extends StartActivity
        implements a
{

    private final f.a.a.b.c_2 onViewChangedNotifier_ = new f.a.a.b.c_2();

    public StartActivity_() {
        new HashMap<>();
    }

    @Override
    public <T extends View> T B2(int paramInt) {
        return findViewById(paramInt);
    }

    @Override
    public void onCreate(Bundle paramBundle) {
        f.a.a.b.c_2 onViewChangedNotifier = f.a.a.b.c_2.c(onViewChangedNotifier_);
        // Extras are injected before super.onCreate, which starts the permission flow;
        // injectExtras_ currently does nothing.
        injectExtras_();
        super.onCreate(paramBundle);
        f.a.a.b.c_2.c(onViewChangedNotifier);
        // Still runs after super.onCreate even when that call has already invoked finish().
        setContentView(2131427360);
    }

    @Override
    public void setContentView(int paramInt) {
        super.setContentView(paramInt);
        // Passes this activity to onViewChangedNotifier_ only after the base class has set the
        // view; both other overloads do the same.
        onViewChangedNotifier_.a(this);
    }

    @Override
    public void setContentView(View paramView, ViewGroup.LayoutParams paramLayoutParams) {
        super.setContentView(paramView, paramLayoutParams);
        onViewChangedNotifier_.a(this);
    }

    @Override
    public void setContentView(View paramView) {
        super.setContentView(paramView);
        onViewChangedNotifier_.a(this);
    }

    private void injectExtras_() {
    }

    public static class IntentBuilder_ 
        extends f.a.a.a.a<StartActivity_.IntentBuilder_>
    {

        private Fragment fragment;
        private androidx.fragment.app.Fragment supportFragment;

        protected IntentBuilder_() {
            super(null, null);
        }

        @Override
        public e_2 b(int requestCode) {
            // A support fragment takes precedence over a platform fragment, and either over the
            // context. When the context is not an Activity, requestCode is dropped.
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(b, requestCode);
            } else {
                if (fragment!= null) {
                    fragment.startActivityForResult(b, requestCode, c);
                } else {
                    if (a_4 instanceof Activity) {
                        androidx.core.app.ActivityCompat.startActivityForResult(((Activity) a_4), b, requestCode, c);
                    } else {
                        a_4.startActivity(b, c);
                    }
                }
            }
            return new e_2(a_4);
        }

    }

}
