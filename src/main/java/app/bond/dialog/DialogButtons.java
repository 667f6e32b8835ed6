/*
 * Holds the labels and click listeners of a two-button dialog; the constructor sets only the
 * labels, so both listeners start null.
 */
package app.bond.dialog;

public class DialogButtons {

    public String firstText;
    public String secondText;
    public android.view.View.OnClickListener onFirstClickListener;
    public android.view.View.OnClickListener onSecondClickListener;

    public DialogButtons(String firstText, String secondText) {
        this.firstText = firstText;
        this.secondText = secondText;
    }

}
