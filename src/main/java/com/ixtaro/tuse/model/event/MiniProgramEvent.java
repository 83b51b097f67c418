/*
 * Plain holder for a mini-program result's message, error code, transaction, error text and
 * openId.
 */
package com.ixtaro.tuse.model.event;

public class MiniProgramEvent {
    public String extMsg;
    public int errCode;
    public String transaction;
    public String errStr;
    public String openId;
}
