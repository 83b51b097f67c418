/*
 * An IOException whose message is always the fixed text "no network".
 */
package com.ixtaro.tuse.network.exception;

import java.io.IOException;

/**
 * 发请求前发现没有可用网络。
 */
public class NoNetworkException extends IOException {
    public NoNetworkException() {
        super("no network");
    }
}
