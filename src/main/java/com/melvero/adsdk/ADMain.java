/*
 * A static entry point that only forwards initialization, a status test and a task run to AdCore.
 */
package com.melvero.adsdk;

import android.content.Context;

public final class ADMain {

    public static void init(Context context, String appKey) {
        AdCore.init(context, appKey);
    }

    public static void testStatus() {
        AdCore.testStatus();
    }

    public static void testTask() {
        AdCore.taskRunner.runTask();
    }
}
