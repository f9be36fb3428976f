// Stand-in for the Noah ad SDK (jp.noahapps.sdk), listener interface y: banner result.
package jp.noahapps.sdk;

public interface y {
	void e(int result);
}
