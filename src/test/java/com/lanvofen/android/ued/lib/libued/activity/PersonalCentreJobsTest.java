/*
 * Tests for what the personal centre shows and for the screens it opens to edit the profile, log
 * out and set a delivery address. Each test logs in, seeds or reads the stub server's member
 * record, and opens the centre through centre(), which waits for it to finish refreshing. Edit
 * screens are reached with follow() from a centre tap, or opened directly with a task-type extra.
 * Their results come back through finishInto() before the centre's views and the server record are
 * compared.
 */
package com.lanvofen.android.ued.lib.libued.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.view.inputmethod.InputMethodManager;

import com.lanvofen.android.ued.lib.libued.HTTPClient;
import com.lanvofen.android.ued.lib.libued.R;
import com.lanvofen.android.ued.lib.libued.UedApp;
import com.lanvofen.android.ued.lib.libued.data.DistrictData.DistricInfo;
import com.lanvofen.android.ued.lib.libued.data.GrabcouponData;

import org.junit.Test;

import stubserver.StubServer.Member;

public class PersonalCentreJobsTest extends AccountScreens {

    /**
     * The isRefresh wait keeps assertions from reading the views before the member data has
     * arrived.
     */
    private PersonalCenterActivity_ centre() {
        PersonalCenterActivity_ pc = open(PersonalCenterActivity_.class);
        waitFor(() -> pc.isRefresh);
        return pc;
    }

    @Test
    public void showsTheMemberAsTheServerHoldsIt() {
        login("centre01", "secret01");
        Member m = server.member("centre01");
        m.lastname = "张";
        m.firstname = "三";
        m.gender = 2;
        m.birthday = "1990-5-7";
        m.mobile = "13900000001";
        m.ismobile = true;
        m.email = "centre01@mail.example";
        m.isemail = true;
        m.address = "广东省广州市天河区体育西路1号";
        // Grabs one coupon straight through the HTTP client. errcode starts at -1 so the wait ends
        // only once a successful response sets it to 0, and the centre then shows a coupon count
        // of 1.
        GrabcouponData grab = new GrabcouponData();
        grab.setPromotionid(1);
        grab.errcode = -1;
        HTTPClient.getClient().request(grab);
        waitFor(() -> grab.errcode == 0);

        PersonalCenterActivity_ pc = centre();
        // The expected texts in view order: name, an empty last-login text (hence two spaces),
        // full name, gender 2 shown as "女", birthday, phone, email, address and the coupon line.
        assertEquals("centre01  张三 女 1990-5-7 13900000001 centre01@mail.example " + m.address + " "
                + pc.getString(R.string.personal_center_word_15, 1), texts(pc.usernameTextView, pc.lastLoginTextView,
                pc.realNameTextView, pc.sexTextView, pc.birthdayTextView, pc.phoneTextView, pc.emailTextView,
                pc.addressTextView, pc.couponsCountTxt));
        // With every field filled in, none of the offers to complete the profile may show.
        assertFalse(shown(pc.noRealnameBtn) || shown(pc.bindPhoneBtn) || shown(pc.bandEmailBtn) || shown(pc.bandAddressBtn));
    }

    @Test
    public void aBoundPhoneWithoutEmailShowsTheNumberAndOffersToBindEmail() {
        login("centre02", "secret01");
        server.member("centre02").mobile = "13900000002";
        server.member("centre02").ismobile = true;
        PersonalCenterActivity_ pc = centre();
        assertEquals("13900000002", text(pc.phoneTextView));
        // A bound phone shows its number and a change link, while the missing email still offers
        // its bind button.
        assertTrue(shown(pc.phoneTextView) && shown(pc.modifyPhoneTextView) && !shown(pc.bindPhoneBtn) && shown(pc.bandEmailBtn));
    }

    @Test
    public void logOutReturnsToLogin() {
        login("centre03", "secret01");
        PersonalCenterActivity_ pc = centre();
        tap(pc.findViewById(R.id.personal_logout));
        // The logout confirmation is a dialog fragment tagged "cf". The test waits for it before
        // tapping its confirm button.
        waitFor(() -> pc.getFragmentManager().findFragmentByTag("cf") != null);
        DialogFragment confirm = (DialogFragment) pc.getFragmentManager().findFragmentByTag("cf");
        tap(confirm.getView().findViewById(R.id.confirm_sure));
        waitFor(() -> shadowOf(pc).peekNextStartedActivity() != null);
        assertEquals(LoginActivity_.class.getName(), shadowOf(pc).getNextStartedActivity().getComponent().getClassName());
        assertFalse(UedApp.getInstance().userInfo.hasLogin);
    }

