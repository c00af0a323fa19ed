package com.dalvevio;

import com.elvishew.xlog.printer.file.naming.FileNameGenerator;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Names the log files of MyApplication's FilePrinter by day, e.g. "2024-05-01.log", so each day
 * writes a new file.
 */
public class MyDateFileNameGenerator implements FileNameGenerator {

    /**
     * SimpleDateFormat is not thread-safe, which is why generateFileName is synchronized. It uses
     * the default time zone, so the file changes at local midnight.
     */
    private final SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

    @Override
    public boolean isFileNameChangeable() {
        // True makes the printer ask for a name again, which lets each day's logs go to a new
        // file.
        return true;
    }

    @Override
    public synchronized String generateFileName(int logLevel, long timestamp) {
        return mDateFormat.format(new Date(timestamp)) + ".log";
    }
}
