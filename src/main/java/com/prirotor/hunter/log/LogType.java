/*
 * Defines three log categories whose toString returns a stored label matching each constant's
 * name.
 */
package com.prirotor.hunter.log;

public enum LogType {
	UNCAUGHT("UNCAUGHT"),EXECPTION("EXECPTION"),STACK("STACK");
	private String des;
	LogType(String des){
		this.des = des;
	}
	
	@Override
	public String toString(){
		return this.des;
	}
}
