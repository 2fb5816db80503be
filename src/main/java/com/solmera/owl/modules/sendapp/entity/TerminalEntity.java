/*
 * IP and port of a device, with hashing and equality based on IP alone; a null IP equals only
 * another null IP.
 */
package com.solmera.owl.modules.sendapp.entity;

public class TerminalEntity {

    public String IP;
    public int port;

    public TerminalEntity(int port) {
        this.port = port;
    }

    public TerminalEntity() {
    }

    @Override
    public int hashCode() {
        return IP == null ? 0 : IP.hashCode();
    }

    public boolean equals(TerminalEntity cmp) {
        return IP == null ? cmp.IP == null : IP.equals(cmp.IP);
    }
}
