package com.elitecore.utils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A thread-safe cache of CachedObjects that drops each one once its time is up.
 */
public class CacheManagerWithTime {
	private final Map cache = new ConcurrentHashMap();

	public void putCache(CachedObject object) {
		cache.put(object.getKey(), object);
	}

	/** The CachedObject under the key, or null when there is none or it has expired. */
	public Object getCache(Object key) {
		CachedObject object = (CachedObject) cache.get(key);
		if (object != null && object.isExpired()) {
			cache.remove(key, object);
			return null;
		}
		return object;
	}
}
