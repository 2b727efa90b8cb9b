/*
 * Contract for a reminder sender that takes no input and returns no result.
 */
package com.zentezo.webbas.portal.pendtask.service;

public interface ISendRemind {
	public void send();
}
