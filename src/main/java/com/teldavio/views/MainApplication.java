/*
 * Keeps the process-wide application object and a shared list of open activities, which the base
 * activity classes add to on create and remove from on destroy. The static instance is set in
 * onCreate, so getInstance returns null before that runs. getTracker creates one Tracker on first
 * use under the class lock and reuses it after that. removeAndFinish walks the shared list to
 * close every activity of a given class.
 */
package com.teldavio.views;

import android.app.Activity;
import android.app.Application;

import com.google.android.gms.analytics.Tracker;
import com.teldavio.db.HSKDBHelper;

import java.util.Iterator;
import java.util.LinkedList;

public class MainApplication extends Application {

    private static MainApplication instance;
    private static Tracker mTracker;
    /**
     * 所有打开的Activity，由BaseActivity/BaseFragmentActivity加入和移除
     */
    private LinkedList<Activity> allAtys = new LinkedList<Activity>();

    @Override
    public void onCreate() {
        super.onCreate();
        // Everything that calls getInstance depends on this assignment, which happens before any
        // activity's onCreate.
        instance = this;
    }

    public static MainApplication getInstance() {
        return instance;
    }

    public HSKDBHelper getDbHelper() {
        return HSKDBHelper.getInstance(this);
    }

    public static synchronized Tracker getTracker() {
        if (mTracker == null) {
            mTracker = new Tracker();
        }
        return mTracker;
    }

    public LinkedList<Activity> getAllAtys() {
        return allAtys;
    }

    /**
     * 关闭并移除指定类的Activity
     */
    public void removeAndFinish(Class<?> cls) {
        Iterator<Activity> it = allAtys.iterator();
        while (it.hasNext()) {
            Activity activity = it.next();
            // The match is by exact class, so subclasses of cls are neither removed nor finished.
            if (activity.getClass() == cls) {
                // Removing through the iterator avoids a ConcurrentModificationException, and the
                // later remove(this) in onDestroy then finds nothing to remove.
                it.remove();
                activity.finish();
            }
        }
    }
}
