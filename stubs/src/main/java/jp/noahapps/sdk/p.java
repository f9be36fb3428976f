// Stand-in for the Noah ad SDK (jp.noahapps.sdk), listener interface p: connect result (900 = success).
package jp.noahapps.sdk;

public interface p {
	void a(int result);
}
