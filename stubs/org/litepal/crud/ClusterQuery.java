/*
 * Stand-in for LitePal (not served by any registry): a query built by DataSupport.where.
 */
package org.litepal.crud;

import java.util.List;

public class ClusterQuery {
    private final String[] conditions;

    ClusterQuery(String[] conditions) {
        this.conditions = conditions;
    }

    /** The rows of the model's table that match the conditions, in insertion order. */
    public <T> List<T> find(Class<T> modelClass) {
        return DataSupport.query(modelClass, conditions);
    }
}
