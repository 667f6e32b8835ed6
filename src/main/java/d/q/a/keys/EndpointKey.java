/*
 * Value key made of a kind, host and path, with equals and hashCode both covering all three, so it
 * can serve as a hash-map key.
 */
package d.q.a.keys;

public class EndpointKey {
    public String host;
    public int kind;
    public String path;

    public EndpointKey(int kind, String host, String path) {
        this.kind = kind;
        this.host = host;
        this.path = path;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || EndpointKey.class != obj.getClass()) {
            return false;
        }
        EndpointKey other = (EndpointKey) obj;
        if (this.kind != other.kind || !this.host.equals(other.host) || !this.path.equals(other.path)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Follows the 17-then-31 multiplier pattern with null fields counting as 0: kind 2 with
        // null host and path gives 527*31*31+2 = 506449.
        String host = this.host;
        int i = 0;
        int hashCode = (527 + (host == null ? 0 : host.hashCode())) * 31;
        String path = this.path;
        if (path != null) {
            i = path.hashCode();
        }
        return ((hashCode + i) * 31) + this.kind;
    }
}
