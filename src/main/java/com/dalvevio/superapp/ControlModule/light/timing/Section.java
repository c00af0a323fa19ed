/*
 * Holds one group of the timing list: a fixed name, an expanded flag that the list sets directly,
 * and a count of its timings kept by the caller through set, add and decrease.
 */
package com.dalvevio.superapp.ControlModule.light.timing;

/**
 * 定时列表中的一个分组(事件、睡眠、定时)：名称、展开状态和组内定时的个数
 */
public class Section {
    private final String name;
    public boolean isExpanded;
    private int itemsNum;

    public Section(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public int getItemsNum() {
        return itemsNum;
    }

    public void setItemsNum(int itemsNum) {
        this.itemsNum = itemsNum;
    }

    public void addItemsNum() {
        itemsNum++;
    }

    public void decreaseItemsNum() {
        itemsNum--;
    }
}
