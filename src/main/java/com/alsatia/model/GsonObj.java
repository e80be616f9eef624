/*
 * Empty model class with no fields, methods or state.
 */
package com.alsatia.model;

public class GsonObj {
}
