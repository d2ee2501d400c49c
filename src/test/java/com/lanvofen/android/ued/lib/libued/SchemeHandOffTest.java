package com.lanvofen.android.ued.lib.libued;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.lanvofen.android.ued.lib.libued.activity.ContentActivity_;
import com.lanvofen.android.ued.lib.libued.activity.ForgetPasswordActivity_;
import com.lanvofen.android.ued.lib.libued.activity.LoginActivity_;
import com.lanvofen.android.ued.lib.libued.activity.SignActivity_;
import com.lanvofen.android.ued.lib.libued.data.AddBankData;
import com.lanvofen.android.ued.lib.libued.data.BaseData;
import com.lanvofen.android.ued.lib.libued.data.BindPhoneSendData;
import com.lanvofen.android.ued.lib.libued.view.Footer;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubserver.StubServer;

/** Another app hands over a login or a task through ued-member://x-callback-url/<action>. */
public class SchemeHandOffTest extends CoreJobs {

    /**
     * The callback URI; answers are compared against this plus their query.
     */
    private static final String DONE = "caller://done";

    private static Intent link(String action, String query) {
        // Uri.encode keeps the callback URI and the title intact as query values; query must be
        // empty or begin with "&".
        return new Intent(Intent.ACTION_VIEW, Uri.parse("ued-member://x-callback-url/" + action
                + "?x-source=caller&x-success=" + Uri.encode(DONE) + "&login_title=" + Uri.encode("返回体育") + query));
    }

    /** The token the calling app holds for a member (the member logged in there). */
    private static String token(String member) {
        login(member, "secret01");
        // The token is copied before logout, so it stays usable as the calling app's credential.
        String token = BaseData.ACCESS_TOKEN;
        UedApp.getInstance().logout();
        return "&membername=" + member + "&access_token=" + token;
    }

    private static EditText field(android.app.Activity activity, int id) {
        return activity.findViewById(id);
    }

    @Test
    public void linkWithNameAndTokenLogsTheMemberIn() {
        // The email is checked later to confirm that the handed-off member's profile was fetched.
        server.addMember("handoff01", "secret01").email = "handoff01@mail.example";
        String query = token("handoff01");
        Robolectric.buildActivity(LoginActivity_.class, link("login", query)).setup();
        assertTrue(UedApp.getInstance().userInfo.hasLogin);
        assertTrue(UedApp.getInstance().loginByOther);
        waitFor(() -> "handoff01@mail.example".equals(UedApp.getInstance().userInfo.getUserData().getEmail()));
    }

    @Test
    public void linkWithoutTokenOrForAnotherSchemeLogsNobodyIn() {
        // One link lacks an access_token and the other uses the ued-sb scheme; neither logs anyone
        // in.
        Robolectric.buildActivity(LoginActivity_.class, link("login", "&membername=handoff02")).setup();
        Intent other = new Intent(Intent.ACTION_VIEW, Uri.parse("ued-sb://x-callback-url/login?membername=handoff02&access_token=x"));
        Robolectric.buildActivity(LoginActivity_.class, other).setup();
        assertFalse(UedApp.getInstance().userInfo.hasLogin);
        assertFalse(UedApp.getInstance().loginByOther);
    }

    @Test
    public void registerLinkAnswersWithTheNewMembersToken() {
        SignActivity_ sign = Robolectric.buildActivity(SignActivity_.class, link("regist", "")).setup().get();
        field(sign, R.id.edt_sign_account).setText("handoff03");
        field(sign, R.id.edt_sign_mail).setText("handoff03@mail.example");
        field(sign, R.id.edt_sign_pwd).setText("secret03");
        field(sign, R.id.edt_sign_cfm_pwd).setText("secret03");
        sign.findViewById(R.id.btn_sign_ok).performClick();
        Uri answer = nextStarted().getData();
        assertEquals("done", answer.getHost());
        assertEquals("true", answer.getQueryParameter("result"));
        assertEquals("handoff03", answer.getQueryParameter("username"));
        assertEquals(BaseData.ACCESS_TOKEN, answer.getQueryParameter("token"));
        assertTrue(sign.isFinishing());
    }

    @Test
    public void passwordResetLinkAnswersOnceTheNewPasswordIsSet() {
        server.addMember("handoff04", "secret04").email = "handoff04@mail.example";
        ForgetPasswordActivity_ reset = Robolectric.buildActivity(ForgetPasswordActivity_.class, link("forgetpw", "")).setup().get();
        field(reset, R.id.forget_pw_info).setText("handoff04@mail.example");
        reset.findViewById(R.id.forget_pw_get_validate_code).performClick();
        waitFor(() -> server.lastCode("handoff04") != null);
        field(reset, R.id.forget_pw_validate_code).setText(server.lastCode("handoff04"));
        field(reset, R.id.forget_pw_new_pw).setText("newpass04");
        field(reset, R.id.forget_pw_new_pw2).setText("newpass04");
        reset.findViewById(R.id.forget_pw_submit).performClick();
        // A reset answer carries x-source set to the app's name as well as the result.
        assertEquals(DONE + "?result=true&x-source=" + reset.getString(R.string.app_name), nextStarted().getDataString());
        assertEquals("newpass04", server.member("handoff04").password);
    }

