/*
 * Callback for objects that release cached memory when trim is called.
 */
package com.solmera.framework;

public interface MemoryTrimmable {

    void trim();
}
