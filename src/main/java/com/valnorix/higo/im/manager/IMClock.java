/*
 * Keeps an estimate of server time: syncTime posts one request, parses the reply string into a
 * server timestamp and a time step, and stores them with the device's monotonic elapsed time at
 * that moment. currentTimeMillis then adds the elapsed time since that sync to the stored server
 * time. Until a sync succeeds it falls back to the device wall clock. reset only clears the synced
 * flag, so the next syncTime call asks the server again.
 */
package com.valnorix.higo.im.manager;

import android.os.SystemClock;

import com.valnorix.higo.api.APIWrapper;
import com.valnorix.higo.api.RequestException;
import com.valnorix.higo.api.RequestListener;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.background.model.CommonModel;
import com.valnorix.higo.im.util.NumberParser;

public class IMClock {

  /**
   * Device elapsed time taken when the last sync finished; later readings are measured against it.
   */
  private static long lastElapsedRealtime;
  private static long serverTime;
  private static boolean synced;
  /**
   * Stays 5 until a successful sync overwrites it.
   */
  private static int timeStep = 5;

  public static long currentTimeMillis() {
    return synced ? serverTime + (SystemClock.elapsedRealtime() - lastElapsedRealtime)
      : System.currentTimeMillis();
  }

  public static int getTimeStep() {
    return timeStep;
  }

  public static void reset() {
    synced = false;
  }

  public static void syncTime() {
    syncTime(null);
  }

  public static void syncTime(final AsyncLoad asyncLoad) {

    // When already synced or when a login is needed it returns at once, and the callback gets
    // neither onSuccess nor onFailed.
    if (synced || HiGo.getInstance().needToLogin()) {
      return;
    }

    final long startTime = SystemClock.elapsedRealtime();

    APIWrapper.post(null, null, "im/open_sync_timestamp",
      new RequestListener<CommonModel>() {
        @Override
        public void onException(RequestException exception) {
          if (asyncLoad != null) {
            asyncLoad.onFailed(-1, "");
          }
        }

        @Override
        public void onComplete(CommonModel resultModel) {
          if (resultModel != null && resultModel.code == 0 && resultModel.data != null) {
            String clockResponse = (String) resultModel.data;

            int clockResponseLen = clockResponse.length();
            // length of the timeStep field
            int subLen = clockResponse.charAt(clockResponseLen - 3) - 48;

            int timeDenominator = NumberParser //denominator
              .parseIntQuitly(clockResponse.substring(clockResponseLen - 2));
            if (timeDenominator > 0) {
              // For a 20-character reply whose char 17 is '2', timeStep is chars 15-16, the
              // denominator chars 18-19 and the timestamp chars 5-14.
              int timeStep = NumberParser.parseIntQuitly(
                clockResponse.substring(clockResponseLen - 3 - subLen, clockResponseLen - 3));

              long serverElapsedRealTime = NumberParser.parseLongQuitly(
                clockResponse.substring(5, clockResponse.length() - 3 - subLen)) / timeDenominator;

              lastElapsedRealtime = SystemClock.elapsedRealtime();
              // Adds half the measured round trip to the server value, taking the reply as stamped
              // mid-way; e.g. a 200 ms round trip adds 100 ms.
              IMClock.serverTime = (lastElapsedRealtime - startTime) / 2 + serverElapsedRealTime;
              IMClock.timeStep = timeStep;

              synced = true;
              if (asyncLoad != null) {
                asyncLoad.onSuccess(null);
              }

            } else {
              if (asyncLoad != null) {
                asyncLoad.onFailed(-2, "");
              }

            }
          } else {
            if (asyncLoad != null) {
              asyncLoad.onFailed(-1, "");
            }
          }
        }
      });
  }
}