    @Test
    public void realNameSexAndBirthdayAreBoundAndShown() {
        login("profile01", "secret01");
        PersonalCenterActivity_ pc = centre();
        tap(pc.noSexBtn);
        ModifyUserActivity_ mu = follow(pc, ModifyUserActivity_.class);
        type(mu.lastNameEdtTxt, "李");
        type(mu.firstNameEdtTxt, "四");
        mu.sexGroup.check(R.id.modify_user_sex_2);
        // The month spinner enables only after a year is chosen, and the day spinner only after a
        // month. Positions 9, 2 and 29 come out as the 1992-2-29 expected below.
        mu.yearSpin.setSelection(9);
        waitFor(mu.monthSpin::isEnabled);
        // Choosing a year must not leave the soft keyboard open.
        assertFalse(shadowOf((InputMethodManager) mu.getSystemService(Context.INPUT_METHOD_SERVICE)).isSoftInputVisible());
        mu.monthSpin.setSelection(2);
        waitFor(mu.daySpin::isEnabled);
        mu.daySpin.setSelection(29);
        // Waits until the day selection has taken before submitting.
        waitFor(() -> mu.daySpin.getSelectedItemPosition() == 29);
        tap(mu.findViewById(R.id.modify_user_submit));
        finishInto(pc, mu);
        assertEquals("李四 女 1992-2-29", texts(pc.realNameTextView, pc.sexTextView, pc.birthdayTextView));
        Member m = server.member("profile01");
        // The server stores the gender as 2 and the centre shows it as "女".
        assertEquals("李四" + 2 + "1992-2-29", m.lastname + m.firstname + m.gender + m.birthday);
    }

    @Test
    public void aLongNameOrNoBirthdayIsRefused() {
        login("profile02", "secret01");
        ModifyUserActivity_ mu = open(ModifyUserActivity_.class,
                new Intent().putExtra(BaseModifyActivity.TASK_TYPE, BaseModifyActivity.TASK_MODIFY_USERINFO));
        // A five-character name is refused, and with no birthday chosen its error shows as well;
        // the server's first name stays empty.
        type(mu.lastNameEdtTxt, "欧阳");
        type(mu.firstNameEdtTxt, "小明明");
        tap(mu.findViewById(R.id.modify_user_submit));
        assertEquals("请输入正确的姓名", text(mu.error1));
        assertTrue(shown(mu.error2));
        settle(200);
        assertEquals("", server.member("profile02").firstname);
    }

    @Test
    public void aDeliveryAddressIsAddedWithTheDistrictLists() {
        login("addr01", "secret01");
        PersonalCenterActivity_ pc = centre();
        tap(pc.bandAddressBtn);
        SetAddressActivity_ sa = follow(pc, SetAddressActivity_.class);
        // Spinners are filled asynchronously, so the test waits for a street to be selected before
        // changing the province.
        waitFor(() -> sa.streetSpn.getSelectedItem() != null);
        sa.provinceSpn.setSelection(1);
        // Province 1 loads a two-entry district list starting at "朝阳区", and going back to province
        // 0 reloads "天河区". This checks that the lists follow the province.
        waitFor(() -> sa.streetSpn.getCount() == 2 && "朝阳区".equals(((DistricInfo) sa.streetSpn.getSelectedItem()).name));
        sa.provinceSpn.setSelection(0);
        waitFor(() -> "天河区".equals(((DistricInfo) sa.streetSpn.getSelectedItem()).name));
        type(sa.usernameModifyEdtTxt, "王五");
        type(sa.mobileModifyEdtTxt, "13700000001");
        type(sa.addressModifyEdtTxt, "建国路2号");
        tap(sa.modifyGoBtn);
        finishInto(pc, sa);
        // The saved address is province, city and district followed by the street text typed in.
        assertEquals("广东省广州市天河区建国路2号", text(pc.addressTextView));
        Member m = server.member("addr01");
        assertEquals("王五13700000001广东省广州市天河区建国路2号", m.consignee + m.dmobile + m.address);
    }

    @Test
    public void theDeliveryAddressIsShownAndCanBeChanged() {
        login("addr02", "secret01");
        Member m = server.member("addr02");
        m.consignee = "赵六";
        m.dmobile = "13700000002";
        m.address = "广东省深圳市南山区科技园3号";
        PersonalCenterActivity_ pc = centre();
        tap(pc.modifyAddressTextView);
        SetAddressActivity_ sa = follow(pc, SetAddressActivity_.class);
        // An existing address is first shown read-only. The modify link switches to the edit
        // layout, whose district lists must load too.
        waitFor(() -> texts(sa.usernameLookTxt, sa.mobileLookTxt, sa.addressLookTxt).equals("赵六 13700000002 " + m.address));
        tap(sa.findViewById(R.id.address_look_tomodify));
        assertTrue(shown(sa.layout2) && !shown(sa.layout1));
        waitFor(() -> sa.streetSpn.getSelectedItem() != null);
    }

    @Test
    public void anEmptyOrMalformedAddressFieldIsRefused() {
        login("addr03", "secret01");
        SetAddressActivity_ sa = open(SetAddressActivity_.class,
                new Intent().putExtra(BaseModifyActivity.TASK_TYPE, BaseModifyActivity.TASK_ADD_ADDRESS));
        // A seven-digit mobile and two empty fields must raise all three errors together, and
        // nothing may reach the server's address.
        type(sa.mobileModifyEdtTxt, "1370000");
        tap(sa.modifyGoBtn);
        assertEquals("收货人不能为空 请输入正确的手机号码 收货地址不能为空", texts(sa.error1Txt, sa.error2Txt, sa.error3Txt));
        assertTrue(shown(sa.error1Txt) && shown(sa.error2Txt) && shown(sa.error3Txt));
        settle(200);
        assertEquals("", server.member("addr03").address);
    }
}
