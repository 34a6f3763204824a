// Stand-in for the APM agent's event key (name kept as the obfuscated build left it): an event kind and a host.
package com.networkbench.agent.impl.h;

public class l {

    private final m_2 kind;
    private final String host;

    public l(m_2 kind, String host) {
        this.kind = kind;
        this.host = host;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof l)) {
            return false;
        }
        l other = (l) o;
        return kind == other.kind && (host == null ? other.host == null : host.equals(other.host));
    }

    @Override
    public int hashCode() {
        return 31 * (kind == null ? 0 : kind.hashCode()) + (host == null ? 0 : host.hashCode());
    }

    @Override
    public String toString() {
        return kind + ":" + host;
    }
}
