/*
 * Takes over uncaught exceptions for the whole process: init saves the previous default handler
 * and installs the singleton, and on a crash uncaughtException runs handleException. That step
 * shows a toast from a helper thread with its own Looper, fills infos with a timestamp, the app
 * version and the Build fields, and writes those entries plus the stack traces to a text file on
 * external storage. Control then sleeps and kills the process. init must run with a non-null
 * Context first, because context, mPrefix and mUrl are only set there and the file path and upload
 * read them.
 */
package com.branezo.exception;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;

import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.branezo.AppConfig;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * UncaughtException处理类 ,当程序发生Uncaught异常的时候,由该类来接管程序,并记录发送错误报告.
 */
public class MyUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "UncaughtException";

    /**
     * 系统默认的UncaughtException处理类
     */
    private static Thread.UncaughtExceptionHandler myDefaultHandler;
    /**
     * 单例模式
     */
    private static MyUncaughtExceptionHandler myUncaughtExceptionHandler;


    /**
     * 程序的Context对象
     */
    private Context context;
    /**
     * 使用HashMap来保存设备信息和错误信息
     */
    private Map<String, String> infos = new HashMap<String, String>();
    /**
     * Upload endpoint used by sendCrashInfo; any query string it carries is also sent as multipart
     * form fields.
     */
    private String mUrl;
    /**
     * First segment of every crash file name, giving names of the form
     * prefix-crash-yyyy-MM-dd_HH_mm_ss.txt.
     */
    private String mPrefix;

    /**
     * 保证只有一个MyUncaughtExceptionHandler实例
     */
    private MyUncaughtExceptionHandler() {
    }

    /**
     * 获取MyUncaughtExceptionHandler单例对象
     */
    public static synchronized MyUncaughtExceptionHandler getInstance() {
        // The method is synchronized, so two threads calling it for the first time at once still
        // end up sharing one instance.
        if (myUncaughtExceptionHandler == null) {
            myUncaughtExceptionHandler = new MyUncaughtExceptionHandler();
        }
        return myUncaughtExceptionHandler;
    }

    /**
     * 从Throwable对象中获取堆栈信息
     */
    private static String getStackTraceInfo(Activity activity, Throwable ex) {
        StringBuffer buffer = new StringBuffer();
        // Only the direct cause is examined, never ex itself; when there is no cause the result is
        // an empty string.
        Throwable cause = ex.getCause();
        if (cause != null) {
            StackTraceElement[] stackTraceElements = cause.getStackTrace();
            for (int i = 0; i < stackTraceElements.length; i++) {
                // A frame is kept when its class name contains the activity's local class name, so
                // nested or anonymous classes of that activity match too; several matches are
                // appended with no separator between them.
                if (stackTraceElements[i].getClassName().contains(activity.getLocalClassName())) {
                    buffer.append("class:").append(stackTraceElements[i].getClassName()).
                            append(";method: ").append(stackTraceElements[i].getMethodName()).
                            append("; line: ").append(stackTraceElements[i].getLineNumber()).
                            append("; Exception: ").append(ex.getCause().toString());
                }
            }
        }
        return buffer.toString();
    }

    /**
     * 初始化对象
     */
    public void init(Context context, String prefix, String url) {
        // A null context leaves everything untouched, so the handler is not installed and crashes
        // go to whatever handler was already set.
        if (context != null) {
            this.context = context;
            // 获取系统的默认UncaughtException处理类
            myDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            // 设置该实例为程序的默认处理类
            Thread.setDefaultUncaughtExceptionHandler(this);
            this.mPrefix = prefix;
            this.mUrl = url;
        }
    }

    /**
     * 当程序中有未被捕获的异常,系统将会自动调用该方法
     */
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // handleException returns false only for a null throwable, so any real exception takes the
        // else branch; the saved default handler is reached only when the throwable is null and a
        // previous handler existed.
        boolean handled = handleException(ex);
        if (!handled && myDefaultHandler != null) {
            // 未处理时交给系统默认处理类
            myDefaultHandler.uncaughtException(thread, ex);
            //保存crash日志
            saveCrashInfo2File(ex);
        } else {
            try {
                // Keeps the crashing thread alive for 3000 ms so the toast thread started in
                // handleException can run before the process is killed.
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // 退出程序
            android.os.Process.killProcess(android.os.Process.myPid());
            // Ends the VM with status 0 if execution ever continues past killProcess.
            System.exit(0);
        }
    }


    /**
     * 自定义错误处理,收集错误信息 发送错误报告等操作均在此完成.
     *
     * @return true:如果处理了该异常信息;否则返回false.
     */
    private boolean handleException(Throwable ex) {
        if (ex == null) {
            return false;
        }

        // 使用Toast来显示异常信息

        try {
            // A Toast needs a Looper on the thread that shows it, and the crashing thread may be
            // unable to serve one, so a new thread prepares its own; Looper.loop() does not
            // return, so that thread lives until the process is killed.
            new Thread() {
                @Override
                public void run() {
                    // Toast 显示需要出现在一个线程的消息队列中
                    Looper.prepare();
                    ToastUtils.showShort("程序出现异常错误，当前界面崩溃，我们将会尽快修复...");
                    Looper.loop();
                }
            }.start();
            // 收集设备参数信息
            collectDeviceInfo(context);
            // 保存日志文件
            saveCrashInfo2File(ex);
        } catch (PackageManager.NameNotFoundException e) {
            // Any failure in collecting or saving is only printed; because collectDeviceInfo runs
            // first in the same try, an exception there also skips writing the file.
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached for every non-null throwable, whether or not collection and saving succeeded.
        return true;
    }

    /**
     * 收集设备参数信息
     */
    private void collectDeviceInfo(Context ctx) throws PackageManager.NameNotFoundException, IllegalAccessException, IllegalArgumentException {
        // With no context nothing is added, and the report then holds only entries left from
        // earlier calls.
        if (ctx == null) return;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // infos lives on the singleton, so entries from an earlier call remain, and keys that
        // repeat, such as time, are overwritten.
        infos.put("time", simpleDateFormat.format(new Date()));
        PackageManager infoManager = ctx.getPackageManager();
        PackageInfo packageInfo = infoManager.getPackageInfo(ctx.getPackageName(), PackageManager.GET_ACTIVITIES);
        if (packageInfo != null) {
            // A missing versionName is stored as the literal text "null" so the map never holds a
            // null value.
            String versionName = packageInfo.versionName == null ? "null" : packageInfo.versionName;
            String versionCode = packageInfo.versionCode + "";
            infos.put("versionName", versionName);
            infos.put("versionCode", versionCode);
        }
        // 使用反射来收集设备信息.在Build类中包含各种设备信息,
        // 例如: 系统版本号,设备生产商 等帮助调试程序的有用信息
        // 返回 Field 对象的一个数组，这些对象反映此 Class 对象所表示的类或接口所声明的所有字段。
        Field[] fields = Build.class.getDeclaredFields();
        for (Field field : fields) {
            // setAccessible(boolean flag)将此对象的 accessible 标志设置为指示的布尔值。
            // 通过设置Accessible属性为true,才能对私有变量进行访问，不然会得到一个Illegal AccessException的异常,
            field.setAccessible(true);
            // Each field is read with a null receiver, the form used for static fields, and its
            // name becomes the key, e.g. MODEL maps to the value of Build.MODEL; an exception here
            // ends the loop and propagates to handleException.
            infos.put(field.getName(), field.get(null).toString());
        }
    }


    /**
     * 保存错误信息到文件中
     *
     * @return 返回文件名称, 便于将文件传送到服务器
     */
    private String saveCrashInfo2File(Throwable ex) {
        // Report layout: one key=value line per infos entry in HashMap iteration order, which is
        // unspecified, followed by the stack traces.
        StringBuffer sb = new StringBuffer();
        for (Map.Entry<String, String> entry : infos.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            sb.append(key).append("=").append(value).append("\n");
        }
        Writer writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        ex.printStackTrace(printWriter);
        Throwable cause = ex.getCause();
        // 循环着把所有的异常信息写入writer中
        while (cause != null) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        printWriter.close();
        String result = writer.toString();
        sb.append(result);
        // 保存文件，设置文件名
        long timestamp = System.currentTimeMillis();
        String time = new SimpleDateFormat("yyyy-MM-dd_HH_mm_ss").format(new Date(timestamp));
        String fileName = mPrefix + "-" + "crash" + "-" + time + ".txt";
        try {
            // The file is written only when external storage is mounted, yet the name is returned
            // either way; null comes back only when an exception occurs.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                // Directory is AppConfig.DEFAULT_SAVE_CRASH_PATH followed by the package name, the
                // same path sendCrashInfo rebuilds to find the file.
                final String filePath = AppConfig.DEFAULT_SAVE_CRASH_PATH + context.getPackageName() + "/";
                FileIOUtils.writeFileFromBytesByStream(filePath + fileName, sb.toString().getBytes());
            }

            return fileName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 发送错误报告到服务器
     */
    private void sendCrashInfo(String fileName, String filePath) {
        // filePath is checked for null only; the file itself is located again from fileName under
        // the crash directory.
        if (filePath == null) return;
        File log = new File(AppConfig.DEFAULT_SAVE_CRASH_PATH + context.getPackageName() + "/" + fileName);
        if (!log.exists()) return;
        RequestParams params = new RequestParams(mUrl);
        params.setMethod(HttpMethod.POST);
        params.setMultipart(true);
        // 把地址中的查询参数作为表单参数一并提交
        int queryStart = mUrl.indexOf("?");
        if (queryStart > -1) {
            String query = mUrl.substring(queryStart, mUrl.length());
            for (String p : query.split("&")) {
                String[] kv = p.split("=");
                try {
                    params.addBodyParameter(kv[0].replace("?", ""), kv[1]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // The crash file travels as the multipart part named "file" with type text/plain.
        params.addBodyParameter("file", log, "text/plain");
        // The response is parsed as a JSONObject; success and error are only logged, so nothing is
        // retried or deleted afterwards.
        x.http().post(params, new Callback.CommonCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                LogUtil.e("" + result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.e(ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

}
