package su.priritia.gifty.utils;

public class L {
    public static final boolean isLoging = false;

    /**
     * Both e bodies are empty, so every L.e call produces no output.
     */
    public static void e(String message) {
    }

    public static void e(String message, Throwable e) {
    }

    /**
     * Returns null unless a method named "e" is on the current call stack.
     */
    public static StackTraceElement main() {
        return trace();
    }

    // Returns the stack frame that follows the first call to a method named "e".
    private static StackTraceElement trace() {
        StackTraceElement[] e = Thread.currentThread().getStackTrace();
        boolean doNext = false;
        for (StackTraceElement s : e) {
            if (doNext) {
                return s;
            }
            doNext = s.getMethodName().equals("e");
        }
        return null;
    }
}
