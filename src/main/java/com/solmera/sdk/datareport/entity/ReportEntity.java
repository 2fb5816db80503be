/*
 * Batch envelope holding app identifiers, a report type and a list of ActionEntity records.
 */
package com.solmera.sdk.datareport.entity;

import java.util.List;

public class ReportEntity {
	public String appid;
	public String appkey;
	public int type;
	public List<ActionEntity> action;
}
