/*
 * Stand-in for the RongCloud chat SDK (io.rong.imlib, not served by any registry): the base
 * type of what a chat message carries.
 */
package io.rong.imlib.model;

public abstract class MessageContent {
}
