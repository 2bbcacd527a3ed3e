// Stand-in for the unserved Fotoapparat camera library: called members only.
package io.fotoapparat.selector;

import io.fotoapparat.parameter.Flash;
import kotlin.jvm.functions.Function1;

/**
 * Flash mode selectors.
 */
public final class FlashSelectorsKt {

    private FlashSelectorsKt() {
    }

    public static Function1<Iterable<Flash>, Flash> off() {
        return SelectorsKt.single(Flash.OFF);
    }
}
