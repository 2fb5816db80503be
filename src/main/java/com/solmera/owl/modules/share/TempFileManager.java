/*
 * createTempFile makes one file for each body spooled, and execute's finally calls clear after
 * every request, whatever its outcome.
 */
package com.solmera.owl.modules.share;

import java.io.IOException;

/**
 * The temp files of one connection: request bodies are spooled into them, and clear removes them
 * after each request.
 */
public interface TempFileManager {

	TempFile createTempFile() throws IOException;

	void clear();
}
