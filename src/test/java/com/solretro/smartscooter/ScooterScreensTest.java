/*
 * Drives the scooter app's screens end to end against the server and scooter objects inherited
 * from HostTest: the dashboard controls, lock and password, ride recording and history, binding
 * through scan, connect and add, device choice, settings, versions, firmware update, factory reset
 * and password change. Most tests start from connectedMain, which creates the account, binds the
 * scooter, signs in, opens the main screen, waits until it reports connected and answers the
 * prompt to change the default password. Dialogs are found by fragment tag through dialog and
 * find, which also search child fragments. Outcomes are checked through view text, the scooter's
 * fields, server records, preferences and the local database.
 */
package com.solretro.smartscooter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.normevik.greendaolib.bean.ElectricScooterData;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.harness.HostTest;
import com.normevik.modulebase.utils.SP;
import com.solretro.smartscooter.Ota.OtaHeaderActivity;
import com.solretro.smartscooter.ScanDevice.AddDeviceActivity;
import com.solretro.smartscooter.ScanDevice.ConnectDeviceActivity;
import com.solretro.smartscooter.ScanDevice.ScanDeviceActivity;
import com.solretro.smartscooter.ScanDevice.SelectDeviceActivity;
import com.solretro.smartscooter.Setting.AboutDeviceActivity;
import com.solretro.smartscooter.Setting.PwdSetting.FindPwdActivity;
import com.solretro.smartscooter.Setting.PwdSetting.ScooterPwdSettingActivity;
import com.solretro.smartscooter.Setting.ResetFactoryActivity;
import com.solretro.smartscooter.Utils.SPScooter;
import com.solretro.smartscooter.Utils.ScooterUtils;
import com.solretro.smartscooter.View.EndSeekBarView;
import com.solretro.smartscooter.ble.SkateboardDevice;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

public class ScooterScreensTest extends HostTest {
    /**
     * Every test uses this account. deviceId keeps the id the server returns on binding, so later
     * checks can query the database and preferences with it.
     */
    private static final String ACCOUNT = "ann@example.com";
    private long deviceId;

    private Intent nextStarted() {
        // Robolectric's getNextStartedActivity removes the intent it returns, so each call
        // consumes one start, in the order the starts happened.
        return shadowOf(app).getNextStartedActivity();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The shown dialog fragment's view, by tag. */
    private static View dialog(FragmentActivity activity, String tag) {
        // Idles first so that a dialog shown just before has been committed, then searches each
        // top-level fragment. It throws instead of returning null, so a missing dialog fails with
        // its tag in the message.
        idleFor(10);
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            View found = find(fragment, tag);
            if (found != null) {
                return found;
            }
        }
        throw new AssertionError("no dialog " + tag);
    }

