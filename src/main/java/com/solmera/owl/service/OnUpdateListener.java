/*
 * Single-method callback; implementers do their own refresh when refresh is called.
 */
package com.solmera.owl.service;

public interface OnUpdateListener {
    public void refresh();
}
