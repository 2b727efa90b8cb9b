/*
 * Declares a callback that builds a PendTask query condition from a staff id and the configured
 * pending-task items.
 */
package com.zentezo.webbas.portal.pendtask;

import com.zentezo.webbas.portal.common.entity.PendTask;
import com.zentezo.webbas.portal.common.entity.PendTaskItem;

import java.util.List;

public interface PendTaskCallback {
	 public PendTask buildQueryCondition(String staffId, List<PendTaskItem> itemList);
 }
