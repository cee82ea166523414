/*
 * Singleton that runs backend tasks by type and tracks which activity they should use. Under the
 * dispatcher's lock, doTask records the given activity and reuses the task object stored for the
 * type or creates one. It then sets the task's result and error types and its activity, and calls
 * execute. getCurrentActivity backs BaseTask.getActivity: it tries the activity last set here,
 * then the one ActivityUtil reports, then a fallback set by the host. All activities are held
 * through weak references.
 */
package com.privirix.qcsdk.obf;

import android.app.Activity;

import com.privirix.qcsdk.QCPlatformEx;
import com.privirix.qcsdk.util.ActivityUtil;
import com.privirix.qcsdk.util.QCLog;

import java.lang.ref.WeakReference;

/**
 * Dispatch and execute async task.
 */
public class TaskDispatcher {

    private static TaskDispatcher INSTANCE = new TaskDispatcher();

    private WeakReference<Activity> fallbackActivity;

    /**
     * One slot per task type, indexed by ordinal; a task created once is kept and reused for later
     * calls of the same type.
     */
    private BaseTask[] tasks = new BaseTask[BaseTask.TaskType.Max.ordinal()];

    private WeakReference<Activity> currentActivity;

    private TaskDispatcher() {
        fallbackActivity = new WeakReference<>(null);
        currentActivity = new WeakReference<>(null);
    }

    /**
     * Only the types listed in the switch can be created; any other, for example SilentLogin,
     * shows a toast and returns null, which doTask then logs.
     */
    private BaseTask createTask(BaseTask.TaskType type) {
        BaseTask task = tasks[type.ordinal()];
        if (task != null) {
            return task;
        }
        switch (type) {
            case GuestBind:
                return new BindAccountTask();
            case CodeLogin:
                return new CodeLoginTask();
            case CreateGuest:
                return new CreateGuestTask();
            case PwdLogin:
                return new PwdLoginTask();
            case QueryUserInfo:
                return new QueryUserInfoTask();
            case RealName:
                return new RealNameTask();
            case RefreshToken:
                return new RefreshTokenTask();
            case RegisterAcct:
                return new RegisterAcctTask();
            case QuickLogin:
                return new QuickLoginTask();
            case ChangePassword:
                return new ChgPwdTask();
            default: {
            }
        }
        QCPlatformEx.getInstance().toastMessageCenter("Alert! The developer haven't register the task for " + type.name());
        return null;
    }

    public static TaskDispatcher getInstance() {
        return INSTANCE;
    }

    /**
     * Get current activity, can be null.
     *
     * @return Current activity, maybe null
     */
    public Activity getCurrentActivity() {
        Activity activity = this.currentActivity.get();
        // Each later source is tried only when the one before gave null or a finishing activity;
        // the fallback is returned as it is, so the result may be null or finishing.
        if (activity == null || activity.isFinishing()) {
            activity = ActivityUtil.getCurrentActivity();
        }
        if (activity == null || activity.isFinishing()) {
            activity = this.fallbackActivity.get();
        }
        return activity;
    }

    public void setCurrentActivity(Activity activity) {
        this.currentActivity = new WeakReference<>(activity);
    }

    /**
     * Do a task.
     *
     * @param activity   Activity, the activity to run the task
     * @param type       Task type
     * @param param      Parameter
     * @param followType Result type given to the task
     */
    public synchronized void doTask(Activity activity, BaseTask.TaskType type, Object param, BaseTask.TaskType followType) {
        // Errors are reported as Default unless the caller names an error type.
        doTask(activity, type, param, followType, BaseTask.TaskType.Default);
    }

    public synchronized void doTask(Activity activity, BaseTask.TaskType type, Object param, BaseTask.TaskType followType, BaseTask.TaskType errorType) {
        // A null activity keeps the current activity that was set before.
        if (activity != null)
            setCurrentActivity(activity);

        BaseTask task = createTask(type);
        if (task != null) {
            // Storing the task makes later calls of this type reuse the same object; the fields
            // below are overwritten on each call.
            tasks[type.ordinal()] = task;
            task.resultType = followType;
            task.errorType = errorType;
            // The task gets the activity as passed, even when it is null; its getActivity then
            // falls back to getCurrentActivity.
            task.setActivity(activity);
            task.execute(param);
        } else {
            QCLog.e("MsgDispatcher", "doTask: task for function " + type.name() + " not found");
        }
    }

    public Activity getFallbackActivity() {
        return fallbackActivity.get();
    }

    public void setFallbackActivity(Activity activity) {
        this.fallbackActivity = new WeakReference<>(activity);
    }
}
