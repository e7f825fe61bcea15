package com.dramevia.android.order.rate;

import de.congrace.exp4j.CustomFunction;
import de.congrace.exp4j.InvalidCustomFunctionException;

/**
 * "min(a, b)" in a rate formula: the smaller of two values.
 */
public class MinFunction extends CustomFunction {

	public MinFunction() throws InvalidCustomFunctionException {
		super("min", 2);
	}

	@Override
	public double applyFunction(double... values) {
		return Math.min(values[0], values[1]);
	}
}
