/*
 * Feeds the most recently set location to a DistanceCounter each time it runs, holding
 * TimeCounterRunnable's lock during the calculation. It does nothing until setLocation has
 * supplied a location, and removeLastLocation forwards straight to the counter.
 */
package com.dramevia.android.activity.trip.driver.map.counter.distance.runnable;

import android.location.Location;

import com.dramevia.android.activity.trip.driver.map.counter.distance.DistanceCounter;
import com.dramevia.android.activity.trip.driver.map.counter.exception.CalculatorException;
import com.dramevia.android.activity.trip.driver.map.counter.timer.runnable.TimeCounterRunnable;

public class DistanceCalculatorRunnable implements Runnable {

	private Location location;
	private DistanceCounter calculator;

	public DistanceCalculatorRunnable(DistanceCounter calculator) {
		this.calculator = calculator;
	}

	@Override
	public void run() {
		if (location != null) {
			// Sharing the time counter's lock keeps the distance calculation from interleaving
			// with code that synchronizes on that lock.
			synchronized (TimeCounterRunnable.lock) {
				synchronizedCalculation();
			}
		}
	}

	private void synchronizedCalculation() {
		try {
			calculator.calculate(location);
		} catch (CalculatorException e) {
			// A failed calculation is printed and skipped; the next run tries again with whatever
			// location is set then.
			e.printStackTrace();
		}
	}

	/**
	 * Metoda slouzi pro nastaveni lokace
	 */
	public void setLocation(Location location) {
		this.location = location;
	}

	/**
	 * Metoda pro smazani bodu z obsahu kalkulace
	 */
	public void removeLastLocation() {
		calculator.removeLastLocation();
	}

}
