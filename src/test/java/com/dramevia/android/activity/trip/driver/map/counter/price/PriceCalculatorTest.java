/*
 * Checks that a rate formula bounded by min and max gives PriceCalculator a total held between
 * MINP and MAXP, for one trip priced inside the bounds, one below them and one above them.
 */
package com.dramevia.android.activity.trip.driver.map.counter.price;

import static org.junit.Assert.assertEquals;

import com.dramevia.android.activity.trip.driver.map.counter.model.Counter;
import com.dramevia.android.xmpp.dao.OrderRate;
import com.dramevia.android.xmpp.dao.RateDetails;

import org.junit.Test;

import java.util.HashMap;

public class PriceCalculatorTest {

	/**
	 * Builds a Counter by adding the whole distance in one call, then calling incrementTime once
	 * for each of the given seconds.
	 */
	private static Counter trip(float metres, int seconds) {
		Counter counter = new Counter();
		counter.incrementDistance(metres);
		for (int i = 0; i < seconds; i++) {
			counter.incrementTime();
		}
		return counter;
	}

	@Test
	public void rateFormulaKeepsThePriceBetweenItsMinimumAndMaximum() throws Exception {
		HashMap<String, Double> attributes = new HashMap<String, Double>();
		attributes.put("LPR", 1.0);
		attributes.put("PKM", 2.0);
		attributes.put("PMIN", 0.5);
		attributes.put("MINP", 5.0);
		attributes.put("MAXP", 20.0);
		RateDetails details = new RateDetails();
		details.setFormula("min(MAXP, max(MINP, LPR + D*PKM + T*PMIN))");
		details.setAttributes(attributes);
		OrderRate rate = new OrderRate();
		rate.setRateDetails(details);

		// The expected values match D in kilometres and T in minutes. For 2000 m and 600 seconds:
		// 1 + 2×2 + 10×0.5 = 10, which already lies between 5 and 20.
		assertEquals(10.0, new PriceCalculator(rate).calculateTotalPrice(trip(2000, 600)), 1e-9);
		// For 500 m and 60 seconds: 1 + 0.5×2 + 1×0.5 = 2.5, which max raises to MINP, 5.
		assertEquals(5.0, new PriceCalculator(rate).calculateTotalPrice(trip(500, 60)), 1e-9);
		// For 20000 m and 600 seconds: 1 + 20×2 + 10×0.5 = 46, which min caps at MAXP, 20.
		assertEquals(20.0, new PriceCalculator(rate).calculateTotalPrice(trip(20000, 600)), 1e-9);
	}
}
