/*
 * Immutable value naming a WeChat mini program. WXManager.openWXPage copies programId into the
 * request's userName, path into path and type into miniprogramType.
 */
package com.ixtaro.socialshare.model;

/**
 * 要打开的微信小程序：原始 id、页面路径和版本类型（0 正式版、1 开发版、2 体验版）
 */
public class MiniProgram {
    private final String programId;
    private final String path;
    private final int type;

    public MiniProgram(String programId, String path, int type) {
        this.programId = programId;
        this.path = path;
        this.type = type;
    }

    public String getProgramId() {
        return programId;
    }

    public String getPath() {
        return path;
    }

    public int getType() {
        return type;
    }
}
