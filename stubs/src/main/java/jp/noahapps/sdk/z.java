// Stand-in for the Noah ad SDK (jp.noahapps.sdk), listener interface z: 15-minutes notice.
package jp.noahapps.sdk;

public interface z {
	void f();
}
