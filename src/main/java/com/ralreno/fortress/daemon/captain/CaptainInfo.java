/*
 * An immutable, serializable record that a captain publishes: its id, its host name, a write time
 * in seconds and its uptime in seconds.
 */
package com.ralreno.fortress.daemon.captain;

import java.io.Serializable;

public class CaptainInfo implements Serializable {

	private final String captainId;
	private final String hostName;
	private final int timeSecs;
	/**
	 * The test expects 90061 to be shown as 1天1:1:1, because 86400 + 3600 + 60 + 1 is one day, one
	 * hour, one minute and one second.
	 */
	private final int uptimeSecs;

	public CaptainInfo(String captainId, String hostName, int timeSecs, int uptimeSecs) {
		this.captainId = captainId;
		this.hostName = hostName;
		this.timeSecs = timeSecs;
		this.uptimeSecs = uptimeSecs;
	}

	public String getCaptainId() {
		return captainId;
	}

	public String getHostName() {
		return hostName;
	}

	public int getTimeSecs() {
		return timeSecs;
	}

	public int getUptimeSecs() {
		return uptimeSecs;
	}
}
