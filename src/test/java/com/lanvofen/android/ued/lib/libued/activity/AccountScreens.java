package com.lanvofen.android.ued.lib.libued.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lanvofen.android.ued.lib.libued.AppTestBase;
import com.lanvofen.android.ued.lib.libued.R;
import com.lanvofen.android.ued.lib.libued.UedApp;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Helpers for driving the account screens as a user would; every screen opened is closed after the test. */
public abstract class AccountScreens extends AppTestBase {

    private final List<ActivityController<?>> opened = new ArrayList<>();

    @After
    public void closeScreens() {
        for (ActivityController<?> c : opened) {
            c.pause().stop().destroy();
        }
    }

    <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(screen, intent).setup();
        opened.add(c);
        return c.get();
    }

    <T extends Activity> T open(Class<T> screen) {
        return open(screen, null);
    }

    /** The screen the given one started last, opened with the intent it was given. */
    <T extends Activity> T follow(Activity from, Class<T> screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return open(screen, next);
    }

    /** Waits until the child has finished, then hands its result to the parent as Android does. */
    void finishInto(Activity parent, Activity child) {
        waitFor(child::isFinishing);
        ShadowActivity c = shadowOf(child);
        shadowOf(parent).receiveResult(new Intent(parent, child.getClass()), c.getResultCode(), c.getResultIntent());
        waitFor(() -> true);
    }

    LoginActivity_ tryLogin(String name, String password) {
        LoginActivity_ login = open(LoginActivity_.class);
        type(login.findViewById(R.id.edt_login_account), name);
        type(login.findViewById(R.id.edt_login_password), password);
        tap(login.findViewById(R.id.btn_login_ok));
        return login;
    }

    /** Logs in through the login screen; true when the app ends up logged in as that name. */
    boolean logInThroughScreen(String name, String password) {
        tryLogin(name, password);
        waitFor(() -> !hud().equals("正在登录..."));
        return UedApp.getInstance().userInfo.hasLogin && name.equals(UedApp.getInstance().userInfo.getMeneberName());
    }

    static void type(TextView field, String text) {
        field.setText(text);
    }

    /** Taps a view only if a user could: enabled and clickable. */
    static void tap(View v) {
        if (v.isShown() && v.isEnabled() && v.isClickable()) {
            v.performClick();
        }
    }

    static String text(TextView v) {
        return v.getText().toString();
    }

    /** The texts of the views, joined by spaces. */
    static String texts(TextView... views) {
        StringBuilder b = new StringBuilder();
        for (TextView v : views) {
            b.append(b.length() > 0 ? " " : "").append(v.getText());
        }
        return b.toString();
    }

    static boolean shown(View v) {
        return v.getVisibility() == View.VISIBLE;
    }

    /** The text of the status/error HUD on top, or "" when none is showing. */
    static String hud() {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d == null || !d.isShowing()) {
            return "";
        }
        TextView t = d.findViewById(R.id.tv_progress_hud);
        return t == null ? "" : t.getText().toString();
    }

    static void waitForHud(String text) {
        waitFor(() -> hud().equals(text));
    }
}
