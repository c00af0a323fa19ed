// Stand-in for LitePal 1.x (org.litepal.crud.DataSupport): base class of the persisted models.
// Provides only the members the app calls; rows live in one SQLite table per concrete class
// (see Store for the mapping). Semantics chosen here:
//  - save(): inserts, or, when this object is already saved (baseObjId > 0), rewrites every
//    persisted field of its row (re-inserting if that row was deleted meanwhile); afterwards the
//    model's own "id" field and baseObjId hold the row id. Returns false on failure.
//  - update(long id): like LitePal 1.x, writes only fields whose values are not Java defaults
//    (0, false, null); callers rely on this (partial objects such as `new X(); x.setA(..);
//    x.update(id)`, and ContentValues follow-ups to store 0). Returns rows affected.
//  - delete(): deletes this object's saved row (0 if not saved) and clears the saved state.
//  - saveOrUpdate(conditions): rewrites every row matching the conditions with all persisted
//    fields (this object then takes the last row's id), or save()s when none match.
// Conditions are LitePal-style: conditions[0] is the where clause with ? placeholders, the rest
// are its arguments. Associations (collections, other models) are not stored.
package org.litepal.crud;

import android.content.ContentValues;
import android.util.Log;

import java.util.Collection;

public class DataSupport {

    /** Row id of this object once saved or loaded; 0 when not saved. */
    transient long baseObjId;

    public boolean save() {
        try {
            return Store.save(this);
        } catch (RuntimeException e) {
            Log.e(Store.TAG, "save failed for " + getClass().getSimpleName(), e);
            return false;
        }
    }

    public int update(long id) {
        return Store.updateNonDefaults(this, id);
    }

    /** Like update(long), on every row that the conditions match. */
    public int updateAll(String... conditions) {
        return Store.updateNonDefaultsWhere(this, conditions);
    }

    public int delete() {
        return Store.deleteSaved(this);
    }

    public boolean saveOrUpdate(String... conditions) {
        try {
            return Store.saveOrUpdate(this, conditions);
        } catch (RuntimeException e) {
            Log.e(Store.TAG, "saveOrUpdate failed for " + getClass().getSimpleName(), e);
            return false;
        }
    }

    public static ClusterQuery where(String... conditions) {
        return new ClusterQuery(conditions);
    }

    public static int deleteAll(Class<?> modelClass, String... conditions) {
        return Store.deleteWhere(modelClass, conditions);
    }

    /** Writes the given values (keys are column names) to the row with that id. */
    public static int update(Class<?> modelClass, ContentValues values, long id) {
        return Store.updateValues(modelClass, values, id);
    }

    public static int delete(Class<?> modelClass, long id) {
        return Store.deleteById(modelClass, id);
    }

    /** Saves every model in one transaction; throws (and rolls back) if one cannot be saved. */
    public static <T extends DataSupport> void saveAll(Collection<T> collection) {
        Store.saveAll(collection);
    }
}
