package com.ixtaro.tuse.aspectjx;

import android.util.Log;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.aspectj.lang.annotation.Pointcut;

/**
 * Logs calls to TelephonyManager.getDeviceId. It matches only call sites inside woven code.
 */
@Aspect
public class DeviceIdAspect {
    private static final String TAG = "Aspect-DeviceID";
    private static final DeviceIdAspect INSTANCE = new DeviceIdAspect();

    /**
     * The instance that PhoneInfo hands its own join point to; its call site is left out of the
     * pointcut below, so the call is logged once.
     */
    public static DeviceIdAspect aspectOf() {
        return INSTANCE;
    }

    @Pointcut("call(* android.telephony.TelephonyManager.getDeviceId(..)) && !within(com.ixtaro.tuse.model.PhoneInfo)")
    public void callMethod() {
    }

    @Before("callMethod()")
    public void beforeMethodCall(JoinPoint joinPoint) {
        try {
            Log.e(TAG, "调用了获取设备 getDeviceId 的方法");
            // getThis() is null for calls made from a static context.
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
