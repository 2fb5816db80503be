/*
 * Plain holder; the ids are contact ids as strings, split into two lists.
 */
package com.solmera.owl.entity;

import java.util.List;

/**
 * The reply to a contact upload or import: the contact ids already done and those in progress.
 */
public class ImportEntity extends BaseEntity {
	public List<String> idsDone;
	public List<String> idsDoing;
}
