// Stand-in for the unserved Fotoapparat camera library: called members only.
package io.fotoapparat;

import android.content.Context;

import java.util.Arrays;
import java.util.Collections;

import io.fotoapparat.log.Logger;
import io.fotoapparat.log.LoggersKt;
import io.fotoapparat.parameter.Flash;
import io.fotoapparat.parameter.FocusMode;
import io.fotoapparat.parameter.LensPosition;
import io.fotoapparat.parameter.Resolution;
import io.fotoapparat.parameter.ScaleType;
import io.fotoapparat.selector.ResolutionSelectorsKt;
import io.fotoapparat.view.CameraRenderer;
import kotlin.jvm.functions.Function1;

/**
 * Collects the camera settings; build() runs the selectors over the stand-in device's capabilities.
 */
public class FotoapparatBuilder {

    /**
     * These capabilities are fixed, unlike Fotoapparat, which reads them from the camera device.
     */
    private static final Iterable<Resolution> RESOLUTIONS = Arrays.asList(new Resolution(640, 480), new Resolution(320, 240));
    private static final Iterable<LensPosition> LENS_POSITIONS = Arrays.asList(LensPosition.values());
    private static final Iterable<FocusMode> FOCUS_MODES = Collections.singletonList(FocusMode.FIXED);
    private static final Iterable<Flash> FLASH_MODES = Collections.singletonList(Flash.OFF);

    private Function1<Iterable<Resolution>, Resolution> photoResolution;
    private Function1<Iterable<LensPosition>, LensPosition> lensPosition;
    private Function1<Iterable<FocusMode>, FocusMode> focusMode;
    private Function1<Iterable<Flash>, Flash> flash;
    private Logger logger;

    FotoapparatBuilder(Context context) {
        photoResolution = ResolutionSelectorsKt.highestResolution();
        logger = LoggersKt.logcat();
    }

    /**
     * The renderer and preview scale type are ignored here, so no preview is drawn, unlike
     * Fotoapparat.
     */
    public FotoapparatBuilder into(CameraRenderer renderer) {
        return this;
    }

    public FotoapparatBuilder previewScaleType(ScaleType scaleType) {
        return this;
    }

    public FotoapparatBuilder photoResolution(Function1<Iterable<Resolution>, Resolution> selector) {
        photoResolution = selector;
        return this;
    }

    public FotoapparatBuilder lensPosition(Function1<Iterable<LensPosition>, LensPosition> selector) {
        lensPosition = selector;
        return this;
    }

    public FotoapparatBuilder focusMode(Function1<Iterable<FocusMode>, FocusMode> selector) {
        focusMode = selector;
        return this;
    }

    public FotoapparatBuilder flash(Function1<Iterable<Flash>, Flash> selector) {
        flash = selector;
        return this;
    }

    public FotoapparatBuilder logger(Logger logger) {
        this.logger = logger;
        return this;
    }

    public Fotoapparat build() {
        Resolution resolution = photoResolution.invoke(RESOLUTIONS);
        // Lens, focus and flash choices are only logged, unlike Fotoapparat, which applies them to
        // the camera.
        if (lensPosition != null)
            logger.log("Lens position: " + lensPosition.invoke(LENS_POSITIONS));
        if (focusMode != null)
            logger.log("Focus mode: " + focusMode.invoke(FOCUS_MODES));
        if (flash != null)
            logger.log("Flash: " + flash.invoke(FLASH_MODES));
        return new Fotoapparat(resolution, logger);
    }
}
