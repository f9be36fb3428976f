/*
 * Shows the event page whose URL comes in the "eventUrl" argument. If the URL contains the
 * event-site prefix, the page loads in this fragment's WebView. Otherwise the fragment closes
 * itself and hands the URL to an outside viewer through an ACTION_VIEW intent. onCreate reads the
 * URL, and onCreateView inflates the layout, connects the close button to CloseClickListener and
 * makes that choice. The WebView field is package-visible because EventWebViewClient stops its
 * loading.
 */
package jp.co.calvotor.nailpri.activity.mypage;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

import com.sega.nailpuri.R;

import jp.co.calvotor.nailpri.util.Logger;

public class EventWebFragment extends BaseFragment {

	static final String TAG = EventWebFragment.class.getSimpleName();

	private View rootView;
	private ViewGroup container;
	private Button closeButton;
	private LayoutInflater inflater;
	private String url;
	WebView webView;

	@Override
	public boolean onFragmentKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;

		// The switch reads the event's own key code, not the keyCode parameter. Back is consumed:
		// it closes the fragment and returns true. Every other key goes to the base class.
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_BACK:
			close();
			result = true;
			break;
		default:
			result = super.onFragmentKeyDown(keyCode, event);
			break;
		}

		return result;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Bundle bundle = getArguments();
		// The arguments bundle must hold "eventUrl". onCreateView calls indexOf on this value
		// without a null check.
		url = bundle.getString("eventUrl");

		Logger.logWarning(TAG, "[onCreate]");

		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Logger.logWarning(TAG, "[onCreateView]");
		this.container = container;
		this.inflater = inflater;
		super.onCreateView(inflater, container, savedInstanceState);

		rootView = inflater.inflate(R.layout.fragment_planning, container,
				false);

		webView = (WebView) rootView.findViewById(R.id.webview);

		closeButton = (Button) rootView.findViewById(R.id.btn_dialog_close);

		closeButton.setOnClickListener(closeListener);

		// This is a plain substring test. A URL that has the prefix anywhere, even inside a query
		// string, stays in the WebView; any other URL is opened outside.
		if (url.indexOf("http://event-site.example/") == -1) {
			Logger.logWarning(TAG, url);
			this.close();
			Uri uri2 = Uri.parse(url); // 引数にブラウザで開きたいURLを入力
			Intent i2 = new Intent(Intent.ACTION_VIEW, uri2);
			startActivity(i2);

		} else {
			Logger.logWarning(TAG, url);
			WebSettings setting = webView.getSettings();
			// JavaScript is turned on only on this path, for pages that carry the event-site
			// prefix.
			setting.setJavaScriptEnabled(true);
			// The client gets this fragment so it can stop this WebView and start intents from it.
			webView.setWebViewClient(new EventWebViewClient(this));
			webView.loadUrl(url);
		}
		return rootView;
	}

	/**
	 * The listener is created when the fragment is constructed, before onCreateView attaches it to
	 * the button.
	 */
	private View.OnClickListener closeListener = new CloseClickListener(this);

}
