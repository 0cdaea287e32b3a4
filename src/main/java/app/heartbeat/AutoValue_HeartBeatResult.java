/*
 * Immutable HeartBeatResult value holding a user agent and its list of dates. The constructor
 * throws NullPointerException for a null userAgent first, then for null usedDates, so neither
 * getter returns null. The list is stored without copying, and equals and hashCode use exactly
 * these two fields.
 */
package app.heartbeat;

import java.util.List;

final class AutoValue_HeartBeatResult extends HeartBeatResult {
    private final String userAgent;
    private final List usedDates;

    AutoValue_HeartBeatResult(String userAgent, List usedDates) {
        if (userAgent != null) {
            this.userAgent = userAgent;
            if (usedDates != null) {
                this.usedDates = usedDates;
                return;
            } else {
                throw new NullPointerException("Null usedDates");
            }
        } else {
            throw new NullPointerException("Null userAgent");
        }
    }

    @Override
    public List getUsedDates() {
        return this.usedDates;
    }

    @Override
    public String getUserAgent() {
        return this.userAgent;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        // Accepts any HeartBeatResult implementation and compares through its getters, not only
        // instances of this class.
        if (obj instanceof HeartBeatResult) {
            HeartBeatResult heartBeatResult = (HeartBeatResult) obj;
            if (!this.userAgent.equals(heartBeatResult.getUserAgent()) || !this.usedDates.equals(heartBeatResult.getUsedDates())) {
                return false;
            }
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Mixes the agent hash with the constant 1000003 before the XOR with the list hash.
        return ((this.userAgent.hashCode() ^ 1000003) * 1000003) ^ this.usedDates.hashCode();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("HeartBeatResult{userAgent=");
        sb.append(this.userAgent);
        sb.append(", usedDates=");
        sb.append(this.usedDates);
        sb.append("}");
        return sb.toString();
    }
}
