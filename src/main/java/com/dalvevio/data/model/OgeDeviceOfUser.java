/*
 * Persists, through LitePal's DataSupport, one row linking a device to a user, with the user's
 * role, the stored passwords, an auth code, and flags recording whether the row, its deletion and
 * its recovery deletion have been uploaded. Static finders query these rows by device and user ID;
 * all of them except deleteByDeviceAndUid treat an ID of 0 as no input and return null, an empty
 * array or an empty list without querying. findDIdsAllByUid also deletes duplicate rows per device
 * as it reads. Command builders fetch a row with findByDeviceAndUid and pass getPasswrodDecrypt's
 * result into their datagrams.
 */
package com.dalvevio.data.model;

import com.dalvevio.common.AESPaddingUtils;
import com.dalvevio.common.L;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.litepal.crud.DataSupport;

public class OgeDeviceOfUser extends DataSupport implements Serializable {
    private static final String TAG = "OgeDeviceOfUser";

    private int id;
    private int deviceId;
    private int userId;
    //用户类型1管理员 2普通用户
    private int userType;
    //加密保存 使用时通过 getPasswrodDecrypt 解密
    private String passwrod;
    /**
     * Password source that getPasswrodDecrypt decodes for users who are not admins.
     */
    private String passwordNomal;
    private boolean isUpload;
    private boolean isDeleted;
    private boolean isDeletedUpload;

    private byte[] authCode;
    //上报类型
    private int reportType;
    //恢复版本
    private int recoveryVersion;
    /**
     * Upload flag for the recovery deletion, kept next to recoveryVersion.
     */
    private boolean isRecoverDeletedUpload;


    public byte[] getAuthCode() {
        return authCode;
    }

    public void setAuthCode(byte[] authCode) {
        this.authCode = authCode;
    }


    public String getPasswordNomal() {
        return passwordNomal;
    }

    public void setPasswordNomal(String passwordNomal) {
        this.passwordNomal = passwordNomal;
    }

    public int getRecoveryVersion() {
        return recoveryVersion;
    }

    public void setRecoveryVersion(int recoveryVersion) {
        this.recoveryVersion = recoveryVersion;
    }

    public int getReportType() {
        return reportType;
    }

    public void setReportType(int reportType) {
        this.reportType = reportType;
    }

    public boolean isDeleted() {
        return isDeleted;
    }

    public void setDeleted(boolean deleted) {
        isDeleted = deleted;
    }

    public boolean isDeletedUpload() {
        return isDeletedUpload;
    }

    public void setDeletedUpload(boolean deletedUpload) {
        isDeletedUpload = deletedUpload;
    }

    public boolean isUpload() {
        return isUpload;
    }

    public void setUpload(boolean upload) {
        isUpload = upload;
    }

    public boolean isRecoverDeletedUpload() {
        return isRecoverDeletedUpload;
    }

    public void setRecoverDeletedUpload(boolean recoverDeletedUpload) {
        isRecoverDeletedUpload = recoverDeletedUpload;
    }

    public static final int USER_TYPE_ADMIN = 1;
    public static final int USER_TYPE_NORMAL = 2;

    /**
     * 根据设备ID 和用户ID 查询，没有找到时返回null
     */
    public static OgeDeviceOfUser findByDeviceAndUid(int did, int uid) {
        // A 0 in either ID short-circuits to null; the log text names whichever ID is zero,
        // checking the device first.
        if(did ==0 || uid ==0)
        {
            L.e(TAG, "deviceID 或者uid==0  " + (did == 0 ? "deviceId==0" : (did + "--" + (uid == 0 ? "uid==0" : uid))));
            return null;
        }
        // IDs are bound as strings; if several rows match, only the first in query order is
        // returned.
        List<OgeDeviceOfUser> ogeDeviceOfUsers = DataSupport.where("deviceId=? and userId=?  ",did + "",uid + "").find(OgeDeviceOfUser.class);
        if (0 == ogeDeviceOfUsers.size()) {
            L.e(TAG, "控制时没有找到device phone  " + "deviceId=" + did + " uid=" + uid);
            return null;
        }
        return ogeDeviceOfUsers.get(0);
    }

    /**
     * 根据设备ID和用户ID 删除
     */
    public static int deleteByDeviceAndUid(int did, int uid) {
        // No zero guard here; returns the number of rows LitePal deleted, 0 when nothing matched.
        return DataSupport.deleteAll(OgeDeviceOfUser.class, "deviceId=? and userId=?", did + "", uid + "");
    }

    public static List<OgeDeviceOfUser> findByUid(int uid) {
        // Returns null for uid 0, whereas findAllByUid returns an empty list for the same input,
        // so callers must null-check this one.
        if (uid == 0) {
            return null;
        }
        List<OgeDeviceOfUser> dids = DataSupport.where("userId=?", uid + "").find(OgeDeviceOfUser.class);
        return dids;
    }

