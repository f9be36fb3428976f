/*
 * Static helpers that send Google Analytics screen views and events through the Tracker held by
 * NailpuriApplication.
 */
package jp.co.calvotor.nailpri.support;

import android.content.Context;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import jp.co.calvotor.nailpri.application.NailpuriApplication;

/****
 * 
 * Support for tracking
 * 
 *
 */
public class AnalyticsTracker {
	
	public static void trackScreenView(String title, Context context) {
		// The context passed must be the NailpuriApplication instance itself; an activity context
		// fails the cast with ClassCastException.
		Tracker tracker = ((NailpuriApplication)context).getTracker();
		tracker.enableAdvertisingIdCollection(true);
		tracker.setScreenName(title); 
        tracker.send(new HitBuilders.AppViewBuilder().build());
        // Clearing the name keeps it from attaching to later hits sent through the shared tracker.
        tracker.setScreenName(null);
	}
	
	public static void trackEvent(String category, String action, String label, long value, Context context) {
		Tracker tracker = ((NailpuriApplication)context).getTracker();
		tracker.enableAdvertisingIdCollection(true);
		tracker.send(new HitBuilders.EventBuilder()
            .setCategory(category)
            .setAction(action)
            .setLabel(label)
            .setValue(value)
            .build());
	}
}
