/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.solmera.framework.image;

class EmptyImageHolder {
}
