package com.lanvofen.android.ued.lib.libued;

import android.os.Looper;
import com.lanvofen.android.ued.lib.libued.activity.HomeActivity_;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void home() throws Exception {
        HomeActivity_ a = Robolectric.buildActivity(HomeActivity_.class).setup().get();
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("APP=" + a.getApplication().getClass());
    }
}
