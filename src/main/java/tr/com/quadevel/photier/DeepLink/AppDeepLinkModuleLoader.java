package tr.com.quadevel.photier.DeepLink;

import com.airbnb.deeplinkdispatch.DeepLinkEntry;
import com.airbnb.deeplinkdispatch.Parser;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import tr.com.quadevel.photier.SplashActivity;

/**
 * Module containing all deep link targets of the app.
 */
public final class AppDeepLinkModuleLoader implements Parser {

    /**
     * Collections.unmodifiableList makes add and remove throw, so the set of routes is fixed when
     * the class loads.
     */
    public final static List<DeepLinkEntry> REGISTRY = Collections.unmodifiableList(
        Arrays.asList(
            new DeepLinkEntry(
                    "photier://join", 
                    DeepLinkEntry.Type.CLASS,
                    SplashActivity.class,
                    null
            ),
            new DeepLinkEntry(
                    "photier://login", 
                    DeepLinkEntry.Type.CLASS,
                    SplashActivity.class,
                    null
            )
        )
    );

    public AppDeepLinkModuleLoader() {}

    @Override
    public DeepLinkEntry parseUri(String deepLink) {
        // The first matching entry wins, so earlier entries take priority over later ones.
        for (DeepLinkEntry entry: REGISTRY) {
            if (entry.matches(deepLink)) {
                return entry;
            }
        }
        // Null means no registered entry matched the link.
        return null;
    }
}
