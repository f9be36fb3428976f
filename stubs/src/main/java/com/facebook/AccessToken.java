// Stand-in for the Facebook SDK's com.facebook.AccessToken: the project only passes it around as a type.
package com.facebook;

public class AccessToken {
}
