// Stand-in for OkGo 3's com.lzy.okgo.model.Progress: how far an upload or download has got.
package com.lzy.okgo.model;

import java.io.Serializable;

public class Progress implements Serializable {
    public static final int NONE = 0;
    public static final int LOADING = 2;
    public static final int ERROR = 4;
    public static final int FINISH = 5;

    public String tag;
    public String url;
    public String folder;
    public String filePath;
    public String fileName;
    /** 0..1 */
    public float fraction;
    /** bytes */
    public long totalSize = -1;
    public long currentSize;
    /** bytes per second */
    public long speed;
    public int status = NONE;
    public Throwable exception;

    private transient long startTime = System.currentTimeMillis();

    /** Adds written bytes and updates fraction and speed. */
    public void add(long bytes) {
        currentSize += bytes;
        if (totalSize > 0) {
            fraction = Math.min(1f, currentSize * 1f / totalSize);
        }
        long elapsed = System.currentTimeMillis() - startTime;
        if (elapsed > 0) {
            // Speed here is the average since this object was created; OkGo 3 instead averages
            // recent samples taken at each refresh interval.
            speed = currentSize * 1000 / elapsed;
        }
    }

    @Override
    public String toString() {
        return "Progress{fraction=" + fraction + ", totalSize=" + totalSize + ", currentSize=" + currentSize
                + ", speed=" + speed + ", status=" + status + ", url=" + url + ", filePath=" + filePath + "}";
    }
}
