// Stand-in for the ad SDK's strategy type (com.norrovex.adbase.type.ADStrategy), which is not served.
package com.norrovex.adbase.type;

/**
 * How the SDK orders its vendors for a request.
 */
public enum ADStrategy {
    STRATIFIED_PRIORITY
}
