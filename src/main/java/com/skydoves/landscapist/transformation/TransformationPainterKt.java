/*
 * Shared pool that retains at most two released paint objects for reuse.
 */
package com.skydoves.landscapist.transformation;

import androidx.core.util.Pools;

public final class TransformationPainterKt {
    static final Pools.SimplePool paintPool = new Pools.SimplePool(2);
}
