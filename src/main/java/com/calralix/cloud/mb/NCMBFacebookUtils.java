/*
 * Links Facebook sign-in to NCMBUser accounts through one static FacebookAuthenticationProvider,
 * which initialize creates and registers with NCMBUser. Each link, log-in and unlink method first
 * checks that initialize has run. It then either builds auth data from a given AccessToken, or
 * sets up the shared provider with an activity or fragment, a permission list and a READ or
 * PUBLISH type. A FacebookLinkConnection or FacebookLoginConnection then does the work, started by
 * execute and reporting through the callback. The provider is static and shared, so each call
 * replaces the activity, permissions and type that an earlier call left on it.
 */
package com.calralix.cloud.mb;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.facebook.AccessToken;
import com.calralix.cloud.mb.FacebookAuthenticationProvider.LoginAuthorizationType;

import java.util.Collection;
import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * この class は Android アプリケーションから
 * Facebook ログイン機能を利用するためのメソッドを提供します。
 *
 */
public class NCMBFacebookUtils {

    private static final String TAG
            = NCMBFacebookUtils.class.getName();

    /**
     * Single provider shared by every method and null until initialize runs; onActivityResult uses
     * it without the isInitialized check, so initialize must come first there too.
     */
    static FacebookAuthenticationProvider provider;
    /**
     * Gate flag read by the public methods; this class only ever sets it to true, and calling
     * initialize again replaces the provider and registers the new one.
     */
    private static boolean isInitialized = false;

    /**
     * Must run before any link, logIn or unlink call: it builds the provider from the given
     * context and registers it with NCMBUser before the flag is set.
     */
    public static void initialize(Context context) {
        provider = new FacebookAuthenticationProvider(context);
        NCMBUser.registerAuthenticationProvider(provider);
        isInitialized = true;
    }

    /**
     * Checks only the user's linked service names for the literal "facebook"; it needs no
     * initialize and does not use the provider.
     */
    public static boolean isLinked(NCMBUser user) {
        return user.getLinkedServiceNames().contains("facebook");
    }

    /**
     * Links an existing user with a token the app already holds, so no activity, fragment,
     * permissions or authorization type are set on the provider.
     */
    public static void link(NCMBUser user, AccessToken token, SaveCallback callback) {
        if (!isInitialized) {
            throw new IllegalStateException("You must call NCMBFacebookUtils.initialize() before using NCMBFacebookUtils");
        }
        
        JSONObject object = new JSONObject();
        // If getAuthData throws JSONException, object keeps the empty JSONObject created above,
        // and that empty data is what the connection receives.
        try {
            object = provider.getAuthData(token);
        } catch (JSONException e) {
        }

        // The connection is given the callback, the user and the auth data, and execute starts it;
        // the outcome reaches the caller only through the callback.
        FacebookLinkConnection c = new FacebookLinkConnection();
        c.setOnCallBack(callback, user, object);
        c.execute();
    }

    /**
     * Sets up the shared provider for a PUBLISH login driven by the activity, then starts a link;
     * the Fragment overload below differs only in calling setFragment.
     */
    public static void linkWithPublishPermissions(NCMBUser user, Activity activity, Collection permissions, SaveCallback callback) {
        if (!isInitialized) {
            throw new IllegalStateException("You must call NCMBFacebookUtils.initialize() before using NCMBFacebookUtils");
        }
        
        provider.setActivity(activity);
        // A null permission list becomes an empty list, so setPermissions never receives null from
        // these methods.
        if (permissions == null) {
            permissions = Collections.emptyList();
        }
        provider.setPermissions(permissions);
        provider.setAuthorizationType(LoginAuthorizationType.PUBLISH);

        FacebookLinkConnection c = new FacebookLinkConnection();
        // Null is passed in place of auth data; the provider settings above are all made before
        // execute starts the connection.
        c.setOnCallBack(callback, user, null);
        c.execute();
    }

    public static void linkWithPublishPermissions(NCMBUser user, Fragment fragment, Collection permissions, SaveCallback callback) {
        if (!isInitialized) {
            throw new IllegalStateException("You must call NCMBFacebookUtils.initialize() before using NCMBFacebookUtils");
        }
        
        provider.setFragment(fragment);
        if (permissions == null) {
            permissions = Collections.emptyList();
        }
        provider.setPermissions(permissions);
        provider.setAuthorizationType(LoginAuthorizationType.PUBLISH);

        FacebookLinkConnection c = new FacebookLinkConnection();
        c.setOnCallBack(callback, user, null);
        c.execute();
    }

    /**
     * Same steps as the publish variant, but with LoginAuthorizationType.READ.
     */
    public static void linkWithReadPermissions(NCMBUser user, Activity activity, Collection permissions, SaveCallback callback) {
        if (!isInitialized) {
            throw new IllegalStateException("You must call NCMBFacebookUtils.initialize() before using NCMBFacebookUtils");
        }
        
        provider.setActivity(activity);
        if (permissions == null) {
            permissions = Collections.emptyList();
        }
        provider.setPermissions(permissions);
        provider.setAuthorizationType(LoginAuthorizationType.READ);

        FacebookLinkConnection c = new FacebookLinkConnection();
        c.setOnCallBack(callback, user, null);
        c.execute();
    }

