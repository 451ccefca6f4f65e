/*
 * A serializable slot grouped by Assignment; the test finds slots by captain id, by port or by
 * task id.
 */
package com.ralreno.fortress.schedule.defaultassign;

import java.io.Serializable;
import java.util.Set;

/**
 * 一个worker槽位：所在Captain、worker端口及分到的task。
 */
public class ResourceWorkerSlot implements Serializable {

	private final String nodeId;
	private final int port;
	/**
	 * Keeps the caller's set itself, so later changes to that set show through getTasks.
	 */
	private final Set<String> tasks;

	public ResourceWorkerSlot(String nodeId, int port, Set<String> tasks) {
		this.nodeId = nodeId;
		this.port = port;
		this.tasks = tasks;
	}

	public String getNodeId() {
		return nodeId;
	}

	public int getPort() {
		return port;
	}

	public Set<String> getTasks() {
		return tasks;
	}
}
