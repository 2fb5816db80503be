/*
 * Lets a list row flip or clear its expanded state on tap.
 */
package com.solmera.owl.modules.main.more.ownerGame.adapter;

public interface Selectable {
    void toggleExpanded();
    
    void collapse();
}
