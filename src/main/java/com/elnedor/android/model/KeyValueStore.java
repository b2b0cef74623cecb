package com.elnedor.android.model;

import java.util.HashMap;

/**
 * Both maps are created lazily on the first put or get, so they are null until then.
 */
public final class KeyValueStore {

    /**
     * Stores key value pairs
     */
    private HashMap<String, String>  values;

    /**
     * Stores records by column name
     */
    private HashMap<String, Record> records;


    /**
     * Saves a key value pair
     *
     * @param key The container for the value
     * @param value The value for the key
     */
    public final void putValue(String key, String value) {
        if (values==null) {
            values = new HashMap();
        }
        values.put(key, value);
    }

    /**
     * Saves a record
     *
     * @param key The container for the value
     * @param record The record object
     */
    public final void putRecord(String key, Record record) {
        if (records==null) {
            records = new HashMap();
        }
        records.put(key, record);
    }

    /**
     * Retrieve values
     *
     * @return The saved values
     */
    public final HashMap<String, String> getValue() {
        // Returns null if nothing has been put or read yet. The map itself is returned, so changes
        // made by callers affect this store.
        return values;
    }

    /**
     * Retrieve single saved key value
     *
     * @param columnName The Column name or key name
     */
    public final String getValue(String columnName) {
        // A read creates the map as a side effect, so getValue() returns an empty map rather than
        // null after any lookup.
        if (values==null) {
            values = new HashMap<>();
        }
        String value = "";
        if (values.containsKey(columnName)) {
            // String.valueOf turns a stored null into the text "null". A missing key gives an
            // empty string.
            value = String.valueOf(values.get(columnName));
        }
        return value;
    }


    /**
     * Retrieve records
     *
     * @param columnName The Column name or key name
     */
    public final Record getRecord(String columnName) {
        Record record;

        if (records==null) {
            records = new HashMap<>();
        }

        if (records.containsKey(columnName)) {
            record = records.get(columnName);
        } else {
            // A missing key yields a fresh Record that is not stored, so changes to it are not
            // kept.
            record = new Record();
        }
        return record;
    }

    /** A copy with its own maps (the records themselves are shared; they are replaced, not changed). */
    public final KeyValueStore copy() {
        KeyValueStore copy = new KeyValueStore();
        if (values != null) copy.values = new HashMap<>(values);
        if (records != null) copy.records = new HashMap<>(records);
        return copy;
    }

    /**
     * Retrieve saved records
     */
    public final HashMap<String, Record> getRecords() {
        return records;
    }

    /**
     * Remove a key value
     *
     * @param key Container for key value pair
     * @param value The value of the key
     */
    public final void removeValue(String key, String value) {
        // Requires that the map already exists, which means a put or get must have happened first.
        values.remove(key);
    }


    /**
     * Removes a record
     *
     * @param key Container for record value
     * @param record The record object
     */
    public final void removeRecord(String key, Record record) {
        // Requires that records already exists, which means putRecord or getRecord must have run
        // first.
        records.remove(key);
    }



public final static class Record { // record field item

    /**
     * Stores the field value
     */
    private String value = "";
    /**
     * Stores the field key
     */
    private String key = "";

    public Record() {
    }

    public final String getValue() {
        return value;
    }

    public final String getKey() {
        return key;
    }

    public final void setValue(String value) {
        this.value = value;
    }

    public final void setKey(String key) {
        this.key = key;
    }
}
}
