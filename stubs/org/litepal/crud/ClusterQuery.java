// Stand-in for LitePal 1.x (org.litepal.crud.ClusterQuery): the query returned by
// DataSupport.where(...); supports order(...) and find(Class), which selects matching rows.
package org.litepal.crud;

import java.util.List;

/**
 * Lacks LitePal's select, limit, offset and count.
 */
public class ClusterQuery {

    private final String[] conditions;
    private String orderBy;

    ClusterQuery(String[] conditions) {
        this.conditions = conditions;
    }

    /** Raw ORDER BY text, e.g. "id desc". */
    public ClusterQuery order(String column) {
        this.orderBy = column;
        return this;
    }

    /** Rows of modelClass's table matching the where conditions, as new objects. */
    public <T> List<T> find(Class<T> modelClass) {
        return Store.find(modelClass, conditions, orderBy);
    }
}
