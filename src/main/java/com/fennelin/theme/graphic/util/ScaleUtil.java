/*
 * Process-wide slots for the bitmap decoder and dimension converter that nodes read on every load.
 * A setter replaces the value for every later call in the process, including calls from nodes
 * built earlier. The tests therefore reset both slots before each run.
 */
package com.fennelin.theme.graphic.util;

import com.fennelin.theme.graphic.engine.nodes.impl.helper.scale.BaseBitmapDecoder;
import com.fennelin.theme.graphic.engine.nodes.impl.helper.scale.BaseDimenSize;

/**
 * The default bitmap decoder and dimension converter: plain ones until a director sets others.
 */
public class ScaleUtil {

    private static BaseBitmapDecoder defaultBaseBitmapDecoder = new BaseBitmapDecoder();
    private static BaseDimenSize defaultBaseDimenSize = new BaseDimenSize();

    public static BaseBitmapDecoder getDefaultBaseBitmapDecoder() {
        return defaultBaseBitmapDecoder;
    }

    public static void setDefaultBaseBitmapDecoder(BaseBitmapDecoder decoder) {
        defaultBaseBitmapDecoder = decoder;
    }

    public static BaseDimenSize getDefaultBaseDimenSize() {
        return defaultBaseDimenSize;
    }

    public static void setDefaultBaseDimenSize(BaseDimenSize dimenSize) {
        defaultBaseDimenSize = dimenSize;
    }
}
