/*
 * Watches each URL the event WebView loads and sends links that match any of five fixed markers to
 * an outside viewer. The markers are a short-link host, a social site, two app-store hosts and a
 * "#browser" fragment. onLoadResource stops the fragment's WebView and fires an ACTION_VIEW intent
 * for a matching URL. shouldOverrideUrlLoading returns false for the same set, so the WebView
 * takes that navigation itself, and uses the default handling for everything else. Both methods
 * also log the character that follows "://".
 */
package jp.co.calvotor.nailpri.activity.mypage;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import jp.co.calvotor.nailpri.util.Logger;

class EventWebViewClient extends WebViewClient {

	EventWebViewClient(final EventWebFragment fragment) {
		this.fragment = fragment;
	}

	final EventWebFragment fragment;

	@Override
	public void onLoadResource(WebView view, String url) {
		Logger.logWarning(EventWebFragment.TAG, "iopen url=" + url);

		int urlDst = url.indexOf("://");
		if (urlDst != -1) {
			String str = url.substring(urlDst + 3, urlDst + 4);
			Logger.logWarning(EventWebFragment.TAG, "num=" + str);
			try {
				Integer.parseInt(str);
			} catch (NumberFormatException e) {
			}
		}
		// Each marker test is a substring match, so a marker anywhere in the URL, including its
		// query string, counts.
		if ((-1 != url.indexOf("://t.co/"))
				|| (-1 != url.indexOf("/twitter.com"))
				|| (-1 != url.indexOf("/itunes.apple.com"))
				|| (-1 != url.indexOf("/play.google.com"))
				|| (-1 != url.indexOf("#browser"))) {

			// loadingStop
			fragment.webView.stopLoading();

			// Goto Browser
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			fragment.startActivity(intent);
			// Returning here skips the superclass call for URLs that were sent outside.
			return;
		}

		super.onLoadResource(view, url);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		Logger.logWarning(EventWebFragment.TAG, "open url=" + url);

		int urlDst = url.indexOf("://");
		if (urlDst != -1) {
			String str = url.substring(urlDst + 3, urlDst + 4);
			Logger.logWarning(EventWebFragment.TAG, "num=" + str);
			try {
				Integer.parseInt(str);
			} catch (NumberFormatException e) {
			}
		}

		if ((-1 != url.indexOf("://t.co/"))
				|| (-1 != url.indexOf("/twitter.com"))
				|| (-1 != url.indexOf("/itunes.apple.com"))
				|| (-1 != url.indexOf("/play.google.com"))
				|| (-1 != url.indexOf("#browser"))) {

			// Returning false lets the WebView load these URLs itself; the hand-off to an outside
			// viewer happens in onLoadResource as they load.
			return false;
		}

		return super.shouldOverrideUrlLoading(view, url);
	}

}
