/*
 * Content kinds; WeChat shares only WEB and PIC, and other kinds fail.
 */
package com.ixtaro.socialshare.model;

/**
 * 分享内容的类型：网页、图片、音乐、应用
 */
public enum ShareType {
    WEB, PIC, MUSIC, APP
}
