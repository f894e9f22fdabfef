package com.telvator.client.app;

/**
 * Each permission name starts with the application id com.telvator.client.app.gmy, so these names have
 * to change whenever the application id changes.
 */
public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.telvator.client.app.gmy.permission.C2D_MESSAGE";
    public static final String JPUSH_MESSAGE = "com.telvator.client.app.gmy.permission.JPUSH_MESSAGE";
    public static final String MESSAGE = "com.telvator.client.app.gmy.push.permission.MESSAGE";
    public static final String MIPUSH_RECEIVE = "com.telvator.client.app.gmy.permission.MIPUSH_RECEIVE";
    public static final String PROCESS_PUSH_MSG = "com.telvator.client.app.gmy.permission.PROCESS_PUSH_MSG";
    public static final String PUSH_PROVIDER = "com.telvator.client.app.gmy.permission.PUSH_PROVIDER";
    public static final String PUSH_WRITE_PROVIDER = "com.telvator.client.app.gmy.permission.PUSH_WRITE_PROVIDER";
  }
}
