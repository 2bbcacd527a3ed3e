// Stand-in for the unserved Fotoapparat camera library: called members only.
package io.fotoapparat;

import android.content.Context;

import io.fotoapparat.log.Logger;
import io.fotoapparat.parameter.Resolution;
import io.fotoapparat.result.PhotoResult;

/**
 * The camera. There is no camera device here: pictures are plain images of the chosen resolution.
 */
public class Fotoapparat {

    private final Resolution photoResolution;
    private final Logger logger;

    Fotoapparat(Resolution photoResolution, Logger logger) {
        this.photoResolution = photoResolution;
        this.logger = logger;
    }

    public static FotoapparatBuilder with(Context context) {
        return new FotoapparatBuilder(context);
    }

    public void start() {
        logger.log("Camera started, photo resolution " + photoResolution);
    }

    public void stop() {
        logger.log("Camera stopped");
    }

    public PhotoResult takePicture() {
        logger.log("Taking picture");
        return new PhotoResult(photoResolution);
    }
}
