/*
 * Declares a type with no fields, so an instance carries nothing beyond its type.
 */
package com.ralrevel.tpsbwz.event;

public class BichangeEvent {
    //无参
}
