/*
 * Describes one file part by the two names written in its Content-Disposition header, plus a
 * content type that defaults to application/octet-stream. equals and hashCode use only the two
 * names. As a map key, a second part with the same names replaces the first, whatever its content
 * type.
 */
package com.solmera.framework.util;

/**
 * One file part of a multipart request: the file name sent and the form field it fills. Two
 * FormFiles with the same names are the same part.
 */
public class FormFile {
	private final String fileName;
	private final String fieldName;
	private String contentType = "application/octet-stream";

	public FormFile(String fileName, String fieldName) {
		this.fileName = fileName;
		this.fieldName = fieldName;
	}

	public String getFileName() {
		return fileName;
	}

	public String getFieldName() {
		return fieldName;
	}

	public String getContentType() {
		return contentType;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof FormFile)) {
			return false;
		}
		FormFile other = (FormFile) o;
		// Both names must be non-null; a null one makes equals and hashCode throw
		// NullPointerException.
		return fileName.equals(other.fileName) && fieldName.equals(other.fieldName);
	}

	@Override
	public int hashCode() {
		return fileName.hashCode() * 31 + fieldName.hashCode();
	}
}
