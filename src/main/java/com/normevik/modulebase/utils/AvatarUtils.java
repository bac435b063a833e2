/*
 * Loads avatars into rounded image views through GlideShowImgUtil, choosing between a server image
 * and a bundled placeholder. A stored avatar value is either a path or full address on the image
 * host from HttpConfig.getImages(), a marker containing color=, or empty. The RoundBgTextView
 * overloads also call setImg(true) on the view. The six-argument overload returns null when it
 * loads a server image and color=1 when it shows a placeholder.
 */
package com.normevik.modulebase.utils;

import android.content.Context;
import android.widget.ImageView;

import com.normevik.httplib.HttpConfig;
import com.normevik.modulebase.R;
import com.normevik.modulebase.widget.RoundBgTextView;

/**
 * 头像显示方法
 *
 */
public class AvatarUtils {

    //颜色头像条件
    public static final String COLOR_KEY = "color=";

    //带颜色背景，时
    public static String showAvatarNoFlash(Context mContext, RoundBgTextView imageView, int rounded,
            String headUrl, int gender, int age) {
        // Passes true for isSizeBG, so server images are always loaded through the no-flash
        // loader.
        return showAvatarNoFlash(mContext, imageView, rounded, true, headUrl, gender, age);
    }

    /**
     * 不显示网络闪动，带颜色背景时显示哟
     *
     */
    private static String showAvatarNoFlash(Context mContext, RoundBgTextView imageView, int rounded, boolean isSizeBG,
            String headUrl, int gender, int age) {
        // There are three cases: a server image (already under the image host, or free of color=),
        // a color= marker not under the host, or a null or empty value. The last two show a
        // placeholder picked by age and gender.
        if (headUrl != null && !headUrl.equals("")) {
            if (headUrl.startsWith(HttpConfig.getImages()) || !headUrl.contains(COLOR_KEY)) {//成功获取服务器头像地址的时候 显示 并返回null 不使用背景色
                imageView.setImg(true);
                // A value that already starts with the image host is loaded as it is; any other
                // value is treated as relative and gets the host prefixed.
                if (headUrl.startsWith(HttpConfig.getImages())) {
                    // isSizeBG only chooses between the no-flash and no-cache loaders; the default
                    // avatar is the placeholder in both.
                    if (isSizeBG) {
                        GlideShowImgUtil.showRoundImgNoflash(mContext, R.mipmap.avatar,
                                headUrl, imageView.getImageView(), rounded);
                    } else {
                        GlideShowImgUtil.showRoundImgNoCache(mContext, R.mipmap.avatar,
                                headUrl, imageView.getImageView(), rounded);
                    }
                } else {
                    if (isSizeBG) {
                        GlideShowImgUtil.showRoundImgNoflash(mContext, R.mipmap.avatar,
                                HttpConfig.getImages() + headUrl, imageView.getImageView(), rounded);
                    } else {
                        GlideShowImgUtil.showRoundImgNoCache(mContext, R.mipmap.avatar,
                                HttpConfig.getImages() + headUrl, imageView.getImageView(), rounded);
                    }
                }
                return null;
            } else {//没有获取服务器头像地址的时候，显示背景颜色
                if (imageView != null) {
                    imageView.setImg(true);
                    // Age 5 or below picks the child head; otherwise gender 0 picks the girl head
                    // and any other gender the boy head. For example, age 30 with gender 1 gives
                    // the boy head. An age of -1 falls under 5 here, so it counts as a child.
                    if (age <= 5) {//儿童
                        GlideShowImgUtil.showRoundImgNoCache(mContext, R.mipmap.ailink_children_head, "",
                                imageView.getImageView(), rounded);
                    } else {//成人
                        if (gender == 0) {
                            GlideShowImgUtil.showRoundImgNoCache(mContext, R.mipmap.ailink_girl_head, "",
                                    imageView.getImageView(), rounded);
                        } else {
                            GlideShowImgUtil.showRoundImgNoCache(mContext, R.mipmap.ailink_boy_head, "",
                                    imageView.getImageView(), rounded);
                        }
                    }
                }
                // The same marker is returned for every placeholder, whichever image was chosen.
                return COLOR_KEY + "1";
            }
        } else {//没有获取服务器头像地址的时候，显示背景颜色
            imageView.setImg(true);
            // Only in this empty-value branch does -1 select the default avatar; for example, age
            // 3 shows the child head, while age -1 shows the default avatar.
            if (age == -1) {//节点
                GlideShowImgUtil.showRoundImgNoCache(mContext, R.mipmap.avatar, "",
                        imageView.getImageView(), rounded);
            } else {
                if (age <= 5) {//儿童
                    GlideShowImgUtil.showRoundImgNoCache(mContext, R.mipmap.ailink_children_head, "",
                            imageView.getImageView(), rounded);
                } else {//成人
                    if (gender == 0) {
                        GlideShowImgUtil.showRoundImgNoCache(mContext, R.mipmap.ailink_girl_head, "",
                                imageView.getImageView(), rounded);
                    } else {
                        GlideShowImgUtil.showRoundImgNoCache(mContext, R.mipmap.ailink_boy_head, "",
                                imageView.getImageView(), rounded);
                    }
                }
            }
            return COLOR_KEY + "1";
        }

    }

    //不显示网络闪动,不带颜色背景时显示
    public static void showAvatarNoFlash(Context mContext, RoundBgTextView imageView, int rounded,
                                         String headUrl) {
        // headUrl is treated as relative: the image host is always prefixed. The default avatar
        // shows while loading and whenever the value is null or empty.
        if (headUrl != null && !headUrl.equals("")) {
            GlideShowImgUtil.showRoundImgNoflash(mContext, R.mipmap.avatar,
                    HttpConfig.getImages() + headUrl, imageView.getImageView(), rounded);
            imageView.setImg(true);
        } else {
            imageView.setImg(true);
            GlideShowImgUtil.showRoundImgNoCache(mContext, R.mipmap.avatar, "", imageView.getImageView(), rounded);
        }

    }
    //不显示网络闪动,不带颜色背景时显示
    public static void showAvatarNoFlash(Context mContext, ImageView imageView, int rounded,
            String headUrl) {
        // Same rule for a plain ImageView, which has no setImg call.
        if (headUrl != null && !headUrl.equals("")) {
            GlideShowImgUtil.showRoundImgNoflash(mContext, R.mipmap.avatar,
                    HttpConfig.getImages() + headUrl, imageView, rounded);
        } else {
            GlideShowImgUtil.showRoundImgNoCache(mContext, R.mipmap.avatar, "", imageView, rounded);
        }

    }

}
