/*
 * Declares an empty class with no fields, methods or behaviour.
 */
package com.zalvezo.aidoo.UI;

public class MainNavigationDrawer {

}
