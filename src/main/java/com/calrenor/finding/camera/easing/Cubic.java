/*
 * Cubic easing curves in which end is the amount added to start.
 */
package com.calrenor.finding.camera.easing;

public class Cubic implements Easing {

    @Override
    public double easeOut(double time, double start, double end, double duration) {
        time = time/duration - 1;

        // For example, with duration 1 and time 0.5, t is -0.5, so the result is start + 0.875 ×
        // end.
        return ((time * time * time + 1) * end + start);
    }

    @Override
    public double easeInOut(double time, double start, double end, double duration) {
        time = time/(duration/2);

        if (time < 1) {
            return (end/2 * time * time * time + start);
        } else {
            return (end/2 * ((time-2) * (time-2) * (time-2) + 2) + start);
        }
    }

}
