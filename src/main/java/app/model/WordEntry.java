/*
 * Plain data holder for one word entry: public string fields, string arrays for tags and examples,
 * a favorite flag, and no behavior.
 */
package app.model;

public class WordEntry {

    public String title;

    public String alias;

    public String category;

    public String pronunciation;

    public String[] tags;

    public String[] examples;

    public boolean favorite;

    public String source;

    public String notes;

    public String url;

    public String author;

    public String license;


}
