/*
 * Gives each caller a fresh DefaultTempFileManager; SessionRunnable asks for one per connection,
 * so connections never share temporary files.
 */
package com.solmera.owl.modules.share;

class DefaultTempFileManagerFactory implements TempFileManagerFactory {

    final SimpleHttpServer server;
    
    DefaultTempFileManagerFactory(SimpleHttpServer server) {
        this.server = server;
    }
    
    @Override
    public TempFileManager createTempFileManager() {
        return new DefaultTempFileManager();
    }

}
