/*
 * Messages that modules pass to the modules connected to them.
 */
package com.alsaren.module;

public enum DhModuleMessage {
    kModuleMessageCommunicateSend
}
