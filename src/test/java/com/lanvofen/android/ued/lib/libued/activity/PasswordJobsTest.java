/*
 * Tests for the forgotten-password reset and the in-app password change. askCode() opens the reset
 * screen and asks for a code for an account, and submit() fills in code, password and confirmation
 * and taps submit. resetThenLogIn() chains the two with the code read from the stub server, then
 * logs in again through the login screen with the new password. The change tests go through the
 * personal centre or open the modify screen directly, and check the server password left behind.
 */
package com.lanvofen.android.ued.lib.libued.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.lanvofen.android.ued.lib.libued.R;
import com.lanvofen.android.ued.lib.libued.constant.ErrMsgConfig;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer.Member;

public class PasswordJobsTest extends AccountScreens {

    /**
     * Adds a member with password "secret01" and both email and mobile marked as bound, so a reset
     * can go by either one.
     */
    private static Member member(String name, String email, String mobile) {
        Member m = server.addMember(name, "secret01");
        m.email = email;
        m.isemail = true;
        m.mobile = mobile;
        m.ismobile = true;
        return m;
    }

    private ForgetPasswordActivity_ askCode(String account) {
        ForgetPasswordActivity_ f = open(ForgetPasswordActivity_.class);
        type(f.infoEditText, account);
        tap(f.getValidateCodeBtn);
        return f;
    }

    private static void submit(ForgetPasswordActivity_ f, String code, String password, String confirm) {
        type(f.validateCodeEditText, code);
        type(f.newPwEditText, password);
        type(f.newPw2EditText, confirm);
        tap(f.submitBtn);
    }

    /**
     * The account may be the email or the mobile. The screen must finish after "修改密码成功,请重新登录."
     * before the new password is tried on a fresh login.
     */
    private void resetThenLogIn(String account, String name) {
        ForgetPasswordActivity_ f = askCode(account);
        waitForHud("发送验证码成功");
        submit(f, server.lastCode(account), "newpass01", "newpass01");
        waitForHud("修改密码成功,请重新登录.");
        waitFor(f::isFinishing);
        assertTrue(logInThroughScreen(name, "newpass01"));
    }

    @Test
    public void resetByEmailSetsAPasswordThatWorksAtTheNextLogin() {
        member("reset01", "reset01@mail.example", "13800000001");
        resetThenLogIn("reset01@mail.example", "reset01");
    }

    @Test
    public void resetByMobileSetsAPasswordThatWorksAtTheNextLogin() {
        member("reset02", "reset02@mail.example", "13800000002");
        resetThenLogIn("13800000002", "reset02");
    }

    @Test
    public void theCodeCanBeAskedAgainAfterTheCountdown() {
        member("reset03", "reset03@mail.example", "13800000003");
        // An address no member owns gets error 40045, and the code button stays disabled.
        ForgetPasswordActivity_ f = askCode("reset99@mail.example");
        waitForHud(ErrMsgConfig.getErrMst(40045));
        assertFalse(f.getValidateCodeBtn.isEnabled());
        // Turns off switchIsOpen on the screen's countdown controller, then waits for the button
        // label to read "重新获取验证码" before retrying with a real address.
        f.readSecondController.switchIsOpen = false;
        waitFor(() -> "重新获取验证码".equals(f.getValidateCodeBtn.getText().toString()));

        type(f.infoEditText, "reset03@mail.example");
        tap(f.getValidateCodeBtn);
        waitForHud("发送验证码成功");
        assertTrue(server.lastCode("reset03@mail.example") != null);
    }

    @Test
    public void badAccountCodeOrPasswordsShowTheirErrorsAndSendNothing() {
        member("reset04", "reset04@mail.example", "13800000004");
        // A bare member name is neither an email nor a mobile, so the account error appears,
        // submit stays hidden and the code button remains usable.
        ForgetPasswordActivity_ f = askCode("reset04");
        settle(200);
        assertEquals("请输入正确的账号", f.error1TextView.getText().toString());
        assertFalse(shown(f.submitBtn));
        assertTrue(f.getValidateCodeBtn.isEnabled());

        ForgetPasswordActivity_ g = askCode("reset04@mail.example");
        waitForHud("发送验证码成功");
        // A code with a letter, a three-character password and a mismatched confirmation must
        // light all three field errors at once.
        submit(g, "12a4", "abc", "abd");
        assertTrue(shown(g.error2TextView) && shown(g.error3TextView) && shown(g.error4TextView));
        submit(g, "00000", "newpass04", "newpass04");
        waitForHud(ErrMsgConfig.getErrMst(40004));
        // The rejected code "00000" must leave the original password in place.
        assertEquals("secret01", server.member("reset04").password);
    }

    @Test
    public void changePasswordFromThePersonalCentreNeedsTheOldOneAndWorksAtTheNextLogin() {
        login("chpw01", "secret01");
        PersonalCenterActivity_ pc = open(PersonalCenterActivity_.class);
        waitFor(() -> pc.isRefresh);
        tap(pc.changePwBtn);
        ModifyPasswordActivity_ mp = follow(pc, ModifyPasswordActivity_.class);
        type(mp.modifyPwOldEditText, "secret01");
        type(mp.modifyPwNewEditText, "secret02");
        type(mp.modifyPwNew2EditText, "secret02");
        tap(mp.findViewById(R.id.modify_submit_btn));
        // Handing the modify screen's result back makes the centre start the login screen and show
        // the success toast, both checked below.
        finishInto(pc, mp);
        assertEquals(LoginActivity_.class.getName(), shadowOf(pc).getNextStartedActivity().getComponent().getClassName());
        assertEquals(pc.getString(R.string.modify_password_success), ShadowToast.getTextOfLatestToast());
        assertTrue(logInThroughScreen("chpw01", "secret02"));
    }

    @Test
    public void changePasswordChecksStopAtTheFirstBadField() {
        login("chpw02", "secret01");
        ModifyPasswordActivity_ mp = open(ModifyPasswordActivity_.class);
        TextView[] alerts = {mp.modifyAlert1TextView, mp.modifyAlert2TextView, mp.modifyAlert3TextView};
        // Each row holds old, new and confirm passwords and the expected alert text: a wrong old
        // one, a new one equal to the old, a short new one and a mismatched confirmation.
        String[][] cases = {
                {"wrongold", "secret02", "secret02", "你输入的密码不正确"},
                {"secret01", "secret01", "secret01", mp.getString(R.string.modify_alert)},
                {"secret01", "short", "short", mp.getString(R.string.alert_5)},
                {"secret01", "secret02", "secret03", mp.getString(R.string.alert_6)}};
        for (int i = 0; i < cases.length; i++) {
            type(mp.modifyPwOldEditText, cases[i][0]);
            type(mp.modifyPwNewEditText, cases[i][1]);
            type(mp.modifyPwNew2EditText, cases[i][2]);
            tap(mp.findViewById(R.id.modify_submit_btn));
            // Maps each row to its alert: rows 0 to 3 go to alerts 0, 1, 1 and 2, so both the
            // same-as-old and too-short cases report in the second alert.
            TextView alert = alerts[new int[]{0, 1, 1, 2}[i]];
            assertTrue(shown(alert));
            assertEquals(cases[i][3], alert.getText().toString());
        }
        settle(200);
        // No row may close the screen or change the server's password.
        assertFalse(mp.isFinishing());
        assertEquals("secret01", server.member("chpw02").password);
    }
}
