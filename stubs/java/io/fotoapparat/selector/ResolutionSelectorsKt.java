// Stand-in for the unserved Fotoapparat camera library: called members only.
package io.fotoapparat.selector;

import io.fotoapparat.parameter.Resolution;
import kotlin.jvm.functions.Function1;

/**
 * Resolution selectors.
 */
public final class ResolutionSelectorsKt {

    private ResolutionSelectorsKt() {
    }

    /** The resolution with the largest area. */
    public static Function1<Iterable<Resolution>, Resolution> highestResolution() {
        return available -> {
            Resolution highest = null;
            for (Resolution resolution : available) {
                if (highest == null || resolution.getArea() > highest.getArea())
                    highest = resolution;
            }
            return highest;
        };
    }
}
