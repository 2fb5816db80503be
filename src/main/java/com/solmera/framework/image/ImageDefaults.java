package com.solmera.framework.image;

/**
 * Empty package-private class with no members.
 */
class ImageDefaults {
}
