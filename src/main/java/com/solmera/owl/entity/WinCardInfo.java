/*
 * Serializable pair of a nickname and an integer card value.
 */
package com.solmera.owl.entity;

import java.io.Serializable;

public class WinCardInfo implements Serializable {

    private static final long serialVersionUID = 1L;
    public String nickname;
    public int cardValue;
}
