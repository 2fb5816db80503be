/*
 * Plain holder of two independent lock flags, one for the nickname and one for the sex.
 */
package com.solmera.owl.entity;

/**
 * The reply of setConfig: 1 where the nickname (nameChange) or the sex (sexChange) was changed
 * already and may not be changed again.
 */
public class MoreSetConfigEntity extends BaseEntity {
	public int nameChange;
	public int sexChange;
}
