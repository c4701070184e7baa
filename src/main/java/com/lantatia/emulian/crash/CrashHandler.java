/*
 * Installs itself as the process-wide default handler for uncaught exceptions. On a crash it
 * prints the trace, relaunches the app's launch activity, waits three seconds and kills the
 * process. init must run before any crash, because handling needs the Context that init stores.
 */
package com.lantatia.emulian.crash;

import android.content.Context;
import android.content.Intent;

/**
 * 异常捕获处理类
 */

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static CrashHandler instance;
    private Context context;//上下文对象
    private Thread.UncaughtExceptionHandler defaultHandler;//系统默认的UncaughtException处理类

    private CrashHandler() {}

    public static CrashHandler getInstance() {
        if (instance == null)
            instance = new CrashHandler();

        return instance;
    }

    private boolean handleException(Throwable ex) {
        if (ex == null) return false;

        ex.printStackTrace();// 打印异常堆栈信息

        // 重启应用
        Intent i = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(i);

        return true;
    }

    /**
     * 初始化
     *
     * @param context 上下文对象
     */
    public void init(Context context) {
        this.context = context;
        // This is read before the replacement below, otherwise the saved handler would be this
        // instance.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        // 将当前实例设为系统默认的异常处理器
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // handleException returns false only for a null throwable, so the saved handler runs only
        // in that case; every non-null throwable ends in the restart-and-kill branch.
        if (!handleException(ex) && defaultHandler != null) {
            //如果用户没有处理则让系统默认的异常处理器来处理
            defaultHandler.uncaughtException(thread, ex);
        } else {
            try {
                // 等待一段时间再结束进程
                Thread.sleep(3000);
            } catch (InterruptedException e) {
            }

            //结束应用
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(10);
        }
    }
}
