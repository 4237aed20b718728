package com.mivinix.model;

/**
 * One delivery of a single day's list: the same fields as a week's.
 */
public class DeliveryParticularDayModel extends DeliveryForWeekModel {
}