    private static View find(Fragment fragment, String tag) {
        // The search is depth-first: a DialogFragment whose tag matches returns its own view, and
        // otherwise the fragment's children are searched. Null means nothing in this subtree
        // matched.
        if (fragment instanceof DialogFragment && tag.equals(fragment.getTag())) {
            return fragment.getView();
        }
        for (Fragment child : fragment.getChildFragmentManager().getFragments()) {
            View found = find(child, tag);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void enter(View dialog, int editId, String text, int okId) {
        ((EditText) dialog.findViewById(editId)).setText(text);
        // The text is set before OK is clicked, and the idle afterwards lets callers assert on the
        // result straight away.
        dialog.findViewById(okId).performClick();
        idleFor(10);
    }

    /** Signed in with the scooter bound, on the main screen, connected. */
    private ScooterMainActivity connectedMain() {
        // The account gets the password abc123 and one bound scooter, and the id the server
        // returns is kept for later checks.
        server.addAccount(ACCOUNT, "abc123");
        deviceId = server.bindDevice(ACCOUNT, SCOOTER_MAC, TYPE, VID, PID, "My scooter");
        signIn(ACCOUNT, "abc123");
        ScooterMainActivity main = Robolectric.buildActivity(ScooterMainActivity.class).setup().get();
        // The connection comes up asynchronously, so the status text is polled until it reads
        // connected. A further idle comes before the dialog tagged ScooterMainActivity is looked
        // up.
        idleFor(1200);
        waitFor(() -> main.getString(R.string.electric_scooter_connected).equals(text(main, R.id.tv_connect_status)));
        idleFor(1500);
        // the scooter still has 000000: the tip to change it is answered as the user would
        dialog(main, "ScooterMainActivity").findViewById(R.id.tv_ok).performClick();
        // nextStarted consumes the password-settings start here, so the tests see only the starts
        // that come later.
        assertEquals(ScooterPwdSettingActivity.class.getName(), nextStarted().getComponent().getClassName());
        return main;
    }

    @Test
    public void dashboardShowsTheScooterAndSendsLightGearLock() {
        ScooterMainActivity main = connectedMain();
        // The battery value is the one the connected scooter reports. Each tap on light, mode and
        // lock must change the scooter's own field.
        assertEquals("80", text(main, R.id.tv_battery_value));
        assertEquals(0, scooter.light);
        click(main, R.id.iv_light);
        idleFor(10);
        assertEquals(1, scooter.light);
        click(main, R.id.iv_mode);
        idleFor(10);
        assertEquals(2, scooter.gear);
        // getCreatedFromResId gives the mipmap the icon came from, so the icon must show gear 2.
        assertEquals(R.mipmap.electric_scooter_mode_2, shadowOf(((ImageView) main.findViewById(R.id.iv_mode)).getDrawable()).getCreatedFromResId());
        click(main, R.id.iv_lock);
        idleFor(10);
        assertEquals(1, scooter.lock);
        // While locked, the lock tap asks for the password in a MoveDataDialogFragment, and only
        // the matching six digits bring lock back to 0.
        click(main, R.id.iv_lock);
        enter(dialog(main, "MoveDataDialogFragment"), com.normevik.modulebase.R.id.et_move_content, "000000",
                com.normevik.modulebase.R.id.tv_move_ok);
        assertEquals(0, scooter.lock);
        // Raising one fault flag and sending the fault report makes the error icon visible on the
        // dashboard.
        scooter.faults[4] = 1;
        scooter.sendFaults();
        idleFor(10);
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_error).getVisibility());
    }

    @Test
    public void outOfRangeTheDashboardShowsTheStoredTotalInTheSetUnit() {
        server.addAccount(ACCOUNT, "abc123");
        deviceId = server.bindDevice(ACCOUNT, SCOOTER_MAC, TYPE, VID, PID, "My scooter");
        signIn(ACCOUNT, "abc123");
        // With the scooter out of range, the dashboard shows the stored total in the saved unit.
        // 100.0 km in the British unit is about 62.14 miles, shown as 62.1.
        scooter.inRange = false;
        SPScooter.getInstance().setDeviceId(deviceId);
        SPScooter.getInstance().saveUnitMode(ScooterUtils.UNITBRITISH);
        SPScooter.getInstance().saveAllDistance("100.0");
        ScooterMainActivity main = Robolectric.buildActivity(ScooterMainActivity.class).setup().get();
        idleFor(1000);
        assertEquals("62.1", text(main, R.id.tv_distance_value));
    }

