/*
 * Strategy for running the handler of each accepted connection; SimpleHttpServer defaults to one
 * thread per connection.
 */
package com.solmera.owl.modules.share;

public interface RequestRunner {

    void execute(Runnable code);
}
