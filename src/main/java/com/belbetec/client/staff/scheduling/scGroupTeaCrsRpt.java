/*
 * Declares an empty public class with no fields or methods.
 */
package com.belbetec.client.staff.scheduling;

public class scGroupTeaCrsRpt {
}
