/*
 * Static helpers that send the user elsewhere and query device state. Routes inside the app go
 * through ARouter paths and system screens through settings intents. Home-screen shortcuts and
 * notifications go through the platform managers on API 26 and later, and fall back to launcher
 * broadcasts or a channel-less builder before that. Shortcuts and the device overload of
 * showNotification both open the main activity by component name with a device_id extra. The class
 * keeps no state apart from the log tag.
 */
package com.normevik.modulebase.utils;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Icon;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.alibaba.android.arouter.launcher.ARouter;

import java.util.ArrayList;
import java.util.List;

public class AppStart {

    private static String TAG = com.normevik.modulebase.utils.AppStart.class.getName();

    /**
     * 添加亲友
     *
     * @param DeviceType
     */
    public static void addFamilyPeople(int DeviceType) {
        // Opens the add-family screen with no result coming back to the caller.
        ARouter.getInstance().build("/app/AddFamilyPeopleActivity")
                .withInt("deviceType", DeviceType)
                .navigation();
    }

    /**
     * 添加亲友
     *
     * @param DeviceType
     */
    public static void addFamilyPeople(Activity mActivity, int DeviceType) {
        // DeviceType doubles as the request code, so the caller's onActivityResult sees the device
        // type as requestCode; for example, type 3 comes back as request code 3.
        ARouter.getInstance().build("/app/AddFamilyPeopleActivity")
                .withInt("deviceType", DeviceType)
                .navigation(mActivity, DeviceType);
    }

    /**
     * 添加亲友
     *
     * @param DeviceType
     */
    public static void addFamilyPeopleforBodyfat(Activity mActivity, int DeviceType) {
        // Same pattern as above, but it routes to the body-fat user data screen, again with the
        // device type as the request code.
        ARouter.getInstance().build("/app/BodyFatUserDataActivity")
                .withInt("deviceType", DeviceType)
                .navigation(mActivity, DeviceType);
    }

    public static void babyUserData(long subUserId, long deviceId) {
        ARouter.getInstance().build("/app/BabyUserDataActivity")
                .withLong("subUserId", subUserId)
                .withLong("device_id", deviceId)
                .navigation();
    }

    public static void bodyfatUserData(long subUserId, long deviceId) {
        ARouter.getInstance().build("/app/BodyFatUserDataActivity")
                .withLong("subUserId", subUserId)
                .withLong("device_id", deviceId)
                .navigation();
    }

    public static void gotoUserData() {
        ARouter.getInstance().build("/app/MainActivity")
                .withInt("show_main_fragment", 1)
                .navigation();
    }

    /**
     * withFlags replaces the flag set and addFlags ORs onto it, so this order yields CLEAR_TASK
     * plus NEW_TASK, which together drop the current task so back navigation cannot return to
     * screens behind login. Reversing the two calls would leave only CLEAR_TASK.
     */
    public static void login() {
        ARouter.getInstance().build("/app/SelectLoginRegisteredActivity")
                .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .navigation();
    }

    public static void startUseSetActivity(Context context) {
        Intent intent = new Intent();
        // NEW_TASK lets a non-activity context, such as the application context, start this
        // screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        // The package-scheme uri points the settings action at this app's own details page.
        Uri uri = Uri.fromParts("package", context.getPackageName(), null);
        intent.setData(uri);
        context.startActivity(intent);
    }

    public static void startSetActivity(Context context) {
        Intent intent = new Intent(Settings.ACTION_SETTINGS);
        // Unlike startUseSetActivity, no NEW_TASK flag is added here, so the context passed should
        // be an activity.
        context.startActivity(intent);
    }

    public static boolean isLocServiceEnable(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        // True when at least one of the GPS and network providers is on; both off gives false.
        return (gps || network);

    }

    /**
     * @param activity 打开定位设置
     */
    public static void startLocationActivity(Activity activity, int requestCode) {
        Intent enableIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // If no activity can handle the location settings action, the method returns silently and
        // no result ever arrives for requestCode.
        if (activity.getPackageManager().resolveActivity(enableIntent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
            activity.startActivityForResult(enableIntent, requestCode);
        }
    }


    /**
     * 打开系统浏览器
     *
     * @param context
     */
    public static void startSysWeb(Context context, String url) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        // The scheme is always prepended, so url must come without one; a value that already
        // starts with a scheme would end up with two.
        Uri contentUrl = Uri.parse("http://" + url);//此处填链接
        intent.setData(contentUrl);
        context.startActivity(intent);
    }

    private static final String ACTION_ADD_SHORTCUT = "com.android.launcher.action.INSTALL_SHORTCUT";
    private static final String ACTION_REMOVE_SHORTCUT = "com.android.launcher.action.UNINSTALL_SHORTCUT";

