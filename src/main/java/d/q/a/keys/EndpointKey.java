package d.q.a.keys;

public class EndpointKey {
    public String host;
    public int kind;
    public String path;

    public EndpointKey(int kind, String host, String str) {
        this.kind = kind;
        this.host = host;
        this.path = str;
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
        String str = this.host;
        int i = 0;
        int hashCode = (527 + (str == null ? 0 : str.hashCode())) * 31;
        String str2 = this.path;
        if (str2 != null) {
            i = str2.hashCode();
        }
        return ((hashCode + i) * 31) + this.kind;
    }
}
