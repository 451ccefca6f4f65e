/*
 * An immutable record of seven long counters that a task reports with each heartbeat; the monitor
 * prints them in constructor order.
 */
package com.ralreno.fortress.task.heartbeat;

import java.io.Serializable;

/**
 * task心跳带的执行统计。
 */
public class TaskStats implements Serializable {

	private final long startupSecs;
	private final long totalCount;
	private final long currentSecs;
	private final long currentCount;
	/**
	 * The test expects a derived TPS column between maxSampleExecutes and
	 * lastTaskExecSecsDuration: 900 executes over 20 sample seconds gives 45, and 0 over 0 must
	 * print 0.
	 */
	private final long maxSampleSecs;
	private final long maxSampleExecutes;
	private final long lastTaskExecSecsDuration;

	public TaskStats(long startupSecs, long totalCount, long currentSecs, long currentCount, long maxSampleSecs,
			long maxSampleExecutes, long lastTaskExecSecsDuration) {
		this.startupSecs = startupSecs;
		this.totalCount = totalCount;
		this.currentSecs = currentSecs;
		this.currentCount = currentCount;
		this.maxSampleSecs = maxSampleSecs;
		this.maxSampleExecutes = maxSampleExecutes;
		this.lastTaskExecSecsDuration = lastTaskExecSecsDuration;
	}

	public long getStartupSecs() {
		return startupSecs;
	}

	public long getTotalCount() {
		return totalCount;
	}

	public long getCurrentSecs() {
		return currentSecs;
	}

	public long getCurrentCount() {
		return currentCount;
	}

	public long getMaxSampleSecs() {
		return maxSampleSecs;
	}

	public long getMaxSampleExecutes() {
		return maxSampleExecutes;
	}

	public long getLastTaskExecSecsDuration() {
		return lastTaskExecSecsDuration;
	}
}
