/*
 * A persistable function-key record that carries two in-memory lists of OgeFunctionKeyTaskModel,
 * one long and one short. Both lists are marked to be ignored by LitePal, so they are not saved or
 * loaded with the row.
 */
package com.dalvevio.data.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.litepal.annotation.Column;
import org.litepal.crud.DataSupport;

public class OgeFunctionKeyModel extends DataSupport implements Serializable {
    public static final String PASS_KEY = "OgeFunctionKeyModel";
    @Column(ignore = true)
    private List<OgeFunctionKeyTaskModel> mOgeLongFunctionKeyTaskModels;
    @Column(ignore = true)
    private List<OgeFunctionKeyTaskModel> mOgeShortFunctionKeyTaskModels;


    /**
     * Creates the list on first access, so this getter does not return null even after the setter
     * was passed null; the short-list getter works the same way.
     */
    public List<OgeFunctionKeyTaskModel> getOgeLongFunctionKeyTaskModels() {
        if (mOgeLongFunctionKeyTaskModels == null){
            mOgeLongFunctionKeyTaskModels = new ArrayList<>();
        }
        return mOgeLongFunctionKeyTaskModels;
    }

    public void setOgeLongFunctionKeyTaskModels(List<OgeFunctionKeyTaskModel> ogeLongFunctionKeyTaskModels) {
        mOgeLongFunctionKeyTaskModels = ogeLongFunctionKeyTaskModels;
    }

    public List<OgeFunctionKeyTaskModel> getOgeShortFunctionKeyTaskModels() {
        if (mOgeShortFunctionKeyTaskModels == null){
            mOgeShortFunctionKeyTaskModels = new ArrayList<>();
        }
        return mOgeShortFunctionKeyTaskModels;
    }

    public void setOgeShortFunctionKeyTaskModels(List<OgeFunctionKeyTaskModel> ogeShortFunctionKeyTaskModels) {
        mOgeShortFunctionKeyTaskModels = ogeShortFunctionKeyTaskModels;
    }
}
