package com.dalvevio.common;

/**
 * 带参数的错误日志。Prints the message and then each of the values on its own line, through L, so it
 * follows L.isDebug.
 */
public class LogI {

    /**
     * @param tag        log tag
     * @param msg        the message, e.g. the method name
     * @param show       false prints nothing
     * @param showThread also names the calling thread
     * @param values     printed one per line after the message
     */
    public static void e(String tag, String msg, boolean show, boolean showThread, String[] values) {
        // E.g. showThread on the main thread, msg "login" and values {"a", "b"} give "[main]
        // login\na\nb".
        StringBuilder sb = new StringBuilder();
        if (showThread) {
            sb.append('[').append(Thread.currentThread().getName()).append("] ");
        }
        sb.append(msg);
        // A null array prints only the message; a null element prints as "null".
        if (values != null) {
            for (String value : values) {
                sb.append('\n').append(value);
            }
        }
        L.e(tag, sb.toString(), show);
    }
}
