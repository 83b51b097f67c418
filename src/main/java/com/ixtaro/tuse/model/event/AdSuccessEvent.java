/*
 * Event carrying one string, successStr, set at construction.
 */
package com.ixtaro.tuse.model.event;

public class AdSuccessEvent {
    public String successStr;

    public AdSuccessEvent(String successStr) {
        this.successStr = successStr;
    }
}
