package com.lanvofen.android.ued.lib.libued;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lanvofen.android.ued.lib.libued.constant.HTTPConstant;
import com.lanvofen.android.ued.lib.libued.data.BaseSettingData;
import com.lanvofen.android.ued.lib.libued.data.LoginData;
import com.lanvofen.android.ued.lib.libued.view.Footer;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/**
 * Runs the app under Robolectric against the replacement server, started on a free loopback
 * port for each test class; the app's addresses point at it before the app builds a request.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer();
        server.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * The app's addresses point at the server (a failed request moves them to a mirror). Screens
     * left open by an earlier test stay registered on the bus: once their requests in flight have
     * answered, each test starts with a new bus, and with no footer, the singleton that registers
     * on it once.
     */
    @Before
    public void freshAppState() throws Exception {
        settle(300);
        HTTPConstant.BASE_URL = server.getBaseUrl();
        HTTPConstant.UPDATE_URL = server.getUpdateUrl();
        for (Field field : new Field[] {EventBus.class.getDeclaredField("defaultInstance"), Footer.class.getDeclaredField("footer")}) {
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    /** Runs the main looper until the condition holds: the request threads post their results there. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Lets requests in flight answer, for checks that something did not happen. */
    protected static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Logs a member of the replacement server in as LoginActivity does after a good 10001 reply. */
    protected static void login(String name, String password) {
        server.addMember(name, password);
        LoginData data = new LoginData();
        data.setMenberName(name);
        data.password = password;
        data.errcode = -1;
        HTTPClient.getClient().request(data);
        waitFor(() -> data.errcode == 0);
        UedApp.getInstance().userSetting = new BaseSettingData();
        UedApp.getInstance().login(name, password);
    }
}
