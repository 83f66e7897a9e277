package com.bririnex.mytnm;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric with Apache HttpClient 4.5 taken from the classpath: android-all holds an older
 * org.apache.http.conn.ssl.SSLSocketFactory that HttpClient 4.5's DefaultHttpClient can't use.
 * Every test runs with it, so that all share one sandbox.
 */
public class HttpClientTestRunner extends RobolectricTestRunner {

	public HttpClientTestRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		// Leaving org.apache.http to the parent class loader makes the HttpClient 4.5 on the
		// classpath win over the copy in android-all.
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquirePackage("org.apache.http.").build();
	}
}
