/*
 * A holder whose info field carries the unparsed text of a JSON value, to be decoded later.
 */
package com.solmera.owl.entity;

/**
 * Keeps a JSON value as its raw text, to be parsed later; StringJsonDeserializer fills it.
 */
public class StringJson {
	public String info;
}
