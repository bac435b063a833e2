package com.baidu.mapsdkplatform.comapi.a.a;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * STAND-IN for a class of the Baidu map SDK: the log uploader that runs d over its log directory.
 * It collects the files d hands it, and deletes the files past the newest ten.
 */
public class c {
    static String a_3 = new File(System.getProperty("java.io.tmpdir"), "baidu_map_log").getPath();
    static String b = "map_log";
    final List<File> collected = new ArrayList<>();

    public void run() {
        new d(this).run();
    }

    static boolean access$4400(c manager, File file) {
        return manager.collected.add(file);
    }

    static int access$3800(c manager, File[] files) {
        int deleted = 0;
        for (int i = 10; i < files.length; i++) {
            if (files[i].isFile() && files[i].delete()) {
                deleted++;
            }
        }
        return deleted;
    }
}
