/*
 * Loads a device model's customisation, cache first, and when it names a bind icon, shows that
 * icon in the given ImageView. Otherwise the view keeps whatever it already shows.
 */
package cn.net.aicare.modulecustomize;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.normevik.greendaolib.bean.CustomizeInfo;
import com.normevik.modulebase.utils.DeviceTypeUtils;
import com.normevik.modulebase.utils.GlideShowImgUtil;

/** Shows a device model's customised picture in place of the app's own, when it has one. */
public class CustomizeLayoutUtils {

    public void init(Context context, ImageView imageView, long appUserId, String token, int type, int vid, int pid) {
        // false lets a cached customisation answer without a server round trip.
        CustomizeInfoUtils.getInstance(context).getCustomizeInfo(appUserId, token, type, vid, pid, false, new CustomizeInfoUtils.onCustomizeInfoListener() {
            @Override
            public void onSuccess(CustomizeInfo info) {
                // An empty icon leaves the view untouched, so the app's own picture stays.
                if (!TextUtils.isEmpty(info.getBindIcon())) {
                    // Passes the type's own bind picture along with the icon, for the loader to
                    // use as the default image.
                    GlideShowImgUtil.showDefaultImg(context, DeviceTypeUtils.getDeviceBindImage(type), info.getBindIcon(), imageView);
                }
            }

            @Override
            public void onFailure() {
            }
        });
    }
}
