/*
 * Stand-in for VideoListPlayer's SingleListViewItemActiveCalculator (the library can't be had
 * here): the app only declares a field of this type and never uses it, so it has no members.
 */
package com.waynell.videolist.visibility.calculator;

public class SingleListViewItemActiveCalculator {
}
