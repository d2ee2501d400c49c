package com.lanvofen.android.ued.lib.libued;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.lanvofen.android.ued.lib.libued.activity.ContentActivity_;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MoneyCentreJobsTest extends AppTestBase {

    static final String[] TAB1 = {"main", "sportsbook", "grandsuite", "keno", "hold", "gdcasino", "ptcasino", "aggame", "lotto"};

    /** Like waitFor, but the main looper's clock moves on too, for posted delays and animations. */
    static void until(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 20000;
        while (!cond.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            SystemClock.sleep(0);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Text a view shows; Robolectric's ViewAnimator keeps its own index, so a switcher's last text sits in its next view. */
    static String text(View root, int id) {
        View v = root.findViewById(id);
        return ((TextView) (v instanceof TextSwitcher ? ((TextSwitcher) v).getNextView() : v)).getText().toString();
    }

    static void touch(View v) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static ContentActivity_ open(int tab) {
        Intent i = new Intent(UedApp.getInstance(), ContentActivity_.class).putExtra("type_choose", tab);
        return Robolectric.buildActivity(ContentActivity_.class, i).setup().get();
    }

    static Fragment tab(ContentActivity_ a, int idx) {
        return a.getSupportFragmentManager().findFragmentByTag("home_fragment_" + idx);
    }

    static String balance(String wallet) {
        return String.valueOf(server.member("bal01").wallets.get(wallet));
    }

    @Test
    public void bothTabsShowTheirOwnBalancesAndRefresh() {
        login("bal01", "secret01");
        for (int i = 0; i < TAB1.length; i++) {
            server.setBalance("bal01", TAB1[i], 100 * i + 0.5);
        }
        ContentActivity_ a = open(0);
        touch(a.findViewById(R.id.foot_btn_2));
        View t0 = tab(a, 0).getView();
        View t1 = tab(a, 1).getView();
        until(() -> text(t1, R.id.money_text_8).equals(balance("lotto")) && text(t0, R.id.money_text_4).equals(balance("hold")));
        settle(200);
        for (int i = 0; i < TAB1.length; i++) {
            assertEquals(TAB1[i], balance(TAB1[i]), text(t1, getId(i)));
        }
        assertEquals(balance("main"), text(t0, R.id.money_text_0));

        server.setBalance("bal01", "main", 42);
        touch(a.findViewById(R.id.foot_btn_1));
        a.findViewById(R.id.money_refresh_btn).performClick();
        until(() -> text(t0, R.id.money_text_0).equals("42.0"));
    }

    static int getId(int i) {
        return UedApp.getInstance().getResources().getIdentifier("money_text_" + i, "id", UedApp.getInstance().getPackageName());
    }
}
