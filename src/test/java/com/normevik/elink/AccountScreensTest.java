/*
 * Robolectric tests of the account screens, run against HostTest's server and sign-in helpers.
 * Each test builds activities, types into fields and clicks views directly. It then checks the
 * latest toast, the next started activity, the local stores (SP and DBHelper) and what the server
 * recorded. Background server calls are awaited with waitFor, while posted UI work gets a short
 * idleFor. Started activities do not run by themselves: a test reads the intent with nextStarted
 * and, where it goes on, builds that activity from the intent.
 */
package com.normevik.elink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import cn.net.aicare.modulecustomize.CustomizeProblemAndSuggestActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.normevik.elink.activity.main.MainActivity;
import com.normevik.elink.activity.user.FirstAddUserActivity;
import com.normevik.elink.activity.user.ForgetPwdActivity;
import com.normevik.elink.activity.user.LoginActivity;
import com.normevik.elink.activity.user.MeDataActivity;
import com.normevik.elink.activity.user.MeSettingActivity;
import com.normevik.elink.activity.user.SetLanguageActivity;
import com.normevik.elink.activity.user.StopUserActivity;
import com.normevik.elink.activity.user.UpdatePwdActivity;
import com.normevik.elink.activity.user.UserInfoActivity;
import com.normevik.elink.utils.EncryptUtils;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.harness.HostTest;
import com.normevik.modulebase.utils.SP;
import com.normevik.modulebase.widget.RoundBgTextView;
import com.normevik.modulethird.ThirdLoginShare;
import com.solretro.smartscooter.ScooterMainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.util.List;

public class AccountScreensTest extends HostTest {

    private Intent nextStarted() {
        // Consumes the intent, so each call returns the next one. waitFor conditions use
        // peekNextStartedActivity instead, which leaves the intent in the queue.
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Sets the text directly, with no key events.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void click(Activity activity, int id) {
        // performClick runs the view's listener synchronously on the test thread.
        activity.findViewById(id).performClick();
    }

    /** Enters a nickname through the profile screen's nickname row. */
    private static void renameTo(FragmentActivity profile, String nickname) {
        click(profile, R.id.tv_nick_name);
        // Gives the dialog fragment's transaction time to commit, so findFragmentByTag can find
        // it.
        idleFor(10);
        View dialog = profile.getSupportFragmentManager().findFragmentByTag("MoveDataDialogFragment").getView();
        ((EditText) dialog.findViewById(com.normevik.modulebase.R.id.et_move_content)).setText(nickname);
        dialog.findViewById(com.normevik.modulebase.R.id.tv_move_ok).performClick();
    }

    private LoginActivity loginScreen() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Lets work posted during setup run before the test types into the screen.
        idleFor(10);
        return activity;
    }

    private void logIn(LoginActivity activity, String account, String password, boolean agree) {
        type(activity, R.id.et_login_name, account);
        type(activity, R.id.et_login_pwd, password);
        if (agree) {
            // Skipped when agree is false, so the screen's clause state stays as it was.
            click(activity, R.id.iv_clause_all);
        }
        click(activity, R.id.tv_login);
    }

    @Test
    public void launcherOpensLoginWhenSignedOutElseTheScooter() {
        Robolectric.buildActivity(MainActivity.class).setup();
        // With nobody signed in, the launcher routes to login.
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        server.addAccount("ann@example.com", "abc123");
        signIn("ann@example.com", "abc123");
        // The device id extra is stored as the current device, and the scooter screen opens.
        Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("device_id", 42L)).setup();
        assertEquals(ScooterMainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(42L, SP.getInstance().getCurrentDeviceId());
    }

