/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package tr.com.quadevel.photier.DeepLink;

public class AppDeepLinkModule {

}
