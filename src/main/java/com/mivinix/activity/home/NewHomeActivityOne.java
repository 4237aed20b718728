package com.mivinix.activity.home;

/**
 * Has no members and extends only Object, so it is not an Activity.
 */
public class NewHomeActivityOne {
}
