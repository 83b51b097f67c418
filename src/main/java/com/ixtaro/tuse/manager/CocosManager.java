package com.ixtaro.tuse.manager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 原生页面要交给脚本的回调先排在这里，回到游戏页时由 AppNative.dataHandle 依次执行后清空。
 */
public class CocosManager {
    private static final CocosManager INSTANCE = new CocosManager();

    private final List<NativeCallbackListener> callbacks = new CopyOnWriteArrayList<>();

    public interface NativeCallbackListener {
        void onNativeCallback();
    }

    public static CocosManager getInstance() {
        return INSTANCE;
    }

    public void addCallback(NativeCallbackListener listener) {
        if (listener != null) {
            callbacks.add(listener);
        }
    }

    /**
     * 排队中的回调（就是这个列表本身，调用方执行后 clear）。
     */
    public List<NativeCallbackListener> getCallback() {
        return callbacks;
    }
}