    /**
     * 创建桌面快捷键
     */
    public static void createShortCut(Context context, Class<?> cls, long UserId, int DeviceType, int icon, String name) {
        //创建快捷方式的Intent
        Intent shortcutintent = new Intent(Intent.ACTION_VIEW);
        shortcutintent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        shortcutintent.addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
        shortcutintent.addCategory("android.intent.category.LAUNCHER");
        // The launch target is the main activity named by component, with UserId stored under
        // device_id; for example, UserId 42 and type 2 open it with device_id 42 and deviceType 2.
        Intent intent = Intent.makeMainActivity(new ComponentName(context.getPackageName(), "com.normevik.elink.activity.main.MainActivity"));
        intent.putExtra("device_id", UserId);
        intent.putExtra("deviceType", DeviceType);

        // 判断安卓版本,8.0以上单独处理
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ShortcutManager mShortcutManager = (ShortcutManager) context.getSystemService(Context.SHORTCUT_SERVICE);
            // When the launcher cannot pin shortcuts, nothing is requested, yet the log line at
            // the end still runs.
            if (mShortcutManager.isRequestPinShortcutSupported()) {
                // 创建快捷方式的唯一标志,防止重复
                String shortcutId = String.valueOf(UserId);
                // The id is the decimal form of UserId, so a later request for the same UserId
                // refers to the same shortcut; for example, 42 becomes the id "42".
                ShortcutInfo shortcutInfo = new ShortcutInfo.Builder(context, shortcutId)
                        .setShortLabel(name)   //快捷方式显示名称
                        // 快捷方式图标
                        .setIcon(Icon.createWithResource(context, icon))
                        // PendingIntent在系统调用时候启动的intent(必须设置一个不为空的intent，否则东西多；同桌面快捷方式创建一样的Intent)
                        .setIntent(intent)
                        .build();
                // 当添加快捷方式的确认弹框弹出来时，将被回调
                PendingIntent shortcutCallbackIntent = PendingIntent.getBroadcast(context, 0,
                        mShortcutManager.createShortcutResultIntent(shortcutInfo), PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                // This only asks the launcher; whether a shortcut appears depends on the user's
                // answer in the system dialog.
                mShortcutManager.requestPinShortcut(shortcutInfo, shortcutCallbackIntent.getIntentSender());
            }

        } else {
            // Before API 26 the request is a broadcast that the launcher handles, with the icon
            // passed as a resource reference rather than a bitmap.
            Intent shortcut = new Intent(ACTION_ADD_SHORTCUT);
            Intent.ShortcutIconResource iconRes = Intent.ShortcutIconResource.fromContext(context.getApplicationContext(), icon);
            //设置是否重复添加
            shortcut.putExtra("duplicate", false);
            //快捷方式的标题
            shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
            //快捷方式的图标
            shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconRes);
            //快捷方式的动作
            shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
            context.getApplicationContext().sendBroadcast(shortcut);
        }
        L.i(TAG, "创建快捷键");

    }

    /**
     * 创建桌面快捷键
     */
    public static void createShortCut(Context context, Class<?> cls, long UserId, int DeviceType, Bitmap icon,String name) {
        //创建快捷方式的Intent
        Intent shortcutintent = new Intent(Intent.ACTION_VIEW);
        shortcutintent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        shortcutintent.addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
        shortcutintent.addCategory("android.intent.category.LAUNCHER");
        Intent intent = Intent.makeMainActivity(new ComponentName(context.getPackageName(), "com.normevik.elink.activity.main.MainActivity"));
        intent.putExtra("device_id", UserId);
        intent.putExtra("deviceType", DeviceType);

        // Mirrors the resource-icon overload. On API 26 and later the bitmap is wrapped as an
        // adaptive icon; before that, the bitmap itself travels in the EXTRA_SHORTCUT_ICON extra.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ShortcutManager mShortcutManager = (ShortcutManager) context.getSystemService(Context.SHORTCUT_SERVICE);
            if (mShortcutManager.isRequestPinShortcutSupported()) {
                // 创建快捷方式的唯一标志,防止重复
                String shortcutId = String.valueOf(UserId);
                ShortcutInfo shortcutInfo = new ShortcutInfo.Builder(context, shortcutId)
                        .setShortLabel(name)   //快捷方式显示名称
                        // 快捷方式图标
                        .setIcon(Icon.createWithAdaptiveBitmap(icon))
                        // PendingIntent在系统调用时候启动的intent(必须设置一个不为空的intent，否则东西多；同桌面快捷方式创建一样的Intent)
                        .setIntent(intent)
                        .build();
                // 当添加快捷方式的确认弹框弹出来时，将被回调
                PendingIntent shortcutCallbackIntent = PendingIntent.getBroadcast(context, 0,
                        mShortcutManager.createShortcutResultIntent(shortcutInfo), PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                mShortcutManager.requestPinShortcut(shortcutInfo, shortcutCallbackIntent.getIntentSender());
            }

        } else {
            Intent shortcut = new Intent(ACTION_ADD_SHORTCUT);
            //设置是否重复添加
            shortcut.putExtra("duplicate", false);
            //快捷方式的标题
            shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
            //快捷方式的图标
            shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON, icon);
            //快捷方式的动作
            shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
            context.getApplicationContext().sendBroadcast(shortcut);
        }
        L.i(TAG, "创建快捷键");
    }


    public static void removeShortcut(Context context, Intent intent, long UserId, String shortCutName) {

        // On API 26 and later the shortcut is found by the same UserId-derived id used at
        // creation; intent and shortCutName matter only on the broadcast path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ShortcutManager systemService = (ShortcutManager) context.getSystemService(Context.SHORTCUT_SERVICE);
            if (systemService.isRequestPinShortcutSupported()) {
                // 创建快捷方式的唯一标志,防止重复
                String shortcutId = String.valueOf(UserId);
                List<String> shortcutIds = new ArrayList<>();
                shortcutIds.add(shortcutId);
                // The id list holds a single entry built from UserId, matching the id used when
                // the shortcut was created. A pinned shortcut can't be removed, only disabled.
                systemService.removeDynamicShortcuts(shortcutIds);
                systemService.disableShortcuts(shortcutIds);
            }
        } else {
            // Before API 26 the launcher is told which shortcut to remove by name and intent, so
            // both should be the values used in the install broadcast.
            Intent shortcut = new Intent(ACTION_REMOVE_SHORTCUT);
            //快捷方式名称
            shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, shortCutName);
            shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
            context.getApplicationContext().sendBroadcast(shortcut);
        }
        L.i(TAG, "删除快捷键");

    }



    /**
     * Reads the secure setting that lists enabled notification listeners as flattened component
     * names joined by colons, and returns true as soon as one belongs to this package. A value
     * holding two entries is split into two names, and an entry that fails to unflatten is
     * skipped. A null or empty setting gives false.
     */
    public static boolean isNotificationStatus(Context context) {
        String pkgName = context.getPackageName();
        final String flat = Settings.Secure.getString(context.getContentResolver(),
                "enabled_notification_listeners");
        if (!android.text.TextUtils.isEmpty(flat)) {
            final String[] names = flat.split(":");
            for (int i = 0; i < names.length; i++) {
                final ComponentName cn = ComponentName.unflattenFromString(names[i]);
                if (cn != null) {
                    if (android.text.TextUtils.equals(pkgName, cn.getPackageName())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public static void startNotificationSetting(Activity activity) {
        // Opens the system list where the user grants notification listener access, which is the
        // access isNotificationStatus checks.
        Intent intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
        activity.startActivity(intent);
    }

    /**
     * 获取所有安装的app包名
     *
     * @param context
     * @return
     */
    public static List<PackageInfo> getAllInstallApps(Context context) {
        // Returns the full list unchanged; the loop only logs system apps whose package name
        // contains incallui and filters nothing out.
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> infos = pm.getInstalledPackages(0);
        for (int i = 0; i < infos.size(); i++) {
            PackageInfo p = infos.get(i);
            //打印包名含incallui的系统app
            if ((ApplicationInfo.FLAG_SYSTEM & p.applicationInfo.flags) > 0
                    && p.packageName.toLowerCase().contains("incallui".toLowerCase())) {
                Log.i("TAG", p.packageName);
            }

        }
        return infos;
    }


    /**
     * 发送通知
     */
    public static void showNotification(Context context, String title, String content, int smallIcon, long deviceId) {
        String packageName = context.getApplicationContext().getPackageName();
        Intent mainActivity = Intent.makeMainActivity(new ComponentName(packageName, "com.normevik.elink.activity.main.MainActivity"));
        mainActivity.putExtra("device_id", deviceId);
        // Request code 0 with FLAG_UPDATE_CURRENT means each call rewrites the extras of one
        // shared pending intent; after calls for device 7 and then device 9, the pending intent
        // carries device_id 9. The earlier notification is replaced anyway, since notify always
        // uses id 0.
        PendingIntent intent = PendingIntent.getActivity(context, 0, mainActivity, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        showNotification(context, intent, title, content, smallIcon);
    }

    //发送通知栏
    public static void showNotification(Context context, PendingIntent intent, String title, String content, int smallIcon) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = null;
        // On API 26 and later a notification needs a channel; creating the remind channel on every
        // call does not add a second channel with the same id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("remind", "AILink", NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
            builder = new NotificationCompat.Builder(context, "remind");
        } else {
            // The channel-less constructor serves only versions older than API 26, where channels
            // do not exist.
            builder = new NotificationCompat.Builder(context);
        }

        builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
        builder.setSmallIcon(smallIcon);
        builder.setAutoCancel(true);
        //设置通知显示文本信息
        builder.setContentText(content);
        //设置通知的标题信息
        builder.setContentTitle(title);
        builder.setContentIntent(intent);
        Notification notification = builder.build();
        // DEFAULT_ALL turns on the default sound, vibration and lights for this notification.
        notification.defaults = Notification.DEFAULT_ALL;
        //发送通知
        if (notificationManager != null) {
            // Id 0 is used on every call, so a new notification replaces the one before it rather
            // than stacking.
            notificationManager.notify(0, notification);
        }
    }

    /**
     * Null or empty names give false without a lookup; otherwise a NameNotFoundException from the
     * package manager means not installed. GET_UNINSTALLED_PACKAGES also counts packages that were
     * uninstalled but kept their data.
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        if (android.text.TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

}
