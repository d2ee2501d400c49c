package com.lanvofen.android.ued.lib.libued;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvofen.android.ued.lib.libued.activity.HomeActivity_;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The start (README): the app as Android starts it, UedApp then the launcher HomeActivity_,
 * against the replacement server; prints the texts the home screen shows, in order.
 * Not one of the tests: run it with -Dtest=AppStart.
 */
public class AppStart extends AppTestBase {

    @Test
    public void start() {
        Activity home = Robolectric.buildActivity(HomeActivity_.class).setup().get();
        TextView marquee = home.findViewById(R.id.announcement_info);
        waitFor(() -> marquee.getText().length() > 0);
        settle(500);
        System.out.println("== " + home.getClass().getSimpleName() + " (server " + server.getBaseUrl() + ")");
        print(home.getWindow().getDecorView());
    }

    private static void print(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText().toString().trim());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
