/*
 * A serializable task description made of the executor class name and its argument string; the pt
 * command filters tasks by either one.
 */
package com.ralreno.fortress.task;

import java.io.Serializable;

public class TaskInfo implements Serializable {

	private final String executorClassName;
	private final String args;

	public TaskInfo(String executorClassName, String args) {
		this.executorClassName = executorClassName;
		this.args = args;
	}

	public String getExecutorClassName() {
		return executorClassName;
	}

	public String getArgs() {
		return args;
	}
}
