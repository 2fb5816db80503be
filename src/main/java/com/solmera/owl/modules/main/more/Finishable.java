/*
 * Single-method callback contract. ExpandTipFinisher implements it to report back to its activity.
 */
package com.solmera.owl.modules.main.more;

public interface Finishable {

    void finish();
}
