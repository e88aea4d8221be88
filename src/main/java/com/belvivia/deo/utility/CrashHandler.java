package com.belvivia.deo.utility;

/**
 * Prints an uncaught exception and kills the process, as PlayerActivity.stopThreads does, so the
 * watch service brings the player back.
 */
public final class CrashHandler implements Thread.UncaughtExceptionHandler {

  @Override
  public void uncaughtException(Thread thread, Throwable e) {
    e.printStackTrace();
    android.os.Process.killProcess(android.os.Process.myPid());
  }
}
