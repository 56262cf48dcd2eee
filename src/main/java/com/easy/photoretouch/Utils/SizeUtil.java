/*
 * Linear interpolation for slider values: progress 25 over -1..1 gives 2 * 25 / 100 - 1 = -0.5,
 * and values outside 0..100 extrapolate past the ends.
 */
package com.easy.photoretouch.Utils;

public class SizeUtil {

    /**
     * Maps a slider position 0..100 onto start..end: 0 gives start, 50 the middle, 100 end.
     */
    public static float range(int progress, float start, float end) {
        return (end - start) * progress / 100.0f + start;
    }
}
