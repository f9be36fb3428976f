// Stand-in for the Noah ad SDK (jp.noahapps.sdk), listener interface q: banner view result.
package jp.noahapps.sdk;

import android.view.View;

public interface q {
	void a(int result, View view);
}
