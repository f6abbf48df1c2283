package com.smart.app.jijia.xin.light.worldStory.entity;

/**
 * A mutable key/value pair that Gson can store, unlike android.util.Pair.
 */
public class Pair<K, V> {
    public K key;
    public V value;

    public Pair(K key, V value) {
        this.key = key;
        this.value = value;
    }

    public Pair<K, V> setKey(K key) {
        this.key = key;
        return this;
    }

    public Pair<K, V> setValue(V value) {
        this.value = value;
        return this;
    }

    @Override
    public String toString() {
        return "Pair{" + key + "=" + value + '}';
    }
}
