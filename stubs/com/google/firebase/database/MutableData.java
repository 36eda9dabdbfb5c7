// Stand-in for Firebase Realtime Database's MutableData: the value a transaction handler reads
// and replaces. It is a private copy; the tree changes only when the handler returns
// Transaction.success.
package com.google.firebase.database;

public class MutableData {
    private Object value; // tree form

    MutableData(Object treeValue) {
        this.value = treeValue;
    }

    Object treeValue() {
        return value;
    }

    public Object getValue() {
        return ValueMapper.toPublic(value);
    }

    public <T> T getValue(Class<T> valueType) {
        return ValueMapper.convert(value, valueType);
    }

    public void setValue(Object newValue) {
        value = ValueMapper.toTree(newValue);
    }
}
