/*
 * Empty final class that declares no constants or members.
 */
package com.solmera.framework;

public final class AppConstants {
}