    /**
     * 所有没有上传的设备列表
     */
    public static List<OgeDeviceOfUser> findNotUpload(int uid) {
        if (uid == 0) {
            return null;
        }
        // isUpload is compared with "0", so only rows whose upload flag is false are returned; a
        // list with no rows is returned as is.
        List<OgeDeviceOfUser> dids = DataSupport.where(" userId=? and isUpload=? ", uid + "", 0 + "").find(OgeDeviceOfUser.class);
        if (dids.size() == 0) {
        }
        return dids;

    }

    public static List<OgeDeviceOfUser> findDeletedNotUpload(int uid) {
        if (uid == 0) {
            return null;
        }
        // Returns this user's deleted rows whose deletion has not been uploaded yet.
        List<OgeDeviceOfUser> dids = DataSupport.where(" userId=? and isDeleted =1  and isDeletedUpload = 0", uid + "").find(OgeDeviceOfUser.class);
        if (dids.size() == 0) {
        }
        return dids;

    }

    /**
     * 查询所有未删除设备的ID，重复的记录会被删除
     */
    public static int[] findDIdsAllByUid(int uid) {
        if (uid == 0) {
            return new int[0];
        }
        //针对正常操作时所以不是逻辑删除的
        List<OgeDeviceOfUser> ogeDeviceOfUsersall = DataSupport.where(" userId=? and isDeleted =0", uid + "").order("id desc").find(OgeDeviceOfUser.class);
        if (ogeDeviceOfUsersall.size() == 0) {
            return new int[0];
        }
        int[] dIds;
        List<Integer> tempDids = new ArrayList<>();//已经查询到的设备ID

        for (int i1 = 0; i1 < ogeDeviceOfUsersall.size(); i1++) {
            // With rows id 5 (device 7), id 3 (device 7) and id 2 (device 9), id 3 is deleted from
            // the database and the result is [7, 9].
            if (tempDids.contains(ogeDeviceOfUsersall.get(i1).getDeviceId())) {
                ogeDeviceOfUsersall.get(i1).delete();
                continue;
            }
            tempDids.add(ogeDeviceOfUsersall.get(i1).getDeviceId());
        }
        // The IDs keep the order of their first, newest, occurrence.
        dIds = new int[tempDids.size()];
        for (int i1 = 0; i1 < tempDids.size(); i1++) {
            dIds[i1] = tempDids.get(i1);
        }

        return dIds;
    }

    /**
     * 查询管理员设备的ID
     */
    public static int[] findDIdsAdminByUid(int uid) {

        if (uid == 0) {
            return new int[0];
        }
        // No isDeleted filter and no duplicate pruning here, so logically deleted rows and
        // repeated device IDs can appear in the result.
        List<OgeDeviceOfUser> ogeDeviceOfUsersall = DataSupport.where(" userId=? and userType=?", uid + "", USER_TYPE_ADMIN + "").find(OgeDeviceOfUser.class);
        if (ogeDeviceOfUsersall.size() == 0) {
            return new int[0];
        }
        int[] dIds = new int[ogeDeviceOfUsersall.size()];
        for (int i1 = 0; i1 < ogeDeviceOfUsersall.size(); i1++) {
            dIds[i1] = ogeDeviceOfUsersall.get(i1).getDeviceId();
        }

        return dIds;
    }


    public static List<OgeDeviceOfUser> findAllByUid(int uid) {
        if (uid == 0) {
            return new ArrayList<>();
        }
        // May be empty but is never null, including for uid 0.
        List<OgeDeviceOfUser> ogeDeviceOfUsersall = DataSupport.where(" userId=?", uid + "").find(OgeDeviceOfUser.class);

        return ogeDeviceOfUsersall;
    }


    /**
     * The synchronized overrides serialize delete, update and save calls made on the same
     * instance, since they lock on that object.
     */
    @Override
    public synchronized int delete() {
        return super.delete();
    }

    @Override
    public synchronized int update(long id) {
        return super.update(id);
    }

    @Override
    public synchronized boolean save() {
        return super.save();
    }

    /**
     * Getters & setters
     **/
    public int getId() {
        return id;
    }


    public void setId(int id) {
        this.id = id;
    }


    public int getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(int did) {
        this.deviceId = did;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int uid) {
        this.userId = uid;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public String getPasswrod() {
        return passwrod;
    }

    /**
     * The role decides which stored field is decoded: admins use passwrod, every other user type
     * uses passwordNomal.
     */
    public String getPasswrodDecrypt() {
        if (userType == USER_TYPE_ADMIN) {
            return AESPaddingUtils.decode(passwrod);
        } else {
            return AESPaddingUtils.decode(passwordNomal);
        }

    }

    public void setPasswrod(String passwrod) {
        this.passwrod = passwrod;
    }


    @Override
    public String toString() {
        return "OgeDeviceOfUser{" +
                "authCode=" + Arrays.toString(authCode) +
                ", id=" + id +
                ", deviceId=" + deviceId +
                ", userId=" + userId +
                ", userType=" + userType +
                ", passwrod='" + passwrod + '\'' +
                ", passwordNomal='" + passwordNomal + '\'' +
                ", isUpload=" + isUpload +
                ", isDeleted=" + isDeleted +
                ", isDeletedUpload=" + isDeletedUpload +
                ", reportType=" + reportType +
                ", resetVersion=" + recoveryVersion +
                '}';
    }
}
