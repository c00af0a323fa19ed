/*
 * Describes one layout: its number, name, background-image version, a list of LayoutDetailsBean
 * entries and an array of scene names. LayoutDetails and SceneNameList are created lazily on first
 * read, so their getters never return null, and the scene array defaults to four fixed names. Each
 * LayoutDetailsBean carries line and lamp numbers, a ListOrder, PatternX and PatternY ints and two
 * boolean flags, select and switchStatus.
 */
package com.dalvevio.data.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LayoutItemsBean implements Serializable {
    /**
     * A constant equal to this class's simple name; nothing in this class reads it.
     */
    public static final String PASS_KEY = "LayoutItemsBean";
    private int LayoutNo;

    private String LayoutName;

    private String BgImageVersion;

    private List<LayoutDetailsBean> LayoutDetails;

    private String[] SceneNameList;

    public int getLayoutNo() {
        return LayoutNo;
    }

    public void setLayoutNo(int layoutNo) {
        LayoutNo = layoutNo;
    }

    public String getLayoutName() {
        return LayoutName;
    }

    public void setLayoutName(String layoutName) {
        LayoutName = layoutName;
    }

    public String getBgImageVersion() {
        return BgImageVersion;
    }

    public void setBgImageVersion(String bgImageVersion) {
        BgImageVersion = bgImageVersion;
    }

    public List<LayoutDetailsBean> getLayoutDetails() {
        // Creates and stores an empty list on first read, so additions through the returned list
        // persist on this object.
        if (LayoutDetails == null)
            LayoutDetails = new ArrayList<>();
        return LayoutDetails;
    }

    public void setLayoutDetails(List<LayoutDetailsBean> layoutDetails) {
        LayoutDetails = layoutDetails;
    }


    public String[] getSceneNameList() {
        if (SceneNameList == null) {
            // The default array has exactly four entries; the getter returns the stored array
            // itself, so writing an element through it changes this object's names.
            SceneNameList = new String[]{"场景1", "场景2", "场景3", "场景4"};
        }
        return SceneNameList;
    }

    public void setSceneNameList(String[] sceneNameList) {
        SceneNameList = sceneNameList;
    }

    /**
     * Serializable like its outer class, so a layout and its details can be serialized together;
     * PatternX and PatternY are plain ints with no range checks.
     */
    public static class LayoutDetailsBean implements Serializable {
        private int LineNo;

        private int LampNo;

        private int ListOrder;

        private int PatternX;

        private int PatternY;
        /**
         * Both flags default to false and are independent of the numeric fields and of each other.
         */
        private boolean select;
        private boolean switchStatus;


        public boolean isSwitchStatus() {
            return switchStatus;
        }

        public void setSwitchStatus(boolean switchStatus) {
            this.switchStatus = switchStatus;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }

        public int getLineNo() {
            return LineNo;
        }

        public void setLineNo(int lineNo) {
            this.LineNo = lineNo;
        }

        public int getLampNo() {
            return LampNo;
        }

        public void setLampNo(int lampNo) {
            this.LampNo = lampNo;
        }

        public int getListOrder() {
            return ListOrder;
        }

        public void setListOrder(int listOrder) {
            this.ListOrder = listOrder;
        }

        public int getPatternX() {
            return PatternX;
        }

        public void setPatternX(int patternX) {
            this.PatternX = patternX;
        }

        public int getPatternY() {
            return PatternY;
        }

        public void setPatternY(int patternY) {
            this.PatternY = patternY;
        }
    }
}
