/* Stand-in for RxTool (com.vondear.rxui.activity): web page activity base; the library is not served, see README. */
package com.vondear.rxui.activity;

/**
 * Only used as the base of the app's ActivityWebAdapterBase, which has no subclass and brings its own
 * layout; it adds nothing to ActivityBase here.
 */
public class ActivityWebView extends ActivityBase {
}
