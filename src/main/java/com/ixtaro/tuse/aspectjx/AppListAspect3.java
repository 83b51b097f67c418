/*
 * Logs at error level before each woven call to ActivityManager.getRunningAppProcesses, with the
 * calling object and the type enclosing the call site.
 */
package com.ixtaro.tuse.aspectjx;

import android.util.Log;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.aspectj.lang.annotation.Pointcut;

@Aspect
public class AppListAspect3 {
    private static final String TAG = "Aspect-getRunningApp";

    /**
     * A call pointcut matches at the call site, so it sees only calls compiled into woven code,
     * not calls made inside the framework.
     */
    @Pointcut("call(* android.app.ActivityManager.getRunningAppProcesses(..))")
    public void callMethod() {
    }

    @Before("callMethod()")
    public void beforeMethodCall(JoinPoint joinPoint) {
        try {
            Log.e(TAG, "调用了获取设备应用列表 getRunningAppProcesses  的方法");
            if (joinPoint != null && joinPoint.getThis() != null) {
                Log.e(TAG, "getThis->" + joinPoint.getThis().toString());
            }
            if (joinPoint != null && joinPoint.getSourceLocation() != null) {
                Log.e(TAG, "sourceLocation->" + joinPoint.getSourceLocation().getWithinType().toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
