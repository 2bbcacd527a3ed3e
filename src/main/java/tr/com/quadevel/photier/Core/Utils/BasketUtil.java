/*
 * Keeps the shared basket in AppManager limited to photos from a single event, and saves remote
 * images to the device gallery. checkAndAdd reads and writes AppManager.basket and
 * AppManager.basketEvent, and it runs the caller's callback only after a photo has actually been
 * added. saveImageToFolder returns at once and does its download and file write on a background
 * thread.
 */
package tr.com.quadevel.photier.Core.Utils;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;

import tr.com.quadevel.photier.Core.Api.Model.Event;
import tr.com.quadevel.photier.Core.Api.Model.Photo;
import tr.com.quadevel.photier.Core.AppManager;
import tr.com.quadevel.photier.Core.Log;
import tr.com.quadevel.photier.R;

public class BasketUtil {

    /**
     * Adds photoItem to the basket and then calls act. Any exception thrown by act is printed and
     * otherwise ignored, so the caller gets no result from it.
     */
    public static void checkAndAdd(Context context, Event selectedEvent, Photo photoItem, Callable<Boolean> act) {
        // When the basket holds exactly 10 items, a toast is shown and nothing is added or called.
        if (AppManager.basket.size() == 10) {
            Toast.makeText(context, context.getString(R.string.MY_PHOTOS_MAX_CART_LIMIT), Toast.LENGTH_SHORT).show();
            return;
        }
        if (AppManager.basketEvent == null) {
            AppManager.basketEvent = selectedEvent;
            AppManager.addToBasket(photoItem);
            try {
                act.call();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (!AppManager.basketEvent.eventID.equals(selectedEvent.eventID) && AppManager.basket.size() > 0) {
            // The dialog cannot be dismissed by tapping outside it, so the user has to choose
            // Continue or Cancel.
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(context.getString(R.string.MY_PHOTOS_CONTINUE));
            builder.setMessage(context.getString(R.string.MY_PHOTOS_DIFFERENT_EVENT))
                    .setCancelable(false)
                    .setPositiveButton(context.getString(R.string.CONTINUE), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // Continue empties the basket before adding, so in the example above
                            // the basket ends with only 1 photo, from event B.
                            AppManager.basket.clear();
                            AppManager.basketEvent = selectedEvent;
                            AppManager.addToBasket(photoItem);

                            try {
                                act.call();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    })
                    .setNegativeButton(context.getString(R.string.CANCEL), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // Cancel leaves the basket and basketEvent as they were and never
                            // calls act.
                            dialog.cancel();
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();
        } else {
            // Reached when the photo is from the same event, or from a different event while the
            // basket is empty.
            AppManager.basketEvent = selectedEvent;
            AppManager.addToBasket(photoItem);

            try {
                act.call();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The file is written as imgName + ".jpg". Because FileOutputStream truncates by default, an
     * existing file with the same name is overwritten. Failures are only printed and the caller is
     * never notified.
     */
    public static void saveImageToFolder(final Context context, final String imgName, final String URL) {
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                try {

                    // get() blocks the background thread until Glide has decoded the bitmap. Load
                    // failures arrive as ExecutionException.
                    Bitmap bitmap = Glide.with(context).asBitmap().load(URL).into(-1, -1).get();

                    File path = Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_PICTURES + "/Photier");

                    // The result of mkdirs is ignored. If the folder cannot be created, the
                    // FileOutputStream constructor throws IOException, which is caught below.
                    path.mkdirs();

                    File imageFile = new File(path, imgName + ".jpg");
                    FileOutputStream out = new FileOutputStream(imageFile);

                    try {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                        out.flush();

                        // Scanning the new file makes it visible to gallery apps. The callback
                        // only logs the scanned path and URI.
                        MediaScannerConnection.scanFile(context, new String[]{imageFile.getAbsolutePath()}, null,
                                new MediaScannerConnection.OnScanCompletedListener() {
                                    public void onScanCompleted(String path, Uri uri) {
                                        Log.i("ExternalStorage", "Scanned " + path + ":");
                                        Log.i("ExternalStorage", "-> uri=" + uri);
                                    }
                                });
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Runs even when compress or the scan throws, so the stream is closed on
                        // every path after it was opened.
                        out.close();
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
