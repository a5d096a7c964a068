package com.skydoves.landscapist.transformation;

import pools.ObjectPool;

public final class TransformationPainterKt {
    static final ObjectPool paintPool = new ObjectPool(2);
}
