/*
 * Runs the card check as a Pivot background task under doPrivileged and returns its integer status
 * as the task result.
 */
package tasks;

import certutil.checkCard;

import java.security.AccessController;

import org.apache.pivot.util.concurrent.Task;
import org.apache.pivot.util.concurrent.TaskExecutionException;

/**
 * 非同步檢查讀卡機與XCA卡片：2 為已插入卡片，1 為沒有卡片。
 */
public class CheckCardTask extends Task<Integer>
{
    @Override
    public Integer execute() throws TaskExecutionException
    {
        return AccessController.doPrivileged(new checkCard());
    }
}
