/*
 * Declares an empty public class with no fields or methods.
 */
package com.talbeto.business.mvp;

public class AAAAAAAAA {}
