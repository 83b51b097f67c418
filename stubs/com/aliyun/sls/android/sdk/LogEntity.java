// Stand-in for the Aliyun log service SDK's stored log (com.aliyun.sls.android.sdk.LogEntity),
// which is not served: one row of the local log database.
package com.aliyun.sls.android.sdk;

public class LogEntity {
    private String endPoint;
    private String project;
    private String store;
    private String jsonString;
    private long timestamp;

    public String getEndPoint() {
        return endPoint;
    }

    public void setEndPoint(String endPoint) {
        this.endPoint = endPoint;
    }

    public String getProject() {
        return project;
    }

    public void setProject(String project) {
        this.project = project;
    }

    public String getStore() {
        return store;
    }

    public void setStore(String store) {
        this.store = store;
    }

    public String getJsonString() {
        return jsonString;
    }

    public void setJsonString(String jsonString) {
        this.jsonString = jsonString;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
