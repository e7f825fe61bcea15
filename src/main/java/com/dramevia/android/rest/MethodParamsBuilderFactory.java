package com.dramevia.android.rest;

import android.content.Context;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Makes a RequestParamsBuilder whose every method answers the base path followed by its
 * UriFormat filled with the call's arguments. Base and format are joined with one slash, whether
 * or not the format starts with one; slashes inside a format are kept as written.
 */
public class MethodParamsBuilderFactory {

	public static RequestParamsBuilder createURIBuilder(final String apiPath, Context context) {
		final String base = apiPath.endsWith("/") ? apiPath : apiPath + "/";
		return (RequestParamsBuilder) Proxy.newProxyInstance(RequestParamsBuilder.class.getClassLoader(),
				new Class<?>[]{RequestParamsBuilder.class}, new InvocationHandler() {
					@Override
					public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
						UriFormat uriFormat = method.getAnnotation(UriFormat.class);
						if (uriFormat == null) {
							// equals, hashCode and toString of the proxy itself
							if ("equals".equals(method.getName()) && args != null && args.length == 1) {
								return proxy == args[0];
							}
							return method.invoke(this, args);
						}
						String path = String.format(uriFormat.format(), args == null ? new Object[0] : args);
						return base + (path.startsWith("/") ? path.substring(1) : path);
					}
				});
	}
}
