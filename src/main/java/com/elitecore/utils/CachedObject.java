package com.elitecore.utils;

/**
 * A cached value under its key, living ttlSeconds from creation (0: never expires).
 */
public class CachedObject {
	private final Object object;
	private final Object key;
	private final long expiresAt;

	public CachedObject(Object object, Object key, int ttlSeconds) {
		this.object = object;
		this.key = key;
		this.expiresAt = ttlSeconds > 0 ? System.currentTimeMillis() + ttlSeconds * 1000L : Long.MAX_VALUE;
	}

	public Object getObject() {
		return object;
	}

	public Object getKey() {
		return key;
	}

	public boolean isExpired() {
		return System.currentTimeMillis() >= expiresAt;
	}
}
