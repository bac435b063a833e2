package com.baidu.mapsdkplatform.comapi.a.a;

import java.io.File;
import java.util.Comparator;

/** STAND-IN for a class of the Baidu map SDK: orders log files newest first. */
class e implements Comparator<File> {
    @Override
    public int compare(File first, File second) {
        return Long.compare(second.lastModified(), first.lastModified());
    }
}
