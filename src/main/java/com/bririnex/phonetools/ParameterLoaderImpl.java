/*
 * Loads the phonetools.properties asset once in the constructor and answers lookups from it. A
 * missing parameter throws IllegalArgumentException rather than returning null, so callers can
 * catch it and keep their defaults.
 */
package com.bririnex.phonetools;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Parameters from the phonetools.properties asset. A missing parameter throws, so the caller can
 * keep its defaults.
 */
public class ParameterLoaderImpl implements ParameterLoader {

	public static final String PARAMETERS_FILE = "phonetools.properties";

	private final Properties parameters = new Properties();

	public ParameterLoaderImpl(Context context) throws IOException {
		InputStream in = context.getAssets().open(PARAMETERS_FILE);
		try {
			parameters.load(in);
		} finally {
			// Closed in finally, so the stream is released even when load fails; the IOException
			// still propagates.
			in.close();
		}
	}

	@Override
	public String getString(String name) {
		String value = parameters.getProperty(name);
		if (value == null) {
			throw new IllegalArgumentException("Missing parameter " + name);
		}
		// Trimmed, so stray spaces after a value in the file don't change it.
		return value.trim();
	}

	@Override
	public boolean getBoolean(String name) {
		// Only "true", in any letter case, gives true; any other present value gives false.
		return Boolean.parseBoolean(getString(name));
	}
}
