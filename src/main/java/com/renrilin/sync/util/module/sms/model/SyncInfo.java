/*
 * Holds display details for one entry, namely a name, an address, sent and update times, a count
 * and a ready flag, with a getter and setter for each. String fields start empty rather than null,
 * numeric fields start at zero and ready starts false, so a fresh instance reads as blank and not
 * ready.
 */
package com.renrilin.sync.util.module.sms.model;

public final class SyncInfo
{
  private String name = "";
  private long updateTime = 0L;
  private String address = "";
  private long sentTime = 0L;
  private int count = 0;
  private boolean ready;
  
  public final String getName()
  {
    return this.name;
  }
  
  public final void setCount(int count)
  {
    this.count = count;
  }
  
  public final void setUpdateTime(long updateTime)
  {
    this.updateTime = updateTime;
  }
  
  public final void setName(String name)
  {
    this.name = name;
  }
  
  public final void setReady(boolean ready)
  {
    this.ready = ready;
  }
  
  public final long getUpdateTime()
  {
    return this.updateTime;
  }
  
  public final void setSentTime(long sentTime)
  {
    this.sentTime = sentTime;
  }
  
  public final void setAddress(String address)
  {
    this.address = address;
  }
  
  public final String getAddress()
  {
    return this.address;
  }
  
  public final long getSentTime()
  {
    return this.sentTime;
  }
  
  public final int getCount()
  {
    return this.count;
  }
  
  public final boolean isReady()
  {
    return this.ready;
  }
}
