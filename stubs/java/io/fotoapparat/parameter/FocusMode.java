// Stand-in for the unserved Fotoapparat camera library: called members only.
package io.fotoapparat.parameter;

/**
 * The camera's focus modes.
 */
public enum FocusMode {
    CONTINUOUS_FOCUS_PICTURE,
    AUTO,
    FIXED,
    INFINITY,
    EDOF,
    MACRO
}
