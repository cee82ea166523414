package com.privirix.qcsdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

/**
 * The stack of open SDK screens, and the small helpers they share.
 */
public class ActivityUtil {

    /** Taps closer than this on one slot count as one. */
    private static final long FAST_CLICK_MS = 500;

    private static final List<Activity> activities = new ArrayList<>();
    private static final SparseArray<Long> lastClicks = new SparseArray<>();

    public static synchronized void addActivity(Activity activity) {
        activities.add(activity);
    }

    public static synchronized void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /** The SDK screen on top that isn't closing, or null. */
    public static synchronized Activity getCurrentActivity() {
        for (int i = activities.size() - 1; i >= 0; i--) {
            if (!activities.get(i).isFinishing()) {
                return activities.get(i);
            }
        }
        return null;
    }

    /** The open SDK screen of that class, or null. */
    public static synchronized Activity getSpecifyActivity(Class<? extends Activity> cls) {
        for (Activity activity : activities) {
            if (activity.getClass() == cls && !activity.isFinishing()) {
                return activity;
            }
        }
        return null;
    }

    public static void finishActivity(Activity activity) {
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    /** Closes every open SDK screen. */
    public static synchronized void finishAllActivities() {
        for (Activity activity : new ArrayList<>(activities)) {
            finishActivity(activity);
        }
    }

    /** Starts an SDK screen from the given activity, with the intent flags given. */
    public static void startBaseActivity(Activity from, Intent intent, int flags) {
        intent.addFlags(flags);
        from.startActivity(intent);
    }

    /** True for a second tap on the same slot within FAST_CLICK_MS: the caller drops it. */
    public static synchronized boolean isFastClick(int slot) {
        long now = SystemClock.uptimeMillis();
        Long last = lastClicks.get(slot);
        lastClicks.put(slot, now);
        return last != null && now >= last && now - last < FAST_CLICK_MS;
    }

    public static int dp2Pix(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** The app's drawable of that name, or null when there is none. */
    public static Drawable getDrawable(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        return id == 0 ? null : context.getResources().getDrawable(id, context.getTheme());
    }
}
