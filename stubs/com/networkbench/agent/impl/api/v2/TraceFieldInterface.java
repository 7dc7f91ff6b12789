// Stand-in for the APM agent's marker interface of traced classes: no agent runs here.
package com.networkbench.agent.impl.api.v2;

public interface TraceFieldInterface {
}
