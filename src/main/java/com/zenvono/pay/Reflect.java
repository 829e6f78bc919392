package com.zenvono.pay;

import android.util.Log;

import com.zenvono.pay.utils.SmallLog;

import java.lang.reflect.Method;

/**
 * Every failure is logged and becomes null. A null return therefore looks the same as a method
 * that legitimately returned null.
 */
public class Reflect {

    private static final String TAG = "Reflect";

    /**
     * @return the class, or null when it cannot be found
     */
    public static Class classFrom(String className) {
        try {
            return Class.forName(className);
        } catch (Throwable e) {
            SmallLog.e(TAG, "class not found: " + className + "\n" + Log.getStackTraceString(e));
            return null;
        }
    }

    /**
     * @return the method's result, or null when the class or method is missing or the call fails
     */
    public static Object invokeStaticMethod(Class clazz, String methodName, Class[] parameterTypes, Object[] args) {
        if (clazz == null) {
            SmallLog.e(TAG, "invokeStaticMethod " + methodName + ": class is null");
            return null;
        }
        return invoke(clazz, null, methodName, parameterTypes, args);
    }

    /**
     * @return the method's result, or null when the target or method is missing or the call fails
     */
    public static Object invokeMethod(Object target, String methodName, Class[] parameterTypes, Object[] args) {
        if (target == null) {
            SmallLog.e(TAG, "invokeMethod " + methodName + ": target is null");
            return null;
        }
        return invoke(target.getClass(), target, methodName, parameterTypes, args);
    }

    private static Object invoke(Class<?> clazz, Object target, String methodName, Class[] parameterTypes, Object[] args) {
        try {
            // getMethod finds only public methods, inherited ones included, and the parameter
            // types must match exactly.
            Method method = clazz.getMethod(methodName, parameterTypes);
            // For a static method the null target is ignored. An exception thrown inside the
            // method arrives wrapped and is logged below.
            return method.invoke(target, args);
        } catch (NoSuchMethodException e) {
            SmallLog.e(TAG, "method not found: " + clazz.getName() + "." + methodName);
            return null;
        } catch (Throwable e) {
            SmallLog.e(TAG, "invoke " + clazz.getName() + "." + methodName + " failed\n" + Log.getStackTraceString(e));
            return null;
        }
    }
}
