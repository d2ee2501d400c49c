/*
 * Runs HTTPClient requests against the stub server that AppTestBase exposes as server, and checks
 * the events that come back on the default EventBus. Before each test the class registers itself
 * on the bus, and after each test it unregisters. Its three onEvent handlers put HttpEvent,
 * ErrorEvent and AppExceptionEvent objects into one list in the order they arrive. send clears
 * that list, issues the request, blocks until something arrives and returns the first event. The
 * last test calls setBackData directly with hand-written JSON to check parsing without any
 * network.
 */
package com.lanvofen.android.ued.lib.libued;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.lanvofen.android.ued.lib.libued.constant.ErrMsgConfig;
import com.lanvofen.android.ued.lib.libued.data.AnnouncementData;
import com.lanvofen.android.ued.lib.libued.data.BaseData;
import com.lanvofen.android.ued.lib.libued.data.BetLogData;
import com.lanvofen.android.ued.lib.libued.data.HistoryData;
import com.lanvofen.android.ued.lib.libued.data.LoginData;
import com.lanvofen.android.ued.lib.libued.data.RegistData;
import com.lanvofen.android.ued.lib.libued.data.UserData;
import com.lanvofen.android.ued.lib.libued.event.AppExceptionEvent;
import com.lanvofen.android.ued.lib.libued.event.ErrorEvent;
import com.lanvofen.android.ued.lib.libued.event.HttpEvent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class HTTPClientTest extends AppTestBase {

    /**
     * Written by the bus handlers and read by the test thread; send clears it so that each request
     * sees only its own replies.
     */
    private final List<Object> events = new ArrayList<>();

    /**
     * greenrobot EventBus of this package finds subscribers by the public method name onEvent with
     * a single parameter, so each event type needs its own overload here.
     */
    public void onEvent(HttpEvent e) {
        events.add(e);
    }

    public void onEvent(ErrorEvent e) {
        events.add(e);
    }

    public void onEvent(AppExceptionEvent e) {
        events.add(e);
    }

    @Before
    public void listen() {
        EventBus.getDefault().register(this);
    }

    @After
    public void stopListening() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Returns only the first event; callers cast it to the type they expect, so a reply of a
     * different type fails the test with ClassCastException.
     */
    private Object send(BaseData data) {
        events.clear();
        HTTPClient.getClient().request(data);
        waitFor(() -> !events.isEmpty());
        return events.get(0);
    }

    @Test
    public void registerThenLoginCarriesTheToken() {
        RegistData regist = new RegistData();
        regist.setMenberName("newbie01");
        regist.password = "secret01";
        regist.cmfpassword = "secret01";
        regist.email = "newbie01@mail.example";
        HttpEvent registered = (HttpEvent) send(regist);
        assertEquals(10002, registered.cmdID);

        // Clearing the token means the assertion after login can only pass if the login reply
        // stored a new one.
        BaseData.ACCESS_TOKEN = "";
        LoginData login = new LoginData();
        login.setMenberName("newbie01");
        login.password = "secret01";
        HttpEvent loggedIn = (HttpEvent) send(login);
        assertEquals(10001, loggedIn.cmdID);
        assertFalse(BaseData.ACCESS_TOKEN.isEmpty());
        assertEquals("newbie01", server.member("newbie01").name);
    }

    @Test
    public void wrongPasswordEndsInTheConfiguredError() {
        server.addMember("player02", "secret02");
        LoginData login = new LoginData();
        login.setMenberName("player02");
        login.password = "wrongpass";
        ErrorEvent error = (ErrorEvent) send(login);
        assertEquals(10001, error.cmdID);
        // Only the text before the first "#" of the event's message is compared with the text
        // configured for 40001.
        assertEquals(ErrMsgConfig.getErrMst(40001), error.getErrMsg().split("#")[0]);
    }

    @Test
    public void anAddressAndItsMirrorBothFailingEndInOneFailure() {
        AnnouncementData data = new AnnouncementData();
        data.baseUrl = "http://127.0.0.1:1";
        assertTrue(send(data) instanceof AppExceptionEvent);
        // Waits half a second more so that a second failure report would have time to arrive;
        // exactly one event must be recorded.
        settle(500);
        assertEquals(1, events.size());
    }

    @Test
    public void aChineseMemberNameReachesTheGetRequests() {
        // A member name in non-ASCII characters must survive being encoded into the query of the
        // GET request that follows.
        login("张三丰", "secret03");
        assertEquals(2008, ((HttpEvent) send(new UserData())).cmdID);
    }

    @Test
    public void repliesThatCannotBeReadEndInAnError() {
        AnnouncementData page = new AnnouncementData();
        // The stub server's "/maintenance" path answers with something the parser cannot read,
        // which must come back as the error configured for 41002.
        page.subUrl = "/maintenance";
        ErrorEvent error = (ErrorEvent) send(page);
        assertEquals(ErrMsgConfig.getErrMst(41002), error.getErrMsg());

        BetLogData noList = new BetLogData();
        // A reply without the list this data type expects must leave errcode non-zero even though
        // the JSON says 0.
        noList.setBackData("{\"errcode\":0,\"errmsg\":\"ok\"}");
        assertNotEquals(0, noList.errcode);
    }

    @Test
    public void repliesFillOnlyWhatTheyCarry() {
        // Parsing a registration reply stores its access_token in the static
        // BaseData.ACCESS_TOKEN, which later requests read.
        new RegistData().setBackData("{\"errcode\":0,\"errmsg\":\"ok\",\"membername\":\"newbie03\",\"access_token\":\"t03\",\"expires_in\":7200}");
        assertEquals("t03", BaseData.ACCESS_TOKEN);

        HistoryData history = new HistoryData();
        history.setBackData("{\"errcode\":0,\"errmsg\":\"ok\",\"tranlist\":[]}");
        // Fields absent from a reply stay null rather than being set to an empty value.
        assertNull(history.realname);

        UserData loaded = new UserData();
        loaded.setBackData("{\"errcode\":0,\"errmsg\":\"ok\",\"mobile\":\"13800000000\"}");
        // A reply with a non-zero errcode must not replace the app's stored user data, so the
        // instance filled by the successful reply just above must still be the one held.
        new UserData().setBackData("{\"errcode\":41001,\"errmsg\":\"busy\"}");
        assertSame(loaded, UedApp.getInstance().userInfo.userData);
    }
}
