/*
 * A value tagged with a target table and a cache row id.
 */
package com.landabex.dacapo.cacheable;

public interface ICachableValue {
    public String getValue();

    public void setRowId(long rowId);
    public long getRowId();

    CacheAbleValue.Tabel getTable();
}
