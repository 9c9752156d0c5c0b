package com.zalvezo.aidoo.utils;

/**
 * Hands out view ids for views built in code, each one only once.
 */
public class IdManager {

	private static final IdManager INSTANCE = new IdManager();

	private int nextId = 1;

	private IdManager() {
	}

	public static IdManager getInstance() {
		return INSTANCE;
	}

	public synchronized int popId() {
		return nextId++;
	}
}
