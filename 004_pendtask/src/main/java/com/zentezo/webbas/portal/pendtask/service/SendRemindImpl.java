/*
 * Spring service named sendRemind whose send method has an empty body.
 */
package com.zentezo.webbas.portal.pendtask.service;

import org.springframework.stereotype.Service;

@Service("sendRemind")
public class SendRemindImpl implements ISendRemind
{
	@Override
	public void send()
	{
	}
	
}
