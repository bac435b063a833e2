/*
 * Runs as a background task that, once g.a().b() is non-null and the directory at c.a_3 exists,
 * orders its entries with comparator e and passes qualifying files from the first ten to the owner
 * c; a listing longer than ten then goes to c in full.
 */
package com.baidu.mapsdkplatform.comapi.a.a;

import com.baidu.mapsdkplatform.comapi.util.g;

import java.io.File;
import java.util.Arrays;

/**
 * Hands at most ten matching log files of the log directory to the owner; if the directory holds more files,
 * the whole list is passed on as well.
 */
class d implements Runnable {

    final c a;

    d(c manager) {
        this.a = manager;
    }

    @Override
    public void run() {
        // Returns without touching the disk while g.a().b() yields null.
        if (g.a().b() == null) {
            return;
        }

        File logDir = new File(c.a_3);
        if (!logDir.exists()) {
            return;
        }

        File[] logFiles = logDir.listFiles();
        if (logFiles != null && logFiles.length != 0) {
            try {
                // A failing comparison is swallowed, leaving the listing in whatever order
                // listFiles returned.
                Arrays.sort(logFiles, new e());
            } catch (Exception ignored) {
            }

            int count = logFiles.length;
            if (count > 10) {
                count = 10;
            }

            int index;
            File logFile;
            for (index = 0; index < count; ++index) {
                logFile = logFiles[index];
                if (!logFile.isDirectory() && logFile.exists() && logFile.isFile()) {
                    String fileName = logFile.getName();
                    if (fileName.contains(c.b)) {
                        // && binds tighter than ||, so a .txt name qualifies directly while a .zip
                        // name also needs exists().
                        if (fileName.endsWith(".txt") || fileName.endsWith(".zip") && logFile.exists()) {
                            c.access$4400(this.a, logFile);
                        }
                    }
                }
            }
            if (logFiles.length > 10) {
                c.access$3800(this.a, logFiles);
            }
        }
    }
}
