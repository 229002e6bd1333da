/*
 * Declares an empty course long name type with no fields or methods.
 */
package com.belbetec.PamsDataTypes.Types;

public class courseLongNameRecord {
}
