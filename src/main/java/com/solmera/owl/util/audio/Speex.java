/*
 * Wraps native routines that encode a raw PCM file and decode one back. Each instance loads the
 * "voice" library, and a load failure is only printed.
 */
package com.solmera.owl.util.audio;

class Speex {

    // 编码文件
    public native int encodeFile(String rawFiles, String spxFiles);

    // 解码文件
    public native int decodeFile(String spxFiles, String rawFiles);

    Speex() {
        loadNativeLibrary();
    }

    private void loadNativeLibrary() {
        try {
            System.loadLibrary("voice");
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
}
