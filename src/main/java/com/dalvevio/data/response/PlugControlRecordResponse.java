package com.dalvevio.data.response;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One page of on/off records as the record screens show them: the total number of records and
 * one map per row (user_name, isopen, recordType, openNumber or closeNumber, time, img_url).
 */
public class PlugControlRecordResponse {
    /**
     * The total counts all matching records, not just those in items.
     */
    private int total;
    /**
     * Empty until set: a page without records never sets it.
     */
    private ArrayList<HashMap<String, Object>> items = new ArrayList<>();

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public ArrayList<HashMap<String, Object>> getItems() {
        return items;
    }

    public void setItems(ArrayList<HashMap<String, Object>> items) {
        // This replaces the list, so passing null makes getItems return null instead of the empty
        // default.
        this.items = items;
    }
}
