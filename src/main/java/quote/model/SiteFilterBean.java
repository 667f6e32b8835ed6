/*
 * Pairs a server ip with the set of markets using it. Because equals merges markets, adding a bean
 * to a HashSet that already holds one with an equal ip and hash copies the new bean's markets into
 * the stored one and leaves the set size unchanged.
 */
package quote.model;

import java.util.HashSet;

public class SiteFilterBean {
    public HashSet<String> markets;
    public String ip;

    public SiteFilterBean() {
        markets = new HashSet<>();
    }

    public SiteFilterBean(String market, String ip) {
        markets = new HashSet<>();
        markets.add(market);
        this.ip = ip;
    }

    public String getIp() {
        return ip;
    }

    public HashSet<String> getMarkets() {
        return markets;
    }

    /**
     * Returns true whenever this bean's ip or markets is null, whatever o holds. When both ips
     * match after trimming, this bean's markets are added to o's set before returning true, so
     * calling equals changes o.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || SiteFilterBean.class != o.getClass()) return false;

        if (ip == null || markets == null) {
            return true;
        }
        if (((SiteFilterBean) o).ip != null && ip.trim().equals(((SiteFilterBean) o).ip.trim())){
            ((SiteFilterBean) o).getMarkets().addAll(markets);
            return true;
        }
        return false;
    }

    /**
     * Hashes the untrimmed ip; every bean lacking ip or markets hashes to -1.
     */
    @Override
    public int hashCode() {
        if (ip != null && markets != null) {
            return ip.hashCode();
        }
        return -1;
    }

    @Override
    public String toString() {
        return "SiteFilterBean{" +
                "market='" + markets + '\'' +
                ", ip=" + ip +
                '}';
    }
}
