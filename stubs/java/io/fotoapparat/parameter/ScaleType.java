// Stand-in for the unserved Fotoapparat camera library: called members only.
package io.fotoapparat.parameter;

/**
 * How the preview fills its view.
 */
public enum ScaleType {
    CenterCrop
}
