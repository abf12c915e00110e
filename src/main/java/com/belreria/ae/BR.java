/*
 * Holds the binding-variable id table; only _all, id 0, exists.
 */
package com.belreria.ae;

public class BR {
    public static final int _all = 0;
}
