/*
 * Holds a list of stock groups together with a type and a name, where each group entry is a
 * BelsaVanStock. Each entry keeps its data in one set of fields (code, addTime, tags and others)
 * and exposes it through two sets of accessors that read and write the same fields under different
 * names. The entry can also report its tags as one comma-separated string and test whether a tag
 * is present.
 */
package app.belsavan.sync;

import java.util.List;

public class BelsaVanData {

    public int type;
    /**
     * May be null until setStocks is called; the getter returns this same list, not a copy.
     */
    public List<BelsaVanStock> stocks;
    public String name;

    public int getType() {
        return type;
    }

    public List<BelsaVanStock> getStocks() {
        return stocks;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setStocks(List<BelsaVanStock> stocks) {
        this.stocks = stocks;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * One stock entry of a group. BelsaVanDialog uses code as the display name and addTime as the
     * selection id.
     */
    public static class BelsaVanStock {

        // The local group table names the same fields differently: order = sortOrder, group id =
        // addTime, name = code, version = updateTime, type = marketType, user name = remark, and
        // the group's stock codes = tags.
        public int getOrder() { return sortOrder; }

        public void setOrder(int order) { this.sortOrder = order; }

        /**
         * Group id and addTime share one field, so setting either changes both.
         */
        public long getGroupId() { return addTime; }

        public void setGroupId(long groupId) { this.addTime = groupId; }

        public String getName() { return code; }

        public void setName(String name) { this.code = name; }

        public long getVersion() { return updateTime; }

        public void setVersion(long version) { this.updateTime = version; }

        public int getType() { return marketType; }

        public void setType(int type) { this.marketType = type; }

        public void setUserName(String userName) { this.remark = userName; }

        /**
         * Returns the tags list itself, so changes made through it show up in joinTags and hasTag.
         */
        public List<String> getCodes() { return tags; }

        public void setCodes(List<String> codes) { this.tags = codes; }

        /**
         * Gives the same result as joinTags.
         */
        public String joinCodes() { return joinTags(); }

        public List<String> tags;
        public long addTime;
        public String code;
        public long updateTime;
        public int marketType;
        public String remark;
        public int sortOrder;

        /**
         * Puts a comma only between elements, never after the last one. For example, tags
         * ["600000", "000001"] give "600000,000001", and a single tag gives just that tag. A null
         * or empty list gives "".
         */
        public String joinTags() {
            StringBuilder builder = new StringBuilder();
            if (tags != null) {
                for (int i = 0; i < tags.size(); i++) {
                    builder.append(tags.get(i));
                    // The comma is skipped after the last index, so no trailing separator is
                    // produced.
                    if (i != tags.size() - 1)
                        builder.append(",");
                }
            }
            return builder.toString();
        }

        public List<String> getTags() {
            return tags;
        }

        public long getAddTime() {
            return addTime;
        }

        public String getCode() {
            return code;
        }

        public long getUpdateTime() {
            return updateTime;
        }

        public int getMarketType() {
            return marketType;
        }

        public int getSortOrder() {
            return sortOrder;
        }

        /**
         * Returns false when tags is null or empty, so callers need no null check. Otherwise it
         * uses List.contains, which matches by equals.
         */
        public boolean hasTag(String tag) {
            if (tags == null || tags.isEmpty()) {
                return false;
            }
            return tags.contains(tag);
        }

        public void setTags(List<String> tags) {
            this.tags = tags;
        }

        public void setAddTime(long addTime) {
            this.addTime = addTime;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public void setUpdateTime(long updateTime) {
            this.updateTime = updateTime;
        }

        public void setMarketType(int marketType) {
            this.marketType = marketType;
        }

        public void setSortOrder(int sortOrder) {
            this.sortOrder = sortOrder;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

    }
}
