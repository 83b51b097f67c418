// Stand-in for the ad SDK's log listener (com.norrovex.adbase.helper.OnSendLogListener), which is not served.
package com.norrovex.adbase.helper;

import java.util.Map;

/**
 * Registered by the app; HelperManager calls it for each log it sends.
 */
public interface OnSendLogListener {
    void onSuccessListener(String optType, Map<String, String> success);

    void onErrorListener(int errCode, String optType);

    void interceptAfter(String optType, Map<String, String> param);

    /**
     * True stops the log from being sent.
     */
    boolean interceptSend();

    /**
     * The common params attached to each log.
     */
    Map<String, String> asyncAllParams();
}
