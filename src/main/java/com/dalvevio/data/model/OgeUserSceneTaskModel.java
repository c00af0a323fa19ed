package com.dalvevio.data.model;

import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * One task of a user scene, stored by LitePal under the id of the scene it belongs to. The device
 * command 0x0209 sends it with type 1.
 */
public class OgeUserSceneTaskModel extends OgeCommonTaskModel {

    /**
     * The task bytes hold no scene id, so DataParser0x1502 copies it from the parent scene so that
     * findBySceneID can find the task.
     */
    private int sceneID;

    public int getSceneID() {
        return sceneID;
    }

    public void setSceneID(int sceneID) {
        this.sceneID = sceneID;
    }

    /**
     * All stored tasks of one scene, in the order they were saved; an empty list when none.
     */
    public static List<OgeUserSceneTaskModel> findBySceneID(int sceneID) {
        // LitePal's where takes its arguments as strings, hence sceneID + "".
        return DataSupport.where("sceneID=?", sceneID + "").find(OgeUserSceneTaskModel.class);
    }
}
