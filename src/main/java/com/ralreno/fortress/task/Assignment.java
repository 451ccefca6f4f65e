/*
 * A serializable holder for a job's worker slots; it keeps the given set as is, without copying
 * it.
 */
package com.ralreno.fortress.task;

import java.io.Serializable;
import java.util.Set;

import com.ralreno.fortress.schedule.defaultassign.ResourceWorkerSlot;

/**
 * 作业的worker分配：每个worker一个槽位。
 */
public class Assignment implements Serializable {

	private final Set<ResourceWorkerSlot> workers;

	public Assignment(Set<ResourceWorkerSlot> workers) {
		this.workers = workers;
	}

	public Set<ResourceWorkerSlot> getWorkers() {
		return workers;
	}
}
