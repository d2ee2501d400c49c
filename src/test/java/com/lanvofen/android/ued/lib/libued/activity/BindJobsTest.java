/*
 * Tests for binding and changing a member's email and phone, driven from the personal centre
 * against the stub server. Each test follows the same path. centre() logs in, seeds the server
 * member and waits for the centre to load. A tap on the centre starts a modify screen, which
 * follow() opens with the intent the centre sent. For a change, unbindOld() runs the first step;
 * bindNew() always runs the last two and hands the result back with finishInto(). The centre's
 * views, the server record and sometimes the app's cached user data are then checked. Both modify
 * screens name their views "modify_<kind>_<name>", so one set of helpers drives either screen.
 */
package com.lanvofen.android.ued.lib.libued.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.lanvofen.android.ued.lib.libued.UedApp;
import com.lanvofen.android.ued.lib.libued.constant.ErrMsgConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServer.Member;

/** Bind and change email and phone from the personal centre. */
public class BindJobsTest extends AccountScreens {

    /**
     * The HUD shown once a code has gone out. Waiting for it is what makes server.lastCode return
     * the new code rather than nothing.
     */
    private static final String SENT = "已发送验证码，请注意接收短信";

    /**
     * Looks a view up by its resource name rather than a generated field, so the same steps work
     * for kind "email" and "phone": kind "phone" and name "notice" resolve the id
     * "modify_phone_notice".
     */
    private static <T extends View> T view(Activity screen, String kind, String name) {
        return screen.findViewById(screen.getResources().getIdentifier("modify_" + kind + "_" + name, "id", screen.getPackageName()));
    }

    /**
     * Logs in first, then edits that member on the stub server before the centre opens, so the
     * centre's first refresh reads the edited record. An empty email or mobile marks that channel
     * as unbound; for example, ("bind03", "", "") leaves both bind buttons to be offered.
     */
    private PersonalCenterActivity_ centre(String name, String email, String mobile) {
        login(name, "secret01");
        Member m = server.member(name);
        m.email = email;
        m.isemail = !email.isEmpty();
        m.mobile = mobile;
        m.ismobile = !mobile.isEmpty();
        PersonalCenterActivity_ pc = open(PersonalCenterActivity_.class);
        waitFor(() -> pc.isRefresh);
        return pc;
    }

    /** Step 1 of a change: a code to the bound address, then the unbind. */
    private static void unbindOld(Activity screen, String kind, String old) {
        // The notice must already show the address being replaced. The code typed is the one the
        // server sent to that old address.
        assertEquals(old, text(view(screen, kind, "notice")));
        tap(view(screen, kind, "get_old_validate_code"));
        waitForHud(SENT);
        type(view(screen, kind, "old_validate_code"), server.lastCode(old));
        tap(view(screen, kind, "goto_next_1"));
        // The second layout appears only once the server accepts the old code, so this wait is
        // also the check that step 1 passed.
        waitFor(() -> shown(view(screen, kind, "workflow_2")));
    }

    /** Step 2 and 3: a code to the new address, the bind, and back to the personal centre. */
    private void bindNew(PersonalCenterActivity_ pc, Activity screen, String kind, String value) {
        type(view(screen, kind, "new_number"), value);
        tap(view(screen, kind, "get_new_validate_code"));
        waitForHud(SENT);
        type(view(screen, kind, "new_validate_code"), server.lastCode(value));
        tap(view(screen, kind, "goto_next_2"));
        waitFor(() -> shown(view(screen, kind, "workflow_3")));
        // The success title ends with the address or number just bound.
        assertTrue(text(view(screen, kind, "success_title")).endsWith(value));
        tap(view(screen, kind, "goto_next_3"));
        // Without this, the centre never gets the modify screen's result, and the assertions on
        // its views after bindNew would see the old state.
        finishInto(pc, screen);
    }

    @Test
    public void bindEmail() {
        // Nothing is bound yet, so the flow has no unbind step and starts directly at the new
        // address.
        PersonalCenterActivity_ pc = centre("bind01", "", "");
        tap(pc.bandEmailBtn);
        bindNew(pc, follow(pc, ModifyEmailActivity_.class), "email", "bind01@mail.example");
        assertEquals("bind01@mail.example", text(pc.emailTextView));
        // Once bound, the email is shown in place of its bind button.
        assertTrue(shown(pc.emailTextView) && !shown(pc.bandEmailBtn));
        assertTrue(server.member("bind01").isemail);
    }

    @Test
    public void changeEmail() {
        PersonalCenterActivity_ pc = centre("bind02", "old02@mail.example", "");
        tap(pc.modifyEmailTextView);
        ModifyEmailActivity_ me = follow(pc, ModifyEmailActivity_.class);
        // A bound email makes the screen start at step 1, so the old address has to be unbound
        // before a new one can be entered.
        unbindOld(me, "email", "old02@mail.example");
        bindNew(pc, me, "email", "new02@mail.example");
        assertEquals("new02@mail.example", text(pc.emailTextView));
        assertEquals("new02@mail.example", server.member("bind02").email);
    }

