package com.lanvofen.android.ued.lib.libued;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvofen.android.ued.lib.libued.activity.ContentActivity_;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Opens screens as started and closes them after each test; reads what a screen shows. */
public abstract class ScreenTestBase extends AppTestBase {

    /** The screens a test opened, and those of them still in front. */
    protected static final List<ActivityController<?>> opened = new ArrayList<>(), resumed = new ArrayList<>();

    /**
     * Closes every screen a test opened (none may stay on the event bus), then waits for the
     * AsyncTasks they queued to end: all of them share one thread, and a countdown never ends.
     */
    @After
    public void close() {
        for (ActivityController<?> c : opened) {
            (resumed.contains(c) ? c.pause() : c).stop().destroy();
        }
        opened.clear();
        resumed.clear();
        AtomicBoolean free = new AtomicBoolean();
        AsyncTask.SERIAL_EXECUTOR.execute(() -> free.set(true));
        waitFor(free::get);
    }

    protected static <T extends Activity> ActivityController<T> open(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        opened.add(c);
        resumed.add(c);
        return c;
    }

    /** The texts a view shows, in order. */
    protected static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        if (v.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (v instanceof TextView) {
            sb.append(((TextView) v).getText()).append('|');
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            sb.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }

    protected static String screen(Activity a) {
        return texts(a.getWindow().getDecorView());
    }

    /** Opens the money screen as started: its tab and the page that tab shows. */
    protected static String shownMoneyPage(Intent intent) {
        ContentActivity_ content = open(ContentActivity_.class, intent).get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Fragment tab = content.getSupportFragmentManager().findFragmentByTag("home_fragment_" + intent.getIntExtra("type_choose", -1));
        String shown = tab.getClass().getSimpleName();
        for (Fragment f : tab.getChildFragmentManager().getFragments()) {
            shown += f.isVisible() ? "/" + f.getClass().getSimpleName() : "";
        }
        return shown;
    }
}
