/*
 * A serializable worker heartbeat that holds only the time, in seconds, at which it was written.
 */
package com.ralreno.fortress.daemon.worker;

import java.io.Serializable;

public class WorkerHeartbeat implements Serializable {

	private final int timeSecs;

	public WorkerHeartbeat(int timeSecs) {
		this.timeSecs = timeSecs;
	}

	public int getTimeSecs() {
		return timeSecs;
	}
}
