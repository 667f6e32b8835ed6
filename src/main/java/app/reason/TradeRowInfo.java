/*
 * Holds one row's values in public fields filled by a single constructor; the getters return the
 * stored references, so callers share the same labels and flags arrays.
 */
package app.reason;

public class TradeRowInfo {

    public int status;
    public String label;
    public String[] labels;
    public String content;
    public int count;
    public boolean[] flags;
    public String remark;
    public String title;
    public String subtitle;
    public String footer;

    public TradeRowInfo(int status, String label, String content, int count, String[] labels,
                        boolean[] flags, String remark, String title, String subtitle, String footer) {
        this.status = status;
        this.label = label;
        this.labels = labels;
        this.content = content;
        this.count = count;
        this.flags = flags;
        this.remark = remark;
        this.title = title;
        this.subtitle = subtitle;
        this.footer = footer;
    }

    public String[] getLabels() {
        return labels;
    }

    public int getCount() {
        return count;
    }

    public String getRemark() {
        return remark;
    }

    public boolean[] getFlags() {
        return flags;
    }

    public String getFooter() {
        return footer;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getContent() {
        return content;
    }

    public String getLabel() {
        return label;
    }

    /**
     * Only status 0 counts as ok; every other value, negative or positive, is not.
     */
    public boolean isOk() {
        return status == 0;
    }

    /**
     * Replaces the array reference itself; the constructor stores its arrays the same way, without
     * copying.
     */
    public void setFlags(boolean[] flags) {
        this.flags = flags;
    }
}
