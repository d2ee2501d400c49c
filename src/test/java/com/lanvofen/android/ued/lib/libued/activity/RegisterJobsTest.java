/*
 * Drives the sign-up screen under Robolectric and checks the outcome both in the app and through
 * the server object inherited from AccountScreens. register opens SignActivity_, types four values
 * into the FIELDS views in order and taps OK. Each test then waits or settles, and inspects the
 * started intents, the alert views, the server's member record and UedApp's login state.
 */
package com.lanvofen.android.ued.lib.libued.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.lanvofen.android.ued.lib.libued.R;
import com.lanvofen.android.ued.lib.libued.UedApp;
import com.lanvofen.android.ued.lib.libued.constant.ErrMsgConfig;

import org.junit.Test;

public class RegisterJobsTest extends AccountScreens {

    /**
     * Order matters: register puts its i-th value into FIELDS[i], so values go account, mail,
     * password, confirmation. It reads exactly four, and fewer arguments throw
     * ArrayIndexOutOfBoundsException.
     */
    private static final int[] FIELDS = {R.id.edt_sign_account, R.id.edt_sign_mail, R.id.edt_sign_pwd, R.id.edt_sign_cfm_pwd};

    private SignActivity_ register(String... values) {
        SignActivity_ sign = open(SignActivity_.class);
        for (int i = 0; i < 4; i++) {
            type(sign.findViewById(FIELDS[i]), values[i]);
        }
        tap(sign.findViewById(R.id.btn_sign_ok));
        return sign;
    }

    private static TextView alert(SignActivity_ sign, int n) {
        // Looks the alert view up by resource name at run time, so n = 2 finds the view whose id
        // is named alert_text2.
        return sign.findViewById(sign.getResources().getIdentifier("alert_text" + n, "id", sign.getPackageName()));
    }

    @Test
    public void fourGoodFieldsCreateTheMemberAndLogIn() {
        SignActivity_ sign = register("newbie01", "newbie01@mail.example", "secret01", "secret01");
        // peek leaves the intent queued. The following getNextStartedActivity therefore consumes
        // the VIEW intent, and the call after it yields the home screen intent.
        waitFor(() -> shadowOf(sign).peekNextStartedActivity() != null
                && Intent.ACTION_VIEW.equals(shadowOf(sign).peekNextStartedActivity().getAction()));
        assertTrue(shadowOf(sign).getNextStartedActivity().getDataString().endsWith("newbie01"));
        Intent home = shadowOf(sign).getNextStartedActivity();
        assertEquals(HomeActivity_.class.getName(), home.getComponent().getClassName());

        assertEquals("newbie01@mail.example", server.member("newbie01").email);
        assertTrue(UedApp.getInstance().userInfo.hasLogin);
        assertEquals("newbie01", UedApp.getInstance().userInfo.getMeneberName());
        PersonalCenterActivity_ pc = open(PersonalCenterActivity_.class);
        waitFor(() -> pc.isRefresh);
    }

    @Test
    public void eachBadFieldShowsItsAlertAndNothingIsSent() {
        SignActivity_ sign = register("ab_1", "not-a-mail", "secret!1", "secret!2");
        settle(300);
        // alerts[i] names the string resource expected in alert_text(i+1); for example, the view
        // alert_text2 must show the string alert_4.
        String[] alerts = {"alert_2", "alert_4", "alert_5", "alert_6"};
        for (int i = 0; i < 4; i++) {
            assertTrue(shown(alert(sign, i + 1)));
            assertEquals(sign.getString(sign.getResources().getIdentifier(alerts[i], "string", sign.getPackageName())),
                    alert(sign, i + 1).getText().toString());
        }
        assertNull(server.member("ab_1"));

        SignActivity_ mismatch = register("newbie02", "newbie02@mail.example", "secret02", "secret03");
        settle(300);
        assertFalse(shown(alert(mismatch, 1)));
        assertTrue(shown(alert(mismatch, 4)));
        assertNull(server.member("newbie02"));
    }

    @Test
    public void aTakenNameShowsTheServersError() {
        server.addMember("taken01", "secret01");
        register("taken01", "taken01@mail.example", "secret01", "secret01");
        // Waits for a HUD showing the text ErrMsgConfig maps to code 40002.
        waitForHud(ErrMsgConfig.getErrMst(40002));
        assertEquals("", server.member("taken01").email);
    }
}
