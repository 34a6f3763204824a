// Stand-in for the APM agent's trace marker interface: a traced class implements it, it has no members the app calls.
package com.networkbench.agent.impl.api.v2;

public interface TraceFieldInterface {
}
