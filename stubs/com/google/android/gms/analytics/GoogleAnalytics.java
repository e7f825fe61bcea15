// Stand-in for Google Analytics (com.google.android.gms.analytics.GoogleAnalytics), which no registry serves here.
// Nothing is sent anywhere: trackers write their hits to the log (see Tracker).
package com.google.android.gms.analytics;

import android.content.Context;
import android.content.res.XmlResourceParser;

import org.xmlpull.v1.XmlPullParser;

public final class GoogleAnalytics {
	private static GoogleAnalytics instance;

	private final Context context;
	private final Logger logger = new Logger();
	private volatile boolean dryRun;

	private GoogleAnalytics(Context context) {
		this.context = context;
	}

	public static synchronized GoogleAnalytics getInstance(Context context) {
		if (instance == null) {
			instance = new GoogleAnalytics(context.getApplicationContext() != null ? context.getApplicationContext() : context);
		}
		return instance;
	}

	public Logger getLogger() {
		return logger;
	}

	/** A dry run marks the logged hits as not to be sent. */
	public void setDryRun(boolean dryRun) {
		this.dryRun = dryRun;
	}

	boolean isDryRun() {
		return dryRun;
	}

	/** A tracker configured by an XML resource; its ga_trackingId string names the property. */
	public Tracker newTracker(int configResId) {
		String trackingId = null;
		XmlResourceParser parser = context.getResources().getXml(configResId);
		try {
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event == XmlPullParser.START_TAG && "ga_trackingId".equals(parser.getAttributeValue(null, "name"))) {
					trackingId = parser.nextText();
				}
			}
		} catch (Exception e) {
			throw new IllegalArgumentException("unreadable tracker configuration " + configResId, e);
		} finally {
			parser.close();
		}
		return new Tracker(this, logger, trackingId);
	}
}
