/*
 * Sorts the four photo lists of an event in place by their natural ordering.
 */
package tr.com.quadevel.photier.Core.Utils;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Collections;

import tr.com.quadevel.photier.Core.Api.Model.Event;

public class EventUtils {
    public static void sortEventPhotos(Event event) {
        // Each sort has its own try block, so an exception in one list, such as a null list, is
        // recorded to Crashlytics and the remaining lists are still sorted.
        try {
            Collections.sort(event.allPhotos);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        try {
            Collections.sort(event.usersPhotos);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        try {
            Collections.sort(event.usersOrderedPhotos);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        try {
            Collections.sort(event.userUploadedPhotos);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
}
