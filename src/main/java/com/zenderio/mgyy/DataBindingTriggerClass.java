/*
 * Declares an empty public class with no fields, methods or constructors.
 */
package com.zenderio.mgyy;

public class DataBindingTriggerClass {
}
