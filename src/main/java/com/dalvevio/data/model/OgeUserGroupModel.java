/*
 * Persists, through LitePal, a user's named group of devices, storing its members as a
 * comma-separated string of device ids. A cached, non-persisted device list sits beside that
 * string; setDeviceModels keeps both in step, getDeviceModels only ever supplies an empty list,
 * and getDeviceModels2 loads the list from the id string. The group's on/off state is derived from
 * the member devices and cached in MyApplication.mGroupSwitchStateMap under the key
 * userId_groupId. Equality, hashing and the list lookups identify a group by groupId or by userId.
 */
package com.dalvevio.data.model;

import android.text.TextUtils;

import com.dalvevio.MyApplication;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.litepal.annotation.Column;
import org.litepal.crud.DataSupport;

public class OgeUserGroupModel extends DataSupport implements Serializable {

    public static final String PASS_KEY = "OgeUserGroupModel";
    private int id;
    private int userId;
    private int groupId;
    /**
     * The "" default applies to the database column; the field itself can still be null in memory.
     */
    @Column(defaultValue = "")
    private String deviceIds;
    private String groupName;
    private int sortNum;

    @Column(ignore = true)
    private List<OgeCommonDeviceModel> mDeviceModels;

    /**
     * ignore = false keeps isChecked as a stored column.
     */
    @Column(ignore = false)
    private boolean isChecked;

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public String getDeviceIds() {
        return deviceIds;
    }

    public void setDeviceIds(String deviceIds) {
        this.deviceIds = deviceIds;
    }

    public List<OgeCommonDeviceModel> getDeviceModels() {
        // Never loads from the database; if this runs first, getDeviceModels2 later finds a
        // non-null empty list and returns it too.
        if (mDeviceModels ==null){
            mDeviceModels = new ArrayList<>();
        }
        return mDeviceModels;
    }
    public List<OgeCommonDeviceModel> getDeviceModels2() {

        if (mDeviceModels ==null){
            // Loads once from deviceIds, e.g. "12,15" gives the ids "12" and "15"; an empty string
            // splits to one empty id, and deviceIds must not be null here.
            mDeviceModels = OgeCommonDeviceModel.findByDids(deviceIds.split(","));
        }
        return mDeviceModels;
    }
    public static List<OgeUserGroupModel> findGroupByUserId(int uid){
      return where("userId=?",uid+"").find(OgeUserGroupModel.class);
    }
    public boolean getSwitchState() {
        Boolean aBoolean = MyApplication.mGroupSwitchStateMap.get(getSwithcStateKey());
        // needUpdate is false only when members disagree, so the cached value is reused in that
        // case; when all members agree, the state is recomputed from the first device.
        if (!needUpdate()&&aBoolean!=null){
            return aBoolean;
        }
        // A group whose list is empty, including one never loaded through getDeviceModels2 or
        // setDeviceModels, reports and caches false.
        if (getDeviceModels().size()==0){
            MyApplication.mGroupSwitchStateMap.put(getSwithcStateKey(),false);
            return false;
        }

        // online state 2 counts as off
        boolean state = getDeviceModels().get(0).isSwitchState() &&
                getDeviceModels().get(0).getOnLineState() != 2;
        // Stored under userId_groupId, e.g. "7_3", so other groups keep their own cached state.
        MyApplication.mGroupSwitchStateMap.put(getSwithcStateKey(),state);
        return state;
    }
    /**
     * Returns true when every member has the same effective state (on and online state not 2), and
     * also for an empty list; returns false at the first member that differs, e.g. [on and online,
     * off] fails at index 1.
     */
    private boolean needUpdate(){
        boolean firstState=true;
        for (int i = 0; i < getDeviceModels().size(); i++) {
            if (i==0)
            firstState = getDeviceModels().get(i).isSwitchState()
                    && getDeviceModels().get(i).getOnLineState() != 2;
            if (firstState != (getDeviceModels().get(i).getOnLineState() != 2&&getDeviceModels().get(i).isSwitchState())){
                return false;
            }
        }
        return true;

    }
    public String getSwithcStateKey(){
        return userId+"_"+groupId;
    }

    public static void deleteGroupsByUserId(int uid) {
        deleteAll(OgeUserGroupModel.class,"userId=?",uid+"");

    }

    public void setDeviceModels(List<OgeCommonDeviceModel> mDeviceModels) {
        // A null list is ignored, leaving both the old list and the old id string in place.
        if (mDeviceModels == null){
            return;
        }
        this.mDeviceModels = mDeviceModels;
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < this.mDeviceModels.size(); i++) {
            buffer.append(mDeviceModels.get(i).getDeviceID());
            if (i < this.mDeviceModels.size() -1){
                buffer.append(",");
            }
        }
        // Rebuilt from the new list, e.g. devices 12 and 15 give "12,15" and an empty list gives
        // "".
        this.deviceIds = buffer.toString();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public int getSortNum() {
        return sortNum;
    }

    public void setSortNum(int sortNum) {
        this.sortNum = sortNum;
    }

    public String getGroupName() {
        // Null or empty names come back as "".
        if (TextUtils.isEmpty(groupName)){
            return "";
        }
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public OgeUserGroupModel(int id, int userId, int groupId, String groupName) {
        this.id = id;
        this.userId = userId;
        this.groupId = groupId;
        this.groupName = groupName;
    }

    public OgeUserGroupModel() {
    }

    public static List<OgeUserGroupModel> queryGroupListByUserId(int userId) {
        List<OgeUserGroupModel> list = where("userId=?", String.valueOf(userId)).find(OgeUserGroupModel.class);
        return list;
    }

    public static List<OgeUserGroupModel> queryGroupListByGroupName(int userId, String devName) {
        List<OgeUserGroupModel> list = where("userId=? and groupName=?", String.valueOf(userId), devName).find(OgeUserGroupModel.class);
        return list;
    }

    /**
     * Rewrites only the id string, with no null check, and leaves the cached mDeviceModels as it
     * was.
     */
    public void setDeviceIds(List<OgeCommonDeviceModel> mDeviceModels) {
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < mDeviceModels.size(); i++) {
            buffer.append(mDeviceModels.get(i).getDeviceID());
            if (i != mDeviceModels.size() - 1){
                buffer.append(",");
            }
        }
        this.deviceIds = buffer.toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        OgeUserGroupModel that = (OgeUserGroupModel) o;
        // Only groupId decides equality; userId, name and members are ignored, and hashCode
        // returns groupId to match.
        return groupId == that.groupId;
    }


    public OgeUserGroupModel copy() {
        // Copies only id, userId, groupId and groupName; deviceIds, sortNum, isChecked and the
        // cached list start empty or at default.
        return new OgeUserGroupModel(id,userId,groupId,groupName);
    }

    @Override
    public int hashCode() {
        return groupId;
    }

    @Override
    public String toString() {
        return "OgeUserGroupModel{" +
                "id=" + id +
                ", userId=" + userId +
                ", sortNum=" + sortNum +
                ", groupId=" + groupId +
                ", groupName='" + groupName + '\'' +
                "} " + super.toString();
    }
}
