package com.lanvofen.android.ued.lib.libued;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;

import com.lanvofen.android.ued.lib.libued.activity.HomeActivity_;
import com.lanvofen.android.ued.lib.libued.fragment.ConfirmFragment;
import com.lanvofen.android.ued.lib.libued.service.PollingRequestService;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** Helpers of the home, app-wide and hand-off job tests. */
abstract class CoreJobs extends AppTestBase {

    private final List<ServiceController<PollingRequestService>> pollers = new ArrayList<>();

    /** Stops the pollers: their timer threads would outlive the test. */
    @After
    public void stopPollers() {
        for (ServiceController<PollingRequestService> p : pollers) {
            p.destroy();
        }
    }

    /** The poller as Android runs it once something started it: created, then started. */
    void poll(Intent started) {
        pollers.add(Robolectric.buildService(PollingRequestService.class, started).create().startCommand(0, 1));
    }

    /** Like waitFor, but the main looper's clock keeps up with real time, so delayed posts run too. */
    static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /** The launcher, once its first requests are answered. */
    static HomeActivity_ home() {
        HomeActivity_ home = Robolectric.buildActivity(HomeActivity_.class).setup().get();
        settle(500);
        return home;
    }

    /** The newest confirm dialog the activity shows, or null. */
    static ConfirmFragment dialog(Activity activity) {
        ConfirmFragment last = null;
        for (Fragment f : activity.getFragmentManager().getFragments()) {
            if (f instanceof ConfirmFragment && f.isAdded()) {
                last = (ConfirmFragment) f;
            }
        }
        return last;
    }

    /** The next screen or address the app started, in order; null if none. */
    static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Waits for the next screen or address the app starts. */
    static Intent nextStarted() {
        Intent[] got = new Intent[1];
        await(() -> (got[0] = next()) != null);
        return got[0];
    }

    /** A started screen's class name, or the address it opens. */
    static String target(Intent intent) {
        return intent.getComponent() != null ? intent.getComponent().getShortClassName() : intent.getDataString();
    }
}