    @Test
    public void firstLoginCompletesTheProfileThenLoginGoesHome() {
        server.addAccount("ann@example.com", "abc123");
        LoginActivity login = loginScreen();
        // The account name is typed with different letter case than it was registered with, and
        // the login still succeeds.
        logIn(login, "Ann@Example.com", "abc123", true);
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent first = nextStarted();
        assertEquals(FirstAddUserActivity.class.getName(), first.getComponent().getClassName());
        // The first login passes the new main user's sub-user id to the profile screen.
        assertEquals(DBHelper.getInstance().findUserMain().getSubUserId(), first.getLongExtra("subUserId", -1));

        // the screen is already on top from an earlier start, so the login's intent comes as a new one
        FirstAddUserActivity profile = Robolectric.buildActivity(FirstAddUserActivity.class, new Intent(app, FirstAddUserActivity.class))
                .setup().newIntent(first).get();
        renameTo(profile, "Annie");
        // Completing the profile saves the nickname both on the server and locally, with default
        // birthday and sex values, and goes to MainActivity.
        click(profile, R.id.tv_first_login_next);
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("Annie", server.nickname("ann@example.com"));
        assertEquals("1900-01-01", server.mainUser("ann@example.com").get("birthday"));
        assertEquals("1", String.valueOf(server.mainUser("ann@example.com").get("sex")));
        assertEquals("Annie", DBHelper.getInstance().findUserMain().getNickname());

        // A later login goes straight to MainActivity, with no profile step and without a new
        // click on the clause icon.
        logIn(loginScreen(), "ann@example.com", "abc123", false);
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void loginRulesAndServerRefusals() {
        server.addAccount("ann@example.com", "abc123");
        LoginActivity login = loginScreen();
        logIn(login, "ann@example.com", "abc123", false);
        // Clause agreement is checked before the account name's format.
        assertEquals(login.getString(R.string.approved_clause_txt_tip), ShadowToast.getTextOfLatestToast());
        logIn(login, "ann@", "abc123", true);
        // An incomplete account name is rejected locally with the address error.
        assertEquals(login.getString(R.string.http_error_code_ADDER_ERR), ShadowToast.getTextOfLatestToast());
        type(login, R.id.et_login_name, "ann@example.com");
        type(login, R.id.et_login_pwd, "abcdefg");
        click(login, R.id.tv_login);
        // A password made only of letters gets the composition toast.
        assertEquals(login.getString(R.string.password_composition), ShadowToast.getTextOfLatestToast());
        // Reset so that the null check below proves no toast at all was shown.
        ShadowToast.reset();
        type(login, R.id.et_login_pwd, "abc12");
        click(login, R.id.tv_login);
        // A five-character password produces no toast at all.
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        type(login, R.id.et_login_pwd, "abc124");
        click(login, R.id.tv_login);
        // The server call runs in the background, so the wrong-password answer has to be awaited.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(login.getString(R.string.http_error_code_1002), ShadowToast.getTextOfLatestToast());
        // A refused login leaves no user signed in.
        assertEquals(0, SP.getInstance().getAppUserId());
    }

    @Test
    public void registerWithACodeThenCompleteTheProfile() {
        LoginActivity login = loginScreen();
        click(login, R.id.tv_register_login);
        idleFor(10);
        type(login, R.id.et_register_name, "bob@example.com");
        click(login, R.id.tv_register_send_code);
        // The server issues the code; the test reads it back and types it in.
        waitFor(() -> server.lastCode("bob@example.com") != null);
        type(login, R.id.et_register_code, server.lastCode("bob@example.com"));
        type(login, R.id.et_register_pwd, "pass99");
        click(login, R.id.tv_register);
        // Registration, like login, needs the clause to be accepted.
        assertEquals(login.getString(R.string.approved_clause_txt_tip), ShadowToast.getTextOfLatestToast());
        click(login, R.id.iv_register_clause);
        click(login, R.id.tv_register);
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(FirstAddUserActivity.class.getName(), nextStarted().getComponent().getClassName());
        // The server stores the MD5 of the password, not the password itself.
        assertEquals(EncryptUtils.getMD5("pass99"), server.password("bob@example.com"));
        assertEquals("bob@example.com", SP.getInstance().getEmail());
    }

    @Test
    public void forgottenPasswordIsResetWithTheCode() {
        server.addAccount("ann@example.com", "abc123");
        ForgetPwdActivity forget = Robolectric.buildActivity(ForgetPwdActivity.class).setup().get();
        type(forget, R.id.et_forget_pwd_name, "ann@example.com");
        click(forget, R.id.tv_forget_pwd_send_code);
        waitFor(() -> server.lastCode("ann@example.com") != null);
        // Chooses a six-digit value that is sure to differ from the issued code, so the first
        // reset attempt fails with the wrong-code error.
        type(forget, R.id.et_forget_pwd_code, "999999".equals(server.lastCode("ann@example.com")) ? "000000" : "999999");
        type(forget, R.id.et_forget_pwd_new_pwd, "new789");
        click(forget, R.id.tv_forget_pwd);
        waitFor(() -> forget.getString(R.string.http_error_code_1003).equals(ShadowToast.getTextOfLatestToast()));
        type(forget, R.id.et_forget_pwd_code, server.lastCode("ann@example.com"));
        click(forget, R.id.tv_forget_pwd);
        // The screen finishing marks a successful reset.
        waitFor(forget::isFinishing);
        assertEquals(EncryptUtils.getMD5("new789"), server.password("ann@example.com"));
    }

    @Test
    public void passwordIsChanged() {
        server.addAccount("ann@example.com", "abc123");
        signIn("ann@example.com", "abc123");
        UpdatePwdActivity update = Robolectric.buildActivity(UpdatePwdActivity.class).setup().get();
        type(update, R.id.et_move_pwd_old, "wrong1");
        type(update, R.id.et_move_pwd_new, "new456");
        click(update, R.id.tv_move_pwd);
        // A wrong old password gets the server's wrong-password error. The new-password field
        // keeps its text for the retry.
        waitFor(() -> update.getString(R.string.http_error_code_1002).equals(ShadowToast.getTextOfLatestToast()));
        type(update, R.id.et_move_pwd_old, "abc123");
        click(update, R.id.tv_move_pwd);
        waitFor(update::isFinishing);
        assertEquals(EncryptUtils.getMD5("new456"), server.password("ann@example.com"));
    }

    @Test
    public void weChatIsBoundThenUnbound() {
        server.addAccount("ann@example.com", "abc123");
        signIn("ann@example.com", "abc123");
        MeDataActivity me = Robolectric.buildActivity(MeDataActivity.class).setup().get();
        idleFor(10);
        click(me, R.id.ll_me_data_other_wechat);
        // While the third-party app is not installed, tapping the row only shows a tip.
        assertEquals(me.getString(R.string.not_install_wechat_tips), ShadowToast.getTextOfLatestToast());

        PackageInfo weChat = new PackageInfo();
        weChat.packageName = ThirdLoginShare.WECHAT_PACKAGE;
        // With the app installed but no account of its type on the device, authorization ends as
        // cancelled.
        shadowOf(app.getPackageManager()).installPackage(weChat);
        click(me, R.id.ll_me_data_other_wechat);
        idleFor(10);
        assertEquals(me.getString(R.string.authorization_cancelled_tips_txt), ShadowToast.getTextOfLatestToast());

        // Once an account of the app's type exists, authorization goes through and that account's
        // name becomes the bound id.
        shadowOf(AccountManager.get(app)).addAccount(new Account("wx-ann", ThirdLoginShare.WECHAT_PACKAGE));
        click(me, R.id.ll_me_data_other_wechat);
        waitFor(() -> "wx-ann".equals(SP.getInstance().getWeChatId()));
        TextView status = me.findViewById(R.id.ll_me_data_other_wechat).findViewById(R.id.tv_item_other_right);
        // Once bound, the row's right-hand text offers unbinding, with a leading minus.
        assertEquals("-" + me.getString(R.string.unbind_third_party_bt), status.getText().toString());

        click(me, R.id.ll_me_data_other_wechat);
        idleFor(10);
        // Unbinding asks for confirmation, and the OK button carries it out.
        shadowOf(org.robolectric.shadows.ShadowDialog.getLatestDialog()).clickOn(com.normevik.modulebase.R.id.tv_hint_ok);
        waitFor(() -> SP.getInstance().getWeChatId().isEmpty());
        assertEquals("+" + me.getString(R.string.bind_third_party_bt), status.getText().toString());
    }

    /**
     * Native graphics mode makes bitmap pixels real, so they can be drawn and read back.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void editProfileSavesTheNicknameAndThePickedAvatarShowsOnTheMePage() throws Exception {
        server.addAccount("ann@example.com", "abc123");
        signIn("ann@example.com", "abc123");
        // With no local user the screen does nothing: no nickname dialog opens and it does not
        // finish on next.
        DBHelper.getInstance().deleteAllUser();
        UserInfoActivity none = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        click(none, R.id.tv_nick_name);
        idleFor(10);
        assertNull(none.getSupportFragmentManager().findFragmentByTag("MoveDataDialogFragment"));
        click(none, R.id.tv_first_login_next);
        idleFor(10);
        assertFalse(none.isFinishing());

        // Signing in again restores the local user that the screen edits.
        signIn("ann@example.com", "abc123");
        UserInfoActivity edit = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        renameTo(edit, "Annie");
        // The next button is visible after the rename.
        assertEquals(View.VISIBLE, edit.findViewById(R.id.tv_first_login_next).getVisibility());
        click(edit, R.id.tv_first_login_next);
        waitFor(edit::isFinishing);
        assertEquals("Annie", server.nickname("ann@example.com"));

        UserInfoActivity photo = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        click(photo, R.id.img_first_login_avatar);
        shadowOf(ShadowDialog.getLatestDialog()).clickOn(com.normevik.modulebase.R.id.tv_open_photo);
        // Choosing the photo option starts an ACTION_PICK for a result, and answering it leads to
        // a crop request.
        Intent pick = shadowOf(photo).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(photo).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent crop = shadowOf(photo).getNextStartedActivityForResult().intent;
        Bitmap picture = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        // The image is expected at the crop request's EXTRA_OUTPUT URI. A 300x300 red PNG is
        // written there before success is reported.
        try (OutputStream out = app.getContentResolver().openOutputStream(crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(photo).receiveResult(crop, Activity.RESULT_OK, null);
        // The upload happens without pressing next, and the screen stays open until next is
        // clicked.
        waitFor(() -> server.mainUser("ann@example.com").get("photo") != null);
        assertFalse(photo.isFinishing());
        click(photo, R.id.tv_first_login_next);
        waitFor(photo::isFinishing);

        // The settings tab holds the avatar view checked below.
        ScooterMainActivity main = Robolectric.buildActivity(ScooterMainActivity.class).setup().visible().get();
        ((BottomNavigationView) main.findViewById(com.solretro.smartscooter.R.id.bottomNavigationView))
                .setSelectedItemId(com.solretro.smartscooter.R.id.scooter_menu_setting);
        idleFor(10);
        ImageView avatar = ((RoundBgTextView) main.findViewById(com.normevik.modulebase.R.id.img_me_avatar)).getImageView();
        waitFor(() -> avatar.getDrawable() instanceof BitmapDrawable);
        Bitmap shown = ((BitmapDrawable) avatar.getDrawable()).getBitmap();
        // A red centre pixel shows that the page displays the uploaded picture.
        assertEquals(Color.RED, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
    }

    @Test
    public void feedbackIsSentToTheServer() {
        server.addAccount("ann@example.com", "abc123");
        signIn("ann@example.com", "abc123");
        CustomizeProblemAndSuggestActivity feedback = Robolectric.buildActivity(CustomizeProblemAndSuggestActivity.class).setup().get();
        click(feedback, R.id.tv_feedback_submit);
        // Empty feedback is refused with a tip before anything is sent.
        assertEquals(feedback.getString(R.string.feedback_empty_tips), ShadowToast.getTextOfLatestToast());
        type(feedback, R.id.et_feedback_content, "The brake squeaks");
        click(feedback, R.id.tv_feedback_submit);
        waitFor(feedback::isFinishing);
        // Exactly one feedback text, the one typed, reaches the server.
        assertEquals(List.of("The brake squeaks"), server.feedback());
    }

    @Test
    public void logOutClearsTheSessionAndRoutesToLogin() {
        server.addAccount("ann@example.com", "abc123");
        signIn("ann@example.com", "abc123");
        MeDataActivity me = Robolectric.buildActivity(MeDataActivity.class).setup().get();
        click(me, R.id.tv_me_data_quit);
        idleFor(10);
        View dialog = me.getSupportFragmentManager().findFragmentByTag("HintDataDialogFragment").getView();
        // In this dialog, the tv_hint_cancel button is the one that confirms the logout.
        dialog.findViewById(com.normevik.modulebase.R.id.tv_hint_cancel).performClick();
        idleFor(10);
        // Logout clears the user id and the local main user, and routes to login.
        assertEquals(0, SP.getInstance().getAppUserId());
        assertEquals(null, DBHelper.getInstance().findUserMain());
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void deactivationEndsTheAccount() {
        server.addAccount("ann@example.com", "abc123");
        signIn("ann@example.com", "abc123");
        MeDataActivity me = Robolectric.buildActivity(MeDataActivity.class).setup().get();
        click(me, R.id.ll_me_data_stop_user);
        idleFor(10);
        // Here too, tv_hint_cancel moves on, this time to the deactivation screen.
        shadowOf(org.robolectric.shadows.ShadowDialog.getLatestDialog()).clickOn(com.normevik.modulebase.R.id.tv_hint_cancel);
        Intent stop = nextStarted();
        assertEquals(StopUserActivity.class.getName(), stop.getComponent().getClassName());
        // Built from the started intent, so any extras it carries reach the screen.
        StopUserActivity stopUser = Robolectric.buildActivity(StopUserActivity.class, stop).setup().get();
        click(stopUser, R.id.tv_stop_user_ok);
        waitFor(() -> server.isStopped("ann@example.com"));
        // The server call and the session clearing both happen in the background, so each is
        // awaited.
        waitFor(() -> SP.getInstance().getAppUserId() == 0);
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void chosenLanguageShowsOnTheScreens() {
        ListView languages = Robolectric.buildActivity(SetLanguageActivity.class).setup().get().findViewById(R.id.lv_language);
        // Choosing list item 1 stores language id 1 and restarts MainActivity.
        shadowOf(languages).performItemClick(1);
        assertEquals(1, SP.getInstance().getLanguageId());
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        MeSettingActivity settings = Robolectric.buildActivity(MeSettingActivity.class).setup().get();
        TextView hint = settings.findViewById(R.id.ll_me_setting_language).findViewById(com.normevik.modulebase.R.id.tv_text_hint_value);
        // Screens created afterwards show their texts in the chosen language: the settings row,
        // the settings title and the login button.
        assertEquals("简体中文", hint.getText().toString());
        assertEquals("设置", ((TextView) settings.findViewById(R.id.tv_public_title)).getText().toString());
        LoginActivity login = loginScreen();
        assertEquals("登录", ((TextView) login.findViewById(R.id.tv_login)).getText().toString());
    }
}
