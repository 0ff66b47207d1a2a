/*
 * Keeps a process-wide ring of the last five speed samples, each stamped with its wall-clock time;
 * addSample writes slot count mod 5, and maxSpeed, speedList and averageSpeed scan all five slots,
 * skipping empty ones.
 */
package com.norvabex.hcdntv.video.loader;

public class SpeedMgr {
    private static Speed[] sSamples = new Speed[5];   // 保存最后的5个speed
    private static int sSampleCount = 0;   // speed 已记录的条数

    static {
        for (int i = 0; i < 5 ; i++) {
            sSamples[i] = null;
        }
    }

    static class Speed {
        int speed;
        long time;  // speed时间
    }

    public static void addSample(int speed)
    {
        Speed s = new Speed();
        s.speed = speed;
        s.time = System.currentTimeMillis();

        // Ring index: the sixth sample (count 5) overwrites slot 0, so only the newest five
        // survive.
        sSamples[sSampleCount % 5] = s;
        sSampleCount++;
    }

    public static int maxSpeed() {
        int max = 0;
        for (Speed s : sSamples) {
            if (s != null && s.speed > max) {
                max = s.speed;
            }
        }

        // Stored samples are unscaled; this result and the speedList entries are multiplied by
        // 1000.
        return max * 1000;
    }

    public static String speedList() {
        StringBuilder builder = new StringBuilder();

        for (Speed s : sSamples) {
            if (s != null) {
                if (!builder.toString().equals("")) {
                    builder.append("_");
                }
                builder.append(s.speed * 1000);
            }
        }

        return builder.toString();
    }

    public static int averageSpeed() {
        int count = 0;
        int avg = 0;

        for (int i = 0; i < 5; i++) {
            if (sSamples[i] == null) continue;
            long now = System.currentTimeMillis();
            // Only samples from the last 30 seconds count, averaged unscaled with integer
            // division, e.g. 3 and 4 give 3; with none recent the result is 0.
            if (now - sSamples[i].time <= 30000) {
                avg += sSamples[i].speed;
                count++;
            }
        }

        return (count > 0) ? (avg / count) : 0;
    }

}
