/*
 * Stand-in for the QuickBlox chat SDK (not served here): the list type a user's tags are set as.
 */
package com.quickblox.core.helper;

import java.util.ArrayList;

public class StringifyArrayList<T> extends ArrayList<T> {
}
