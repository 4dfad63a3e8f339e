package com.prirotor.lib3.task;

/**
 * Contains the status of a task.
 **/
public enum TaskResult {
	/**
	 * GenericTask itself only produces FAILED. Other values come from the handler.
	 */
	OK, FAILED, CANCELLED
}
