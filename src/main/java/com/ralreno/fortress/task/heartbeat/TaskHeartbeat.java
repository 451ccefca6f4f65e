/*
 * A serializable task heartbeat that pairs a write time in seconds with a TaskStats snapshot,
 * printed together as one pth row.
 */
package com.ralreno.fortress.task.heartbeat;

import java.io.Serializable;

public class TaskHeartbeat implements Serializable {

	private final int timeSecs;
	private final TaskStats stats;

	public TaskHeartbeat(int timeSecs, TaskStats stats) {
		this.timeSecs = timeSecs;
		this.stats = stats;
	}

	public int getTimeSecs() {
		return timeSecs;
	}

	public TaskStats getStats() {
		return stats;
	}
}
