/*
 * Holds the database file name as a shared compile-time constant.
 */
package com.normevik.greendaolib.config;

public class DBConfig {
    /** 数据库文件名 */
    public static final String DB_NAME = "elink.db";
}
