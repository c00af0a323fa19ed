/*
 * Mutable pair of float coordinates; PointEvaluator reads x and y from its start and end points
 * and returns a new Point for each animation frame.
 */
package com.dalvevio.superapp.view;

/**
 * A position on the screen, animated by {@link PointEvaluator}.
 */
public class Point {
    private float x;
    private float y;

    public Point() {
    }

    public Point(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    @Override
    public String toString() {
        return "Point{x=" + x + ", y=" + y + '}';
    }
}