    @Test
    public void depositLinkAnswersOnceThePaymentArrives() throws Exception {
        ContentActivity_ content = Robolectric.buildActivity(ContentActivity_.class, link("deposit", token("handoff05"))).setup().get();
        Spinner bank = content.findViewById(R.id.bank_type_choose);
        // Waits until the bank list, the amount field and the third-party payment settings are all
        // in.
        await(() -> bank.getCount() > 1 && content.findViewById(R.id.recharge_money).isShown()
                && UedApp.getInstance().getUserSetting().isThirdpayIsGot());
        bank.setSelection(1);
        field(content, R.id.recharge_money).setText("100");
        content.findViewById(R.id.submit_btn).performClick();
        String payPage = nextStarted().getDataString();
        // the member pays on the third-party page the app opened
        DepositJobsTest.pay(payPage);
        assertEquals(DONE + "?result=true", nextStarted().getDataString());
        assertEquals(100.0, server.member("handoff05").wallets.get("main"), 0.001);
    }

    @Test
    public void withdrawalLinkAnswersOnceStaffPayOut() {
        StubServer.Member m = server.addMember("handoff06", "secret01");
        m.lastname = "张";
        m.firstname = "三";
        m.ismobile = true;
        m.mobile = "13800000006";
        login("handoff06", "secret01");
        BindPhoneSendData send = new BindPhoneSendData();
        send.setMobile(m.mobile);
        send.setType(3);
        HTTPClient.getClient().request(send);
        waitFor(() -> server.lastCode(m.mobile) != null);
        AddBankData card = new AddBankData();
        card.banktype = 1;
        card.bankaccount = "6222020200112233006";
        card.province = 1;
        card.city = 11;
        card.area = 111;
        card.code = server.lastCode(m.mobile);
        HTTPClient.getClient().request(card);
        waitFor(() -> card.bankid > 0);
        server.setBalance("handoff06", "main", 500);

        ContentActivity_ content = Robolectric.buildActivity(ContentActivity_.class, link("withdrawal", token("handoff06"))).setup().get();
        // the member's profile (bound mobile) is in before the page opens
        waitFor(() -> UedApp.getInstance().userInfo.getUserData().isIsmobile());
        Spinner bank = content.findViewById(R.id.bank_type_choose_2);
        await(() -> bank.getCount() == 1 && content.findViewById(R.id.take_cash_money).isShown()
                && UedApp.getInstance().getUserSetting().isWithdrawalIsGot());
        field(content, R.id.take_cash_money).setText("100");
        content.findViewById(R.id.submit_btn).performClick();
        // Main is debited at submit, but no answer is started until the stub approves the payout.
        await(() -> server.member("handoff06").wallets.get("main") == 400);
        assertNull(next());
        server.approveWithdrawal("handoff06");
        assertEquals(DONE + "?result=true", nextStarted().getDataString());
    }

    @Test
    public void transferLinkOpensTheTransferPageAndAnswers() {
        server.addMember("handoff07", "secret01");
        server.setBalance("handoff07", "main", 500);
        ContentActivity_ content = Robolectric.buildActivity(ContentActivity_.class, link("transfer", token("handoff07"))).setup().get();
        Spinner out = content.findViewById(R.id.out_purse), in = content.findViewById(R.id.in_purse);
        await(() -> out.getCount() == 9);
        out.setSelection(1);
        settle(100);
        in.setSelection(1);
        field(content, R.id.total_money).setText("100");
        content.findViewById(R.id.trans_submit_btn).performClick();
        assertEquals(DONE + "?result=true", nextStarted().getDataString());
        assertEquals(400.0, server.member("handoff07").wallets.get("main"), 0.001);
    }

    @Test
    public void anotherFooterTabReplacesTheTransferPageALinkOpened() {
        server.addMember("handoff08", "secret01");
        ContentActivity_ content = Robolectric.buildActivity(ContentActivity_.class, link("transfer", token("handoff08"))).setup().get();
        // The footer button of a transfer page opened by a link is disabled; a press on footer 0
        // hides that tab and enables the button again.
        View transferTab = content.findViewById(Footer.getFooter().idArr[1]);
        assertFalse(transferTab.isEnabled());
        content.findViewById(Footer.getFooter().idArr[0]).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        settle(300);
        assertTrue(content.getSupportFragmentManager().findFragmentByTag("home_fragment_1").isHidden());
        assertTrue(transferTab.isEnabled());
    }
}
