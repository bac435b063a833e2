/*
 * Answers DexFile.entries with the class names under ARouter's routes package, so ARouter's class
 * scan finds the route classes. It walks every class-path root of that package, listing class
 * files in directories and entries in jars, and turns each path into a dotted class name.
 */
package com.normevik.harness;

import dalvik.system.DexFile;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDexFile;

import java.io.File;
import java.io.IOException;
import java.net.JarURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * What the phone's dex files would list for ARouter: the generated route classes, found on the
 * test class path (directories and jars alike). Everything else of DexFile stays Robolectric's.
 */
@Implements(DexFile.class)
public class ShadowDexFileForRoutes extends ShadowDexFile {
    private static final String ROUTES = "com/alibaba/android/arouter/routes";

    @Implementation
    protected Enumeration<String> entries() throws IOException {
        List<String> names = new ArrayList<>();
        // getResources returns every root that holds the package, so route classes from several
        // modules are all listed.
        Enumeration<URL> roots = getClass().getClassLoader().getResources(ROUTES);
        while (roots.hasMoreElements()) {
            URL root = roots.nextElement();
            if ("file".equals(root.getProtocol())) {
                // listFiles gives null for a path it can't list, and that case is treated as
                // empty. Only the directory's own files are taken, not its subdirectories.
                File[] files = new File(root.getPath()).listFiles();
                for (File file : files == null ? new File[0] : files) {
                    add(names, ROUTES + "/" + file.getName());
                }
            } else if ("jar".equals(root.getProtocol())) {
                JarFile jar = ((JarURLConnection) root.openConnection()).getJarFile();
                for (JarEntry entry : Collections.list(jar.entries())) {
                    // The slash-ended prefix matches entries inside the package. The directory
                    // entry itself doesn't end in .class, so add drops it.
                    if (entry.getName().startsWith(ROUTES + "/")) {
                        add(names, entry.getName());
                    }
                }
            }
        }
        return Collections.enumeration(names);
    }

    private static void add(List<String> names, String path) {
        if (path.endsWith(".class")) {
            // Strips the six characters of ".class" and swaps slashes for dots. For example
            // "com/alibaba/android/arouter/routes/Foo.class" becomes
            // "com.alibaba.android.arouter.routes.Foo".
            names.add(path.substring(0, path.length() - 6).replace('/', '.'));
        }
    }
}
