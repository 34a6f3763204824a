// Stand-in for the Tencent push SDK's clicked-notification result: the app reads none of its fields.
package com.tencent.android.tpush;

public class XGPushClickedResult {
}
