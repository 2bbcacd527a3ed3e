// Stand-in for the unserved Fotoapparat camera library: called members only.
package io.fotoapparat.parameter;

/**
 * A picture size in pixels.
 */
public class Resolution {

    public final int width;
    public final int height;

    public Resolution(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getArea() {
        return width * height;
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}
