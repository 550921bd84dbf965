/*
 * Empty marker interface that declares no methods for implementers to provide.
 */
package com.brirevan.common.base;

public interface IBean {
}