    @Test
    public void threeWrongPasswordsOfferRecovery() {
        ScooterMainActivity main = connectedMain();
        // The first tap locks. Each of the next three taps asks for the password, and a wrong one
        // leaves the scooter locked and shows the wrong-password toast.
        click(main, R.id.iv_lock);
        idleFor(10);
        for (int i = 0; i < 3; i++) {
            click(main, R.id.iv_lock);
            enter(dialog(main, "MoveDataDialogFragment"), com.normevik.modulebase.R.id.et_move_content, "111111",
                    com.normevik.modulebase.R.id.tv_move_ok);
            assertEquals(main.getString(R.string.electric_scooter_wrong_pwd), ShadowToast.getTextOfLatestToast());
        }
        // After the third failure a HintDataDialogFragment offers recovery, and its OK opens
        // FindPwdActivity.
        assertEquals(1, scooter.lock);
        dialog(main, "HintDataDialogFragment").findViewById(com.normevik.modulebase.R.id.tv_hint_ok).performClick();
        assertEquals(FindPwdActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void rideIsStoredAndTheHistoryShowsIt() {
        ScooterMainActivity main = connectedMain();
        // The tap on the map view clears the scooter's trip value and starts CyclingActivity. The
        // assertion message prints the intent if some other screen opened.
        scooter.trip = 3f;
        click(main, R.id.v_map);
        idleFor(10);
        assertEquals(0f, scooter.trip, 0f);
        Intent ride = nextStarted();
        assertEquals(String.valueOf(ride), CyclingActivity.class.getName(), ride.getComponent().getClassName());
        // The controller is kept so the ride screen can be destroyed at the end. The ride call
        // feeds a distance and a top speed, and after idling the screen shows 1.2 Km.
        ActivityController<CyclingActivity> controller = Robolectric.buildActivity(CyclingActivity.class, ride).setup();
        CyclingActivity cycling = controller.get();
        idleFor(10);
        scooter.ride(1.2f, 18f);
        idleFor(2000);
        assertEquals("1.2 Km", text(cycling, R.id.tv_distance));
        endRide(cycling);
        // Ending the ride returns UP_HISTORY_RECORD and stores one day carrying the ride's 18 top
        // speed. The detail screen, opened with that day's create time as its id, shows the
        // distance.
        assertEquals(ScooterConfig.UP_HISTORY_RECORD, shadowOf(cycling).getResultCode());
        List<ElectricScooterData> days = DBHelper.getDbElectricScooterHelper().getElectricScooterDataByDay(deviceId);
        assertEquals(1, days.size());
        assertEquals(18f, days.get(0).getMaxSpeed(), 0.01f);
        ScooterDetailDataActivity detail = Robolectric.buildActivity(ScooterDetailDataActivity.class,
                new Intent().putExtra("id", days.get(0).getCreateTime())).setup().get();
        assertEquals("1.2", text(detail, R.id.tv_value));
        // Once the ride screen is destroyed, the device's onNotifyData listener must be the main
        // screen again, so the dashboard goes on receiving data.
        controller.destroy();
        assertTrue(SkateboardDevice.getInstance().getOnNotifyData() == main);
    }

    /** Slides the end bar to its end. */
    private static void endRide(CyclingActivity cycling) {
        // The bar gets a 1000 by 150 pixel size and layout so touches land on real coordinates. A
        // press at x 75, a move to 990 and a release there drag the slider almost to the far end.
        EndSeekBarView bar = cycling.findViewById(R.id.es_end);
        bar.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(150, View.MeasureSpec.EXACTLY));
        bar.layout(0, 0, 1000, 150);
        long t = 0;
        bar.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 75, 75, 0));
        bar.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 10, android.view.MotionEvent.ACTION_MOVE, 990, 75, 0));
        bar.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 20, android.view.MotionEvent.ACTION_UP, 990, 75, 0));
        idleFor(10);
    }

    @Test
    public void syncedRidesShowPerDayAndInDetail() {
        server.addAccount(ACCOUNT, "abc123");
        deviceId = server.bindDevice(ACCOUNT, SCOOTER_MAC, TYPE, VID, PID, "My scooter");
        // Two rides on one day, an hour apart, and one ride three days earlier must end up as two
        // days in the local database.
        long day = 1_700_000_000_000L;
        server.addRide(deviceId, day, 600, 2.5f, 15f, 22f, "Park");
        server.addRide(deviceId, day + 3_600_000L, 300, 1.0f, 12f, 18f, null);
        server.addRide(deviceId, day - 3 * 86_400_000L, 900, 4.0f, 16f, 20f, null);
        signIn(ACCOUNT, "abc123");
        ScooterMainActivity main = Robolectric.buildActivity(ScooterMainActivity.class).setup().get();
        // The rides sync after sign-in, so the history tab is selected only once the database
        // holds both days.
        waitFor(() -> DBHelper.getDbElectricScooterHelper().getElectricScooterDataByDay(deviceId).size() == 2);
        ((com.google.android.material.bottomnavigation.BottomNavigationView) main.findViewById(R.id.bottomNavigationView))
                .setSelectedItemId(R.id.scooter_menu_history);
        idleFor(10);
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_data).getVisibility());
        RecyclerView rides = main.findViewById(R.id.recyclerView);
        // A RecyclerView creates its item views only after measure and layout, so a 1000 by 2000
        // box is forced before any children are read.
        rides.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rides.layout(0, 0, 1000, 2000);
        assertEquals(2, rides.getAdapter().getItemCount());
        // Row 1 is the newer day, so the rows run oldest first. Its id is the first ride's time,
        // and the detail shows that one ride, not the day's 3.5 total: 2.5, its place, and 600 s
        // as 00:10:00.
        rides.getChildAt(1).findViewById(R.id.cl).performClick();
        Intent detail = nextStarted();
        assertEquals(day, detail.getLongExtra("id", 0));
        ScooterDetailDataActivity screen = Robolectric.buildActivity(ScooterDetailDataActivity.class, detail).setup().get();
        assertEquals("2.5", text(screen, R.id.tv_value));
        assertEquals("Park", text(screen, R.id.tv_local));
        assertEquals("00:10:00", text(screen, R.id.tv_run_time_value));
    }

    @Test
    public void newScooterIsBoundThroughScanConnectPasswordAndAdd() {
        server.addAccount(ACCOUNT, "abc123");
        signIn(ACCOUNT, "abc123");
        ScanDeviceActivity scan = Robolectric.buildActivity(ScanDeviceActivity.class).setup().get();
        idleFor(500);
        RecyclerView list = scan.findViewById(R.id.rv_scan);
        // The list is polled until the one scooter appears, then laid out so its row view exists.
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        idleFor(30_000);
        // tapped after the scan timed out: its queued restart must not scan while connecting
        list.getChildAt(0).performClick();
        idleFor(6000);
        // The shadow scanner must hold no registered scan callbacks once the tap has started the
        // connection.
        assertTrue(shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().isEmpty());
        Intent connect = nextStarted();
        assertEquals(ConnectDeviceActivity.class.getName(), connect.getComponent().getClassName());

        ConnectDeviceActivity connecting = Robolectric.buildActivity(ConnectDeviceActivity.class, connect).setup().get();
        idleFor(500);
        // Connecting asks for the scooter password in PawTwoDialog. A wrong code shows a toast,
        // and the dialog is looked up again for the second try, which lets the flow go on to
        // AddDeviceActivity.
        View paw = dialog(connecting, "PawTwoDialog");
        enter(paw, R.id.et_input, "123456", R.id.tv_ok);
        idleFor(10);
        assertEquals(connecting.getString(R.string.electric_scooter_wrong_pwd), ShadowToast.getTextOfLatestToast());
        enter(dialog(connecting, "PawTwoDialog"), R.id.et_input, "000000", R.id.tv_ok);
        idleFor(3500);
        Intent add = nextStarted();
        assertEquals(AddDeviceActivity.class.getName(), add.getComponent().getClassName());

        AddDeviceActivity adding = Robolectric.buildActivity(AddDeviceActivity.class, add).setup().get();
        // Confirming binds on the server asynchronously, so the test waits for a start, which must
        // be the main screen. Both the server's first device and the current local device must
        // then carry the scanned address.
        click(adding, R.id.tv_ok);
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(ScooterMainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(SCOOTER_MAC, server.devices(ACCOUNT).get(0).get("mac"));
        assertEquals(SCOOTER_MAC, DBHelper.getInstance().findDevice(SP.getInstance().getCurrentDeviceId()).getMac());
    }

    @Test
    public void anotherScooterIsSelected() {
        server.addAccount(ACCOUNT, "abc123");
        server.bindDevice(ACCOUNT, SCOOTER_MAC, TYPE, VID, PID, "First");
        // Two scooters are bound. A click on the second row must make its id current and open the
        // main screen.
        long second = server.bindDevice(ACCOUNT, "C0:FF:EE:00:00:02", TYPE, VID, PID, "Second");
        signIn(ACCOUNT, "abc123");
        SelectDeviceActivity select = Robolectric.buildActivity(SelectDeviceActivity.class).setup().get();
        RecyclerView list = select.findViewById(R.id.rv_device);
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        assertEquals(2, list.getAdapter().getItemCount());
        list.getChildAt(1).performClick();
        assertEquals(second, SP.getInstance().getCurrentDeviceId());
        assertEquals(ScooterMainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void myDeviceRenamesSetsUnitStartCruiseAndRemoves() {
        connectedMain();
        // connectStatus true opens the screen as connected. The start-up row first shows the
        // nonzero-speed text.
        MyDeviceActivity my = Robolectric.buildActivity(MyDeviceActivity.class, new Intent().putExtra("connectStatus", true)).setup().get();
        idleFor(1000);
        assertEquals(my.getString(R.string.electric_scooter_nonzero_speed), text(my, R.id.tv_startup));
        // The name row opens a rename input, and the server's deviceName is polled until the new
        // name arrives.
        click(my, R.id.tv_mac);
        enter(dialog(my, "MoveDataDialogFragment"), com.normevik.modulebase.R.id.et_move_content, "Fast one", com.normevik.modulebase.R.id.tv_move_ok);
        waitFor(() -> "Fast one".equals(server.devices(ACCOUNT).get(0).get("deviceName")));
        click(my, R.id.unit);
        // In SelectDialog, the second option sets the scooter's unit to 1 and the first sets its
        // start mode to 0. After that the cruise row is visible.
        dialog(my, "SelectDialog").findViewById(R.id.tv_gears_2).performClick();
        idleFor(10);
        assertEquals(1, scooter.unit);
        click(my, R.id.startup_setting);
        dialog(my, "SelectDialog").findViewById(R.id.tv_gears_1).performClick();
        idleFor(10);
        assertEquals(0, scooter.startMode);
        assertEquals(View.VISIBLE, my.findViewById(R.id.cons_cruise).getVisibility());
        click(my, R.id.cons_cruise);
        // Confirming the cruise hint turns cruise on in the scooter.
        dialog(my, "HintDataDialogFragment").findViewById(com.normevik.modulebase.R.id.tv_hint_ok).performClick();
        idleFor(10);
        assertEquals(1, scooter.cruise);
        click(my, R.id.tv_remove_device);
        // Clicking tv_hint_cancel on the remove prompt removes the device: the server list
        // empties, the current device id returns to -1 and the local record is gone.
        dialog(my, "HintDataDialogFragment").findViewById(com.normevik.modulebase.R.id.tv_hint_cancel).performClick();
        waitFor(() -> server.devices(ACCOUNT).isEmpty());
        waitFor(() -> SP.getInstance().getCurrentDeviceId() == -1);
        assertEquals(null, DBHelper.getInstance().findDevice(deviceId));
    }

    @Test
    public void aboutDeviceShowsVersionsAndBattery() {
        // The meter version is set before connecting so the about screen can read it. The other
        // values are those the scooter reports, shown with V and A units.
        scooter.meterVersion = "M1.0S";
        connectedMain();
        AboutDeviceActivity about = Robolectric.buildActivity(AboutDeviceActivity.class).setup().get();
        idleFor(100);
        assertEquals("M1.0S", text(about, R.id.tv_device_version_value));
        assertEquals("C2.1", text(about, R.id.tv_controller_version_value));
        assertEquals(SCOOTER_MAC, text(about, R.id.tv_mac_value));
        assertEquals("36.0V", text(about, R.id.tv_voltage_value));
        assertEquals("2.5A", text(about, R.id.tv_current_value));
    }

    @Test
    public void firmwareUpdateIsSentAndTakenOn() throws Exception {
        connectedMain();
        // A 400-byte image starts with a text header. After the update the scooter reports that
        // header line as its meter version.
        byte[] image = new byte[400];
        byte[] head = "M1.1S1.1\n".getBytes();
        System.arraycopy(head, 0, image, 0, head.length);
        // The image is written as update.ufw in a folder under the app's external files directory,
        // named by TYPE, VID and PID concatenated, which is where the update screen finds it.
        File dir = new File(app.getExternalFilesDir(null), "" + TYPE + VID + PID);
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "update.ufw"))) {
            out.write(image);
        }
        // The preferences mark a meter update to version 1.1 as pending. After OK and the password
        // in PawDialog, the ota flag must be cleared and the success icon shown.
        SPScooter.getInstance().saveUpdateStatus("meter", true);
        SPScooter.getInstance().saveNewUpdateVersion("meter", "1.1");
        ActivityController<OtaHeaderActivity> controller = Robolectric.buildActivity(OtaHeaderActivity.class).setup();
        OtaHeaderActivity ota = controller.get();
        idleFor(10_000);
        click(ota, R.id.tv_ok);
        enter(dialog(ota, "PawDialog"), R.id.et_input, "000000", R.id.tv_ok);
        idleFor(100);
        assertEquals("M1.1S1.1", scooter.meterVersion);
        assertEquals(false, SPScooter.getInstance().isOta());
        assertEquals(View.VISIBLE, ota.findViewById(R.id.iv_icon_updata_success).getVisibility());
        controller.destroy();
    }

    @Test
    public void factoryResetNeedsThePassword() {
        connectedMain();
        // The unit is set to 1 so a reset shows as a return to 0. A wrong password shows a toast,
        // leaves the unit alone and empties the input. The right one resets the scooter and sets
        // RESULT_OK.
        scooter.unit = 1;
        ResetFactoryActivity reset = Robolectric.buildActivity(ResetFactoryActivity.class).setup().get();
        click(reset, R.id.tv_ok);
        enter(dialog(reset, "ResetFactoryActivity"), R.id.et_input, "999999", R.id.tv_ok);
        assertEquals(reset.getString(R.string.electric_scooter_wrong_pwd), ShadowToast.getTextOfLatestToast());
        assertEquals(1, scooter.unit);
        assertEquals("", ((EditText) dialog(reset, "ResetFactoryActivity").findViewById(R.id.et_input)).getText().toString());
        enter(dialog(reset, "ResetFactoryActivity"), R.id.et_input, "000000", R.id.tv_ok);
        idleFor(2500);
        assertEquals(0, scooter.unit);
        assertEquals(Activity.RESULT_OK, shadowOf(reset).getResultCode());
    }

    @Test
    public void passwordIsChangedOrRecovered() {
        connectedMain();
        // Mismatched new and confirm fields only show a toast. Once they match, the new password
        // is written to the scooter and to SPScooter, and the screen finishes.
        ScooterPwdSettingActivity change = Robolectric.buildActivity(ScooterPwdSettingActivity.class).setup().get();
        ((EditText) change.findViewById(R.id.et_old_pwd)).setText("000000");
        ((EditText) change.findViewById(R.id.et_new_pwd)).setText("123456");
        ((EditText) change.findViewById(R.id.et_confirm_pwd)).setText("123457");
        click(change, R.id.tv_ok);
        assertEquals(change.getString(R.string.electric_scooter_pwd_not_same), ShadowToast.getTextOfLatestToast());
        ((EditText) change.findViewById(R.id.et_confirm_pwd)).setText("123456");
        click(change, R.id.tv_ok);
        idleFor(10);
        assertEquals("123456", scooter.password);
        assertEquals("123456", SPScooter.getInstance().getPassword());
        assertTrue(change.isFinishing());

        // Recovery checks the old-password field against the scooter's service password, not the
        // user's one. 111111 is refused, and the service password lets 654321 be set.
        FindPwdActivity find = Robolectric.buildActivity(FindPwdActivity.class).setup().get();
        ((EditText) find.findViewById(R.id.et_old_pwd)).setText("111111");
        ((EditText) find.findViewById(R.id.et_new_pwd)).setText("654321");
        ((EditText) find.findViewById(R.id.et_confirm_pwd)).setText("654321");
        click(find, R.id.tv_ok);
        assertEquals(find.getString(R.string.electric_scooter_wrong_pwd), ShadowToast.getTextOfLatestToast());
        ((EditText) find.findViewById(R.id.et_old_pwd)).setText(scooter.servicePassword);
        click(find, R.id.tv_ok);
        idleFor(10);
        assertEquals("654321", scooter.password);
    }
}
