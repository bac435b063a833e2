/*
 * Callback receiving four place names plus two coordinate values.
 */
package com.solretro.locationlib;

public interface OnLocationListener {
    void onLocation(String country, String province, String city, String district, double lat, double log);
}
