package com.dalvevio.superapp.view;

import android.animation.TypeEvaluator;

/**
 * Moves a {@link Point} in a straight line from the start to the end point.
 */
public class PointEvaluator implements TypeEvaluator<Point> {

    @Override
    public Point evaluate(float fraction, Point startValue, Point endValue) {
        // Linear blend: fraction 0.25 from x 0 to x 100 gives 25. The start and end points are
        // never changed.
        float x = startValue.getX() + fraction * (endValue.getX() - startValue.getX());
        float y = startValue.getY() + fraction * (endValue.getY() - startValue.getY());
        return new Point(x, y);
    }
}
