// Stand-in for the Noah ad SDK (jp.noahapps.sdk), listener interface v: review result.
package jp.noahapps.sdk;

public interface v {
	void d(int result);
}
