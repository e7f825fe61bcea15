/*
 * Estimates the driver's remaining time to the passenger by scaling the cached starting estimate
 * by how much the straight-line distance has shrunk, then broadcasts it locally. The constructor
 * and updateCounterModel load start distance, passenger position and start time from
 * ToLandingTimerCache into the model; calculateTimeToPassenger then computes a time for each
 * driver location and saves it only when it is lower than the cached current time.
 */
package com.dramevia.android.activity.trip.driver.map.counter.landing;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.support.v4.content.LocalBroadcastManager;

import com.dramevia.android.activity.trip.driver.map.counter.distance.calculator.DistanceCalculator;
import com.dramevia.android.activity.trip.driver.map.counter.landing.cache.ToLandingTimerCache;
import com.dramevia.android.activity.trip.driver.map.counter.landing.model.ToLandingCounterModel;
import com.dramevia.android.cache.text.driver.DriverOnlineCache;
import com.dramevia.android.utils.LocationUtils;
import com.google.android.gms.maps.model.LatLng;

public class ToLandingTimeCounter {

	private Context context;
	public static final String TO_LANDING_TIME = "to_landing_time";
	public static final String UPDATE_LANDING_TIME_ACTION = "com.dramevia.android.UPDATE_LANDING_TIME_ACTION";
	private ToLandingCounterModel counter;
	
	public ToLandingTimeCounter(Context context){
		this.context = context;
		this.counter = new ToLandingCounterModel();
		// Loads the model at once so the first location can be used, provided the start values are
		// already cached.
		this.updateCounterModel();
	}
	
	public void updateCounterModel(){
		// If any start value is missing, the model is left as it was.
		if(!ToLandingTimerCache.isStartParametersEmpty(context)){
			counter.setStartDistance(ToLandingTimerCache.getStartDistance(context));
			counter.setPassengerPosition(ToLandingTimerCache.getStartPassengerLocation(context));
			String startEstimateTime = ToLandingTimerCache.getStartTime(context);
			// The start time is cached as text; it is non-empty here, but text that is not a
			// number makes parseDouble throw NumberFormatException.
			counter.setStartEstimateTime(Double.parseDouble(startEstimateTime));
		}
	}
	
	public void calculateTimeToPassenger(Location lastTripLocation){
		if(!isCounterNotPrepared()){			
			LatLng driverPosition = LocationUtils.locToLatLng(lastTripLocation);
			double currentDistance = getStraightDistance(driverPosition, counter.getPassengerPosition());
			// Example: start estimate 10, start distance 2000, current distance 1500 gives 10 *
			// 1500 / 2000 = 7.5; the distance units cancel in the ratio.
			float time = (float) (counter.getStartEstimateTime() * (currentDistance/counter.getStartDistance()));
			checkTrendOfTime(time);
		}
	}
	
	private void checkTrendOfTime(float time){
		// Needs a current time already cached; an empty value makes parseFloat throw
		// NumberFormatException.
		float lastSaveTime = Float.parseFloat(ToLandingTimerCache.getCurrentTime(context));
		// Only a strictly lower estimate replaces the cached one, so the broadcast time never
		// rises: cached 8 and new 9.2 re-broadcasts "8".
		if(lastSaveTime > time){
			saveAndPushNewTime(time);
		}else{
			pushOnBroadcast(ToLandingTimerCache.getCurrentTime(context));
		}
	}
	
	private void saveAndPushNewTime(float time){
		// Math.round of 7.5f gives 8, so the cache and the broadcast carry whole numbers as text.
		String roundTime = String.valueOf(Math.round(time));
		ToLandingTimerCache.saveCurrentTime(context, roundTime);
		pushOnBroadcast(roundTime);
	}
	
	private boolean isCounterNotPrepared(){
		// The zero checks guard the division by start distance and the scaling of a zero estimate.
		return counter.getPassengerPosition() == null || counter.getStartEstimateTime() == 0d || counter.getStartDistance() == 0d;
	}
	
	/**
	 * Metoda slouzi pro vypocet vzdusne vzdalenosti mezi dvema body
	 */
	public static float getStraightDistance(LatLng first, LatLng second){
		// The second point is passed first, as the origin of the measurement.
		return DistanceCalculator.computeDistanceAndBearing(second.latitude, second.longitude, first.latitude, first.longitude);
	}
	
	/**
	 * Metoda pro odeslani novych hodnot casu do destinace na broadcast
	 */
	public void pushOnBroadcast(String roundTime){
		// Nothing is broadcast while DriverOnlineCache reports the driver offline.
		if(DriverOnlineCache.get(context)){
			Intent intent = new Intent();
			intent.putExtra(TO_LANDING_TIME, roundTime);
			intent.setAction(ToLandingTimeCounter.UPDATE_LANDING_TIME_ACTION);
			LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
		}
	}
	
}
