// Stand-in for the MSA device-identifier SDK's result codes (com.bun.miitmdid.core.ErrorCode),
// which are not served. Only the codes the app reads.
package com.bun.miitmdid.core;

public class ErrorCode {
    /** The device gives no identifiers. */
    public static final int INIT_ERROR_DEVICE_NOSUPPORT = 1008612;
    /** The identifiers come later, through the listener. */
    public static final int INIT_ERROR_RESULT_DELAY = 1008614;
    /** InitSdk was called before InitEntry, or with no context. */
    public static final int INIT_HELPER_CALL_ERROR = 1008615;
}
