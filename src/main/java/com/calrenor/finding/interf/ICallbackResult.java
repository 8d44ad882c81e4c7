/*
 * Callback contract that hands one untyped result object to its implementer.
 */
package com.calrenor.finding.interf;

public interface ICallbackResult {
	public void OnBackResult(Object s);
}
