// Stand-in for Firebase Realtime Database's MutableData (not served): the value a transaction sees.
package com.google.firebase.database;

public class MutableData {
    private final Object value;

    MutableData(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }

    public <T> T getValue(Class<T> type) {
        return DataSnapshot.convert(value, type);
    }
}
