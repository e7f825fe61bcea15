package com.dramevia.android.order.rate;

import de.congrace.exp4j.CustomFunction;
import de.congrace.exp4j.InvalidCustomFunctionException;

/**
 * "max(a, b)" in a rate formula: the larger of two values.
 */
public class MaxFunction extends CustomFunction {

	public MaxFunction() throws InvalidCustomFunctionException {
		super("max", 2);
	}

	@Override
	public double applyFunction(double... values) {
		return Math.max(values[0], values[1]);
	}
}
