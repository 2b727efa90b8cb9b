/*
 * Persistence contract for pending-task reminder log records: insert one or a batch, list logs
 * matching an example PendTaskRemindLog, and clear logs selected by a given log.
 */
package com.zentezo.webbas.portal.pendtask.dao;

import com.zentezo.webbas.portal.common.entity.PendTaskRemindLog;

import java.util.List;

public interface PendTaskRemindLogDao {
    public void insertPendTaskRemindLog(PendTaskRemindLog taskRemindLog);
    
    public void insertPendTaskRemindLogList(List<PendTaskRemindLog> taskRemindLogList);
    
    public List<PendTaskRemindLog> listPendTaskRemindLogs(PendTaskRemindLog taskRemindLog);
    
    public void clearPendTaskRemindLogs(PendTaskRemindLog log);
}
