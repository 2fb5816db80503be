package com.solmera.framework.json;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;

/**
 * Skips classes and fields annotated with {@link Exclude} during Gson serialization.
 */
public class GsonTypeAdapter implements ExclusionStrategy {

	@Override
	public boolean shouldSkipClass(Class<?> clazz) {
		Exclude exclude = clazz.getAnnotation(Exclude.class);
		return exclude != null;
	}

	@Override
	public boolean shouldSkipField(FieldAttributes field) {
		// Any field carrying @Exclude is skipped, whatever its type or value.
		Exclude exclude = field.getAnnotation(Exclude.class);
		return exclude != null;
	}

}
