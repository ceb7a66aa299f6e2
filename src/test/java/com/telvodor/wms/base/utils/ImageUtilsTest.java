/*
 * Checks that constructing ImageUtils puts a drawable on the ImageView at once, both for an
 * address and for a null one.
 */
package com.telvodor.wms.base.utils;

import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImageUtilsTest {

    /** A goods picture starts loading through Glide and shows the loading placeholder meanwhile; no address still shows one. */
    @Test
    public void goodsImageShowsPlaceholderWhileLoading() {
        Application app = RuntimeEnvironment.getApplication();
        ImageView view = new ImageView(app);
        // The constructor starts the load itself; a drawable is already set when it returns.
        new ImageUtils(app, "http://127.0.0.1:9/goods.png", view);
        assertNotNull(view.getDrawable());

        ImageView empty = new ImageView(app);
        // A null address also leaves a drawable on the view.
        new ImageUtils(app, null, empty);
        assertNotNull(empty.getDrawable());
    }
}
