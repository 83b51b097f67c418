/*
 * Logs every woven call to Runtime.exec before it runs. Each argument is turned into JSON with
 * Gson. If any argument's JSON contains "packages", the call is flagged at error level with the
 * caller object, the enclosing type and the Runtime target. Otherwise all arguments are logged as
 * one debug line.
 */
package com.ixtaro.tuse.aspectjx;

import android.util.Log;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.aspectj.lang.annotation.Pointcut;

@Aspect
public class AppListAspect {
    private static final String TAG = "Aspect-Runtime.exec";

    @Pointcut("call(* java.lang.Runtime.exec(..))")
    public void callMethod() {
    }

    @Before("callMethod()")
    public void beforeMethodCall(JoinPoint joinPoint) {
        try {
            Object[] args = joinPoint.getArgs();

            List<Object> params = new ArrayList<>();
            boolean listsPackages = false;
            for (Object arg : args) {
                // A String[] command becomes one JSON array, so the substring test covers every
                // element. For example, the argument "pm list packages" yields JSON holding
                // "packages", and the call is flagged.
                String json = new Gson().toJson(arg);
                if (json.contains("packages")) {
                    listsPackages = true;
                    Log.e(TAG, "调用了设备应用列表 exec 的方法: " + json);
                }
                params.add(json);
            }
            // Only calls that list packages log caller details. All other calls get a single debug
            // line with every argument.
            if (listsPackages) {
                if (joinPoint != null && joinPoint.getThis() != null) {
                    Log.e(TAG, "getThis->" + joinPoint.getThis().toString());
                }
                if (joinPoint != null && joinPoint.getSourceLocation() != null) {
                    Log.e(TAG, "sourceLocation->" + joinPoint.getSourceLocation().getWithinType().toString());
                }
                if (joinPoint != null && joinPoint.getTarget() != null) {
                    Log.e(TAG, "before->" + joinPoint.getTarget().toString());
                }
            } else {
                Log.d(TAG, "执行了java.lang.Runtime.exec 方法: " + new Gson().toJson(params));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
