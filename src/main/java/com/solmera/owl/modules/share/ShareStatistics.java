/*
 * Counts distinct client hosts and completed transfers for one sharing session, and sends both
 * totals to ActionReporter when reportStatistics is called.
 */
package com.solmera.owl.modules.share;

import com.solmera.sdk.datareport.action.ActionReporter;

import java.util.HashSet;

public class ShareStatistics {
	
	private int initialCount = 0;
	private int doneCount = 0;
	private HashSet<String> clientAddresses = new HashSet<String>();
	
	
	public void incrementDoneCount() {
		this.doneCount ++;
	}
	
	public void addClientAddress(String clientAddress) {
		clientAddresses.add(clientAddress);
	}
	
	/**
	 * Returns the larger of the distinct client address count and the completed transfer count, so
	 * accepts never fall below completions: 3 addresses and 5 done gives 5.
	 */
	public int getAcceptTimes() {
		if (clientAddresses.size() < doneCount) {
			return this.doneCount;
		}
		return clientAddresses.size();
	}
	
	public int getDoneTimes() {
		return doneCount;
	}
	
	/**
	 * Prints the totals to standard output before reporting them.
	 */
	public void reportStatistics() {
		System.out.println("accept times:" + getAcceptTimes() + ",done times:" + getDoneTimes());
		ActionReporter.reportValue(Integer.valueOf(50200),
                "count", Integer.valueOf(getAcceptTimes()));
        ActionReporter.reportValue(Integer.valueOf(50201),
                "count", Integer.valueOf(getDoneTimes()));
	}
	
}
