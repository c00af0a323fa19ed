// Stand-in for AndroidEventBus (org.simple.eventbus), which no registry serves.
// Written from this app's callers: getDefault(), register(Object), unregister(Object), post(Object, String).
package org.simple.eventbus;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Tag-based event bus. Subscriber methods are the {@code @Subscriber} methods with exactly one
 * parameter, declared on the registered object's class or its superclasses (up to the first
 * java./javax./android. class). An event posted with a tag reaches every subscriber of that tag
 * whose parameter type is the event's class, one of its superclasses or one of its interfaces.
 */
public class EventBus {
    private static final String TAG = "EventBus";
    private static volatile EventBus sDefault;

    private final List<Subscription> mSubscriptions = new CopyOnWriteArrayList<>();
    private ExecutorService mAsyncExecutor;

    public static EventBus getDefault() {
        if (sDefault == null) {
            synchronized (EventBus.class) {
                if (sDefault == null) {
                    sDefault = new EventBus();
                }
            }
        }
        return sDefault;
    }

    public synchronized void register(Object subscriber) {
        if (subscriber == null || isRegistered(subscriber)) {
            return;
        }
        Set<String> seen = new HashSet<>(); // a method overridden in a subclass is registered once
        for (Class<?> c = subscriber.getClass(); c != null && !isSystemClass(c.getName()); c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                Subscriber ann = m.getAnnotation(Subscriber.class);
                Class<?>[] params = m.getParameterTypes();
                if (ann == null || params.length != 1 || Modifier.isStatic(m.getModifiers())) {
                    continue;
                }
                if (!seen.add(m.getName() + "(" + params[0].getName() + ")")) {
                    continue;
                }
                m.setAccessible(true);
                mSubscriptions.add(new Subscription(subscriber, m, box(params[0]), ann.tag(), ann.mode()));
            }
        }
    }

    public synchronized void unregister(Object subscriber) {
        if (subscriber == null) {
            return;
        }
        List<Subscription> removed = new ArrayList<>();
        for (Subscription s : mSubscriptions) {
            Object target = s.subscriber.get();
            if (target == null || target.equals(subscriber)) {
                s.active = false;
                removed.add(s);
            }
        }
        mSubscriptions.removeAll(removed);
    }

    public void post(Object event, String tag) {
        if (event == null) {
            Log.e(TAG, "The event object is null, tag = " + tag);
            return;
        }
        Set<Class<?>> types = new LinkedHashSet<>();
        collectTypes(event.getClass(), types);
        for (final Subscription s : mSubscriptions) {
            if (!s.tag.equals(tag) || !types.contains(s.eventType)) {
                continue;
            }
            deliver(s, event);
        }
    }

    private void deliver(final Subscription s, final Object event) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                invoke(s, event);
            }
        };
        switch (s.mode) {
            case POST:
                task.run();
                break;
            case ASYNC:
                asyncExecutor().execute(task);
                break;
            case MAIN:
            default:
                new Handler(Looper.getMainLooper()).post(task);
                break;
        }
    }

    private static void invoke(Subscription s, Object event) {
        Object target = s.subscriber.get();
        if (!s.active || target == null) {
            return; // unregistered (or collected) before delivery
        }
        try {
            s.method.invoke(target, event);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            Log.e(TAG, "Subscriber " + s.method + " threw", e.getCause());
        }
    }

    private synchronized ExecutorService asyncExecutor() {
        if (mAsyncExecutor == null) {
            mAsyncExecutor = Executors.newCachedThreadPool();
        }
        return mAsyncExecutor;
    }

    private boolean isRegistered(Object subscriber) {
        for (Subscription s : mSubscriptions) {
            Object target = s.subscriber.get();
            if (target != null && target.equals(subscriber)) {
                return true;
            }
        }
        return false;
    }

    private static boolean isSystemClass(String name) {
        return name.startsWith("java.") || name.startsWith("javax.") || name.startsWith("android.");
    }

    private static void collectTypes(Class<?> c, Set<Class<?>> out) {
        for (; c != null; c = c.getSuperclass()) {
            out.add(c);
            collectInterfaces(c, out);
        }
    }

    private static void collectInterfaces(Class<?> c, Set<Class<?>> out) {
        for (Class<?> i : c.getInterfaces()) {
            if (out.add(i)) {
                collectInterfaces(i, out);
            }
        }
    }

    private static Class<?> box(Class<?> type) {
        if (!type.isPrimitive()) return type;
        if (type == boolean.class) return Boolean.class;
        if (type == int.class) return Integer.class;
        if (type == float.class) return Float.class;
        if (type == double.class) return Double.class;
        if (type == long.class) return Long.class;
        if (type == short.class) return Short.class;
        if (type == byte.class) return Byte.class;
        if (type == char.class) return Character.class;
        return type;
    }

    private static final class Subscription {
        final WeakReference<Object> subscriber;
        final Method method;
        final Class<?> eventType;
        final String tag;
        final ThreadMode mode;
        volatile boolean active = true;

        Subscription(Object subscriber, Method method, Class<?> eventType, String tag, ThreadMode mode) {
            this.subscriber = new WeakReference<>(subscriber);
            this.method = method;
            this.eventType = eventType;
            this.tag = tag;
            this.mode = mode;
        }
    }
}
