/*
 * Package-private class with no fields and only an empty constructor.
 */
package com.solmera.framework.widget;

class WidgetPlaceholder {

	WidgetPlaceholder() {
	}
}
