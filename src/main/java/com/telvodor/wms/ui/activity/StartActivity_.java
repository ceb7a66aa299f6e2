/*
 * Extends StartActivity with the AndroidAnnotations view API. It installs its own
 * OnViewChangedNotifier for the duration of the parent's onCreate, then sets the custom_dialog
 * layout, and each setContentView overload notifies listeners once the view has changed. The
 * nested IntentBuilder_ decides how to launch an activity for a result, depending on whether it
 * holds a support fragment, a framework fragment, an Activity or a plain context.
 */
package com.telvodor.wms.ui.activity;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.telvodor.wms.R;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

import java.util.HashMap;

public final class StartActivity_
        extends StartActivity
        implements HasViews
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public StartActivity_() {
        new HashMap<>();
    }

    @Override
    public <T extends View> T internalFindViewById(int paramInt) {
        return findViewById(paramInt);
    }

    @Override
    public void onCreate(Bundle paramBundle) {
        // The previous notifier is saved and restored around super.onCreate, so any views
        // registered during the parent's creation attach to this instance's notifier. The
        // permission flow therefore starts before the layout is set.
        OnViewChangedNotifier onViewChangedNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        injectExtras_();
        super.onCreate(paramBundle);
        OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier);
        setContentView(R.layout.custom_dialog);
    }

    @Override
    public void setContentView(int paramInt) {
        super.setContentView(paramInt);
        // Notifying after the super call lets listeners see the new view hierarchy.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View paramView, ViewGroup.LayoutParams paramLayoutParams) {
        super.setContentView(paramView, paramLayoutParams);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View paramView) {
        super.setContentView(paramView);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    private void injectExtras_() {
    }

    public static class IntentBuilder_ 
        extends ActivityIntentBuilder<StartActivity_.IntentBuilder_>
    {

        private Fragment fragment;
        private androidx.fragment.app.Fragment supportFragment;

        protected IntentBuilder_() {
            super(null, (android.content.Intent) null);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Priority order is support fragment, then framework fragment, then Activity. A plain
            // context has no way to return a result, so it falls back to startActivity and
            // requestCode is dropped. The support fragment path does not pass lastOptions.
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        androidx.core.app.ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
