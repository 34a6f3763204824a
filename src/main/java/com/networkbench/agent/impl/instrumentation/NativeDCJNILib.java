package com.networkbench.agent.impl.instrumentation;

import com.networkbench.agent.impl.d.c_2;
import com.networkbench.agent.impl.d.d_2;
import com.networkbench.agent.impl.h.b_2;
import com.networkbench.agent.impl.h.l;
import com.networkbench.agent.impl.h.m_2;
import com.networkbench.agent.impl.tracing.SocketEvent;

import java.util.concurrent.ConcurrentHashMap;

public class NativeDCJNILib
{
  private static final c_2 log = d_2.a();
  private static ConcurrentHashMap<Integer, SocketEvent> fd = new ConcurrentHashMap();

  /**
   * True when the event's time range lies inside the Java-level connect already stored for the
   * same host, so the native record is a duplicate.
   */
  private static boolean isJavaConnectExist(SocketEvent paramSocketEvent)
  {
    l locall = new l(m_2.SOCKET_CONNECT_JAVA, paramSocketEvent.getHost());
    SocketEvent localSocketEvent = (SocketEvent)b_2.a().get(locall);
    if (localSocketEvent != null)
    {
      double d1 = paramSocketEvent.getStartTime();
      double d2 = paramSocketEvent.getEndTime();
      if ((d1 >= localSocketEvent.getStartTime()) && (d2 <= localSocketEvent.getEndTime()))
      {
        return true;
      }
    }
    return false;
  }

  @Deprecated
  void a() {}

  public static native void init();

  public static native SocketEvent getSocketEvent();

  /**
   * Starts a thread that never ends. It polls the native queue, sleeping 500 ms when it is empty,
   * and one bad event is logged without stopping the loop.
   */
  public static void startSocketMonitor()
  {
    init();
    new Thread()
    {
      public void run()
      {
        while (true)
          try
          {
            SocketEvent localSocketEvent = NativeDCJNILib.getSocketEvent();
            if (localSocketEvent == null)
            {
              Thread.sleep(500L);
            }
            else
            {
              NativeDCJNILib.log.a("NativeDCJNILib ,socket:" + localSocketEvent.toString());
              NativeDCJNILib.addDNSData(localSocketEvent);
            }
          }
          catch (Exception localException)
          {
            NativeDCJNILib.log.d("NativeDCInstrumentation getSocket error, msg=" + localException.getMessage());
          }
      }
    }
    .start();
  }

  /**
   * Sorts one native socket event by type into the shared tables. Every exception is caught and
   * logged, including an out-of-range socket type.
   */
  static void addDNSData(SocketEvent paramSocketEvent)
  {
    try
    {
      if (paramSocketEvent != null)
      {
        String str1 = paramSocketEvent.getHost();
        // A connect with an empty host and error 101 is remembered by fd, so that later connects
        // on the same fd can be filtered.
        if ((str1 != null) &&
                (str1.equals("")) && (paramSocketEvent.getErrorNumber() == 101) && (m_2.values()[paramSocketEvent.getSocketType()].name().equals("SOCKET_CONNECT")))
        {
          fd.put(paramSocketEvent.getFd(), paramSocketEvent);
          log.a("connect network is unreachable " + paramSocketEvent.toString());
        }

        // Writes with no host finish a pending connect stored under the same fd. Elapsed time is
        // the gap between the two start times, clamped to 0 when negative.
        if ((str1 == null) || (str1.equals("null")) || (str1.equals(""))) {
          if (m_2.values()[paramSocketEvent.getSocketType()].name().equals("SOCKET_WRITE"))
          {
            int i = paramSocketEvent.getFd();
            SocketEvent localSocketEvent = (SocketEvent)b_2.b().get(i);
            if (localSocketEvent != null)
            {
              int j = (int)(paramSocketEvent.getStartTime() - localSocketEvent.getStartTime());
              j = j <= 0 ? 0 : j;
              localSocketEvent.setTimeElapsed(j);
              localSocketEvent.setErrorNumber(0);
              if (!(isJavaConnectExist(localSocketEvent)))
              {
                b_2.a().put(new l(m_2.SOCKET_CONNECT, localSocketEvent.getHost()), localSocketEvent);
                log.a("libc connect from socket_write:" + localSocketEvent.toString());
              }
            }
          }

        } else {
          String str2 = m_2.values()[paramSocketEvent.getSocketType()].name();
          if (str2.equals("SOCKET_DNS")) {
            // DNS lookups for hosts containing "networkbench" are skipped.
            if (!(str1.contains("networkbench")))
              if (b_2.a(str1))
              {
                b_2.a().put(new l(m_2.SOCKET_DNS, str1), paramSocketEvent);
                log.a("dns:" + paramSocketEvent.toString());
              }
          } else if (str2.equals("SOCKET_SSL")) {
            if (b_2.b(str1))
            {
              b_2.a().put(new l(m_2.SOCKET_SSL, str1), paramSocketEvent);
              log.a("ssl:" + paramSocketEvent.toString());
            }
          }
          else if ((str2.equals("SOCKET_CONNECT")) && (b_2.b(str1)) && (!isJavaConnectExist(paramSocketEvent)))
              if (paramSocketEvent.getErrorNumber() != 115)
              {
                SocketEvent localSocketEvent = (SocketEvent)fd.get(paramSocketEvent.getFd());
                if (localSocketEvent != null) {
                  double d = paramSocketEvent.getStartTime() - localSocketEvent.getEndTime();
                  // A connect that starts less than 2000 time units after an error-101 event ends
                  // on the same fd is dropped.
                  if (d < 2000.0D) {
                    log.a("libc connect filter :101/* Network is unreachable */" + paramSocketEvent.toString());
                    return;
                  }
                }

                b_2.a().put(new l(m_2.SOCKET_CONNECT, str1), paramSocketEvent);
                log.a("libc connect:" + paramSocketEvent.toString());
              }
              else
              {
                b_2.a().put(new l(m_2.SOCKET_CONNECT, str1), paramSocketEvent);
                b_2.b().put(paramSocketEvent.getFd(), paramSocketEvent);
                log.a("libc connect: errornumber 115 connect:" + paramSocketEvent.toString());
              }
        }
      }
    }
    catch (Exception localException)
    {
      log.d("add data from so error, msg = " + localException.getMessage());
    }
  }

  static
  {
    // Loaded when the class initialises, so the native methods resolve before init is called.
    System.loadLibrary("nbsdc-jni1.1.0");
  }
}
