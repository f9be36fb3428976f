// Stand-in for the Noah ad SDK (jp.noahapps.sdk), listener interface r: commit result (900 or 600 = committed).
package jp.noahapps.sdk;

public interface r {
	void a(int result, String message);
}
