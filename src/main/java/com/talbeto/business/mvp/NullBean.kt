/*
 * Field-less type argument for BaseBean responses whose payload goes unread.
 */
package com.talbeto.business.mvp

class NullBean
