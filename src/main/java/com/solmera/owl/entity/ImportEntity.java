package com.solmera.owl.entity;

import java.util.List;

/**
 * The reply of friendUploadContact, by contact id: idsDone are already friends, idsDoing were
 * invited or asked and are not friends yet.
 */
public class ImportEntity extends BaseEntity {
	public List<String> idsDone;
	public List<String> idsDoing;
}
