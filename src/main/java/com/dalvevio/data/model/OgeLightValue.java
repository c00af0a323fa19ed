package com.dalvevio.data.model;

import java.io.Serializable;

/**
 * One lamp-bead selector of a light or light scene: its id, its colour code and its level
 * (0-255).
 */
public class OgeLightValue implements Serializable {

    private int id;
    /**
     * The colour code is stored as given; nothing here checks it.
     */
    private int color;
    /**
     * The level should be 0-255, but the setter does not check the range.
     */
    private int progress;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    @Override
    public String toString() {
        return "OgeLightValue{" +
                "id=" + id +
                ", color=" + color +
                ", progress=" + progress +
                '}';
    }
}
