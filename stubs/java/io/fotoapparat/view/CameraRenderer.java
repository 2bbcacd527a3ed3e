// Stand-in for the unserved Fotoapparat camera library: called members only.
package io.fotoapparat.view;

/**
 * A view the camera preview is drawn into.
 */
public interface CameraRenderer {
}
