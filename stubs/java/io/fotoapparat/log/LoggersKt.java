// Stand-in for the unserved Fotoapparat camera library: called members only.
package io.fotoapparat.log;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

/**
 * The camera's loggers.
 */
public final class LoggersKt {

    private LoggersKt() {
    }

    /** Passes each message to every given logger. */
    public static Logger loggers(final Logger... loggers) {
        return message -> {
            for (Logger logger : loggers)
                logger.log(message);
        };
    }

    public static Logger logcat() {
        return message -> Log.d("Fotoapparat", message);
    }

    /** Appends each message to fotoapparat.log in the app's cache dir. */
    public static Logger fileLogger(Context context) {
        final File file = new File(context.getCacheDir(), "fotoapparat.log");
        return message -> {
            try (Writer writer = new FileWriter(file, true)) {
                writer.write(message + "\n");
            } catch (IOException e) {
                Log.e("Fotoapparat", "Cannot write log", e);
            }
        };
    }
}
