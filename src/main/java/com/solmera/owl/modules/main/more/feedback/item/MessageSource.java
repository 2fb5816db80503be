/*
 * Lets each of the four feedback row items hand back the Message it displays.
 */
package com.solmera.owl.modules.main.more.feedback.item;

import com.solmera.owl.entity.Message;

public interface MessageSource {
    Message getMessage();
}
