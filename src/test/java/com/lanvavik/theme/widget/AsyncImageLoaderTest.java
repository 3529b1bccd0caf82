/*
 * Runs the loader with one worker thread, no placeholder and a loadDrawable that always returns
 * the same drawable, changing only isCanceled. settle polls the main looper for up to about two
 * seconds, stopping as soon as the view has a drawable.
 */
package com.lanvavik.theme.widget;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AsyncImageLoaderTest {

    private final Drawable loaded = new ColorDrawable();
    private final ImageView view = new ImageView(RuntimeEnvironment.getApplication());

    private AsyncImageLoader<String> loader(final boolean canceled) {
        return new AsyncImageLoader<String>("test", 1, null, 2) {
            @Override
            protected Drawable loadDrawable(String key) {
                return loaded;
            }

            @Override
            public boolean isCanceled() {
                return canceled;
            }
        };
    }

    private void settle() throws InterruptedException {
        for (int i = 0; i < 200 && view.getDrawable() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void setsTheLoadedDrawable() throws Exception {
        loader(false).load("a", view);
        settle();
        assertSame(loaded, view.getDrawable());
    }

    @Test
    public void canceledLoaderLeavesTheViewAlone() throws Exception {
        // With isCanceled true the worker returns before loading and posts nothing, so the null
        // placeholder leaves the view empty and settle waits out its full time.
        loader(true).load("a", view);
        settle();
        assertNull(view.getDrawable());
    }
}
