/*
 * Logs at error level before each woven call to LocationManager.requestLocationUpdates, naming the
 * calling object and the type holding the call site.
 */
package com.ixtaro.tuse.aspectjx;

import android.util.Log;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.aspectj.lang.annotation.Pointcut;

@Aspect
public class LocationAspect {
    private static final String TAG = "Aspect-Location";

    /**
     * With (..), every requestLocationUpdates overload matches, whether it takes a listener, a
     * PendingIntent or an executor.
     */
    @Pointcut("call(* android.location.LocationManager.requestLocationUpdates(..))")
    public void callMethod() {
    }

    @Before("callMethod()")
    public void beforeMethodCall(JoinPoint joinPoint) {
        try {
            Log.e(TAG, "调用了获取设备 requestLocationUpdates 的方法");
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
