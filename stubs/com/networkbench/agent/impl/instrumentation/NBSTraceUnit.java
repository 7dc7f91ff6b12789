// Stand-in for the APM agent's trace unit: holds nothing.
package com.networkbench.agent.impl.instrumentation;

public class NBSTraceUnit {
}
