/*
 * Describes anything that can be started with a no-argument execute call.
 */
package com.prirotor.lib3.task;

public interface Task {

    public void execute();

}
