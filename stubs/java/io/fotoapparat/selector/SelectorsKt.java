// Stand-in for the unserved Fotoapparat camera library: called members only.
package io.fotoapparat.selector;

import kotlin.jvm.functions.Function1;

/**
 * Selectors combining other selectors.
 */
public final class SelectorsKt {

    private SelectorsKt() {
    }

    /** The first non-null answer of the given selectors, in their order. */
    @SafeVarargs
    public static <T> Function1<Iterable<T>, T> firstAvailable(final Function1<Iterable<T>, T>... selectors) {
        return available -> {
            for (Function1<Iterable<T>, T> selector : selectors) {
                T selected = selector.invoke(available);
                if (selected != null)
                    return selected;
            }
            return null;
        };
    }

    static <T> Function1<Iterable<T>, T> single(final T wanted) {
        return available -> {
            for (T item : available) {
                if (item == wanted)
                    return item;
            }
            return null;
        };
    }
}
