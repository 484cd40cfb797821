/*
 * Empty class with no fields or methods for other code to call.
 */
package com.fensator.virtualdisplay;

public class DataBindingTriggerClass {
}
