/*
 * Declares an empty public class with no fields or methods.
 */
package com.mivinix.model;

public class DeliveryTodayItem {
}
