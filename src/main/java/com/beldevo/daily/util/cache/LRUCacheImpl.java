package com.beldevo.daily.util.cache;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Map in access order that drops the least recently used entry once it holds more than
 * MAX_SIZE entries.
 */
public class LRUCacheImpl<K, V> extends LinkedHashMap<K, V> {
	private static final long serialVersionUID = 1L;
	private static final int MAX_SIZE = 100;

	public LRUCacheImpl() {
		// true selects access order, so a get also makes an entry the most recent.
		super(16, 0.75f, true);
	}

	@Override
	protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
		// Checked after each insert, so the map holds at most 100 entries once put returns.
		return size() > MAX_SIZE;
	}
}
