/*
 * Tests for the login screen. tryLogin() fills in the name and password and taps the button, and
 * the outcome is read from the HUD text, the activity the screen starts and the app's user info.
 * The remembered name is checked by opening a second login screen, and the lockout by a run of
 * failed tries.
 */
package com.lanvofen.android.ued.lib.libued.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.lanvofen.android.ued.lib.libued.R;
import com.lanvofen.android.ued.lib.libued.UedApp;
import com.lanvofen.android.ued.lib.libued.constant.ErrMsgConfig;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class LoginJobsTest extends AccountScreens {

    @Test
    public void goodNameAndPasswordLandOnHomeLoggedInAndTheNameIsRemembered() {
        server.addMember("lina01", "secret01");
        LoginActivity_ login = tryLogin("lina01", "secret01");
        // peekNextStartedActivity leaves the intent in place, so getNextStartedActivity can still
        // take it on the next line.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent home = shadowOf(login).getNextStartedActivity();
        assertEquals(HomeActivity_.class.getName(), home.getComponent().getClassName());
        assertTrue(UedApp.getInstance().userInfo.hasLogin);
        assertEquals("lina01", UedApp.getInstance().userInfo.getMeneberName());

        // A fresh login screen must come up with the last successful name already filled in.
        EditText account = open(LoginActivity_.class).findViewById(R.id.edt_login_account);
        assertEquals("lina01", account.getText().toString());
    }

    @Test
    public void wrongPasswordShowsTheServersErrorWithTheTriesLeft() {
        server.addMember("lina02", "secret02");
        tryLogin("lina02", "wrongpass");
        waitForHud(UedApp.getInstance().getString(R.string.login_fail_info, "2"));
        assertFalse(UedApp.getInstance().userInfo.hasLogin);
    }

    @Test
    public void thirdWrongPasswordLocksTheName() {
        server.addMember("lina03", "secret03");
        // The remaining-tries count drops with each failure: i = 0 expects "2" and i = 1 expects
        // "1". The third wrong password then gets error 40009 instead.
        for (int i = 0; i < 2; i++) {
            tryLogin("lina03", "wrongpass");
            waitForHud(UedApp.getInstance().getString(R.string.login_fail_info, String.valueOf(2 - i)));
        }
        tryLogin("lina03", "secret03x");
        waitForHud(ErrMsgConfig.getErrMst(40009));
    }

    @Test
    public void shortPasswordIsRefusedAndEmptyFieldsSendNothing() {
        server.addMember("lina04", "secret04");
        tryLogin("lina04", "abc");
        waitForHud("密码长度不足，请重新输入");

        // With an empty password no HUD should open, so the latest dialog after the pause must be
        // the same object as before.
        Dialog before = ShadowDialog.getLatestDialog();
        tryLogin("lina04", "");
        settle(300);
        assertSame(before, ShadowDialog.getLatestDialog());
    }
}
