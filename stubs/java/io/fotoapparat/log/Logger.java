// Stand-in for the unserved Fotoapparat camera library: called members only.
package io.fotoapparat.log;

/**
 * Receives the camera's log messages.
 */
public interface Logger {

    void log(String message);
}
