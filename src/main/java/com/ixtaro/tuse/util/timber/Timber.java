package com.ixtaro.tuse.util.timber;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * 小型日志门面：日志交给所有已种下（plant）的 Tree，没有 Tree 时什么也不记。
 * 带参数的消息按 String.format 格式化；tag(...) 只对紧接着的那一条日志有效。
 */
public final class Timber {
    private static final List<Tree> FOREST = new ArrayList<>();
    private static volatile Tree[] forestAsArray = new Tree[0];
    private static final ThreadLocal<String> NEXT_TAG = new ThreadLocal<>();

    private Timber() {
    }

    public static void plant(Tree tree) {
        if (tree == null) {
            throw new NullPointerException("tree == null");
        }
        synchronized (FOREST) {
            FOREST.add(tree);
            forestAsArray = FOREST.toArray(new Tree[0]);
        }
    }

    public static void uprootAll() {
        synchronized (FOREST) {
            FOREST.clear();
            forestAsArray = new Tree[0];
        }
    }

    /**
     * 下一条日志使用的 tag。
     */
    public static Tree tag(String tag) {
        NEXT_TAG.set(tag);
        return ALL;
    }

    public static void v(String message, Object... args) {
        ALL.v(message, args);
    }

    public static void d(String message, Object... args) {
        ALL.d(message, args);
    }

    public static void i(String message, Object... args) {
        ALL.i(message, args);
    }

    public static void w(String message, Object... args) {
        ALL.w(message, args);
    }

    public static void e(String message, Object... args) {
        ALL.e(message, args);
    }

    public static void e(Throwable t, String message, Object... args) {
        ALL.e(t, message, args);
    }

    /**
     * 日志的接收者。子类实现 log，按需用 isLoggable 过滤优先级。
     */
    public abstract static class Tree {
        final ThreadLocal<String> explicitTag = new ThreadLocal<>();

        public void v(String message, Object... args) {
            prepareLog(Log.VERBOSE, null, message, args);
        }

        public void d(String message, Object... args) {
            prepareLog(Log.DEBUG, null, message, args);
        }

        public void i(String message, Object... args) {
            prepareLog(Log.INFO, null, message, args);
        }

        public void w(String message, Object... args) {
            prepareLog(Log.WARN, null, message, args);
        }

        public void e(String message, Object... args) {
            prepareLog(Log.ERROR, null, message, args);
        }

        public void e(Throwable t, String message, Object... args) {
            prepareLog(Log.ERROR, t, message, args);
        }

        protected boolean isLoggable(String tag, int priority) {
            return true;
        }

        String takeTag() {
            String tag = explicitTag.get();
            explicitTag.remove();
            return tag;
        }

        void prepareLog(int priority, Throwable t, String message, Object... args) {
            String tag = takeTag();
            if (!isLoggable(tag, priority)) {
                return;
            }
            if (message != null && args != null && args.length > 0) {
                message = String.format(message, args);
            }
            if (message == null || message.isEmpty()) {
                if (t == null) {
                    return;
                }
                message = stackTrace(t);
            } else if (t != null) {
                message += "\n" + stackTrace(t);
            }
            log(priority, tag, message, t);
        }

        protected abstract void log(int priority, String tag, String message, Throwable t);
    }

    /**
     * 输出到 Logcat 的 Tree，tag 缺省为调用方的类名。
     */
    public static class DebugTree extends Tree {
        @Override
        protected void log(int priority, String tag, String message, Throwable t) {
            Log.println(priority, tag != null ? tag : callerTag(), message);
        }

        private static String callerTag() {
            for (StackTraceElement element : new Throwable().getStackTrace()) {
                String cls = element.getClassName();
                if (!cls.startsWith(Timber.class.getName())) {
                    String name = cls.substring(cls.lastIndexOf('.') + 1);
                    int inner = name.indexOf('$');
                    return inner > 0 ? name.substring(0, inner) : name;
                }
            }
            return "Timber";
        }
    }

    static String stackTrace(Throwable t) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw, false);
        t.printStackTrace(pw);
        pw.flush();
        return sw.toString();
    }

    /**
     * 把每条日志分发给所有 Tree，并带上 tag(...) 设置的一次性 tag。
     */
    private static final Tree ALL = new Tree() {
        @Override
        void prepareLog(int priority, Throwable t, String message, Object... args) {
            String tag = NEXT_TAG.get();
            NEXT_TAG.remove();
            for (Tree tree : forestAsArray) {
                tree.explicitTag.set(tag);
                tree.prepareLog(priority, t, message, args);
            }
        }

        @Override
        protected void log(int priority, String tag, String message, Throwable t) {
        }
    };
}
