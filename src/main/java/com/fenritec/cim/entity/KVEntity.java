/*
 * Mutable generic key-value pair with public fields; the no-arg constructor leaves both null.
 */
package com.fenritec.cim.entity;

public class KVEntity<K,V> {

    /**
     * key
     */
    public K key;

    /**
     * value
     */
    public V value;

    public KVEntity(){}
    public KVEntity(K key,V value){
        this.key=key;
        this.value=value;
    }
}
