/*
 * Lets a caller pad work to a minimum duration measured from construction; for example, with
 * millis 1000 and 300 ms already gone, it sleeps 700.
 */
package com.mitavio.util;

/**
 * 保证从创建起至少经过指定的时间.
 */
public class TimeFairy
{
	private final long start = System.currentTimeMillis();

	private final long millis;

	public TimeFairy(long millis)
	{
		this.millis = millis;
	}

	/**
	 * 睡眠到自创建起经过 millis 毫秒, 已经过去则立即返回.
	 */
	public void sleepIfNecessary() throws InterruptedException
	{
		long left = millis - (System.currentTimeMillis() - start);
		if (left > 0)
			Thread.sleep(left);
	}
}
