// Stand-in for the ad SDK's request listener (com.norrovex.adbase.listener), which is not served.
package com.norrovex.adbase.listener;

/**
 * Hears how one ad request ends. This stand-in only ever calls onADError (no fill).
 */
public interface ADListener {
    default void onADLoaded() {
    }

    default void onReward() {
    }

    default void onADClose() {
    }

    void onADError(int code, String msg);
}
