/*
 * Stand-in for RongCloud IMLib's Message (an IM service that can't be had here): the app only
 * receives it and reads nothing from it.
 */
package io.rong.imlib.model;

public class Message {
}
