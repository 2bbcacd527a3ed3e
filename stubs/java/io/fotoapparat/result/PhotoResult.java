// Stand-in for the unserved Fotoapparat camera library: called members only.
package io.fotoapparat.result;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import io.fotoapparat.parameter.Resolution;
import kotlin.Unit;

/**
 * A taken picture: a plain grey image of the camera's photo resolution.
 */
public class PhotoResult {

    private final Resolution resolution;

    public PhotoResult(Resolution resolution) {
        this.resolution = resolution;
    }

    /** Writes the picture to file as a JPEG. */
    public PendingResult<Unit> saveToFile(File file) {
        Bitmap bitmap = Bitmap.createBitmap(resolution.width, resolution.height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GRAY);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            Log.e("Fotoapparat", "Cannot save photo to " + file, e);
        }
        return new PendingResult<>(Unit.INSTANCE);
    }
}
