/*
 * Records any uncaught exception as text in a log file inside the app's private files directory,
 * then passes it on to the handler that was the default before this one. The stack trace is
 * printed into a memory buffer and turned into a string. A header with the device model, SDK
 * level, Android release, the time and the package name is put in front of it. The text is
 * appended to the file, sent to the LogI logger, and then handed to the earlier default handler.
 */
package com.dalvevio;

import android.app.Application;
import android.os.Build;

import com.dalvevio.common.LogI;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 类描述：捕获没有捕获到的异常，输出到应用目录下的日志文件
 */
public class ExceptionHandler implements Thread.UncaughtExceptionHandler {
    public Application app;
    // 系统默认的UncaughtException处理类
    public Thread.UncaughtExceptionHandler mDefaultHandler;
    public static String YEARTOSEC = "yyyy-MM-dd HH:mm:ss";
    private static String LOG_ERROR;

    /**
     * The constructor must run before this object is installed as the default handler. It then
     * captures the earlier handler rather than itself. It also sets the static LOG_ERROR path, so
     * every instance shares the most recently built path.
     */
    public ExceptionHandler(Application application) {
        this.app = application;
        LOG_ERROR = app.getFilesDir().getAbsolutePath()
                + "/0_T0404/error.log";
        // 获取系统默认的UncaughtException处理器
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    private static String getCurrentDateString() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",
                Locale.getDefault());
        return sdf.format(new Date());
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {

        String error = null;

        ByteArrayOutputStream baos = null;
        PrintStream printStream = null;
        // The stack trace goes into an in-memory stream so that it can be joined with the header
        // text. The platform default charset is used both to write and to read the bytes.
        try {
            baos = new ByteArrayOutputStream();
            printStream = new PrintStream(baos);
            ex.printStackTrace(printStream);
            byte[] data = baos.toByteArray();
            error = new String(data);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (printStream != null) {
                    printStream.close();
                }
                if (baos != null) {
                    baos.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        String time_ = getCurrentTime(YEARTOSEC);
        // For example, a crash builds one block like "\n手机型号：<model>,sdk版本：<sdk>..." followed by
        // the stack trace. Because the file is opened in append mode, each crash adds a new block
        // at the end.
        error = "\n手机型号：" + Build.MODEL + ",sdk版本："
                + Build.VERSION.SDK + ",android版本："
                + Build.VERSION.RELEASE + "  时间："
                + time_ + "   " + app.getPackageName()
                + "发生崩溃，错误信息如下:\n" + error;

        // A failure to write or to log is only printed. This lets the hand-off below still run.
        try {
            writeFile(new File(LOG_ERROR),
                    error, true);

            LogI.e("ExceptionHandler", "uncaughtException", true, true, new String[]{error});
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Delegating lets the platform's normal crash handling still happen after the log is
        // written.
        mDefaultHandler.uncaughtException(thread, ex);
    }

    /**
     * @param dateformat 时间类型
     */
    public static String getCurrentTime(String dateformat) {
        SimpleDateFormat sdf = new SimpleDateFormat(dateformat);
        return sdf.format(new Date());
    }

    /**
     * Creates any missing parent folders and the file, then writes the content, appending when
     * isAppend is true and truncating otherwise. The writer is closed in the finally block, and
     * I/O errors are passed up to the caller.
     */
    public static void writeFile(File file, String content, boolean isAppend)
            throws IOException {
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        if (!file.exists()) {
            file.createNewFile();
        }
        FileWriter writer = null;
        try {
            writer = new FileWriter(file, isAppend);
            if (isAppend) {
                writer.write(content);
            } else {
                writer.write(content);
            }
            writer.flush();
        } catch (FileNotFoundException e) {
            throw e;
        } finally {
            if (writer != null) {
                writer.close();
            }
        }

    }

}
