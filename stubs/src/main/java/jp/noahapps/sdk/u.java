// Stand-in for the Noah ad SDK (jp.noahapps.sdk), listener interface u: GUID result (900 = set, 901 = send again).
package jp.noahapps.sdk;

public interface u {
	void c(int result);
}
