/*
 * Contract for objects whose resources are released by calling dispose.
 */
package com.bririnex.imagezoom.utlis;

public interface IDisposable {

	void dispose();
}
