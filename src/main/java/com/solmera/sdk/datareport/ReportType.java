/*
 * Integer codes stored in the Report type column and carried by each ReportEntity.
 */
package com.solmera.sdk.datareport;

public class ReportType {
	public static int typeRemainder = 0x03;
	public static int typePrimary = 0x01;
	public static int typeSecondary = 0x02;
	public static int typeFixed = 0x0C;
}
