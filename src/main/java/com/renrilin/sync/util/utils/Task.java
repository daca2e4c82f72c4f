package com.renrilin.sync.util.utils;

/**
 * A unit of work run by SameTaskProcessor.
 */
public abstract interface Task
{
   public void execute();
}
