/*
 * Keeps one shared, ordered list of live activities. BaseActivity adds itself to the list when it
 * is constructed and forgets itself in onDestroy. Its finish() is routed here, so a normal finish
 * only succeeds for the newest entry, while finishAll closes every entry. The class extends
 * Application, but the only instance used comes from the private constructor through getInstance.
 */
package com.melnovan;

import android.app.Activity;
import android.app.Application;

import com.melnovan.activity.BaseActivity;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class AppManager extends Application {
	private static AppManager instance;
	private List<Activity> activities = new LinkedList<Activity>();
	

	private AppManager() {
	}

	public synchronized static AppManager getInstance() {
		if (null == instance) {
			instance = new AppManager();
		}
		return instance;
	}
	
	public void addActivity(Activity activity) {
       activities.add(activity);
    }

	/** Drops a destroyed activity, however often it was added, without finishing anything. */
	public void forgetActivity(Activity activity) {
		activities.removeAll(Collections.singleton(activity));
	}

	public int getActivityCount(){
		return activities.size();
	}


	/**
	 * Only the last entry may be removed and finished; any other activity is left untouched and
	 * stays open. An empty list makes get(-1) throw, which is caught and printed.
	 */
	public void removeActivity(Activity activity) {
		try {
			Activity lastActivity = activities.get(activities.size() - 1);
			if (activity == lastActivity) {
				activities.remove(activity);
				((BaseActivity) activity).finishActivity();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	// 遍历所有Activity并finish
    public void finishAll() {  
    	 try {
    		 // Entries are not removed here; each one leaves the list later through forgetActivity
    		 // when it is destroyed.
    		 for (Activity activity : activities) {
				if (null != activity) {
					((BaseActivity) activity).finishActivity();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}  
    }


	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		System.gc();
	}
}
