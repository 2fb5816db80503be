/*
 * Report record holding a type, a count that starts at 1, and two parameter maps.
 */
package com.solmera.sdk.datareport.entity;

import java.util.HashMap;

public class ActionEntity {
	public Object atype;
	public int count = 1;
	public HashMap<String, Object> cprar;
	public HashMap<String, Object> fprar;
}
