package com.prirotor.lib3.task;

/**
 * What a GenericTask hands to its TaskHandler's onDoInBackground.
 */
public class TaskParams {
}
