/*
 * Covers the bank-card screen as a member reaches it from the withdrawal page of the money centre:
 * adding a card with an SMS code, seeing it in the card list, unfolding and deleting it, refusing
 * a bad number or a wrong code, and the real-name link to the profile editor. The helpers to open
 * screens, pick spinner items, click and wait come from MoneyCentreJobsTest, and the screens built
 * through its build are destroyed after each test. Results are checked both on screen and through
 * a direct card-list request to the stub server.
 */
package com.lanvofen.android.ued.lib.libued;

import static com.lanvofen.android.ued.lib.libued.MoneyCentreJobsTest.choose;
import static com.lanvofen.android.ued.lib.libued.MoneyCentreJobsTest.click;
import static com.lanvofen.android.ued.lib.libued.MoneyCentreJobsTest.member;
import static com.lanvofen.android.ued.lib.libued.MoneyCentreJobsTest.open;
import static com.lanvofen.android.ued.lib.libued.MoneyCentreJobsTest.page;
import static com.lanvofen.android.ued.lib.libued.MoneyCentreJobsTest.text;
import static com.lanvofen.android.ued.lib.libued.MoneyCentreJobsTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.lanvofen.android.ued.lib.libued.activity.AddMgrBankCardActivity_;
import com.lanvofen.android.ued.lib.libued.activity.BaseModifyActivity;
import com.lanvofen.android.ued.lib.libued.activity.ContentActivity_;
import com.lanvofen.android.ued.lib.libued.activity.ModifyUserActivity_;
import com.lanvofen.android.ued.lib.libued.data.MemberBanklistData;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The bank-card screens as the withdrawal page opens them, then their checks. */
public class BankCardJobsTest extends AppTestBase {

    @After
    public void destroyScreens() {
        // Screens built through MoneyCentreJobsTest are destroyed after each test, so none of them
        // is left acting on later server replies.
        MoneyCentreJobsTest.destroyBuilt();
    }

    /** The card screen as the withdrawal page opens it. */
    static AddMgrBankCardActivity_ cards(String name, String mobile, boolean realName) {
        StubServer.Member m = member(name, mobile);
        // Without a real name both name parts are cleared, which leaves the card screen's name
        // field empty and makes it a link to the profile editor.
        if (!realName) {
            m.lastname = "";
            m.firstname = "";
        }
        ContentActivity_ a = open(0);
        View p = page(a, 1, R.id.money_menu_item_container2);
        // The withdrawal settings must have arrived and the manage-card button must be shown
        // before the click.
        until(() -> UedApp.getInstance().getUserSetting().isWithdrawalIsGot() && p.findViewById(R.id.mgrBankBtn).isShown());
        click(p.findViewById(R.id.mgrBankBtn));
        Intent next = shadowOf(a).getNextStartedActivity();
        AddMgrBankCardActivity_ c = MoneyCentreJobsTest.build(AddMgrBankCardActivity_.class, next);
        View f = c.getFragment(0).getView();
        // The card screen is returned only once its spinners are filled, 8 banks and at least one
        // area, so callers can choose items right away.
        until(() -> ((Spinner) f.findViewById(R.id.bank_choose)).getCount() == 8
                && ((Spinner) f.findViewById(R.id.area_choose)).getCount() > 0);
        return c;
    }

    static String hud() {
        Dialog d = ShadowDialog.getLatestDialog();
        // The text of the latest progress dialog, or "" when there is none or it is closed, so a
        // closed dialog never matches an expected message.
        return d != null && d.isShowing() ? ((TextView) d.findViewById(R.id.tv_progress_hud)).getText().toString() : "";
    }

    static int cardsOnServer() {
        MemberBanklistData list = new MemberBanklistData();
        // Asks the server for the member's card list directly, so the count does not depend on
        // what the screen shows.
        MoneyCentreJobsTest.send(list);
        return list.banklist.size();
    }

