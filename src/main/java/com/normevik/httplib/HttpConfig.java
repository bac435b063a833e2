/*
 * Both getters read their system property on every call, so a property set later is used by the
 * next request; when it is unset, a built-in default applies.
 */
package com.normevik.httplib;

/** Where the app's server is. */
public class HttpConfig {
    /** Prefix of the preference key that keeps the push alias. */
    public static final String PUSHPREFIX = "push_alias";
    /** The system property that points the app at a server, e.g. http://localhost:8080 */
    public static final String SERVER_PROPERTY = "elink.server";

    /** The system property that points the app at its picture host, where avatar keys are found. */
    public static final String IMAGES_PROPERTY = "elink.images";

    /**
     * HttpUtils.post appends the request path directly, adding no separator between the two.
     */
    public static String getServer() {
        return System.getProperty(SERVER_PROPERTY, "http://localhost:8080");
    }

    public static String getImages() {
        return System.getProperty(IMAGES_PROPERTY, "http://res.images.example/");
    }
}
