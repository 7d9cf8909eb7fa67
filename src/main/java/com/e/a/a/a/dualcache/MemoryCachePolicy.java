package com.e.a.a.a.dualcache;

/**
 * Chooses whether and how DualCache keeps entries in RAM. DualCache compares these values with
 * equals.
 */
public enum MemoryCachePolicy {

	/**
	 * Store data in RAM using a default serializer.
	 */
	ENABLE_WITH_DEFAULT_SERIALIZER,

	/**
	 * Store data in RAM using a custom serializer.
	 */
	ENABLE_WITH_CUSTOM_SERIALIZER,

	/**
	 * Store references in RAM.
	 */
	ENABLE_WITH_REFERENCE,

	/**
	 * Deactivates RAM caching.
	 */
	DISABLE;
	
}
