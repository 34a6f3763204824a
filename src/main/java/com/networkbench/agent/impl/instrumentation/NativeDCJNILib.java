/*
 * Loads a native library when the class is first used, then polls native code on a background
 * thread for socket events and files each one into shared maps keyed by event type and host.
 * addDNSData sorts events by type. It keeps DNS and SSL events, and connect events that no
 * Java-level connect for the same host already covers. A connect with error 101 and an empty host
 * is remembered per file descriptor in fd, so that a later connect on that descriptor within 2000
 * time units is dropped. A connect with error 115 is also stored by descriptor, and a later
 * host-less write on that descriptor fills in its elapsed time.
 */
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
  /**
   * Keyed by file descriptor; holds the latest unreachable connect (error 101, empty host) seen on
   * each descriptor, replacing any earlier one.
   */
  private static ConcurrentHashMap<Integer, SocketEvent> fd = new ConcurrentHashMap();

  /**
   * True only when the event's start and end both lie inside the Java-recorded connect for the
   * same host, bounds inclusive. For example, Java 100–250 with event 120–240 gives true, and
   * event 90–240 gives false.
   */
  private static boolean isJavaConnectExist(SocketEvent event)
  {
    l javaConnectKey = new l(m_2.SOCKET_CONNECT_JAVA, event.getHost());
    SocketEvent javaConnect = b_2.a().get(javaConnectKey);
    if (javaConnect != null)
    {
      double start = event.getStartTime();
      double end = event.getEndTime();
      if ((start >= javaConnect.getStartTime()) && (end <= javaConnect.getEndTime()))
      {
        return true;
      }
    }
    return false;
  }

  @Deprecated
  void a() {}

  /**
   * startSocketMonitor calls this before polling starts; each call to startSocketMonitor calls it
   * again and starts another thread.
   */
  public static native void init();

  /**
   * The polling loop treats null as "no event ready yet".
   */
  public static native SocketEvent getSocketEvent();

  public static void startSocketMonitor()
  {
    init();
    new Thread()
    {
      public void run()
      {
        // The loop has no exit; any exception, including an interrupt during sleep, is logged and
        // polling carries on.
        while (true)
          try
          {
            SocketEvent event = NativeDCJNILib.getSocketEvent();
            if (event == null)
            {
              // Waiting 500 ms when the queue is empty keeps the thread from spinning.
              Thread.sleep(500L);
            }
            else
            {
              NativeDCJNILib.log.a("NativeDCJNILib ,socket:" + event.toString());
              NativeDCJNILib.addDNSData(event);
            }
          }
          catch (Exception e)
          {
            NativeDCJNILib.log.d("NativeDCInstrumentation getSocket error, msg=" + e.getMessage());
          }
      }
    }
    .start();
  }

  static void addDNSData(SocketEvent event)
  {
    try
    {
      if (event != null)
      {
        String host = event.getHost();
        // The type is looked up by its ordinal in m_2.values(), so an out-of-range type throws and
        // lands in the outer catch. There is no return here, so an unreachable connect also goes
        // on to the empty-host branch below.
        if ((host != null) &&
                (host.equals("")) && (event.getErrorNumber() == 101) && (m_2.values()[event.getSocketType()].name().equals("SOCKET_CONNECT")))
        {
          fd.put(event.getFd(), event);
          log.a("connect network is unreachable " + event.toString());
        }

        // The literal text "null" counts as no host; of these host-less events, only writes are
        // used.
        if ((host == null) || (host.equals("null")) || (host.equals(""))) {
          if (m_2.values()[event.getSocketType()].name().equals("SOCKET_WRITE"))
          {
            // A write on a descriptor that had a connect with error 115 completes that connect.
            SocketEvent pendingConnect = b_2.b().get(event.getFd());
            if (pendingConnect != null)
            {
              // Elapsed is the write start minus the connect start, truncated to int and clamped
              // at 0. For example, 1000.0 and 1037.6 give 37, and a write that starts before the
              // connect gives 0.
              int elapsed = (int)(event.getStartTime() - pendingConnect.getStartTime());
              elapsed = elapsed <= 0 ? 0 : elapsed;
              pendingConnect.setTimeElapsed(elapsed);
              pendingConnect.setErrorNumber(0);
              if (!(isJavaConnectExist(pendingConnect)))
              {
                // This replaces any connect already stored for the host.
                b_2.a().put(new l(m_2.SOCKET_CONNECT, pendingConnect.getHost()), pendingConnect);
                log.a("libc connect from socket_write:" + pendingConnect.toString());
              }
            }
          }

        } else {
          String typeName = m_2.values()[event.getSocketType()].name();
          if (typeName.equals("SOCKET_DNS")) {
            // DNS events for hosts containing that substring are skipped; the rest are stored only
            // when b_2.a(host) is true.
            if (!(host.contains("networkbench")))
              if (b_2.a(host))
              {
                b_2.a().put(new l(m_2.SOCKET_DNS, host), event);
                log.a("dns:" + event.toString());
              }
          } else if (typeName.equals("SOCKET_SSL")) {
            if (b_2.b(host))
            {
              b_2.a().put(new l(m_2.SOCKET_SSL, host), event);
              log.a("ssl:" + event.toString());
            }
          }
          else if ((typeName.equals("SOCKET_CONNECT")) && (b_2.b(host)) && (!isJavaConnectExist(event)))
              if (event.getErrorNumber() != 115)
              {
                // Checks for an unreachable connect recorded earlier on the same descriptor.
                SocketEvent unreachableConnect = fd.get(event.getFd());
                if (unreachableConnect != null) {
                  // For example, an unreachable end of 5000 with a new start of 6500 gives 1500,
                  // so the event is dropped; a start of 7200 gives 2200, so it is kept.
                  double gap = event.getStartTime() - unreachableConnect.getEndTime();
                  if (gap < 2000.0D) {
                    log.a("libc connect filter :101/* Network is unreachable */" + event.toString());
                    return;
                  }
                }

                b_2.a().put(new l(m_2.SOCKET_CONNECT, host), event);
                log.a("libc connect:" + event.toString());
              }
              else
              {
                // The 115 path skips the unreachable filter and is also indexed by descriptor,
                // where a later write finds it.
                b_2.a().put(new l(m_2.SOCKET_CONNECT, host), event);
                b_2.b().put(event.getFd(), event);
                log.a("libc connect: errornumber 115 connect:" + event.toString());
              }
        }
      }
    }
    catch (Exception e)
    {
      log.d("add data from so error, msg = " + e.getMessage());
    }
  }

  static
  {
    // An UnsatisfiedLinkError thrown here fails the class's initialisation, so no method of this
    // class can run.
    System.loadLibrary("nbsdc-jni1.1.0");
  }
}
