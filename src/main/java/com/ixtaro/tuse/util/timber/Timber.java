/*
 * Fans each log call out to every planted Tree in planting order; with none planted, d does
 * nothing.
 */
package com.ixtaro.tuse.util.timber;

import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 小型日志门面：日志交给所有已种下（plant）的 Tree，没有 Tree 时什么也不记。
 */
public final class Timber {
    /**
     * CopyOnWriteArrayList lets plant run while another thread iterates the trees in d.
     */
    private static final List<Tree> FOREST = new CopyOnWriteArrayList<>();

    private Timber() {
    }

    public static void plant(Tree tree) {
        if (tree == null) {
            throw new NullPointerException("tree == null");
        }
        FOREST.add(tree);
    }

    public static void d(String message) {
        for (Tree tree : FOREST) {
            tree.log(Log.DEBUG, message);
        }
    }

    /**
     * 日志的接收者，按需过滤优先级。
     */
    public abstract static class Tree {
        protected abstract void log(int priority, String message);
    }
}
