// Stand-in for the unserved Fotoapparat camera library: called members only.
package io.fotoapparat.parameter;

/**
 * The camera's flash modes.
 */
public enum Flash {
    OFF
}
