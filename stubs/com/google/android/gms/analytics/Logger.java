// Stand-in for Google Analytics' Logger (com.google.android.gms.analytics), which no registry serves here.
// Its level decides which hits the stand-in tracker writes to the log.
package com.google.android.gms.analytics;

public final class Logger {
	public static final class LogLevel {
		public static final int VERBOSE = 0;
		public static final int INFO = 1;
		public static final int WARNING = 2;
		public static final int ERROR = 3;

		private LogLevel() {
		}
	}

	private volatile int logLevel = LogLevel.WARNING;

	Logger() {
	}

	public void setLogLevel(int level) {
		logLevel = level;
	}

	boolean logsHits() {
		return logLevel <= LogLevel.INFO;
	}
}
