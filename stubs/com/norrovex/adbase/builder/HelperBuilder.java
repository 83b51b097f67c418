// Stand-in for the ad SDK's log helper settings (com.norrovex.adbase.builder.HelperBuilder), which is not served.
package com.norrovex.adbase.builder;

/**
 * Settings of the SDK's log helper, kept as they were given.
 */
public class HelperBuilder {
    private final boolean debug;
    private final String project;
    private final String logStore;
    private boolean helperEnabled;
    private boolean aliLogEnabled;
    private boolean submitTaskEnabled;

    private HelperBuilder(boolean debug, String project, String logStore) {
        this.debug = debug;
        this.project = project;
        this.logStore = logStore;
    }

    public static HelperBuilder create(boolean debug, String project, String logStore) {
        return new HelperBuilder(debug, project, logStore);
    }

    public HelperBuilder enableHelper(boolean enable) {
        this.helperEnabled = enable;
        return this;
    }

    public HelperBuilder enableAliLog(boolean enable) {
        this.aliLogEnabled = enable;
        return this;
    }

    public HelperBuilder enableSubmitTask(boolean enable) {
        this.submitTaskEnabled = enable;
        return this;
    }

    /**
     * Logs are handed on only while both the helper and its log upload are on.
     */
    public boolean isLogEnabled() {
        return helperEnabled && aliLogEnabled;
    }
}
