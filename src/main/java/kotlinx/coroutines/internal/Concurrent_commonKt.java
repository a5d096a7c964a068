/*
 * Thin helpers over AtomicReference: a plain get, a plain set, and a loop that keeps passing the
 * reference and its current value to an action.
 */
package kotlinx.coroutines.internal;

import kotlin.jvm.functions.Function2;

import java.util.concurrent.atomic.AtomicReference;

public final class Concurrent_commonKt {
    public static final <T> T getValue(AtomicReference<T> getValue) {
        return getValue.get();
    }

    public static void getValue$annotations(AtomicReference reference) {}

    public static final <T> void loop(AtomicReference<T> loop, Function2 action) {
        // Rereads the value on each pass and never exits on its own; only an exception thrown by
        // the action ends it.
        while (true) {
            T value = getValue(loop);
            action.invoke(loop, value);
        }
    }

    public static final <T> void setValue(AtomicReference<T> setValue, T value) {
        setValue.set(value);
    }
}
