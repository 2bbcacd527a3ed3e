package tr.com.quadevel.photier.DeepLink;

import com.airbnb.deeplinkdispatch.BaseDeepLinkDelegate;
import com.airbnb.deeplinkdispatch.Parser;

import java.util.Arrays;

/**
 * A delegate implementation that registers the app's deep link module.
 */
public final class DeepLinkDelegate extends BaseDeepLinkDelegate {

    public DeepLinkDelegate(AppDeepLinkModuleLoader appDeepLinkModuleLoader) {
        // Registers only this app's loader, so links outside its registry find no match.
        super(Arrays.<Parser>asList(appDeepLinkModuleLoader));
    }

}
