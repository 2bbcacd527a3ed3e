package tr.com.quadevel.photier;

import android.app.Application;

import com.github.piasy.biv.BigImageViewer;
import com.github.piasy.biv.loader.glide.GlideImageLoader;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.List;

import tr.com.quadevel.photier.Core.Api.Model.Event;
import tr.com.quadevel.photier.Core.AppManager;
import tr.com.quadevel.photier.Core.Utils.universalpreferences.UniversalPreferences;

/**
 * The application: sets up preferences, the session (device id and stored user), analytics and
 * the big image viewer. newEvents holds events joined elsewhere until the event list merges them.
 */
public class MainApplication extends Application {
    private static MainApplication instance;

    public FirebaseAnalytics mFirebaseAnalytics;
    public List<Event> newEvents;

    public static MainApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        UniversalPreferences.initialize(this);
        AppManager.initialize(this);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        BigImageViewer.initialize(GlideImageLoader.with(this));
    }
}
