/*
 * Callback through which a fragment passes an integer event type up to its host.
 */
package com.solretro.smartscooter.Fragment;

public interface ToRefreshActivity {

    void onEvent(int type);
}
