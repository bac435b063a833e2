/*
 * Exercises the shared base module under Robolectric: account-name and password rules, date and
 * duration formatting, server codes shown as toasts, the hint and input dialogs in plain and
 * fragment form, the reusable loading dialog, the exit manager and the gallery picker. Tests that
 * need a window build a fresh AboutActivity through host(), while the rest call static or
 * singleton utilities directly. The app field and idleFor come from HostTest. The dialog and
 * picker tests idle after each show or click so that fragment transactions have been committed
 * before views or isAdded are read.
 */
package com.normevik.modulebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.normevik.elink.AboutActivity;
import com.normevik.harness.HostTest;
import com.normevik.modulebase.dialog.HintDataDialog;
import com.normevik.modulebase.dialog.HintDataDialogFragment;
import com.normevik.modulebase.dialog.LoadingIosDialogFragment;
import com.normevik.modulebase.dialog.MoveDataDialogFragment;
import com.normevik.modulebase.listener.HttpCodeIm;
import com.normevik.modulebase.utils.ExitActivityManageUtil;
import com.normevik.modulebase.utils.PictureSelectUtil;
import com.normevik.modulebase.utils.TimeUtils;
import com.normevik.modulebase.utils.VerificationNamePwdUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class BaseTest extends HostTest {

    /**
     * Each call builds, creates, starts and resumes a new AboutActivity, so two calls give two
     * separate screens, which the exit test relies on.
     */
    private AppCompatActivity host() {
        return Robolectric.buildActivity(AboutActivity.class).setup().get();
    }

    @Test
    public void accountNameAndPasswordRules() {
        // The return codes seen here are 2 for an address with a dotted domain after the at sign
        // and 1 for a plus-prefixed run of digits. Both an address without a dotted domain and a
        // five-digit string give 0.
        assertEquals(2, VerificationNamePwdUtils.getUserNameType("ann.b@mail.example.com"));
        assertEquals(1, VerificationNamePwdUtils.getUserNameType("+8613800138000"));
        assertEquals(0, VerificationNamePwdUtils.getUserNameType("ann@example"));
        assertEquals(0, VerificationNamePwdUtils.getUserNameType("12345"));
        // A password must mix letters and digits, so letters only and digits only both fail. Six
        // characters pass while five and seventeen fail, and a space rejects an otherwise valid
        // mix.
        assertTrue(VerificationNamePwdUtils.isPwdOk("abc123"));
        assertFalse(VerificationNamePwdUtils.isPwdOk("abcdef"));
        assertFalse(VerificationNamePwdUtils.isPwdOk("123456"));
        assertFalse(VerificationNamePwdUtils.isPwdOk("ab123"));
        assertFalse(VerificationNamePwdUtils.isPwdOk("abc1234567890abcd"));
        assertFalse(VerificationNamePwdUtils.isPwdOk("abc 123"));
    }

    @Test
    public void timeFormatsTheScreensShow() throws Exception {
        // Calendar.getInstance uses the default zone, so formatting back in that zone yields the
        // fields set here; the millisecond field keeps its current value, which none of the
        // formats show.
        Calendar c = Calendar.getInstance();
        c.set(2024, Calendar.MARCH, 5, 9, 7, 3);
        long t = c.getTimeInMillis();
        assertEquals("2024-03-05", TimeUtils.getTimeDayAll(t));
        assertEquals("2024-03-05 09:07", TimeUtils.getTimeMinuteAll(t));
        assertEquals("09:07", TimeUtils.getTimeMin(t, ":"));
        assertEquals("03/05", TimeUtils.getTimeDay(t, "/"));
        assertEquals("2024-03-05 09:07:03", TimeUtils.getTimeMS(t, "-"));
        // 3725 seconds is 1 h, 2 min and 5 s, each padded to two digits: 01:02:05. The next check
        // shows that longtoDay keeps whole days and drops the extra 5 ms.
        assertEquals("01:02:05", TimeUtils.getTimeHMS(3725));
        assertEquals("2", TimeUtils.longtoDay(2 * 24 * 3600_000L + 5));
        // Setting only the date keeps the 09:07:03 time of day. Someone born 1998-03-02 is 29 on
        // the day before the birthday and 30 on it. Someone born on 29 February is still counted
        // as before the birthday on 28 February 2027, so 2027 - 2000 - 1 = 26.
        c.set(2028, Calendar.MARCH, 1);
        assertEquals(29, TimeUtils.getAge("1998-03-02", c));
        c.set(2028, Calendar.MARCH, 2);
        assertEquals(30, TimeUtils.getAge("1998-03-02", c));
        c.set(2027, Calendar.FEBRUARY, 28);
        assertEquals(26, TimeUtils.getAge("2000-02-29", c));
    }

    @Test
    public void serverCodesBecomeMessages() {
        // The singleton shows one toast per code. 1002 and 400 each have their own string, while
        // 5000 falls back to http_error_code_other.
        HttpCodeIm.getInstance().onCode(1002);
        assertEquals(app.getString(R.string.http_error_code_1002), ShadowToast.getTextOfLatestToast());
        HttpCodeIm.getInstance().onCode(400);
        assertEquals(app.getString(R.string.http_error_code_400), ShadowToast.getTextOfLatestToast());
        HttpCodeIm.getInstance().onCode(5000);
        assertEquals(app.getString(R.string.http_error_code_other), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void dialogButtonsReachTheirListeners() {
        AppCompatActivity host = host();
        List<String> heard = new ArrayList<>();
        HintDataDialog.DialogListener listener = new HintDataDialog.DialogListener() {
            @Override
            public void tvSucceedListener(View view) {
                heard.add("ok");
            }

            @Override
            public void tvCancelListener(View view) {
                heard.add("cancel");
            }
        };
        // This form shows no cancel button. A click on OK both reaches tvSucceedListener and
        // dismisses the dialog.
        new HintDataDialog(host, "T", "C", true, null, "Got", listener, 0, 0).show();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, dialog.findViewById(R.id.tv_hint_cancel).getVisibility());
        dialog.findViewById(R.id.tv_hint_ok).performClick();
        assertFalse(dialog.isShowing());
        // The four-argument constructor keeps the cancel button, and its click goes to the same
        // listener, so heard ends as ok then cancel.
        new HintDataDialog(host, "T", "C", listener).show();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_hint_cancel).performClick();
        assertEquals(List.of("ok", "cancel"), heard);

        // The setters return the fragment, so they chain. With a null cancel text the cancel
        // button ends up GONE, and OK removes the fragment after reporting to the listener.
        HintDataDialogFragment fragment = HintDataDialogFragment.newInstance().setTitle(null).setContent("C", true)
                .setOk("Yes", 0).setCancel(null, 0).setOnDialogListener(new HintDataDialogFragment.OnDialogListener() {
                    @Override
                    public void tvCancelListener(View v) {
                        heard.add("fragment cancel");
                    }

                    @Override
                    public void tvSucceedListener(View v) {
                        heard.add("fragment ok");
                    }
                });
        fragment.show(host.getSupportFragmentManager());
        // DialogFragment.show commits its transaction asynchronously, so getView is read only
        // after idling.
        idleFor(10);
        assertEquals(View.GONE, fragment.getView().findViewById(R.id.tv_hint_cancel).getVisibility());
        fragment.getView().findViewById(R.id.tv_hint_ok).performClick();
        idleFor(10);
        assertFalse(fragment.isAdded());
        assertEquals("fragment ok", heard.get(2));

        // With auto-dismiss off, OK passes the trimmed text to the listener and the dialog stays
        // added, so " new " arrives as "new". Only cancel removes the dialog.
        MoveDataDialogFragment input = MoveDataDialogFragment.newInstance().setTitle("Name", null).setContent("old", "", 1)
                .setAutoDismiss(false).setOnDialogListener((v, content) -> heard.add("input " + content));
        input.show(host.getSupportFragmentManager());
        idleFor(10);
        ((EditText) input.getView().findViewById(R.id.et_move_content)).setText(" new ");
        input.getView().findViewById(R.id.tv_move_ok).performClick();
        idleFor(10);
        assertEquals("input new", heard.get(3));
        assertTrue(input.isAdded());
        input.getView().findViewById(R.id.tv_move_cancel).performClick();
        idleFor(10);
        assertFalse(input.isAdded());
    }

    @Test
    public void loadingIsReusedAndSafeToDismiss() {
        AppCompatActivity host = host();
        // A dismiss before the first show, or a second dismiss in a row, must not throw. The same
        // instance can be shown again after a dismiss, and isShow follows each change.
        LoadingIosDialogFragment loading = new LoadingIosDialogFragment();
        loading.dismiss();
        loading.show(host.getSupportFragmentManager());
        idleFor(10);
        assertTrue(loading.isShow());
        loading.dismiss();
        idleFor(10);
        assertFalse(loading.isShow());
        loading.dismiss();
        loading.show(host.getSupportFragmentManager());
        idleFor(10);
        assertTrue(loading.isShow());
    }

    @Test
    public void exitFinishesTheRegisteredScreens() {
        Activity first = host();
        Activity second = host();
        // The manager is given weak references, so the local variables are what keep both
        // activities reachable here. exitActivity finishes every registered one.
        ExitActivityManageUtil.getInstance().addActivity(new WeakReference<>(first));
        ExitActivityManageUtil.getInstance().addActivity(new WeakReference<>(second));
        ExitActivityManageUtil.getInstance().exitActivity();
        assertTrue(first.isFinishing());
        assertTrue(second.isFinishing());
    }

    @Test
    public void galleryPictureReachesTheCallback() {
        AppCompatActivity host = host();
        List<Uri> picked = new ArrayList<>();
        // select starts a pick of external images for a result. A cancelled result must not call
        // the callback, so a second request is made for the OK case.
        PictureSelectUtil.with(host).gallery().setCallback(picked::add).select();
        Intent request = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, request.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, request.getData());
        Uri photo = Uri.parse("content://media/external/images/media/5");
        shadowOf(host).receiveResult(request, Activity.RESULT_CANCELED, null);
        assertTrue(picked.isEmpty());
        PictureSelectUtil.with(host).gallery().setCallback(picked::add).select();
        request = shadowOf(host).getNextStartedActivityForResult().intent;
        // An OK result hands the returned Uri to the callback exactly once. Afterwards no fragment
        // tagged PictureSelect is left in the host.
        shadowOf(host).receiveResult(request, Activity.RESULT_OK, new Intent().setData(photo));
        assertEquals(List.of(photo), picked);
        idleFor(10);
        assertNull(host.getSupportFragmentManager().findFragmentByTag("PictureSelect"));
    }
}
