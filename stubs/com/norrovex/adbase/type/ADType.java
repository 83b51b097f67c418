// Stand-in for the ad SDK's ad kinds (com.norrovex.adbase.type), which are not served.
package com.norrovex.adbase.type;

/**
 * The kinds of ad a request can ask for; its lower-case name goes into the request logs.
 */
public enum ADType {
    SPLASH,
    BANNER,
    INSERT_SCREEN,
    REWARD_VIDEO,
    NATIVE
}
