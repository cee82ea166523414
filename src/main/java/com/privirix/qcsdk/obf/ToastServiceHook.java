/*
 * Extends SystemToast so that the first show replaces Toast's static notification service with a
 * dynamic proxy, whose ToastProxyHandler wraps the real service, and then shows the toast as
 * usual. The swap is done by reflection on Toast's getService method and sService field.
 */
package com.privirix.qcsdk.obf;

import android.app.Application;
import android.widget.Toast;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class ToastServiceHook extends SystemToast {

    /**
     * Static, so the swap is tried once for all instances; it is set before the attempt, so a
     * failed attempt is not retried.
     */
    private static boolean installed = false;

    public ToastServiceHook(Application application) {
        super(application);
    }

    private static void installToastHook() {
        if (installed) {
            return;
        }
        installed = true;

        try {
            Method m = Toast.class.getDeclaredMethod("getService");
            m.setAccessible(true);
            Object obj = m.invoke(null);
            if (obj == null) {
                return;
            }

            // A proxy already using ToastProxyHandler means the swap was done, so the service is
            // not wrapped twice.
            if (Proxy.isProxyClass(obj.getClass())) {
                InvocationHandler h = Proxy.getInvocationHandler(obj);
                if (h instanceof ToastProxyHandler) {
                    return;
                }
            }

            ClassLoader loader = Thread.currentThread().getContextClassLoader();
            // android.app.INotificationManager
            Class<?> iface = Class.forName("android.app.INotificationManager");
            Class<?>[] interfaces = new Class[]{iface};
            ToastProxyHandler handler = new ToastProxyHandler(obj);
            obj = Proxy.newProxyInstance(loader, interfaces, handler);

            Field f = Toast.class.getDeclaredField("sService");
            f.setAccessible(true);
            f.set(null, obj);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void show() {
        installToastHook();
        super.show();
    }
}
