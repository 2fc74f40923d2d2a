/*
 * Runs a task on the activity's GL thread and blocks the calling thread until that task has
 * finished. With a null activity, the task runs directly on the caller's thread instead.
 */
package su.priritia.gifty.utils;

import su.priritia.gifty.GiftyCocos2dxActivity;

public class ThreadManager {

    public static void runOnThreadWait(GiftyCocos2dxActivity activity, final Runnable runnable) {
        if (activity != null) {
            final Ready ready = new Ready();
            activity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    synchronized (ready.monitor) {
                        try {
                            runnable.run();
                        } catch (Exception e1) {
                            L.e("FAIL");
                        }
                        // The flag is set under the monitor even when the task threw, so the
                        // waiting caller is always released.
                        ready.ready = true;
                        ready.monitor.notify();
                    }
                }
            });
            synchronized (ready.monitor) {
                // Checking the flag, rather than waiting just once, covers a task that finishes
                // before the caller reaches wait, and also spurious wakeups. An interrupt is
                // swallowed and waiting resumes.
                while (ready.ready == false) {
                    try {
                        ready.monitor.wait();
                    } catch (InterruptedException e) {
                        L.e("");
                    }
                }
            }
        } else {
            runnable.run();
        }
    }

    static class Ready {

        public volatile Object monitor = new Object();
        public volatile boolean ready = false;

    }
}
