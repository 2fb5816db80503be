/*
 * Declares an empty class with no fields or methods.
 */
package com.solmera.owl.modules.regedit;

class EmptyRegeditHolder {
}
