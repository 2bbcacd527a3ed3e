// Stand-in for the unserved Fotoapparat camera library: called members only.
package io.fotoapparat.parameter;

/**
 * Which camera takes the picture.
 */
public enum LensPosition {
    FRONT,
    BACK
}
