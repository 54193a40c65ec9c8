package com.daldezo.owly.data;

/**
 * Where a data store reads its data from: the local database or the social network's server.
 */
public enum StoreType {
    DATABASE,
    SERVER
}
