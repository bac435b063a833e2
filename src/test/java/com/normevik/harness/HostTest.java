package com.normevik.harness;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;

import com.normevik.elink.activity.user.http.LoginDataUtils;
import com.normevik.elink.utils.EncryptUtils;
import com.normevik.httplib.HttpConfig;
import com.normevik.httplib.app.bean.LoginBean;
import com.normevik.httplib.app.user.LoginHttpUtils;
import com.normevik.httplib.oss.OssUploadFilesUtils;
import com.normevik.modulebase.utils.AppUtils;
import com.normevik.mbluetoothlib.BleService;
import com.normevik.stubserver.StubServer;
import com.solretro.scooterstub.ScooterStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/**
 * The phone's part, as the OS would do it for the app: the server's replacement started on
 * localhost with the app's server setting pointed at it, Bluetooth on, the location permission
 * granted, the app's BLE service bound when a screen binds it, and the scooter stand-in in range.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class HostTest {
    public static final String SCOOTER_MAC = "C0:FF:EE:00:00:01";
    public static final int TYPE = 51, VID = 3, PID = 7;
    protected Application app;
    protected StubServer server;
    protected ScooterStandIn scooter;
    protected BluetoothAdapter adapter;

    @Before
    public void startHost() throws IOException {
        app = RuntimeEnvironment.getApplication();
        server = new StubServer().start();
        // These properties are set before any app code runs in the test, so the app's HTTP code
        // sees the stub server's address. Image URLs resolve under the upload bucket's path on
        // that server.
        System.setProperty(HttpConfig.SERVER_PROPERTY, server.url());
        System.setProperty(HttpConfig.IMAGES_PROPERTY, server.url() + "/" + OssUploadFilesUtils.BUCKET + "/");
        adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager location = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(location).setLocationEnabled(true);
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        BleService service = Robolectric.setupService(BleService.class);
        // With this in place, a screen that binds BleService is connected to this one service
        // instance's binder.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BleService.class), service.onBind(new Intent()));
        scooter = new ScooterStandIn(SCOOTER_MAC, TYPE, VID, PID);
        scooter.install(adapter);
    }

    @After
    public void stopHost() {
        server.stop();
        System.clearProperty(HttpConfig.SERVER_PROPERTY);
        System.clearProperty(HttpConfig.IMAGES_PROPERTY);
        // The reset runs last, once the server is down and the properties are cleared.
        Statics.reset();
    }

    /** Logs in as the login screen does: the answer is kept by LoginDataUtils. */
    protected LoginBean signIn(String account, String password) {
        // An AtomicReference carries the answer from the callback, which may run on another
        // thread, to the polling loop.
        AtomicReference<LoginBean> answer = new AtomicReference<>();
        // The password goes out as its MD5 digest, as the login screen sends it.
        new LoginHttpUtils().postLoginUser(account, EncryptUtils.getMD5(password), AppUtils.getPhoneInfo(), "alias", 2, new LoginHttpUtils.OnLoginListener() {
            @Override
            public void onSuccess(LoginBean bean) {
                answer.set(bean);
            }

            @Override
            public void onFailed() {
                fail("login failed");
            }
        });
        // onFailed never sets the answer, so a login the server refuses ends in waitFor's timeout
        // unless fail already ended the test.
        waitFor(() -> answer.get() != null);
        new LoginDataUtils().saveLoginData(answer.get());
        // A short idle lets messages that saving the login posts to the main thread run before the
        // caller goes on.
        idleFor(10);
        return answer.get();
    }

    /** Runs the main thread until the condition holds; answers from the server come on other threads. */
    protected static void waitFor(BooleanSupplier condition) {
        // The wait is capped at 10 seconds.
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            // idle runs every task due now on the main looper, so callbacks posted there from
            // network threads run before the condition is checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("condition not met in time");
            }
            try {
                // A 5 ms pause gives background threads time to deliver between polls.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Lets the main thread's clock run on, e.g. past delayed messages. */
    protected static void idleFor(long millis) {
        // Moves the paused main looper's clock forward and runs each message that falls due within
        // that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