    @Test
    public void bindPhone() {
        PersonalCenterActivity_ pc = centre("bind03", "", "");
        tap(pc.bindPhoneBtn);
        bindNew(pc, follow(pc, ModifyPhoneActivity_.class), "phone", "13600000003");
        assertEquals("13600000003", text(pc.phoneTextView));
        assertTrue(shown(pc.phoneTextView) && !shown(pc.bindPhoneBtn));
        assertTrue(server.member("bind03").ismobile);
        // Besides the server record, the app's own cached user data must also mark the phone as
        // bound.
        assertTrue(UedApp.getInstance().userInfo.getUserData().isIsmobile());
    }

    @Test
    public void changePhone() {
        PersonalCenterActivity_ pc = centre("bind04", "", "13600000004");
        tap(pc.modifyPhoneTextView);
        ModifyPhoneActivity_ mp = follow(pc, ModifyPhoneActivity_.class);
        unbindOld(mp, "phone", "13600000004");
        bindNew(pc, mp, "phone", "13600000044");
        assertEquals("13600000044", text(pc.phoneTextView));
        assertEquals("13600000044", server.member("bind04").mobile);
    }

    @Test
    public void aWrongCodeLeavesTheBindingUndone() {
        PersonalCenterActivity_ pc = centre("bind05", "", "");
        tap(pc.bindPhoneBtn);
        ModifyPhoneActivity_ mp = follow(pc, ModifyPhoneActivity_.class);
        type(mp.newNumberEditText, "13600000005");
        tap(mp.getNewValidateCodeBtn);
        waitForHud(SENT);
        // A made-up code that the server rejects with error 40004; the screen must stay on step 2
        // and leave the member unbound.
        type(mp.newValidateCodeEditText, "00000");
        tap(mp.gotoNext2Btn);
        waitForHud(ErrMsgConfig.getErrMst(40004));
        assertTrue(shown(mp.layout2));
        assertFalse(server.member("bind05").ismobile);
    }

    @Test
    public void aMalformedAddressOrCodeIsRefusedBeforeSending() {
        PersonalCenterActivity_ pc = centre("bind06", "", "");
        tap(pc.bandEmailBtn);
        ModifyEmailActivity_ me = follow(pc, ModifyEmailActivity_.class);
        // An address with no "@", and then a four-digit code, must each light their error without
        // reaching the server.
        type(me.newAddressEditText, "bind06-at-mail");
        tap(me.getNewValidateCodeBtn);
        assertTrue(shown(me.error2TextView));
        type(me.newValidateCodeEditText, "1234");
        tap(me.gotoNext2Btn);
        assertTrue(shown(me.error3TextView));

        // The centre is still open underneath, so its phone button starts the phone screen, which
        // follow() then picks up.
        tap(pc.bindPhoneBtn);
        ModifyPhoneActivity_ mp = follow(pc, ModifyPhoneActivity_.class);
        type(mp.newNumberEditText, "1360000");
        tap(mp.getNewValidateCodeBtn);
        assertTrue(shown(mp.error2TextView));
        settle(200);
        // The stub server must hold no code under this key, which shows nothing was sent.
        assertNull(server.lastCode("bind06"));
    }

    @Test
    public void aPauseDuringTheCountdownLeavesTheCodeButtonUsable() {
        PersonalCenterActivity_ pc = centre("bind08", "", "");
        tap(pc.bindPhoneBtn);
        // Built directly rather than through open(), so it stays out of the list that closeScreens
        // tears down; the test pauses, resumes and destroys it itself at the end.
        ActivityController<ModifyPhoneActivity_> c = Robolectric.buildActivity(ModifyPhoneActivity_.class,
                shadowOf(pc).getNextStartedActivity()).setup();
        ModifyPhoneActivity_ mp = c.get();
        type(mp.newNumberEditText, "13600000008");
        tap(mp.getNewValidateCodeBtn);
        waitForHud(SENT);
        // The code button stays unclickable while the countdown runs. After a pause and resume it
        // must become clickable again instead of staying stuck.
        assertFalse(mp.getNewValidateCodeBtn.isClickable());
        c.pause().resume();
        waitFor(mp.getNewValidateCodeBtn::isClickable);
        c.pause().stop().destroy();
    }

    @Test
    public void theSpareBindScreenBindsOnlyWithTheCodeSent() {
        centre("bind07", "", "");
        // The extra picks the email variant of the bind screen, which labels its field as an email
        // address.
        BindUserinfoActivity_ b = open(BindUserinfoActivity_.class, new Intent()
                .putExtra(BindUserinfoActivity.BIND_TYPE, BindUserinfoActivity.BindType.BIND_EMAIL));
        assertEquals("邮箱地址", text(b.bindNameTextView));
        type(b.bindInfoEditText, "bind07@mail.example");
        tap(b.getValidateCodeBtn);
        // Here sending the code moves the screen straight to its second layout, with the address
        // echoed back in it.
        waitFor(() -> shown(b.bindWorkflow2));
        assertEquals("bind07@mail.example", text(b.phoneOrEmailTextView));
        type(b.validateCodeEditText, "00000");
        tap(b.gotoNextBtn);
        waitForHud(ErrMsgConfig.getErrMst(40004));
        assertTrue(shown(b.bindWorkflow2));
        // After the rejected code, the code the server actually sent completes the bind.
        type(b.validateCodeEditText, server.lastCode("bind07@mail.example"));
        tap(b.gotoNextBtn);
        waitFor(() -> shown(b.bindWorkflow3));
        assertTrue(server.member("bind07").isemail);
    }
}
