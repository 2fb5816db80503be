/*
 * Lets each connection have its own TempFileManager, so one connection's clear leaves another's
 * files alone.
 */
package com.solmera.owl.modules.share;

/**
 * Makes the temp file manager of one connection.
 */
public interface TempFileManagerFactory {

	TempFileManager createTempFileManager();
}
