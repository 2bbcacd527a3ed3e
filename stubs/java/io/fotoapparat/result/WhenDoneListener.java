// Stand-in for the unserved Fotoapparat camera library: called members only.
package io.fotoapparat.result;

/**
 * Told on the main thread when a pending result is ready.
 */
public interface WhenDoneListener<T> {

    void whenDone(T result);
}
