package com.ixtaro.tuse.aspectjx;

import android.util.Log;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.aspectj.lang.annotation.Pointcut;

/**
 * Logs calls to WifiInfo.getMacAddress. It matches only call sites inside woven code. PhoneInfo hands
 * its own join point to this advice through aspectOf() just before its call, so its call site is
 * left out here and the call is logged once.
 */
@Aspect
public class Mac6Aspect {
    private static final String TAG = "Aspect-MAC6";
    private static final Mac6Aspect INSTANCE = new Mac6Aspect();

    /**
     * The instance that PhoneInfo hands its own join points to.
     */
    public static Mac6Aspect aspectOf() {
        return INSTANCE;
    }

    @Pointcut("call(* android.net.wifi.WifiInfo.getMacAddress(..)) && !within(com.ixtaro.tuse.model.PhoneInfo)")
    public void callMethod() {
    }

    @Before("callMethod()")
    public void beforeMethodCall(JoinPoint joinPoint) {
        try {
            Log.e(TAG, "调用了获取设备 getMacAddress 的方法");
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
