package com.unity3d.player;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Installed as the process-wide default uncaught-exception handler. It keeps the previous default
 * so crashes still reach it afterwards.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler
{

    /**
     * When true, a report skipped because external storage is not mounted is logged as a warning.
     */
    private static final boolean DEBUG = true;
    //日志标识
    private static final String TAG = "CrashHandler";
    //报告标识
    private static final String FILE_NAME = "crash";
    //报告文件后缀
    private static final String FILE_NAME_SUFFIX = ".trace";
    //报告文件路径
    private static final String PATH = Environment.getExternalStorageDirectory()
            .getPath() + "/crash/";
    //CrashHandler 单例
    private static CrashHandler mCrashHandler = new CrashHandler();
    //默认异常处理器
    private Thread.UncaughtExceptionHandler mDefaultCrashHandler;
    private Context mContext;

    private CrashHandler()
    {
    }

    /**
     * Entry point for callers that hold only a Context; same as getInstance().init(context).
     */
    public static void OnLoad(Context _context)
    {
        CrashHandler.getInstance().init(_context);
    }

    public static CrashHandler getInstance()
    {
        return mCrashHandler;
    }

    public void init(Context _context)
    {
        // The current default must be read before it is replaced, so uncaughtException can chain
        // to it. A second call keeps it, so this handler never becomes its own previous default.
        if (Thread.getDefaultUncaughtExceptionHandler() == this)
        {
            return;
        }
        mDefaultCrashHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
        // Uses the application context, so the handler never keeps a destroyed Activity alive.
        mContext = _context.getApplicationContext();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex)
    {
        // Runs before the default handler, because that handler usually ends the process and
        // nothing after it would be reached.
        uploadExceptionToServer(ex);
        ex.printStackTrace();
        // With no earlier handler the process is killed directly, so the app never keeps running
        // after an uncaught exception.
        if (mDefaultCrashHandler != null)
        {
            //调用默认异常处理器处理
            mDefaultCrashHandler.uncaughtException(thread, ex);
        } else
        {
            //结束进程
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    /**
     * 将异常信息保存至SDCard上
     *
     * @param _e
     */
    private void pushExceptionToSDCard(Throwable _e)
    {
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
        {
            if (DEBUG)
            {
                Log.w(TAG, "sdcard unmounted," + "skip push exception");
            }
            return;
        }
        File dir = new File(PATH);
        if (!dir.exists())
        {
            dir.mkdirs();
        }
        long current = System.currentTimeMillis();
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                .format(new Date(current));
        File file = new File(PATH + FILE_NAME + time + FILE_NAME_SUFFIX);
        try
        {
            // Any failure, including a missing package entry from pushPhoneInfo, drops the report
            // and only logs an error.
            PrintWriter pw = new PrintWriter(new BufferedWriter(new FileWriter(file)));
            pw.println(time);
            pushPhoneInfo(pw);
            _e.printStackTrace(pw);
            pw.close();
        } catch (Exception e)
        {
            Log.e(TAG, "push crash info fail");
        }
    }

    /**
     * Writes app version, OS release with SDK level, maker, model and ABI, one "Label:value" line
     * each. Throws if this app's package is not found.
     */
    private void pushPhoneInfo(PrintWriter _printWriter) throws PackageManager.NameNotFoundException
    {
        PackageManager pm = mContext.getPackageManager();
        PackageInfo pi = pm.getPackageInfo(mContext.getPackageName(), PackageManager.GET_ACTIVITIES);
        _printWriter.print("App Version:");
        _printWriter.print(pi.versionName);
        _printWriter.print('_');
        _printWriter.println(pi.versionCode);
        _printWriter.print("OS Version:");
        _printWriter.print(Build.VERSION.RELEASE);
        _printWriter.print('_');
        _printWriter.println(Build.VERSION.SDK_INT);
        _printWriter.print("Vendor:");
        _printWriter.println(Build.MANUFACTURER);
        _printWriter.print("Model:");
        _printWriter.println(Build.MODEL);
        _printWriter.print("CPU API:");
        _printWriter.println(Build.CPU_ABI);
    }

    /**
     * 上传异常信息 。 未实现
     *
     * @param _e
     */
    private void uploadExceptionToServer(Throwable _e)
    {

    }
}
