// Stand-in for the unserved Fotoapparat camera library: called members only.
package io.fotoapparat.selector;

import io.fotoapparat.parameter.FocusMode;
import kotlin.jvm.functions.Function1;

/**
 * Focus mode selectors.
 */
public final class FocusModeSelectorsKt {

    private FocusModeSelectorsKt() {
    }

    public static Function1<Iterable<FocusMode>, FocusMode> continuousFocusPicture() {
        return SelectorsKt.single(FocusMode.CONTINUOUS_FOCUS_PICTURE);
    }

    public static Function1<Iterable<FocusMode>, FocusMode> autoFocus() {
        return SelectorsKt.single(FocusMode.AUTO);
    }

    public static Function1<Iterable<FocusMode>, FocusMode> fixed() {
        return SelectorsKt.single(FocusMode.FIXED);
    }

    public static Function1<Iterable<FocusMode>, FocusMode> infinity() {
        return SelectorsKt.single(FocusMode.INFINITY);
    }

    public static Function1<Iterable<FocusMode>, FocusMode> edof() {
        return SelectorsKt.single(FocusMode.EDOF);
    }

    public static Function1<Iterable<FocusMode>, FocusMode> macro() {
        return SelectorsKt.single(FocusMode.MACRO);
    }
}
