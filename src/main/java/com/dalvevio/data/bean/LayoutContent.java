/*
 * Holds a layout's lamp list and layout items together with a LayoutHaschanged flag, and is
 * Serializable along with its nested lamp bean and LayoutItemsBean. Both list getters create their
 * list lazily on first read, so callers always get a non-null list they can add to, and
 * getLayoutItems also seeds a default entry. Setting either list to null brings that lazy creation
 * back on the next read.
 */
package com.dalvevio.data.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LayoutContent implements Serializable {
    /**
     * Changed only through setLayoutHaschanged; replacing or editing the lists does not update it.
     */
    private boolean LayoutHaschanged;

    private List<LampListBean> LampList;

    private List<LayoutItemsBean> LayoutItems;

    public boolean isLayoutHaschanged() {
        return LayoutHaschanged;
    }

    public void setLayoutHaschanged(boolean layoutHaschanged) {
        LayoutHaschanged = layoutHaschanged;
    }

    public List<LampListBean> getLampList() {
        // The new list is stored in the field before it is returned, so items added through it
        // stay on this object.
        if (LampList == null)
            LampList = new ArrayList<LampListBean>();
        return LampList;
    }

    public void setLampList(List<LampListBean> lampList) {
        this.LampList = lampList;
    }

    public List<LayoutItemsBean> getLayoutItems() {
        // When no items were set, a single default LayoutItemsBean named "全屋" with LayoutNo 0 is
        // created and stored, so the first read on a fresh object returns a list of size 1, not 0.
        if (LayoutItems == null) {
            LayoutItems = new ArrayList<LayoutItemsBean>();
            LayoutItemsBean bean = new LayoutItemsBean();
            bean.setLayoutName("全屋");
            bean.setLayoutNo(0);
            LayoutItems.add(bean);
        }
        return LayoutItems;
    }

    public void setLayoutItems(List<LayoutItemsBean> layoutItems) {
        this.LayoutItems = layoutItems;
    }

    /**
     * Holds line and lamp numbers, a lamp type, a name and a remark for one lamp; the ints default
     * to 0, the strings to null, and no setter checks its input.
     */
    public static class LampListBean implements Serializable {
        private int LineNo;

        private int LampNo;

        private int LampType;

        private String LampName;

        private String Remark;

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

        public int getLampType() {
            return LampType;
        }

        public void setLampType(int lampType) {
            this.LampType = lampType;
        }

        public String getLampName() {
            return LampName;
        }

        public void setLampName(String lampName) {
            this.LampName = lampName;
        }

        public String getRemark() {
            return Remark;
        }

        public void setRemark(String remark) {
            this.Remark = remark;
        }


    }
}
