/*
 * Declares an empty public class that holds no state or behaviour.
 */
package com.talbeto.business.mvp.test;

public class LoginBean {}
