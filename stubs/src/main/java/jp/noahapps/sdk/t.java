// Stand-in for the Noah ad SDK (jp.noahapps.sdk), listener interface t: reward view result.
package jp.noahapps.sdk;

import android.view.View;

public interface t {
	void b(int result, View view);
}
