/*
 * Pairs a byte array and its valid length with the PcmWriter it belongs to.
 */
package com.solmera.owl.util.audio;

class PcmChunk {
    int length;
    byte[] data;
    final PcmWriter writer;

    PcmChunk(PcmWriter writer) {
        this.writer = writer;
    }
}
