/*
 * Logs at error level before each woven call to TelephonyManager.getImei, naming the caller object
 * and the type enclosing the call site.
 */
package com.ixtaro.tuse.aspectjx;

import android.util.Log;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.aspectj.lang.annotation.Pointcut;

@Aspect
public class IMEIAspect {
    private static final String TAG = "Aspect-IMEI";

    /**
     * The (..) pattern covers both the no-argument and slot-index forms of getImei.
     */
    @Pointcut("call(* android.telephony.TelephonyManager.getImei(..))")
    public void callMethod() {
    }

    @Before("callMethod()")
    public void beforeMethodCall(JoinPoint joinPoint) {
        try {
            Log.e(TAG, "调用了获取设备 getImei 的方法");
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