    public static void linkWithReadPermissions(NCMBUser user, Fragment fragment, Collection permissions, SaveCallback callback) {
        if (!isInitialized) {
            throw new IllegalStateException("You must call NCMBFacebookUtils.initialize() before using NCMBFacebookUtils");
        }
        provider.setFragment(fragment);
        if (permissions == null) {
            permissions = Collections.emptyList();
        }
        provider.setPermissions(permissions);
        provider.setAuthorizationType(LoginAuthorizationType.READ);

        FacebookLinkConnection c = new FacebookLinkConnection();
        c.setOnCallBack(callback, user, null);
        c.execute();
    }

    /**
     * Logs in with a token the app already holds; auth data is built as in the token-based link,
     * including the empty-object fallback when getAuthData throws.
     */
    public static void logIn(AccessToken token, LogInCallback callback) {
        if (!isInitialized) {
            throw new IllegalStateException("You must call NCMBFacebookUtils.initialize() before using NCMBFacebookUtils");
        }
        JSONObject object = new JSONObject();
        try {
            object = provider.getAuthData(token);
        } catch (JSONException e) {
        }

        FacebookLoginConnection c = new FacebookLoginConnection();
        c.setOnCallBack(callback, object);
        c.execute();
    }

    /**
     * Sets up the provider for a PUBLISH login from the activity and starts a login connection
     * with null auth data; null permissions default to an empty list.
     */
    public static void logInWithPublishPermissions(Activity activity, Collection permissions, LogInCallback callback) {
        if (!isInitialized) {
            throw new IllegalStateException("You must call NCMBFacebookUtils.initialize() before using NCMBFacebookUtils");
        }
        provider.setActivity(activity);
        if (permissions == null) {
            permissions = Collections.emptyList();
        }
        provider.setPermissions(permissions);
        provider.setAuthorizationType(LoginAuthorizationType.PUBLISH);

        FacebookLoginConnection c = new FacebookLoginConnection();
        c.setOnCallBack(callback, null);
        c.execute();
        
    }

    /**
     * Fragment form of the publish log-in; only setFragment differs from the Activity overload.
     */
    public static void logInWithPublishPermissions(Fragment fragment, Collection permissions, LogInCallback callback) {
        if (!isInitialized) {
            throw new IllegalStateException("You must call NCMBFacebookUtils.initialize() before using NCMBFacebookUtils");
        }
        
        provider.setFragment(fragment);
        if (permissions == null) {
            permissions = Collections.emptyList();
        }
        provider.setPermissions(permissions);
        provider.setAuthorizationType(LoginAuthorizationType.PUBLISH);

        FacebookLoginConnection c = new FacebookLoginConnection();
        c.setOnCallBack(callback, null);
        c.execute();
    }

    /**
     * READ counterpart of the publish log-in, with the same provider setup order and null auth
     * data.
     */
    public static void logInWithReadPermissions(Activity activity, Collection permissions, LogInCallback callback) {
        if (!isInitialized) {
            throw new IllegalStateException("You must call NCMBFacebookUtils.initialize() before using NCMBFacebookUtils");
        }
        
        provider.setActivity(activity);
        if (permissions == null) {
            permissions = Collections.emptyList();
        }
        provider.setPermissions(permissions);
        provider.setAuthorizationType(LoginAuthorizationType.READ);

        FacebookLoginConnection c = new FacebookLoginConnection();
        c.setOnCallBack(callback, null);
        c.execute();
    }

    public static void logInWithReadPermissions(Fragment fragment, Collection permissions, LogInCallback callback) {
        if (!isInitialized) {
            throw new IllegalStateException("You must call NCMBFacebookUtils.initialize() before using NCMBFacebookUtils");
        }
        
        provider.setFragment(fragment);
        if (permissions == null) {
            permissions = Collections.emptyList();
        }
        provider.setPermissions(permissions);
        provider.setAuthorizationType(LoginAuthorizationType.READ);

        FacebookLoginConnection c = new FacebookLoginConnection();
        c.setOnCallBack(callback, null);
        c.execute();
    }

    /**
     * Forwards the activity result to the provider and returns its answer, so the app's own
     * onActivityResult can pass results along.
     */
    public static boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return provider.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Unlinks by giving NCMBUser the provider's auth type, so the service name comes from the
     * provider rather than the "facebook" literal that isLinked checks.
     */
    public static void unlink(NCMBUser user, SaveCallback callback) {
        if (!isInitialized) {
            throw new IllegalStateException("You must call NCMBFacebookUtils.initialize() before using NCMBFacebookUtils");
        }
        
        NCMBUser.unlinkUserInBackground(user, provider.getAuthType(), callback);
    }

}
