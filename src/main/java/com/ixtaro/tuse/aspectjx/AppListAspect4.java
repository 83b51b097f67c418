/*
 * Logs at error level before each woven call to PackageManager.queryIntentActivities, naming the
 * caller object and the type holding the call.
 */
package com.ixtaro.tuse.aspectjx;

import android.util.Log;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.aspectj.lang.annotation.Pointcut;

@Aspect
public class AppListAspect4 {
    private static final String TAG = "Aspect-AppQuery";

    @Pointcut("call(* android.content.pm.PackageManager.queryIntentActivities(..))")
    public void callMethod() {
    }

    @Before("callMethod()")
    public void beforeMethodCall(JoinPoint joinPoint) {
        try {
            Log.e(TAG, "调用了获取 设备应用列表 queryIntentActivities的方法");
            // The receiver check skips static callers, where getThis() returns null; the
            // source-location line still names the type.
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
