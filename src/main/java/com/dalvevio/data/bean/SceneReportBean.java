/*
 * Pairs an OgeUserSceneModel with a map of Integer results keyed by Integer, and exposes the map's
 * keys and values as new arrays.
 */
package com.dalvevio.data.bean;

import com.dalvevio.data.model.OgeUserSceneModel;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class SceneReportBean {
    private OgeUserSceneModel model;
    private Map<Integer, Integer> results = new HashMap<>();

    public OgeUserSceneModel getModel() {
        return this.model;
    }

    public void setModel(OgeUserSceneModel model) {
        this.model = model;
    }

    public Map<Integer, Integer> getResults() {
        return this.results;
    }

    public void setResults(Map<Integer, Integer> results) {
        this.results = results;
    }

    /**
     * Copies the key set into a fresh array whose order is the map's iteration order, which for
     * the default HashMap is not insertion order; if setResults stored null, this throws
     * NullPointerException.
     */
    public Integer[] getResultKeys() {
        Set<Integer> keys = this.results.keySet();
        return keys.toArray(new Integer[keys.size()]);
    }

    /**
     * Values can repeat, so this array may hold duplicates even though the key array never does.
     */
    public Integer[] getResultValues() {
        Collection<Integer> values = this.results.values();
        return values.toArray(new Integer[values.size()]);
    }
}
