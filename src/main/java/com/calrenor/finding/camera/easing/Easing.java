/*
 * Easing curves that map elapsed time to a value between start and start + end.
 */
package com.calrenor.finding.camera.easing;

public interface Easing {
    public double easeOut(double time, double start, double end, double duration);
    public double easeInOut(double time, double start, double end, double duration);
}