    @Test
    public void addListUnfoldAndDeleteACard() {
        AddMgrBankCardActivity_ c = cards("card01", "13800003333", true);
        View f = c.getFragment(0).getView();
        assertEquals("王小明", text(f, R.id.bank_user_name));
        choose(f, R.id.bank_choose, "建设银行");
        // Going to another province and back reloads the area list each time; each province has 2
        // areas, and the first one tells which province's list is shown.
        for (String province : new String[] {"北京市", "广东省", "北京市"}) {
            choose(f, R.id.state_choose, province);
            until(() -> ((Spinner) f.findViewById(R.id.area_choose)).getCount() == 2
                    && text(f.findViewById(R.id.area_choose), R.id.choose_item).equals(province.equals("北京市") ? "朝阳区" : "天河区"));
        }
        choose(f, R.id.area_choose, "海淀区");
        ((EditText) f.findViewById(R.id.bank_account_num)).setText("6227000012345678");
        click(f.findViewById(R.id.get_num_btn));
        // The message names the mobile's last four digits: 13800003333 gives 3333, and the send
        // button stays disabled afterwards.
        until(() -> text(f, R.id.alert_text).equals("验证码已发送至尾号3333的手机"));
        assertFalse(f.findViewById(R.id.get_num_btn).isEnabled());
        ((EditText) f.findViewById(R.id.check_num_ed)).setText(server.lastCode("13800003333"));
        click(f.findViewById(R.id.addBankBtn));

        ViewPager pager = c.findViewById(R.id.viewpager);
        ListView list = c.getFragment(1).getView().findViewById(R.id.bank_prop_listview);
        // After a successful add the pager moves to page 1, the card list, which then has the one
        // new row.
        until(() -> pager.getCurrentItem() == 1 && list.getChildCount() == 1);
        assertEquals("添加成功", hud());
        View row = list.getChildAt(0);
        assertEquals("建设银行", text(row, R.id.bank_name_1));
        // The number 6227000012345678 shows as "尾号:5678" from its last four digits and as "6227
        // 0000 1234 5678" in groups of four.
        assertEquals("尾号:5678", text(row, R.id.last_num));
        assertEquals("6227 0000 1234 5678", text(row, R.id.bank_num_2));
        assertEquals("北京市北京市海淀区", text(row, R.id.address_2));
        // The number field is cleared after the card is added.
        assertEquals("", text(f, R.id.bank_account_num));

        // A tap unfolds the row; the bin in the unfolded part deletes the card, which empties both
        // the list and the server's card list.
        list.performItemClick(row, 0, 0);
        assertTrue(row.findViewById(R.id.bank_unfold_item).isShown());
        click(row.findViewById(R.id.trushbin));
        until(() -> list.getChildCount() == 0);
        assertEquals("删除成功!", hud());
        assertEquals(0, cardsOnServer());
    }

    @Test
    public void addCardRefusesAWrongLengthNumberAndAWrongCode() {
        AddMgrBankCardActivity_ c = cards("card03", "13800006666", true);
        View f = c.getFragment(0).getView();
        EditText number = f.findViewById(R.id.bank_account_num);
        // Nine digits are refused on the device with a toast, so no request is made.
        number.setText("622700001");
        ((EditText) f.findViewById(R.id.check_num_ed)).setText("12345");
        click(f.findViewById(R.id.addBankBtn));
        assertEquals("请输入正确的银行卡号", ShadowToast.getTextOfLatestToast());
        // A number of the right length goes to the server, which rejects the wrong code; the
        // number field is cleared even so, and no card is stored.
        number.setText("6227000012345679");
        click(f.findViewById(R.id.addBankBtn));
        until(() -> hud().equals("验证码有误"));
        assertEquals("", number.getText().toString());
        assertEquals(0, cardsOnServer());
    }

    @Test
    public void realNameLinkOpensTheProfileEditorOnlyWhenNameIsEmpty() {
        AddMgrBankCardActivity_ c = cards("card02", "13800004444", false);
        View f = c.getFragment(0).getView();
        assertEquals("", text(f, R.id.bank_user_name));
        // With an empty name the field opens the profile editor with the modify-userinfo task.
        click(f.findViewById(R.id.bank_user_name));
        Intent next = shadowOf(c).getNextStartedActivity();
        assertEquals(ModifyUserActivity_.class.getName(), next.getComponent().getClassName());
        assertEquals(BaseModifyActivity.TASK_MODIFY_USERINFO, next.getIntExtra(BaseModifyActivity.TASK_TYPE, -1));

        server.member("card02").lastname = "李";
        // Pausing and resuming the newest built screen makes it load the member again, now with
        // the surname set on the server.
        MoneyCentreJobsTest.BUILT.get(MoneyCentreJobsTest.BUILT.size() - 1).pause().resume();
        until(() -> text(f, R.id.bank_user_name).equals("李"));
        click(f.findViewById(R.id.bank_user_name));
        // Once a name is shown, a tap on the field starts nothing.
        assertEquals(null, shadowOf(c).getNextStartedActivity());
    }
}
