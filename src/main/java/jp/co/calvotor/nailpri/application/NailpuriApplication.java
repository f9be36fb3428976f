/*
 * Application subclass that holds app-wide state: a static reference to itself, two int indices,
 * an editor-open flag and one lazily built analytics Tracker.
 */
package jp.co.calvotor.nailpri.application;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

public class NailpuriApplication extends Application {
    private static NailpuriApplication instance = null;
    private int selectedIndex = 0;
    private int pageIndex = 0;
    private boolean editorOpen = false;
    Tracker tracker;


	/**
	 * The static instance is set during construction, so getInstance returns null until the
	 * platform has built the application.
	 */
	public NailpuriApplication(){
		instance = this;
	}

    public static NailpuriApplication getInstance(){
		return instance;
	}

	public void setSelectedIndex(int index) {
		selectedIndex = index;
	}

    public void setEditorOpen(boolean editorOpen) {
        this.editorOpen = editorOpen;
    }

	public int getSelectedIndex() {
		return selectedIndex;
	}

	public void setPageIndex(int index) {
		pageIndex = index;
	}

	public int getPageIndex() {
		return pageIndex;
	}

    /**
     * Synchronized so that concurrent first calls create only one Tracker, and later calls return
     * the cached one. The index and flag accessors are not synchronized.
     */
    synchronized public Tracker getTracker() {
        if(tracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(getInstance());
            tracker = analytics.newTracker("UA-00000000-0");
        }
        return tracker;
    }

    public boolean isEditorOpen() {
        return editorOpen;
    }
}
