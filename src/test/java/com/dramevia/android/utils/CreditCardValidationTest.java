/*
 * Checks CreditCardValidation.isValid on 16-digit numbers.
 */
package com.dramevia.android.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CreditCardValidationTest {

	@Test
	public void acceptsCardNumbersThatPassTheChecksumWithAKnownPrefix() {
		assertTrue(CreditCardValidation.isValid(4111111111111111L));
		assertTrue(CreditCardValidation.isValid(5555555555554444L));
	}

	@Test
	public void refusesABadChecksumOrAnUnknownPrefix() {
		assertFalse(CreditCardValidation.isValid(4111111111111112L));
		// 1111111111111117 passes the Luhn sum (seven plain ones, plus eight doubled ones giving
		// 16, plus 7, make 30), so its leading 1 is what makes it fail.
		assertFalse(CreditCardValidation.isValid(1111111111111117L));
	}
}
