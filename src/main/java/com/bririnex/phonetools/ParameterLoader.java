package com.bririnex.phonetools;

/**
 * Reads the library's configuration parameters by name.
 */
public interface ParameterLoader {

	/**
	 * An implementation may throw for an unknown name; ParameterLoaderImpl does.
	 */
	String getString(String name);

	boolean getBoolean(String name);
}
