/*
 * A value type for a list row: equality covers all four public fields, and a null name or ip
 * equals another null.
 */
package com.solmera.owl.modules.sendapp.entity;

/**
 * One row of the send-apps welcome list: a scanned hotspot (type 2, name decoded from its SSID) or
 * a host on the same network that answered the search (type 4, with its ip and port). It is also
 * the body of the type-4 answer, so Gson builds it. It keys the map of hosts seen, so entities
 * with the same fields are equal.
 */
public class WifiInfoEntity {

	public String name;
	public int type;
	public String ip;
	public int port;

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof WifiInfoEntity)) {
			return false;
		}
		WifiInfoEntity other = (WifiInfoEntity) o;
		// Example: two type-4 answers with the same name, ip and port are equal, so the map of
		// hosts keeps a single key for them.
		return type == other.type && port == other.port && same(name, other.name) && same(ip, other.ip);
	}

	@Override
	public int hashCode() {
		// Uses the same fields as equals, so equal entities hash alike. The fields are public and
		// mutable, so a change after the entity keys a map means later lookups no longer find it.
		int result = name == null ? 0 : name.hashCode();
		result = 31 * result + type;
		result = 31 * result + (ip == null ? 0 : ip.hashCode());
		return 31 * result + port;
	}

	private static boolean same(String a, String b) {
		// Two nulls are the same; a null and a value are not.
		return a == null ? b == null : a.equals(b);
	}
}
