// Stand-in for the Noah ad SDK (jp.noahapps.sdk), listener interface s: delete result.
package jp.noahapps.sdk;

public interface s {
	void b(int result);
}
