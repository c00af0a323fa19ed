/*
 * Database-mapped record of one infrared appliance bound to a device, holding the appliance
 * identity, its brand and model names, and the ID and version of its code set. Besides plain
 * accessors it maps the appliance type to a small drawable. It also builds the on and off actions
 * for the appliance from an OgeInfraredCodeSet, whose parsed command values supply the action
 * content.
 */
package com.dalvevio.data.model;

import android.content.Context;

import com.dalvevio.data.R;
import com.dalvevio.data.bean.OgeDeviceActionBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.litepal.annotation.Column;
import org.litepal.crud.DataSupport;

/**
 *红外协议数据库映射
 */
public class OgeIRDeviceModel extends DataSupport implements Serializable {

    public final static String TAG = "OgeIRDeviceModel";

    private int id;//数据库主键id
    private int deviceID;

    private int applianceID;//电器ID
    private int applianceType;//电器类型
    private String applianceName;//电器名称
    private String brandName;//品牌名称

    private String applianceModel;//电器型号
    private String controllerModel;//红外控制器型号


    private int codesetID;//码库ID

    private String codeSetVersion;

    //筛选列表类型参数，数据库不使用此参数
    @Column(ignore = true)
    private int listType;//电器列表类型

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public int getDeviceID() {
        return deviceID;
    }

    public void setDeviceID(int deviceID) {
        this.deviceID = deviceID;
    }

    public int getApplianceID() {
        return applianceID;
    }

    public void setApplianceID(int applianceID) {
        this.applianceID = applianceID;
    }

    public int getApplianceType() {
        return applianceType;
    }

    public void setApplianceType(int applianceType) {
        this.applianceType = applianceType;
    }

    public String getApplianceName() {
        return applianceName;
    }

    public void setApplianceName(String applianceName) {
        this.applianceName = applianceName;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public String getApplianceModel() {
        return applianceModel;
    }

    public void setApplianceModel(String applianceModel) {
        this.applianceModel = applianceModel;
    }

    public String getControllerModel() {
        return controllerModel;
    }

    public void setControllerModel(String controllerModel) {
        this.controllerModel = controllerModel;
    }

    public int getCodesetID() {
        return codesetID;
    }

    public void setCodesetID(int codesetID) {
        this.codesetID = codesetID;
    }


    public String getDeviceTypeName(Context context) {
        return null;
    }

    /**
     * Starts from R.drawable.tv_ir and replaces it only for types 7, 6 and 1; any other type,
     * including 0 on a record whose type was never set, keeps that default.
     */
    public int getSmallResId() {

        int res_id = R.drawable.tv_ir;

        if (applianceType == 7) {

            res_id = R.drawable.s_d_ac;

        } else if (applianceType == 6) {//风扇类型

            res_id = R.drawable.fan_ir;

        } else if (applianceType == 1) {

            res_id = R.drawable.tv_stb_selected;

        }

        return res_id;
    }


    //红外码库的版本号
    public String getCodeSetVersion() {
        return codeSetVersion;
    }

    //设置红外码库的版本号
    public void setCodeSetVersion(String codeSetVersion) {
        this.codeSetVersion = codeSetVersion;
    }

    //获得每个家电支持的功能列表，开、关
    public List<OgeDeviceActionBean> getDeviceSupportActions(OgeInfraredCodeSet infraredCodeSet) {

        List<OgeDeviceActionBean> list = new ArrayList<>();
        OgeDeviceActionBean bean_on = new OgeDeviceActionBean();
        bean_on.setActionType(2);
        bean_on.setActionContent(infraredCodeSet.getOnCodeSetValue());
        bean_on.setActionDesp("开");
        bean_on.setActionJsonState("{\"isSmartDevice\":0,\"deviceType\":1,\"content\":{\"power\":1}}");

        OgeDeviceActionBean bean_off = new OgeDeviceActionBean();
        bean_off.setActionType(2);
        bean_off.setActionContent(infraredCodeSet.getOffCodeSetValue());
        bean_off.setActionDesp("关");
        bean_off.setActionJsonState("{\"isSmartDevice\":0,\"deviceType\":1,\"content\":{\"power\":0}}");

        list.add(bean_on);
        list.add(bean_off);


        return list;
    }

    /**
     * The ignore annotation keeps listType out of the table, so a record loaded from the database
     * has 0 here until it is set in memory.
     */
    public int getListType() {
        return listType;
    }

    public void setListType(int listType) {
        this.listType = listType;
    }


    @Override
    public String toString() {
        return "OgeIRDeviceModel{" +
                "id=" + id +
                ", deviceID=" + deviceID +
                ", applianceID=" + applianceID +
                ", applianceType=" + applianceType +
                ", applianceName='" + applianceName + '\'' +
                ", brandName='" + brandName + '\'' +
                ", applianceModel='" + applianceModel + '\'' +
                ", controllerModel='" + controllerModel + '\'' +
                ", codesetID=" + codesetID +
                ", codeSetVersion='" + codeSetVersion + '\'' +
                ", listType='" + listType + '\'' +
                '}';
    }
}
