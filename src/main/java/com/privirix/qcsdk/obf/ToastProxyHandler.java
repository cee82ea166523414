package com.privirix.qcsdk.obf;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Forwards every call to target. For the three toast methods only, the first argument is replaced
 * with the package name "android".
 */
final class ToastProxyHandler implements InvocationHandler {

    private final Object target;

    /**
     * Constructor.
     *
     * @param target The object the calls are forwarded to.
     */
    public ToastProxyHandler(Object target) {
        this.target = target;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
        switch (method.getName()) {
            case "enqueueToast":
            case "enqueueToastEx":
            case "cancelToast":
                // set arg[0] to a valid package name.
                args[0] = "android";
                break;
        }
        // Exceptions thrown by the target come back wrapped in InvocationTargetException.
        return method.invoke(this.target, args);
    }
}
