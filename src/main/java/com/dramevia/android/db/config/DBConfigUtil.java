/*
 * Program with a main entry point that generates the ORMLite table configuration text file into
 * the app's raw resources by reflecting over the entity classes in the array. main passes the
 * output file and the class array to the inherited writeConfigFile.
 */
package com.dramevia.android.db.config;

import com.dramevia.android.activity.trip.driver.map.counter.model.Counter;
import com.dramevia.android.activity.trip.driver.order.trip.location.dao.GeoTrace;
import com.dramevia.android.dao.Car;
import com.dramevia.android.dao.CarTypeDAO;
import com.dramevia.android.dao.Country;
import com.dramevia.android.dao.Currency;
import com.dramevia.android.rest.entity.Coordinates;
import com.dramevia.android.rest.entity.PrefAddress;
import com.dramevia.android.rest.entity.Profile;
import com.dramevia.android.rest.entity.User;
import com.dramevia.android.xmpp.dao.OrderDao;
import com.dramevia.android.xmpp.dao.OrderRate;
import com.dramevia.android.xmpp.dao.RateDetails;
import com.dramevia.android.xmpp.dao.UserRatingDao;
import com.j256.ormlite.android.apptools.OrmLiteConfigUtil;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;

@SuppressWarnings("rawtypes")
public class DBConfigUtil extends OrmLiteConfigUtil{
	/**
	 * Destination of the generated text; its parent directory must already exist for the write to
	 * succeed.
	 */
	private static final File FILE = new File("C:\\Work\\Android\\Projects\\CarOnFlyProject\\app\\src\\main\\res\\raw\\ormlite_config.txt");
	
	/** This is the array of classes we want to process. You must add all your database classes to this array.
     */
    private static final Class<?>[] classes = new Class[] {Profile.class, 
			GeoTrace.class, Coordinates.class,PrefAddress.class, Currency.class, Country.class, User.class,
			UserRatingDao.class, OrderRate.class, OrderDao.class, Car.class, RateDetails.class, Counter.class,
			CarTypeDAO.class};
    
    /**
     * Writes the ORMLite configuration file for the classes above.
     */
    public static void main(String[] args) throws SQLException, IOException { 
		// A class left out of the array gets no entry in the file; a SQLException or IOException
		// from reflection or writing propagates out of main.
		writeConfigFile(FILE, classes); 
    }
}
