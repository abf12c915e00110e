/*
 * Empty class; it declares no fields, methods or constructors.
 */
package com.belreria.ae;

public class DataBindingTriggerClass {
}
