package com.soldedex.gateway;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Proxy;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/** Records every call of the gateway client's listener types, for a test to take by name. */
public class ListenerCalls {
    /** Every listener call as {"Interface.method", args}. */
    private final Queue<Object[]> calls = new ConcurrentLinkedQueue<>();
    /** One object that is an ActionListener, an EventNotify and both ConnectListeners. */
    public final Object listener = Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{
            GatewayService.ActionListener.class, GatewayService.EventNotify.class, GatewayService.ConnectListener.class,
            com.soldedex.gateway.protocol.EventClient.ConnectListener.class},
            (proxy, method, args) -> {
                if (method.getDeclaringClass() == Object.class) {
                    return method.getName().equals("equals") ? proxy == args[0] : System.identityHashCode(proxy);
                }
                calls.add(new Object[]{method.getDeclaringClass().getSimpleName() + "." + method.getName(), args});
                return null;
            });

    /** The arguments of the first call of that name; calls of other names stay for later. */
    public Object[] next(String name) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Object[] call : calls) {
                if (call[0].equals(name) && calls.remove(call)) {
                    return (Object[]) call[1];
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no call " + name);
    }

    public boolean isEmpty() {
        return calls.isEmpty();
    }
}
